// Stand-in for Forge's ForgeRegistries, with the game's creative tab registry, in the order the game fills them.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("block"));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("item"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("block_entity_type"));
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(Registries.f_279569_.location());
    /**
     * ORDER has no counterpart in Forge's ForgeRegistries; the ModLoader stub posts a
     * RegisterEvent for each entry in this order.
     */
    public static final List<IForgeRegistry<?>> ORDER = List.of(BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, CREATIVE_MODE_TABS);
}
