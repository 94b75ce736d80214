/*
 * Pipe block whose six boolean state properties record, per face, whether the neighbour is a pipe
 * this type canConnectTo, or a block entity that exposes an item handler capability toward it. The
 * properties are recomputed when the pipe is placed, when a neighbour changes, and when an
 * adjacent pipe is placed or removed. A new state is written only if it differs from the old one.
 * Alongside these updates it clears a connection cache held by each TransportPipeBlockEntity,
 * skipping this when level.f_46443_ is set. Clicks dispatch on pipe type: a wrench cycles an iron
 * pipe's output side, a wooden filter pipe opens its screen, and an insertion pipe changes the
 * clicked face's priority.
 */
package com.valvoza.simplepipes.block;

import com.valvoza.simplepipes.SimplePipes;
import com.valvoza.simplepipes.client.screen.ClientPipeScreens;
import com.valvoza.simplepipes.pipe.PipeType;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

public class TransportPipeBlock extends BaseEntityBlock {
    /**
     * One property per Direction. The constructor's default state, the state definition and
     * propertyFor all assume exactly these six.
     */
    public static final BooleanProperty DOWN = BooleanProperty.m_61465_("down");
    public static final BooleanProperty UP = BooleanProperty.m_61465_("up");
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");

    /**
     * Central cube from 4 to 12 on every axis, returned for every state regardless of which
     * connection properties are true.
     */
    private static final VoxelShape CORE = Block.m_49796_(4.0D, 4.0D, 4.0D, 12.0D, 12.0D, 12.0D);

    /**
     * Fixed per block instance. It decides which click branch applies and, through canConnectTo,
     * which neighbouring pipes connect.
     */
    private final PipeType pipeType;

    /**
     * Every face starts unconnected; real values are computed from the world when the block is
     * placed.
     */
    public TransportPipeBlock(PipeType pipeType, BlockBehaviour.Properties properties) {
        super(properties);
        this.pipeType = pipeType;
        m_49959_(m_49966_()
                .m_61124_(DOWN, false)
                .m_61124_(UP, false)
                .m_61124_(NORTH, false)
                .m_61124_(SOUTH, false)
                .m_61124_(WEST, false)
                .m_61124_(EAST, false));
    }

