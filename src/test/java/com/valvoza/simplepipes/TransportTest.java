/*
 * Checks how items move through the pipes. It covers how often a powered wooden pipe pulls, how
 * long each pipe type takes to cross, a blocked item waiting in the pipes, two head-on items
 * swapping, and what breaking a pipe leaves behind.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import com.valvoza.simplepipes.block.TransportPipeBlock;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class TransportTest extends PipeWorld {
    @Test
    void aPoweredWoodenPipePullsOneItemEveryTwentyTicks() {
        ItemStackHandler source = woodenLine(new ItemStack(Items.DIRT, 3));
        ItemStackHandler target = chest(pos(3, 0));
        tick(60);
        // While unpowered, the wooden pipe pulls nothing in 60 ticks.
        assertEquals(3, count(source, Items.DIRT));

        power(pos(1, 0));
        tick(1);
        // Once powered, it pulls on the next tick and not again until 20 ticks later: 2 remain
        // after 19 more ticks, and 1 after the 20th.
        assertEquals(2, count(source, Items.DIRT));
        tick(19);
        assertEquals(2, count(source, Items.DIRT));
        tick(1);
        assertEquals(1, count(source, Items.DIRT));
        tick(100);
        assertEquals(3, count(target, Items.DIRT));
    }

    @Test
    void itemsCrossEachPipeInItsTravelTimeAndEndInTheChest() {
        woodenLine(new ItemStack(Items.DIRT));
        place(pos(3, 0), SimplePipes.GOLDEN_TRANSPORT_PIPE);
        place(pos(4, 0), SimplePipes.STONE_TRANSPORT_PIPE);
        place(pos(5, 0), SimplePipes.INSERTION_TRANSPORT_PIPE);
        ItemStackHandler target = chest(pos(6, 0));
        power(pos(1, 0));

        Map<Integer, Long> entered = new LinkedHashMap<>();
        for (int x = 1; x <= 6; x++) {
            // Waits for the item to reach pipe x, or for x 6 to reach the chest. It stops at game
            // time 100, so a stalled item fails the assert instead of looping forever.
            while ((x < 6 ? pipe(pos(x, 0)).getTravellingStack().m_41619_() : count(target, Items.DIRT) == 0)
                    && level.m_46467_() < 100) {
                tick(1);
            }
            entered.put(x, level.m_46467_());
        }
        // The gaps give each crossing time: wooden and cobblestone take 18 ticks each, golden 4,
        // stone and insertion 12 each.
        assertEquals(Map.of(1, 1L, 2, 19L, 3, 37L, 4, 41L, 5, 53L, 6, 65L), entered);
    }

    @Test
    void anItemWithNowhereToGoStaysInThePipesUntilTheChestHasRoom() {
        ItemStackHandler source = woodenLine(new ItemStack(Items.DIRT));
        ItemStack[] full = new ItemStack[27];
        Arrays.fill(full, new ItemStack(Items.COBBLESTONE, 64));
        // All 27 slots hold 64 cobblestone, so the chest accepts nothing.
        ItemStackHandler target = chest(pos(3, 0), full);
        power(pos(1, 0));
        tick(200);
        assertEquals(0, count(source, Items.DIRT));
        assertEquals(0, count(target, Items.DIRT));
        // The dirt has left the chest and is waiting in one of the two pipes.
        assertFalse(pipe(pos(1, 0)).getTravellingStack().m_41619_() && pipe(pos(2, 0)).getTravellingStack().m_41619_());

        target.setStackInSlot(5, ItemStack.f_41583_);
        tick(100);
        assertEquals(1, count(target, Items.DIRT));
        // Freeing one slot lets the dirt in, and no item entity was dropped on the way.
        assertTrue(level.entities.isEmpty());
    }

    @Test
    void twoPipesPushingIntoEachOtherSwapTheirItems() {
        ItemStackHandler west = chest(pos(0, 0));
        place(pos(1, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        place(pos(2, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        ItemStackHandler east = chest(pos(3, 0));
        // Each pipe gets an item heading toward the other: cobblestone eastward from x 1, and dirt
        // westward from x 2.
        pipe(pos(1, 0)).receiveItem(new ItemStack(Items.COBBLESTONE), Direction.WEST);
        pipe(pos(2, 0)).receiveItem(new ItemStack(Items.DIRT), Direction.EAST);
        tick(40);
        assertEquals(1, count(east, Items.COBBLESTONE));
        assertEquals(1, count(west, Items.DIRT));
    }

    @Test
    void breakingAPipeDropsItsItemAndUnjoinsItsNeighbours() {
        woodenLine(new ItemStack(Items.DIAMOND));
        place(pos(3, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        power(pos(1, 0));
        tick(25);
        // The diamond entered at game time 19, so at 25 it is still inside the pipe at x 2.
        assertTrue(pipe(pos(2, 0)).getTravellingStack().m_150930_(Items.DIAMOND));

        level.m_7731_(pos(2, 0), Blocks.AIR.m_49966_(), 3);
        assertEquals(1, level.entities.size());
        ItemEntity dropped = level.entities.get(0);
        assertTrue(dropped.stack().m_150930_(Items.DIAMOND));
        // The item drops at the centre of the broken block, x 2.5.
        assertEquals(2.5, dropped.x());
        assertFalse(level.m_8055_(pos(1, 0)).getValue(TransportPipeBlock.EAST));
        assertFalse(level.m_8055_(pos(3, 0)).getValue(TransportPipeBlock.WEST));
        // No block entity is left where the pipe was broken.
        assertNull(level.m_7702_(pos(2, 0)));
    }
}
