/*
 * Keeps a queue per server level of pipe positions that are due to run tickScheduled at a given
 * tick, and drains the due entries at the end of each level tick. schedule and cancel update a
 * PipeSchedule whose map holds the one live tick for each position. Its priority queue may still
 * hold stale entries, which tick skips when they no longer match the map. Levels that are not
 * server levels are ignored throughout.
 */
package com.valvoza.simplepipes.pipe;

import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "manis_simple_pipes")
public final class PipeTickManager {
    /**
     * Because the keys are weak, a level's schedule can be discarded once nothing else holds that
     * level.
     */
    private static final Map<ServerLevel, PipeSchedule> SCHEDULES = new WeakHashMap<>();

    private PipeTickManager() {
    }

    public static void schedule(Level level, BlockPos pos, long tick) {
        if (level instanceof ServerLevel serverLevel) {
            // A tick that is already past is clamped to the current m_46467_ value; for example,
            // tick 90 at time 100 is stored as 100 and runs on the next drain.
            long scheduledTick = Math.max(serverLevel.m_46467_(), tick);
            SCHEDULES.computeIfAbsent(serverLevel, ignored -> new PipeSchedule()).schedule(pos.m_7949_(), scheduledTick);
        }
    }

    public static void cancel(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            PipeSchedule schedule = SCHEDULES.get(serverLevel);
            if (schedule != null) {
                schedule.cancel(pos);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase of a server level drains the queue, so each level drains at most once
        // per level tick.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }
        PipeSchedule schedule = SCHEDULES.get(serverLevel);
        if (schedule != null) {
            schedule.tick(serverLevel);
        }
    }

    private static final class PipeSchedule {
        private final PriorityQueue<ScheduledPipe> queue = new PriorityQueue<>();
        /**
         * Holds the single current tick for each position; only the queue entry that matches this
         * value will run.
         */
        private final Map<BlockPos, Long> scheduledTicks = new HashMap<>();

        private void schedule(BlockPos pos, long tick) {
            Long current = scheduledTicks.get(pos);
            // Asking again for the same tick adds nothing, while a different tick, earlier or
            // later, replaces the map value and leaves the old queue entry stale.
            if (current != null && current == tick) {
                return;
            }
            scheduledTicks.put(pos, tick);
            queue.add(new ScheduledPipe(pos, tick));
        }

        private void cancel(BlockPos pos) {
            // Only the map entry is removed; the queue entry stays in place until tick polls it
            // and then discards it.
            scheduledTicks.remove(pos);
        }

        private void tick(ServerLevel level) {
            long now = level.m_46467_();
            // The loop stops at the first entry that is still in the future; entries with equal
            // ticks come out in no fixed order.
            while (!queue.isEmpty() && queue.peek().tick <= now) {
                ScheduledPipe scheduledPipe = queue.poll();
                Long current = scheduledTicks.get(scheduledPipe.pos);
                // Skip entries that were cancelled or superseded by a later reschedule
                if (current == null || current != scheduledPipe.tick) {
                    continue;
                }
                // The entry is removed before tickScheduled runs, so a pipe that schedules itself
                // again inside that call keeps its new entry.
                scheduledTicks.remove(scheduledPipe.pos);
                BlockEntity blockEntity = level.m_7702_(scheduledPipe.pos);
                // A position whose block entity is gone, or is not a pipe, is dropped without any
                // action.
                if (blockEntity instanceof TransportPipeBlockEntity pipe) {
                    pipe.tickScheduled();
                }
            }
        }
    }

    /**
     * Entries are ordered by tick alone, so the queue head is always the earliest pending tick.
     */
    private record ScheduledPipe(BlockPos pos, long tick) implements Comparable<ScheduledPipe> {
        @Override
        public int compareTo(ScheduledPipe other) {
            return Long.compare(this.tick, other.tick);
        }
    }
}
