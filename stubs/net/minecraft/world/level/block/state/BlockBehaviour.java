// Stand-in for Minecraft's BlockBehaviour: the block callbacks the game makes, doing nothing by default.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Block.m_49796_(0, 0, 0, 16, 16, 16);
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Removes the block entity whenever the block changes, without the game's check that the
        // old state has a block entity at all.
        if (!state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public static class Properties {
        public static Properties m_284310_() {
            return new Properties();
        }

        /**
         * Each Properties setter here ignores its argument and records nothing, unlike the game's
         * Properties, which keep these values for the block.
         */
        public Properties m_284180_(MapColor mapColor) {
            return this;
        }

        public Properties m_60978_(float strength) {
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }
    }
}