    public PipeType getPipeType() {
        return pipeType;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return CORE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Pipes have no collision; entities pass through them.
        return Shapes.m_83040_();
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Builds the placed state from the world before the block exists, so neighbours are
        // already reflected in the first state written.
        return withConnectionProperties(m_49966_(), context.m_43725_(), context.m_8083_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(DOWN, UP, NORTH, SOUTH, WEST, EAST);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TransportPipeBlockEntity(pos, state);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Runs only when the previous block was a different block, so the connection rewrites done
        // with flag 18 do not retrigger it. The order is: own state first, then caches at this
        // position and its six neighbours, then neighbour pipe states so they can see this pipe.
        if (!oldState.m_60713_(state.m_60734_())) {
            updateConnectionState(level, pos, state);
            invalidatePipeCachesAround(level, pos);
            refreshNeighborPipeStates(level, pos);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // Clears the cache before recomputing, since a neighbour change may add or remove an
        // inventory or a pipe.
        invalidatePipeCache(level, pos);
        updateConnectionState(level, pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        return null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Wrench handling comes before the filter and insertion checks. On any pipe other than
        // iron, a wrench click returns PASS.
        if (!(level.m_7702_(pos) instanceof TransportPipeBlockEntity pipe)) {
            return InteractionResult.PASS;
        }

        ItemStack heldStack = player.m_21120_(hand);
        if (heldStack.m_150930_(SimplePipes.WRENCH.get())) {
            if (pipeType == PipeType.IRON) {
                if (!level.f_46443_) {
                    // cycleIronOutputSide may return null, in which case no message is sent but
                    // the click is still consumed.
                    Direction outputSide = pipe.cycleIronOutputSide();
                    if (outputSide != null) {
                        player.m_5661_(Component.m_237110_("message.manis_simple_pipes.iron_output", outputSide.m_122433_()), true);
                    }
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            return InteractionResult.PASS;
        }

        // When player.m_6144_() is true, a filter pipe skips its screen, fails the insertion
        // checks below and ends with PASS.
        if (pipeType == PipeType.WOODEN_FILTER && !player.m_6144_()) {
            if (level.f_46443_) {
                // DistExecutor needs the nested supplier so that ClientPipeScreens is only
                // referenced when running on the client distribution.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientPipeScreens.openFilterPipeScreen(pos.m_7949_(), pipe.getFilterString()));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!level.f_46443_ && pipeType == PipeType.INSERTION) {
            // The clicked face from the hit result is the face adjusted. m_6144_() chooses
            // decrement over increment, and the returned priority is shown to the player.
            int priority = player.m_6144_()
                    ? pipe.decrementPriority(hit.m_82434_())
                    : pipe.incrementPriority(hit.m_82434_());
            player.m_5661_(Component.m_237110_("message.manis_simple_pipes.priority", hit.m_82434_().m_122433_(), priority), true);
        }

        // Only insertion pipes consume a plain click; other types fall through with PASS.
        return pipeType == PipeType.INSERTION ? InteractionResult.m_19078_(level.f_46443_) : InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Treated as removal only when the new state belongs to another block, so connection-only
        // state changes keep the travelling stack.
        boolean removed = !state.m_60713_(newState.m_60734_());
        if (removed) {
            if (level.m_7702_(pos) instanceof TransportPipeBlockEntity pipe) {
                // Drops the stack and clears neighbour caches before the superclass call, while
                // the entity can still be fetched at pos.
                pipe.dropTravellingStack();
                invalidateNeighborPipeCaches(level, pos);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
        if (removed) {
            // Runs after the superclass call so that neighbours no longer see this pipe when they
            // recompute their faces.
            refreshNeighborPipeStates(level, pos);
        }
    }

    private static void invalidatePipeCachesAround(Level level, BlockPos pos) {
        invalidatePipeCache(level, pos);
        invalidateNeighborPipeCaches(level, pos);
    }

    private static void invalidateNeighborPipeCaches(Level level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            invalidatePipeCache(level, pos.m_121945_(side));
        }
    }

    private static void invalidatePipeCache(Level level, BlockPos pos) {
        // Positions without a pipe entity are ignored, so this can be called on every side without
        // checking first.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof TransportPipeBlockEntity pipe)) {
            return;
        }
        pipe.invalidatePipeConnectionCache();
    }

    private static void refreshNeighborPipeStates(Level level, BlockPos pos) {
        // Only pipe neighbours are recomputed, because other blocks do not carry these six
        // properties.
        for (Direction side : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(side);
            BlockState neighborState = level.m_8055_(neighborPos);
            if (neighborState.m_60734_() instanceof TransportPipeBlock) {
                updateConnectionState(level, neighborPos, neighborState);
            }
        }
    }

    /**
     * Public entry point for other code; it does nothing unless the position currently holds a
     * pipe.
     */
    public static void refreshConnectionState(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof TransportPipeBlock) {
            updateConnectionState(level, pos, state);
        }
    }

    private static void updateConnectionState(Level level, BlockPos pos, BlockState state) {
        if (level.f_46443_ || !(state.m_60734_() instanceof TransportPipeBlock)) {
            return;
        }

        BlockState updated = withConnectionProperties(state, level, pos);
        // Block states are shared instances for each property combination, so != detects any face
        // change, and an unchanged state skips the write entirely.
        if (updated != state) {
            // 2 = update clients, 16 = skip neighbor shape updates.
            level.m_7731_(pos, updated, 18);
        }
    }

    private static BlockState withConnectionProperties(BlockState state, BlockGetter level, BlockPos pos) {
        // Every side is recomputed on each call. For example, a pipe with a compatible pipe to the
        // north and an item handler below ends with NORTH and DOWN true and the other four false.
        for (Direction side : Direction.values()) {
            state = state.m_61124_(propertyFor(side), hasVisibleConnection(state, level, pos, side));
        }
        return state;
    }

    private static boolean hasVisibleConnection(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        if (!(state.m_60734_() instanceof TransportPipeBlock pipe)) {
            return false;
        }

        BlockPos targetPos = pos.m_121945_(side);
        BlockState targetState = level.m_8055_(targetPos);
        // Only this pipe's type is consulted. If canConnectTo is asymmetric for two types, the two
        // pipes can disagree about the face they share.
        if (targetState.m_60734_() instanceof TransportPipeBlock targetPipe) {
            return pipe.getPipeType().canConnectTo(targetPipe.getPipeType());
        }

        // Without a block entity this is false; otherwise the item handler capability must be
        // present when queried with side.m_122424_().
        BlockEntity target = level.m_7702_(targetPos);
        return target != null && target.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_()).isPresent();
    }

    private static BooleanProperty propertyFor(Direction side) {
        // Covers all six Direction constants, so the switch needs no default.
        return switch (side) {
            case DOWN -> DOWN;
            case UP -> UP;
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
        };
    }
}
