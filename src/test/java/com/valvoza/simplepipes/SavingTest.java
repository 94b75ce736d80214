/*
 * Checks that a pipe's state survives being saved to a tag and loaded into a new block entity. It
 * also checks that a tag in an older shape, with TravelTicks, still loads and delivers. Finally, a
 * client pipe must learn of the travelling item through its update tag and data packet.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class SavingTest extends PipeWorld {
    @Test
    void aPipeKeepsItsStateThroughSaveAndLoad() {
        ItemStackHandler source = chest(pos(0, 0), new ItemStack(Items.COBBLESTONE), new ItemStack(Items.DIRT, 3));
        place(pos(1, 0), SimplePipes.WOODEN_FILTER_TRANSPORT_PIPE);
        place(pos(2, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        place(pos(1, 1), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        chest(pos(3, 0));
        TransportPipeBlockEntity pipe = pipe(pos(1, 0));
        pipe.setFilterString("dirt");
        pipe.cycleIronOutputSide();
        pipe.incrementPriority(Direction.UP);
        power(pos(1, 0));
        // By now the filter pipe carries the dirt it pulled at game time 1.
        tick(5);

        TransportPipeBlockEntity loaded = (TransportPipeBlockEntity) level.loadBlockEntity(pos(1, 0), pipe.saveWithoutMetadata());
        assertNotSame(pipe, loaded);
        assertTrue(loaded.getTravellingStack().m_150930_(Items.DIRT));
        // The dirt entered from the chest on the pipe's west side.
        assertEquals(Direction.WEST, loaded.getFromSide());
        assertEquals(TransportPipeBlockEntity.PATH_ENTRY_TO_CENTER, loaded.getPathMode());
        assertEquals(pipe.getTravelProgress(0.5F), loaded.getTravelProgress(0.5F));
        // One cycle before saving left the output at south, the side of the cobblestone pipe at z
        // 1.
        assertEquals(Direction.SOUTH, loaded.getIronOutputSide());
        assertEquals("dirt", loaded.getFilterString());
        // The priority starts at 1, so one raise before saving and one after loading give 3, which
        // shows the saved value was read.
        assertEquals(3, loaded.incrementPriority(Direction.UP));

        tick(15);
        // Pulls come 20 ticks apart, starting at game time 1. So at 20 two dirt remain, and at 21
        // only one.
        assertEquals(2, count(source, Items.DIRT));
        tick(1);
        assertEquals(1, count(source, Items.DIRT));
    }

    @Test
    void olderDataWithTravelTicksLoadsAndTheItemGoesOn() {
        place(pos(1, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        ItemStackHandler target = chest(pos(2, 0));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Travelling", new ItemStack(Items.DIAMOND).m_41739_(new CompoundTag()));
        tag.m_128344_("FromSide", (byte) Direction.WEST.m_122411_());
        tag.m_128344_("PathMode", TransportPipeBlockEntity.PATH_ENTRY_TO_CENTER);
        tag.m_128405_("TravelTicks", 6);
        tag.m_128405_("InitialTravelTicks", 9);

        TransportPipeBlockEntity loaded = (TransportPipeBlockEntity) level.loadBlockEntity(pos(1, 0), tag);
        assertTrue(loaded.getTravellingStack().m_150930_(Items.DIAMOND));
        // The exit side is worked out as east, opposite the west entry, toward the chest at x 2.
        assertEquals(Direction.EAST, loaded.getToSide());
        tick(20);
        assertEquals(1, count(target, Items.DIAMOND));
    }

    @Test
    void theClientPipeGetsTheTravellingItemByUpdateTagAndDataPacket() {
        woodenLine(new ItemStack(Items.DIRT));
        TransportPipeBlockEntity clientPipe = (TransportPipeBlockEntity) minecraft.level.m_7702_(pos(1, 0));
        power(pos(1, 0));
        tick(1);
        assertTrue(clientPipe.getTravellingStack().m_150930_(Items.DIRT));
        assertEquals(pipe(pos(1, 0)).getTravelProgress(0.0F), clientPipe.getTravelProgress(0.0F));
        tick(18);
        // By game time 19 the item has moved on to the next pipe, and the client pipe has emptied
        // as well.
        assertTrue(clientPipe.getTravellingStack().m_41619_());

        TransportPipeBlockEntity joining = new TransportPipeBlockEntity(pos(2, 0), minecraft.level.m_8055_(pos(2, 0)));
        // A new pipe built at x 2 is given the tag that the server pipe there produces, and that
        // tag already carries the dirt.
        joining.handleUpdateTag(pipe(pos(2, 0)).m_5995_());
        assertTrue(joining.getTravellingStack().m_150930_(Items.DIRT));
    }
}
