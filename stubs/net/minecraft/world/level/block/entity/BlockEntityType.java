// Stand-in for Minecraft's BlockEntityType: its factory and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record BlockEntityType<T extends BlockEntity>(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public record Builder<T extends BlockEntity>(BlockEntityType<T> type) {
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(new BlockEntityType<>(factory, Set.of(validBlocks)));
        }

        /**
         * Ignores the data-fixer type, which Minecraft's builder keeps in the built type.
         */
        public BlockEntityType<T> m_58966_(Object dataType) {
            return type;
        }
    }
}
