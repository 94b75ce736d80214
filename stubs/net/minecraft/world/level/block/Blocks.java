// Stand-in for Minecraft's Blocks: air, a chest and a redstone block, registered under minecraft.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block CHEST = register("chest", new ChestBlock(27, BlockBehaviour.Properties.m_284310_()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.m_284310_()));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
