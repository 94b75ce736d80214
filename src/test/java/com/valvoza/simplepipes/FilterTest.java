/*
 * Exercises the wooden filter pipe on one line: a chest at x 0 with two cobblestone, two dirt and
 * two iron pipe items feeds the filter pipe at x 1, then a cobblestone pipe and an empty chest.
 * One test edits the filter through its screen and checks both levels and what leaves the chest.
 * Another sends filter updates over the network, and only a nearby player's update to a filter
 * pipe sticks. The last compares the first item pulled under several filters.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import com.valvoza.simplepipes.client.screen.FilterPipeScreen;
import com.valvoza.simplepipes.network.SimplePipesNetwork;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class FilterTest extends PipeWorld {
    private ItemStackHandler source;

    private void filterPipeLine() {
        source = chest(pos(0, 0), new ItemStack(Items.COBBLESTONE, 2), new ItemStack(Items.DIRT, 2),
                new ItemStack(SimplePipes.IRON_TRANSPORT_PIPE_ITEM.get(), 2));
        place(pos(1, 0), SimplePipes.WOODEN_FILTER_TRANSPORT_PIPE);
        place(pos(2, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        chest(pos(3, 0));
    }

    private void type(String text) {
        // Sends each character to the open screen as a typed char; with no screen open this throws
        // a NullPointerException.
        text.chars().forEach(c -> minecraft.screen.charTyped((char) c));
    }

    @Test
    void theFilterScreenSetsTheFilterThePipeExtractsBy() {
        filterPipeLine();
        minecraft.useItemOn(pos(1, 0), Direction.UP);
        assertInstanceOf(FilterPipeScreen.class, minecraft.screen);
        assertTrue(minecraft.renderScreen().lines.contains("Filter Pipe"));
        type("dirt");
        // The button is found by its place among the screen's children, so this cast breaks if it
        // stops being the second child.
        Button done = (Button) minecraft.screen.children().get(1);
        minecraft.screen.mouseClicked(done.x + 1, done.y + 1);
        assertNull(minecraft.screen);
        assertEquals("dirt", pipe(pos(1, 0)).getFilterString());
        // Reading the client level's pipe as well shows the filter reached the client, not only
        // the server.
        assertEquals("dirt", ((TransportPipeBlockEntity) minecraft.level.m_7702_(pos(1, 0))).getFilterString());

        power(pos(1, 0));
        tick(40);
        // Both dirt leave while both cobblestone stay, so the filter, not slot order, picks what
        // is pulled.
        assertEquals(0, count(source, Items.DIRT));
        assertEquals(2, count(source, Items.COBBLESTONE));

        minecraft.useItemOn(pos(1, 0), Direction.UP);
        assertTrue(minecraft.renderScreen().lines.contains("dirt"));
        // Four presses of key 259, one per letter of "dirt"; the later counts rely on them
        // clearing the old text.
        for (int i = 0; i < 4; i++) {
            minecraft.screen.m_7933_(259, 0, 0);
        }
        type("@" + SimplePipes.MODID);
        // Key 256 closes the screen, and the next counts show the typed filter was still applied.
        minecraft.screen.m_7933_(256, 0, 0);
        assertNull(minecraft.screen);
        tick(40);
        assertEquals(0, count(source, SimplePipes.IRON_TRANSPORT_PIPE_ITEM.get()));
        assertEquals(2, count(source, Items.COBBLESTONE));
    }

    @Test
    void theServerIgnoresAFilterFromAFarPlayerOrForAnotherPipe() {
        filterPipeLine();
        // The player is nine blocks from the pipe at x 1, and this update is expected to be
        // dropped.
        minecraft.serverPlayer.setPos(10, 64, 0);
        SimplePipesNetwork.sendFilterUpdate(pos(1, 0), "dirt");
        minecraft.serverPlayer.setPos(1, 64, 0);
        // The player is near now, but the target is the plain cobblestone pipe, so this update is
        // dropped too.
        SimplePipesNetwork.sendFilterUpdate(pos(2, 0), "dirt");
        assertEquals("", pipe(pos(1, 0)).getFilterString());
        assertEquals("", pipe(pos(2, 0)).getFilterString());
        SimplePipesNetwork.sendFilterUpdate(pos(1, 0), "dirt");
        assertEquals("dirt", pipe(pos(1, 0)).getFilterString());
    }

    /**
     * Builds a fresh world on each call and sets the filter directly on the pipe. After one
     * powered tick it returns the item the pipe carries; the tests expect null when nothing
     * matched.
     */
    private Item firstExtracted(String filter) {
        newWorld();
        filterPipeLine();
        pipe(pos(1, 0)).setFilterString(filter);
        power(pos(1, 0));
        tick(1);
        return pipe(pos(1, 0)).getTravellingStack().m_41720_();
    }

    @Test
    void anItemMatchesWhenItsIdOrNameHoldsEveryWord() {
        // A blank filter matches everything, so the cobblestone in the first slot is taken.
        assertEquals(Items.COBBLESTONE, firstExtracted("  "));
        // Words match regardless of case, and minecraft matches the id's namespace.
        assertEquals(Items.DIRT, firstExtracted("minecraft DIRT"));
        assertEquals(SimplePipes.IRON_TRANSPORT_PIPE_ITEM.get(), firstExtracted("iron transport"));
        assertEquals(SimplePipes.IRON_TRANSPORT_PIPE_ITEM.get(), firstExtracted("@manis_simple_pipes"));
        // Every word must hold, and no item here is both in minecraft and named or identified with
        // pipe.
        assertNull(firstExtracted("minecraft pipe"));
        // After @ only the whole namespace matches; a prefix picks nothing.
        assertNull(firstExtracted("@manis"));
    }
}
