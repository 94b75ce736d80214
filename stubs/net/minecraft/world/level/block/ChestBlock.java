// Stand-in for Minecraft's ChestBlock, with a slot count (27 for the chest).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends BaseEntityBlock {
    public final int slots;

    public ChestBlock(int slots, BlockBehaviour.Properties properties) {
        super(properties);
        this.slots = slots;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
