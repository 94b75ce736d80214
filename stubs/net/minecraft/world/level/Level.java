// Stand-in for Minecraft's Level: block states and block entities by position (air elsewhere), set in the game's order.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create(20L);
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<ItemEntity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    protected long gameTime;

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_46749_(BlockPos pos) {
        // Every position counts as loaded here, where Minecraft checks the chunk.
        return true;
    }

    public boolean m_276867_(BlockPos pos) {
        // Only a redstone block right beside the position counts; Minecraft asks each neighbour
        // for its signal, so torches, levers and wires power it too.
        for (Direction side : Direction.values()) {
            if (m_8055_(pos.m_121945_(side)).m_60713_(Blocks.REDSTONE_BLOCK)) {
                return true;
            }
        }
        return false;
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        states.put(pos, state);
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
            state.m_60734_().m_6807_(state, this, pos, old, false);
        } else if (!old.m_60713_(state.m_60734_())) {
            blockEntities.remove(pos);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = entityBlock.m_142194_(pos, state);
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
                blockEntity.onLoad();
            } else {
                blockEntity.setBlockState(m_8055_(pos));
            }
        }
        if ((flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        // No neighbour shape updates happen, where Minecraft calls updateShape around the block
        // unless flag 16 is set.
        if (!f_46443_ && (flags & 1) != 0) {
            for (Direction side : Direction.values()) {
                BlockPos neighborPos = pos.m_121945_(side);
                BlockState neighbor = m_8055_(neighborPos);
                neighbor.m_60734_().m_6861_(neighbor, this, neighborPos, state.m_60734_(), pos, false);
            }
        }
        return true;
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public void addFreshEntity(ItemEntity entity) {
        entities.add(entity);
    }

    public BlockEntity loadBlockEntity(BlockPos pos, CompoundTag tag) {
        BlockEntity blockEntity = ((EntityBlock) m_8055_(pos).m_60734_()).m_142194_(pos, m_8055_(pos));
        blockEntity.m_142466_(tag);
        blockEntity.setLevel(this);
        blockEntities.put(pos, blockEntity);
        blockEntity.onLoad();
        return blockEntity;
    }
}
