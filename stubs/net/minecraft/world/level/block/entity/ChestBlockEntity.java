// Stand-in for Minecraft's ChestBlockEntity: its slots behind the item-handler capability on every side.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class ChestBlockEntity extends BlockEntity {
    private static final BlockEntityType<ChestBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, Blocks.CHEST).m_58966_(null);

    public final ItemStackHandler items;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
        this.items = new ItemStackHandler(((ChestBlock) state.m_60734_()).slots);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // Gives this chest's own slots on every side, unlike Forge's chest, whose handler covers
        // both halves of a double chest.
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(items).cast() : super.getCapability(capability, side);
    }
}
