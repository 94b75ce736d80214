/*
 * Moves at most one item stack through each pipe block as a series of timed legs: entry side to
 * centre, centre to exit, a full pass, a retry after a blocked delivery, or a wait at the centre.
 * Work runs on times booked with PipeTickManager rather than on every tick. scheduleNextTick books
 * the end of the current leg or the next extraction attempt, and tickScheduled either routes the
 * stack onward or, for extracting pipe types, pulls one filtered item from a neighbouring
 * inventory. Routing prefers an inventory that can accept the stack and otherwise a neighbouring
 * pipe. Iron pipes are fixed to one output side, and insertion pipes rank sides by priority.
 * Neighbour connections are cached as six-bit masks that are rebuilt lazily, and most state
 * changes go through setChangedAndSync, which saves and resends the whole tag.
 */
package com.valvoza.simplepipes.tile;

import com.valvoza.simplepipes.SimplePipes;
import com.valvoza.simplepipes.block.TransportPipeBlock;
import com.valvoza.simplepipes.compat.ForestryCompat;
import com.valvoza.simplepipes.pipe.PipeTickManager;
import com.valvoza.simplepipes.pipe.PipeType;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class TransportPipeBlockEntity extends BlockEntity {
    /**
     * Upper bound on the stored filter; sanitizeFilter trims first and then cuts to this many
     * characters, both when set and when loaded.
     */
    public static final int MAX_FILTER_LENGTH = 120;
    /**
     * Default mode and a full-length leg; when its timer ends, routeTravellingStack treats it like
     * PATH_CENTER_TO_EXIT and tries delivery to toSide.
     */
    public static final byte PATH_ENTRY_TO_EXIT = 0;
    /**
     * Half-length leg taken by every newly received or exchanged stack; when it ends, an exit side
     * is chosen.
     */
    public static final byte PATH_ENTRY_TO_CENTER = 1;
    /**
     * Half-length leg that ends with a delivery attempt to toSide.
     */
    public static final byte PATH_CENTER_TO_EXIT = 2;
    /**
     * Half-length leg started after a delivery was refused or only partly accepted; when it ends,
     * a new exit is picked with the blocked side avoided where possible.
     */
    public static final byte PATH_BLOCKED_RETRY = 3;
    /**
     * Waiting at the centre for RETRY_DELAY ticks because no exit was found; also set as the idle
     * marker when the stack is cleared or dropped.
     */
    public static final byte PATH_HOLD_CENTER = 4;
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Gap in ticks between extraction attempts, applied after both successful and empty attempts.
     */
    private static final int WOODEN_EXTRACTION_DELAY = 20;
    /**
     * Recheck gap used when extraction is disabled or no inventory is connected.
     */
    private static final int WOODEN_IDLE_CHECK_DELAY = 20;
    /**
     * Length in ticks of a PATH_HOLD_CENTER wait before the exit choice is retried.
     */
    private static final int RETRY_DELAY = 8;

    /**
     * The single stack this pipe carries; an empty stack means the pipe is idle and may accept or
     * extract.
     */
    private ItemStack travellingStack = ItemStack.f_41583_;
    /**
     * Side the current stack entered from; exit choice excludes it unless nothing else works.
     */
    private Direction fromSide = Direction.NORTH;
    /**
     * Chosen exit side; on an entry leg it equals fromSide until chooseTargetSide replaces it.
     */
    private Direction toSide = Direction.SOUTH;
    /**
     * Absolute game times for the current leg; the leg is finished once game time reaches
     * travelEndGameTime, and the pair also drives the rendered progress.
     */
    private long travelStartGameTime;
    private long travelEndGameTime;
    private byte pathMode = PATH_ENTRY_TO_EXIT;
    /**
     * Exit used by iron pipes; cycled among pipe-connected sides by cycleIronOutputSide.
     */
    private Direction ironOutputSide = Direction.NORTH;
    private String filterString = "";
    /**
     * Earliest game time for the next extraction attempt; 0 means the next scheduled tick may try
     * at once.
     */
    private long nextExtractionTick;
    /**
     * Side index (0 to 5) where the next extraction scan starts; also advanced after a handoff to
     * a neighbouring pipe.
     */
    private int nextRouteIndex;
    /**
     * Bit n set means the side with index n connects to a compatible pipe; a side is never counted
     * in both masks because pipes are checked first.
     */
    private int pipeConnectionMask;
    private int inventoryConnectionMask;
    /**
     * Set by invalidatePipeConnectionCache; the masks are rebuilt on the next connection query.
     */
    private boolean connectionCacheDirty = true;
    /**
     * Set by tryExchangeWithPipe so the routing call that triggered the swap knows its stack was
     * already replaced and must not overwrite it.
     */
    private boolean exchangedDuringRoute;
    /**
     * Guard against re-entry: routing can make a neighbour route its own stack through
     * tryMakeRoomForIncoming, which can reach this pipe again in the same call chain.
     */
    private boolean routingNow;
    /**
     * One priority per side index, from 0 to 6; insertion pipes send to the highest accepting
     * priority, and 0 excludes that side from inventory routing.
     */
    private final byte[] sidePriorities = {1, 1, 1, 1, 1, 1};

    public TransportPipeBlockEntity(BlockPos pos, BlockState state) {
        super(SimplePipes.TRANSPORT_PIPE_BLOCK_ENTITY.get(), pos, state);
    }

    public BlockEntityType<?> m_58903_() {
        return SimplePipes.TRANSPORT_PIPE_BLOCK_ENTITY.get();
    }

    @Override
    public void onLoad() {
        // Unless the level's f_46443_ flag is set, the block's connection state is refreshed, and
        // a tick is then booked so a stack loaded mid-leg resumes moving.
        super.onLoad();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            TransportPipeBlock.refreshConnectionState(this.f_58857_, this.f_58858_);
        }
        this.scheduleNextTick();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Restores every persisted field; the same method is used for client updates, so a synced
        // tag fully replaces the visible state.
        this.travellingStack = tag.m_128441_("Travelling")
                ? ItemStack.m_41712_(tag.m_128469_("Travelling"))
                : ItemStack.f_41583_;
        this.fromSide = Direction.m_122376_(tag.m_128445_("FromSide"));
        // A missing ToSide falls back to the side opposite fromSide.
        this.toSide = tag.m_128441_("ToSide")
                ? Direction.m_122376_(tag.m_128445_("ToSide"))
                : this.fromSide.m_122424_();
        this.ironOutputSide = tag.m_128441_("IronOutputSide")
                ? Direction.m_122376_(tag.m_128445_("IronOutputSide"))
                : Direction.NORTH;
        // Loaded filters are sanitized too, so an oversized saved string is trimmed and cut to
        // MAX_FILTER_LENGTH.
        this.filterString = this.sanitizeFilter(tag.m_128461_("FilterString"));
        this.pathMode = tag.m_128441_("PathMode") ? tag.m_128445_("PathMode") : PATH_ENTRY_TO_EXIT;
        this.nextExtractionTick = tag.m_128441_("NextExtractionTick") ? tag.m_128454_("NextExtractionTick") : 0L;
        this.nextRouteIndex = tag.m_128451_("NextRouteIndex");
        if (tag.m_128441_("TravelEndGameTime")) {
            this.travelStartGameTime = tag.m_128454_("TravelStartGameTime");
            this.travelEndGameTime = tag.m_128454_("TravelEndGameTime");
        } else {
            // Older data stored relative tick counters instead of absolute game times
            int remainingTicks = tag.m_128451_("TravelTicks");
            // Example: TravelTicks 5 and InitialTravelTicks 10, loaded at time 1000, give end 1005
            // and start 995, keeping progress at one half; the duration floor of 1 avoids a
            // zero-length leg.
            int durationTicks = Math.max(1, tag.m_128451_("InitialTravelTicks"));
            this.travelEndGameTime = this.currentGameTime() + remainingTicks;
            this.travelStartGameTime = this.travelEndGameTime - durationTicks;
        }
        // Priorities are only taken when exactly six bytes were saved; any other length resets
        // each side to 1.
        byte[] savedPriorities = tag.m_128463_("Priorities");
        if (savedPriorities.length == this.sidePriorities.length) {
            System.arraycopy(savedPriorities, 0, this.sidePriorities, 0, this.sidePriorities.length);
        } else {
            Arrays.fill(this.sidePriorities, (byte) 1);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The stack is left out when empty, so loading falls back to the empty stack.
        if (!this.travellingStack.m_41619_()) {
            tag.m_128365_("Travelling", this.travellingStack.m_41739_(new CompoundTag()));
        }
        tag.m_128344_("FromSide", (byte) this.fromSide.m_122411_());
        tag.m_128344_("ToSide", (byte) this.toSide.m_122411_());
        tag.m_128344_("IronOutputSide", (byte) this.ironOutputSide.m_122411_());
        if (!this.filterString.isEmpty()) {
            tag.m_128359_("FilterString", this.filterString);
        }
        tag.m_128356_("TravelStartGameTime", this.travelStartGameTime);
        tag.m_128356_("TravelEndGameTime", this.travelEndGameTime);
        tag.m_128344_("PathMode", this.pathMode);
        tag.m_128356_("NextExtractionTick", this.nextExtractionTick);
        tag.m_128405_("NextRouteIndex", this.nextRouteIndex);
        tag.m_128382_("Priorities", this.sidePriorities);
    }

    /**
     * The update tag carries the full save data, so clients get the stack, sides and leg times
     * needed to render progress.
     */
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) {
        // Applies a received update tag the same way a saved tag is loaded.
        this.m_142466_(tag);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        // A packet with no tag leaves the current state unchanged.
        if (tag != null) {
            this.m_142466_(tag);
        }
    }

    /**
     * Accepts the whole stack only when the given stack has items and this pipe is idle; otherwise
     * the stack comes back as the remainder. On acceptance it starts a half-length entry leg from
     * sourceSide, and toSide is set to the source until an exit is chosen.
     */
    public ItemStack receiveItem(ItemStack stack, Direction sourceSide) {
        if (stack.m_41619_() || !this.travellingStack.m_41619_()) {
            return stack.m_41777_();
        }
        this.travellingStack = stack.m_41777_();
        this.fromSide = sourceSide;
        this.toSide = sourceSide;
        this.startTravel(PATH_ENTRY_TO_CENTER);
        this.setChangedAndSync();
        return ItemStack.f_41583_;
    }

    public ItemStack getTravellingStack() {
        return this.travellingStack;
    }

    public Direction getFromSide() {
        return this.fromSide;
    }

    public Direction getToSide() {
        return this.toSide;
    }

    public byte getPathMode() {
        return this.pathMode;
    }

    public PipeType getPipeType() {
        return this.pipeType();
    }

    public Direction getIronOutputSide() {
        return this.ironOutputSide;
    }

    public String getFilterString() {
        return this.filterString;
    }

    public void setFilterString(String filterString) {
        String sanitized = this.sanitizeFilter(filterString);
        // Nothing is marked or resent when the sanitized filter is unchanged.
        if (this.filterString.equals(sanitized)) {
            return;
        }
        this.filterString = sanitized;
        this.setChangedAndSync();
    }

    public Direction cycleIronOutputSide() {
        // Walks the side indices after the current output and wraps around. Example: output at
        // index 2 with pipes at 0 and 4 gives 4, then 0 on the next call. With no pipe connections
        // it returns null and keeps the old side.
        Direction nextSide = this.nextConnectedPipeSideAfter(this.ironOutputSide);
        if (nextSide == null) {
            return null;
        }
        this.ironOutputSide = nextSide;
        this.setChangedAndSync();
        return this.ironOutputSide;
    }

    public Component connectionStatusMessage() {
        // A side is reported as pipe before inventory, matching the precedence of the masks; the
        // star marks an iron pipe's current output.
        this.refreshConnectionCachesIfNeeded();
        StringBuilder builder = new StringBuilder("Connections:");
        for (Direction side : DIRECTIONS) {
            builder.append(' ').append(side.m_122433_()).append('=');
            if (this.isPipeConnected(side)) {
                builder.append("pipe");
                if (this.pipeType().isIronPipe() && side == this.ironOutputSide) {
                    builder.append("*");
                }
            } else if (this.isInventoryConnected(side)) {
                builder.append("inventory");
            } else {
                builder.append("-");
            }
        }
        return Component.m_237113_(builder.toString());
    }

    public float getTravelProgress(float partialTick) {
        // An idle pipe or a leg with no length reports full progress rather than dividing by zero.
        if (this.travellingStack.m_41619_() || this.travelEndGameTime <= this.travelStartGameTime) {
            return 1.0F;
        }
        // Example: start 100, end 110, game time 104 and partialTick 0.5 give (104.5 - 100) / 10 =
        // 0.45, clamped to 0..1.
        double now = this.currentGameTime() + partialTick;
        double duration = this.travelEndGameTime - this.travelStartGameTime;
        return Mth.m_14036_((float) ((now - this.travelStartGameTime) / duration), 0.0F, 1.0F);
    }

    public int incrementPriority(Direction side) {
        int index = side.m_122411_();
        // Cycles 1 up to 6 and then (6 + 1) % 7 = 0. The value returned is read after
        // normalizePriorities, so if all six sides reach 0 it reports the reset value 1.
        this.sidePriorities[index] = (byte) ((this.sidePriorities[index] + 1) % 7);
        this.normalizePriorities();
        this.setChangedAndSync();
        return this.sidePriorities[index];
    }

    public int decrementPriority(Direction side) {
        int index = side.m_122411_();
        // Steps down one, with the result reduced by Mth.m_14100_ modulo 7; as with incrementing,
        // priorities are reset to 1 if all six end at 0.
        this.sidePriorities[index] = (byte) Mth.m_14100_(this.sidePriorities[index] - 1, 7);
        this.normalizePriorities();
        this.setChangedAndSync();
        return this.sidePriorities[index];
    }

    public void invalidatePipeConnectionCache() {
        // Connection queries rebuild the masks lazily; extracting pipes also clear their
        // extraction wait so a newly attached inventory is tried at the next booked time.
        this.connectionCacheDirty = true;
        if (this.pipeType().extractsFromInventories()) {
            this.nextExtractionTick = 0L;
        }
        // Rescheduling is needed because nextScheduledTick depends on whether any inventory is
        // connected.
        this.scheduleNextTick();
    }

    public void dropTravellingStack() {
        // Spawns the stack at the block centre only when a level exists and its f_46443_ flag is
        // clear; the pipe is emptied and its booked tick cancelled in every case.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_ && !this.travellingStack.m_41619_()) {
            Containers.m_18992_(
                    this.f_58857_,
                    this.f_58858_.m_123341_() + 0.5D,
                    this.f_58858_.m_123342_() + 0.5D,
                    this.f_58858_.m_123343_() + 0.5D,
                    this.travellingStack
            );
        }
        this.travellingStack = ItemStack.f_41583_;
        this.travelStartGameTime = 0L;
        this.travelEndGameTime = 0L;
        this.pathMode = PATH_HOLD_CENTER;
        PipeTickManager.cancel(this.f_58857_, this.f_58858_);
    }

    public void tickScheduled() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }
        // The flag check inside shouldServerTick can push nextExtractionTick forward even when no
        // work runs.
        if (this.shouldServerTick(this.f_58857_)) {
            this.tickServer();
        }
        // Rebooking after every run keeps the pipe ticking; scheduleNextTick cancels instead when
        // nothing is pending.
        this.scheduleNextTick();
    }

    private void tickServer() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }
        // An empty pipe only extracts; a carried stack is routed, and extraction waits until the
        // pipe is empty again.
        if (this.travellingStack.m_41619_()) {
            this.tickExtraction();
            return;
        }
        this.routeTravellingStack();
    }

    private boolean shouldServerTick(Level level) {
        if (level == null || level.f_46443_) {
            return false;
        }
        // A carried stack is due only once its current leg has ended.
        if (!this.travellingStack.m_41619_()) {
            return level.m_46467_() >= this.travelEndGameTime;
        }
        if (!this.pipeType().extractsFromInventories()) {
            return false;
        }
        if (level.m_46467_() < this.nextExtractionTick) {
            return false;
        }
        // When extraction is off or no inventory is connected, the next check is pushed back by
        // WOODEN_IDLE_CHECK_DELAY and this tick is skipped.
        if (!this.isExtractionEnabled() || !this.hasInventoryConnection()) {
            this.nextExtractionTick = level.m_46467_() + WOODEN_IDLE_CHECK_DELAY;
            return false;
        }
        return true;
    }

    private void tickExtraction() {
        if (!this.pipeType().extractsFromInventories()) {
            return;
        }
        // The same conditions as in shouldServerTick are checked again, because tickServer can be
        // reached with an empty stack regardless of which branch made it due.
        if (!this.isExtractionEnabled() || !this.hasInventoryConnection()) {
            this.nextExtractionTick = this.f_58857_.m_46467_() + WOODEN_IDLE_CHECK_DELAY;
            return;
        }
        // Both outcomes wait WOODEN_EXTRACTION_DELAY, so at most one item is taken per 20 ticks;
        // only a success marks the entity changed.
        if (this.extractOneItem()) {
            this.nextExtractionTick = this.f_58857_.m_46467_() + WOODEN_EXTRACTION_DELAY;
            this.m_6596_();
        } else {
            this.nextExtractionTick = this.f_58857_.m_46467_() + WOODEN_EXTRACTION_DELAY;
        }
    }

    /**
     * Every leg starts at the current game time and books the tick at its end.
     */
    private void startTravel(byte mode) {
        this.pathMode = mode;
        this.travelStartGameTime = this.currentGameTime();
        this.travelEndGameTime = this.travelStartGameTime + this.travelDuration(mode);
        this.scheduleNextTick();
    }

    private int travelDuration(byte mode) {
        // Example: travelTicks 10 gives half legs of 5 and full legs (entry to exit, hold) of 10;
        // travelTicks 1 gives half legs of max(1, 0) = 1, never 0.
        int duration = Math.max(1, this.pipeType().travelTicks());
        if (mode == PATH_ENTRY_TO_CENTER || mode == PATH_CENTER_TO_EXIT || mode == PATH_BLOCKED_RETRY) {
            return Math.max(1, duration / 2);
        }
        return duration;
    }

    /**
     * Advances the stack by one step of its path. It returns true only when the stack left the
     * pipe completely; every other outcome starts a new leg or a wait.
     */
    private boolean routeTravellingStack() {
        if (this.routingNow) {
            return false;
        }
        this.routingNow = true;
        try {
            // After an entry leg or a hold, an exit is picked; if none exists, the stack waits at
            // the centre and retries after RETRY_DELAY.
            if (this.pathMode == PATH_ENTRY_TO_CENTER || this.pathMode == PATH_HOLD_CENTER) {
                Direction targetSide = this.chooseTargetSide(this.travellingStack, this.fromSide);
                if (targetSide == null) {
                    this.holdAtCenter();
                    return false;
                }
                this.toSide = targetSide;
                this.startTravel(PATH_CENTER_TO_EXIT);
                this.setChangedAndSync();
                return false;
            }
            if (this.pathMode == PATH_BLOCKED_RETRY) {
                // chooseRetryTargetSide never returns null, since it falls back to the blocked
                // side, so a retry always starts a new exit leg.
                this.toSide = this.chooseRetryTargetSide(this.travellingStack, this.toSide);
                this.startTravel(PATH_CENTER_TO_EXIT);
                this.setChangedAndSync();
                return false;
            }

            this.exchangedDuringRoute = false;
            ItemStack remaining = this.tryTargetSide(this.toSide, this.travellingStack.m_41777_());
            // A swap has already given this pipe the neighbour's stack on a fresh entry leg;
            // continuing would overwrite it with the old remainder.
            if (this.exchangedDuringRoute) {
                return false;
            }
            if (remaining.m_41619_()) {
                this.clearTravellingStack();
                return true;
            }

            // A partial acceptance keeps only the leftover, for example 64 offered and 40 accepted
            // leaves 24 to retry.
            if (remaining.m_41613_() != this.travellingStack.m_41613_()) {
                this.travellingStack = remaining.m_41777_();
                this.setChangedAndSync();
            }
            this.startTravel(PATH_BLOCKED_RETRY);
            this.setChangedAndSync();
            return false;
        } finally {
            this.routingNow = false;
        }
    }

    /**
     * Delivers to a neighbouring pipe if one is there, otherwise to an inventory, and returns what
     * was not accepted. A disconnected pipe neighbour gets nothing, so the retry path picks
     * another side.
     */
    private ItemStack tryTargetSide(Direction side, ItemStack stack) {
        if (stack.m_41619_()) {
            return stack;
        }
        BlockEntity target = this.f_58857_.m_7702_(this.f_58858_.m_121945_(side));
        if (target instanceof TransportPipeBlockEntity pipe) {
            if (!this.isPipeConnected(side)) {
                return stack;
            }
            // A neighbour whose stack is heading back here is swapped with first, so two pipes
            // pushing at each other do not wait on each other forever.
            if (!pipe.travellingStack.m_41619_() && this.tryExchangeWithPipe(pipe, side)) {
                return ItemStack.f_41583_;
            }
            if (!pipe.travellingStack.m_41619_()) {
                // An occupied neighbour whose own leg has ended is asked to route its stack now,
                // which may empty it or point it back at this pipe.
                pipe.tryMakeRoomForIncoming(side.m_122424_());
            }
            // After the neighbour has routed, it may now be heading back here, so a swap is tried
            // once more before a plain handoff.
            if (!pipe.travellingStack.m_41619_() && this.tryExchangeWithPipe(pipe, side)) {
                return ItemStack.f_41583_;
            }
            ItemStack remainder = pipe.receiveItem(stack, side.m_122424_());
            if (remainder.m_41619_()) {
                // A successful handoff moves the scan start past this side, the same rotation
                // extraction uses.
                this.nextRouteIndex = (side.m_122411_() + 1) % DIRECTIONS.length;
                this.m_6596_();
            }
            return remainder;
        }
        return this.tryInventory(side, stack);
    }

    // Two pipes pushing into each other swap their stacks instead of deadlocking
    private boolean tryExchangeWithPipe(TransportPipeBlockEntity targetPipe, Direction side) {
        Direction targetToThisSide = side.m_122424_();
        // A swap needs both pipes on exit legs aimed at each other, both timers finished, and the
        // neighbour connected back on the shared face.
        boolean thisMovingToTarget = (this.pathMode == PATH_CENTER_TO_EXIT || this.pathMode == PATH_ENTRY_TO_EXIT)
                && this.toSide == side
                && this.isReadyToRoute();
        boolean targetMovingToThis = (targetPipe.pathMode == PATH_CENTER_TO_EXIT || targetPipe.pathMode == PATH_ENTRY_TO_EXIT)
                && targetPipe.toSide == targetToThisSide
                && targetPipe.isReadyToRoute()
                && targetPipe.isPipeConnected(targetToThisSide);
        if (!thisMovingToTarget || !targetMovingToThis) {
            return false;
        }

        ItemStack thisStack = this.travellingStack.m_41777_();
        ItemStack targetStack = targetPipe.travellingStack.m_41777_();

        // Each pipe takes the other's stack and restarts a half-length entry leg from the shared
        // face, so both will choose exits afresh.
        this.travellingStack = targetStack;
        this.fromSide = side;
        this.toSide = side;
        this.startTravel(PATH_ENTRY_TO_CENTER);
        this.setChangedAndSync();

        targetPipe.travellingStack = thisStack;
        targetPipe.fromSide = targetToThisSide;
        targetPipe.toSide = targetToThisSide;
        targetPipe.startTravel(PATH_ENTRY_TO_CENTER);
        targetPipe.setChangedAndSync();

        this.exchangedDuringRoute = true;
        return true;
    }

    private void tryMakeRoomForIncoming(Direction incomingSide) {
        // Nothing is done if the pipe is empty, still mid-leg, or already routing, which stops
        // recursive routing between neighbours.
        if (this.travellingStack.m_41619_() || !this.isReadyToRoute() || this.routingNow) {
            return;
        }
        // A stack already heading toward the asking pipe is left alone; that case is handled by
        // tryExchangeWithPipe.
        if ((this.pathMode == PATH_CENTER_TO_EXIT || this.pathMode == PATH_ENTRY_TO_EXIT) && this.toSide == incomingSide) {
            return;
        }
        this.routeTravellingStack();
    }

    private Direction chooseTargetSide(ItemStack stack, Direction sourceSide) {
        // Iron pipes ignore inventories and item contents and only use their output side, or null
        // when no pipe is connected.
        if (this.pipeType().isIronPipe()) {
            return this.ironOutputTargetSide();
        }
        Direction target = this.chooseTargetSide(stack, sourceSide, null, false);
        if (target != null) {
            return target;
        }
        // With no other side available, the stack goes back into the source side, but only if that
        // side is a pipe; null makes the caller hold at the centre.
        return this.isPipeConnected(sourceSide) ? sourceSide : null;
    }

    private Direction chooseRetryTargetSide(ItemStack stack, Direction blockedSide) {
        // Iron pipes keep retrying their fixed side.
        if (this.pipeType().isIronPipe()) {
            return blockedSide;
        }
        // First excludes both the blocked and source sides, then allows the source, and as a last
        // resort returns the blocked side.
        Direction target = this.chooseTargetSide(stack, this.fromSide, blockedSide, false);
        if (target == null) {
            target = this.chooseTargetSide(stack, this.fromSide, blockedSide, true);
        }
        return target == null ? blockedSide : target;
    }

    private Direction chooseTargetSide(ItemStack stack, Direction sourceSide, Direction blockedSide, boolean allowSourceSide) {
        // Inventories are always preferred over pipes; insertion pipes pick by side priority and
        // other types pick at random among accepting sides.
        Direction inventorySide = this.pipeType().isInsertionPipe()
                ? this.findPriorityInventoryTarget(stack, sourceSide, blockedSide, allowSourceSide)
                : this.findInventoryTarget(stack, sourceSide, blockedSide, allowSourceSide);
        if (inventorySide != null) {
            return inventorySide;
        }

        return this.findPipeTarget(sourceSide, blockedSide, allowSourceSide);
    }

    private Direction findPriorityInventoryTarget(ItemStack stack, Direction sourceSide, Direction blockedSide, boolean allowSourceSide) {
        // Priorities are tried from 6 down to 1, and the first level with an accepting side wins,
        // with ties chosen at random. Example: accepting sides at priorities 3 and 5 always choose
        // the 5 side. Priority 0 sides are never chosen here.
        for (int priority = 6; priority >= 1; priority--) {
            Direction[] candidates = new Direction[DIRECTIONS.length];
            int candidateCount = 0;
            for (Direction side : DIRECTIONS) {
                if (!this.isCandidateSide(side, sourceSide, blockedSide, allowSourceSide)) {
                    continue;
                }
                if (this.sidePriorities[side.m_122411_()] != priority) {
                    continue;
                }
                if (this.canInventoryAccept(side, stack)) {
                    candidates[candidateCount++] = side;
                }
            }
            if (candidateCount > 0) {
                return this.randomCandidate(candidates, candidateCount);
            }
        }
        return null;
    }

    private Direction findInventoryTarget(ItemStack stack, Direction sourceSide, Direction blockedSide, boolean allowSourceSide) {
        Direction[] candidates = new Direction[DIRECTIONS.length];
        int candidateCount = 0;
        for (Direction side : DIRECTIONS) {
            // Every accepting side is equally likely, whatever its priority.
            if (this.isCandidateSide(side, sourceSide, blockedSide, allowSourceSide) && this.canInventoryAccept(side, stack)) {
                candidates[candidateCount++] = side;
            }
        }
        return this.randomCandidate(candidates, candidateCount);
    }

    private Direction findPipeTarget(Direction sourceSide, Direction blockedSide, boolean allowSourceSide) {
        Direction[] candidates = new Direction[DIRECTIONS.length];
        int candidateCount = 0;
        for (Direction side : DIRECTIONS) {
            // Needs both the cached pipe bit and a pipe entity actually present now; whether that
            // pipe is free is only found out on delivery, where a refusal leads to a retry leg.
            if (!this.isCandidateSide(side, sourceSide, blockedSide, allowSourceSide) || !this.isPipeConnected(side)) {
                continue;
            }
            BlockEntity target = this.f_58857_.m_7702_(this.f_58858_.m_121945_(side));
            if (target instanceof TransportPipeBlockEntity) {
                candidates[candidateCount++] = side;
            }
        }
        return this.randomCandidate(candidates, candidateCount);
    }

    private boolean isCandidateSide(Direction side, Direction sourceSide, Direction blockedSide, boolean allowSourceSide) {
        // A null blockedSide matches no side, so only the source rule applies.
        if (side == blockedSide) {
            return false;
        }
        return allowSourceSide || side != sourceSide;
    }

    private Direction randomCandidate(Direction[] candidates, int candidateCount) {
        if (candidateCount <= 0) {
            return null;
        }
        // Picks one of the first candidateCount entries using the level's random source.
        return candidates[this.f_58857_.f_46441_.m_188503_(candidateCount)];
    }

    private boolean canInventoryAccept(Direction side, ItemStack stack) {
        if (!this.pipeType().insertsIntoInventories()) {
            return false;
        }
        if (!this.isInventoryConnected(side)) {
            return false;
        }
        BlockEntity target = this.f_58857_.m_7702_(this.f_58858_.m_121945_(side));
        if (target == null || target instanceof TransportPipeBlockEntity) {
            return false;
        }
        // The Forestry bee house check is tried before the generic item handler.
        if (ForestryCompat.canBeeHouseAccept(target, stack)) {
            return true;
        }

        // A one-element array lets the lambda report its result. Insertion is only simulated slot
        // by slot, carrying the simulated remainder forward, and the first slot that takes at
        // least one item ends the lambda with true.
        boolean[] canAccept = {false};
        target.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_()).ifPresent(handler -> {
            ItemStack remaining = stack.m_41777_();
            for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) {
                ItemStack simulated = handler.insertItem(slot, remaining, true);
                if (simulated.m_41613_() < remaining.m_41613_()) {
                    canAccept[0] = true;
                    return;
                }
                remaining = simulated;
            }
        });
        return canAccept[0];
    }

    private ItemStack tryInventory(Direction side, ItemStack stack) {
        if (!this.pipeType().insertsIntoInventories()) {
            return stack;
        }
        if (!this.isInventoryConnected(side)) {
            return stack;
        }
        BlockPos targetPos = this.f_58858_.m_121945_(side);
        // A pipe entity here is refused even if the inventory bit was set from older data.
        if (this.f_58857_ == null || this.f_58857_.m_7702_(targetPos) instanceof TransportPipeBlockEntity) {
            return stack;
        }
        ItemStack[] remaining = {stack.m_41777_()};
        BlockEntity target = this.f_58857_.m_7702_(targetPos);
        if (target != null) {
            // The bee house gets the first chance, and whatever it leaves goes to the item handler
            // slot by slot.
            remaining[0] = ForestryCompat.insertIntoBeeHouse(target, remaining[0], false);
            if (remaining[0].m_41619_()) {
                return ItemStack.f_41583_;
            }
            target.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_())
                    .ifPresent(capability -> remaining[0] = this.insertIntoHandler(capability, remaining[0]));
        }
        return remaining[0];
    }

    private boolean extractOneItem() {
        // Round-robin scan of the six sides starting at nextRouteIndex. Example: start 4 with
        // inventories at sides 1 and 5 takes from 5 and sets the start to 0, so the next scan
        // reaches side 1 first. One item is taken per call at most.
        for (int offset = 0; offset < DIRECTIONS.length; offset++) {
            Direction side = DIRECTIONS[(this.nextRouteIndex + offset) % DIRECTIONS.length];
            if (!this.isInventoryConnected(side)) {
                continue;
            }
            BlockEntity target = this.f_58857_.m_7702_(this.f_58858_.m_121945_(side));
            if (target == null) {
                continue;
            }

            // Bee house products are offered first and must pass the same filter as handler items.
            ItemStack[] extracted = {ForestryCompat.extractOneBeeHouseProduct(target, this::matchesFilter)};
            if (!extracted[0].m_41619_()) {
                // Receiving from the inventory side makes that side the stack's source, so routing
                // avoids sending it straight back unless nothing else accepts it.
                this.receiveItem(extracted[0], side);
                this.nextRouteIndex = (side.m_122411_() + 1) % DIRECTIONS.length;
                return true;
            }

            target.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_())
                    .ifPresent(capability -> extracted[0] = this.extractOneFromHandler(capability));
            if (!extracted[0].m_41619_()) {
                this.receiveItem(extracted[0], side);
                this.nextRouteIndex = (side.m_122411_() + 1) % DIRECTIONS.length;
                return true;
            }
        }
        return false;
    }

    private boolean isExtractionEnabled() {
        return this.f_58857_ != null && this.f_58857_.m_276867_(this.f_58858_);
    }

    private boolean hasInventoryConnection() {
        this.refreshConnectionCachesIfNeeded();
        // Rebuilds the masks first if dirty; any inventory bit counts.
        return this.inventoryConnectionMask != 0;
    }

    private boolean isPipeConnected(Direction side) {
        this.refreshConnectionCachesIfNeeded();
        return (this.pipeConnectionMask & (1 << side.m_122411_())) != 0;
    }

    private boolean isInventoryConnected(Direction side) {
        this.refreshConnectionCachesIfNeeded();
        return (this.inventoryConnectionMask & (1 << side.m_122411_())) != 0;
    }

    private void refreshConnectionCachesIfNeeded() {
        // Without a level the masks stay dirty and keep their old values until a later query can
        // rebuild them.
        if (!this.connectionCacheDirty || this.f_58857_ == null) {
            return;
        }

        int pipeMask = 0;
        int inventoryMask = 0;
        for (Direction side : DIRECTIONS) {
            // Pipe compatibility is checked first, so a pipe neighbour is never also counted as an
            // inventory.
            if (this.canConnectToPipeNow(side)) {
                pipeMask |= 1 << side.m_122411_();
            } else if (this.hasItemHandlerCapabilityNow(side)) {
                inventoryMask |= 1 << side.m_122411_();
            }
        }
        this.pipeConnectionMask = pipeMask;
        this.inventoryConnectionMask = inventoryMask;
        this.connectionCacheDirty = false;
    }

    private boolean canConnectToPipeNow(Direction side) {
        BlockState thisState = this.m_58900_();
        BlockState otherState = this.f_58857_.m_8055_(this.f_58858_.m_121945_(side));
        // Both blocks must be TransportPipeBlock instances; compatibility is decided by the pipe
        // types through canConnectTo, from block states, not entities.
        if (thisState.m_60734_() instanceof TransportPipeBlock thisPipe && otherState.m_60734_() instanceof TransportPipeBlock otherPipe) {
            return thisPipe.getPipeType().canConnectTo(otherPipe.getPipeType());
        }
        return false;
    }

    private boolean hasItemHandlerCapabilityNow(Direction side) {
        BlockEntity target = this.f_58857_.m_7702_(this.f_58858_.m_121945_(side));
        // Pipe entities are excluded, so pipes only ever appear in the pipe mask.
        if (target == null || target instanceof TransportPipeBlockEntity) {
            return false;
        }
        return target.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_()).isPresent();
    }

    private ItemStack insertIntoHandler(IItemHandler handler, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        // Real insertion slot by slot, each slot receiving the previous slot's remainder, stopping
        // once nothing is left.
        for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) {
            remaining = handler.insertItem(slot, remaining, false);
        }
        return remaining;
    }

    private ItemStack extractOneFromHandler(IItemHandler handler) {
        // Each slot is probed for one item without removing it, and only the first slot whose item
        // passes the filter is actually drained by one. Slots with non-matching items are skipped,
        // not blocking.
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack simulated = handler.extractItem(slot, 1, true);
            if (!simulated.m_41619_() && this.matchesFilter(simulated)) {
                return handler.extractItem(slot, 1, false);
            }
        }
        return ItemStack.f_41583_;
    }

    private boolean matchesFilter(ItemStack stack) {
        // Unfiltered pipe types and blank filters accept every item.
        if (!this.pipeType().isFilteredExtractionPipe() || this.filterString.isBlank()) {
            return true;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String namespace = itemId == null ? "" : itemId.m_135827_().toLowerCase(Locale.ROOT);
        String searchable = this.searchableItemText(stack, itemId);

        // Terms are separated by whitespace, and every term must match. A term starting with @
        // needs an exact namespace match; any other term must appear as a substring of the
        // searchable text. Example: "@minecraft ore" matches an item with id minecraft:iron_ore.
        String[] terms = this.filterString.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String term : terms) {
            if (term.isBlank()) {
                continue;
            }
            if (term.charAt(0) == '@') {
                if (!namespace.equals(term.substring(1))) {
                    return false;
                }
            } else if (!searchable.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private String searchableItemText(ItemStack stack, ResourceLocation itemId) {
        String registryName = itemId == null ? "" : itemId.toString();
        // Joins the registry name with two further texts taken from the item and the stack, then
        // lowercases it and turns _ . : / into spaces so filter words can match parts of ids.
        return (registryName + " " + stack.m_41720_().m_5524_() + " " + stack.m_41786_().getString())
                .toLowerCase(Locale.ROOT)
                .replace('_', ' ')
                .replace('.', ' ')
                .replace(':', ' ')
                .replace('/', ' ');
    }

    private PipeType pipeType() {
        Block block = this.m_58900_().m_60734_();
        if (block instanceof TransportPipeBlock pipe) {
            return pipe.getPipeType();
        }
        // Any block that is not a TransportPipeBlock is treated as COBBLESTONE, so the type-based
        // checks still have a value.
        return PipeType.COBBLESTONE;
    }

    private Direction ironOutputTargetSide() {
        // If the stored output side no longer has a pipe, the first pipe-connected side by index
        // is used instead, without changing the stored side.
        if (this.isPipeConnected(this.ironOutputSide)) {
            return this.ironOutputSide;
        }
        return this.nextConnectedPipeSideAfter(null);
    }

    private Direction nextConnectedPipeSideAfter(Direction side) {
        // With null the scan starts at index 0 and includes it; otherwise it starts after the
        // given side, wraps, and checks that side last.
        int start = side == null ? 0 : side.m_122411_() + 1;
        for (int offset = 0; offset < DIRECTIONS.length; offset++) {
            Direction candidate = DIRECTIONS[(start + offset) % DIRECTIONS.length];
            if (this.isPipeConnected(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private String sanitizeFilter(String rawFilter) {
        if (rawFilter == null) {
            return "";
        }
        String trimmed = rawFilter.trim();
        // Trims first, so a 125-character input with 5 spaces of padding fits exactly.
        return trimmed.length() <= MAX_FILTER_LENGTH ? trimmed : trimmed.substring(0, MAX_FILTER_LENGTH);
    }

    private void clearTravellingStack() {
        this.travellingStack = ItemStack.f_41583_;
        this.travelStartGameTime = 0L;
        this.travelEndGameTime = 0L;
        // PATH_HOLD_CENTER doubles as the idle marker; rescheduling lets an extracting pipe resume
        // its extraction timing.
        this.pathMode = PATH_HOLD_CENTER;
        this.scheduleNextTick();
        this.setChangedAndSync();
    }

    private void holdAtCenter() {
        // Repeated holds only move the timer, so the tag is only resent when the mode actually
        // changes.
        boolean changed = this.pathMode != PATH_HOLD_CENTER;
        this.pathMode = PATH_HOLD_CENTER;
        this.travelStartGameTime = this.currentGameTime();
        // Example: holding at time 500 makes the next choice at 508.
        this.travelEndGameTime = this.travelStartGameTime + RETRY_DELAY;
        this.scheduleNextTick();
        if (changed) {
            this.setChangedAndSync();
        }
    }

    private boolean isReadyToRoute() {
        return this.f_58857_ != null && this.f_58857_.m_46467_() >= this.travelEndGameTime;
    }

    private long currentGameTime() {
        return this.f_58857_ == null ? 0L : this.f_58857_.m_46467_();
    }

    private void scheduleNextTick() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }
        long nextTick = this.nextScheduledTick();
        // Long.MAX_VALUE means nothing is pending, so any booked tick is cancelled instead of
        // leaving a stale one.
        if (nextTick == Long.MAX_VALUE) {
            PipeTickManager.cancel(this.f_58857_, this.f_58858_);
            return;
        }
        PipeTickManager.schedule(this.f_58857_, this.f_58858_, nextTick);
    }

    private long nextScheduledTick() {
        if (!this.travellingStack.m_41619_()) {
            // Never earlier than now, so a leg that ended while unloaded is handled at once.
            return Math.max(this.currentGameTime(), this.travelEndGameTime);
        }
        if (!this.pipeType().extractsFromInventories()) {
            return Long.MAX_VALUE;
        }
        // An extracting pipe with extraction off or no inventory books nothing;
        // invalidatePipeConnectionCache reschedules it later.
        if (this.isExtractionEnabled() && this.hasInventoryConnection()) {
            return Math.max(this.currentGameTime(), this.nextExtractionTick);
        }
        return Long.MAX_VALUE;
    }

    private void normalizePriorities() {
        // Any side above 0 keeps the values as they are; only an all-zero set is reset to 1 on
        // every side.
        for (byte priority : this.sidePriorities) {
            if (priority > 0) {
                return;
            }
        }
        Arrays.fill(this.sidePriorities, (byte) 1);
    }

    private void setChangedAndSync() {
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            // Flag 2 is passed to the level update so clients receive the new tag.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
    }

    public Packet m_58483_() {
        // Uses the same packet as getUpdatePacket, which carries the full save tag.
        return this.getUpdatePacket();
    }
}
