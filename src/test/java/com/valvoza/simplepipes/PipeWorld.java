/*
 * Base for the world tests. Its helpers place blocks, power a pipe, build and fill chests, read a
 * pipe's block entity, run server ticks and count items, all on the layer y 64.
 */
package com.valvoza.simplepipes;

import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.BeforeEach;

// A new world for each test, with the mod loaded through the stand-in, and the player standing at its origin.
abstract class PipeWorld {
    /**
     * Kept for the whole test instance; newWorld replaces only its world.
     */
    final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * Points at the current server level. A test that calls newWorld again, as
     * FilterTest.firstExtracted does, gets the new level through this field.
     */
    ServerLevel level;

    @BeforeEach
    void newWorld() {
        ModLoader.load();
        minecraft.newWorld();
        minecraft.player.setPos(0, 64, 0);
        // Both copies of the player are placed, and FilterTest's distance check moves the server
        // one.
        minecraft.serverPlayer.setPos(0, 64, 0);
        level = minecraft.serverLevel;
    }

    /**
     * Only x and z vary, so pos(1, 2) is the block at 1, 64, 2.
     */
    static BlockPos pos(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    void place(BlockPos pos, Supplier<? extends Block> block) {
        level.m_7731_(pos, block.get().m_49966_(), 3);
    }

    void power(BlockPos pipePos) {
        // Powers the pipe with a redstone block in the cell straight above it, which replaces
        // whatever stood there.
        place(pipePos.m_121945_(Direction.UP), () -> Blocks.REDSTONE_BLOCK);
    }

    // A chest with the stacks at x 0, a wooden pipe at x 1 and a cobblestone pipe at x 2.
    ItemStackHandler woodenLine(ItemStack... stacks) {
        ItemStackHandler source = chest(pos(0, 0), stacks);
        place(pos(1, 0), SimplePipes.WOODEN_TRANSPORT_PIPE);
        place(pos(2, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        return source;
    }

    ItemStackHandler chest(BlockPos pos, ItemStack... stacks) {
        place(pos, () -> Blocks.CHEST);
        return fill(((ChestBlockEntity) level.m_7702_(pos)).items, stacks);
    }

    /**
     * Stacks go into slots 0, 1, 2 and on, in order; later slots keep their contents.
     */
    static ItemStackHandler fill(ItemStackHandler items, ItemStack... stacks) {
        for (int slot = 0; slot < stacks.length; slot++) {
            items.setStackInSlot(slot, stacks[slot]);
        }
        return items;
    }

    TransportPipeBlockEntity pipe(BlockPos pos) {
        return (TransportPipeBlockEntity) level.m_7702_(pos);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    static int count(ItemStackHandler items, Item item) {
        int count = 0;
        for (int slot = 0; slot < items.getSlots(); slot++) {
            // Adds up the size of every matching stack, so stacks of 2 and 1 dirt in any slots
            // count 3.
            count += items.getStackInSlot(slot).m_150930_(item) ? items.getStackInSlot(slot).m_41613_() : 0;
        }
        return count;
    }
}
