/*
 * Checks right-clicks on pipes through the chat lines the server player receives. The wrench
 * cycles an iron pipe's output side and reports connections, and clicks on an insertion pipe's
 * faces step that side's priority. Ticking afterwards shows items follow the new settings.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class RightClickTest extends PipeWorld {
    /**
     * Returns the server player's messages as plain strings, in the order received.
     */
    private List<String> messages() {
        return minecraft.serverPlayer.messages.stream().map(Component::getString).toList();
    }

    // A powered wooden pipe north of the pipe under test feeds it; chests lie west and east beyond a cobblestone pipe each.
    private ItemStackHandler[] ironPipeBetweenTwoLines() {
        chest(pos(0, -2), new ItemStack(Items.DIRT, 3));
        place(pos(0, -1), SimplePipes.WOODEN_TRANSPORT_PIPE);
        place(pos(0, 0), SimplePipes.IRON_TRANSPORT_PIPE);
        place(pos(-1, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        place(pos(1, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        // Index 0 is the west chest and index 1 the east one.
        return new ItemStackHandler[] {chest(pos(-2, 0)), chest(pos(2, 0))};
    }

    @Test
    void theWrenchMovesTheIronPipesOutputAndItemsLeaveOnlyThere() {
        ItemStackHandler[] chests = ironPipeBetweenTwoLines();
        minecraft.hold(new ItemStack(SimplePipes.WRENCH.get()), false);
        minecraft.useItemOn(pos(0, 0), Direction.UP);
        minecraft.useItemOn(pos(0, 0), Direction.UP);
        // Each click moves the output one side on: first west, then east.
        assertEquals(List.of("Iron pipe output: west", "Iron pipe output: east"), messages());
        // The client level's pipe also holds east, so the change reached the client.
        assertEquals(Direction.EAST, ((TransportPipeBlockEntity) minecraft.level.m_7702_(pos(0, 0))).getIronOutputSide());

        power(pos(0, -1));
        tick(150);
        assertEquals(0, count(chests[0], Items.DIRT));
        assertEquals(3, count(chests[1], Items.DIRT));
    }

    @Test
    void theWrenchShowsThePipesConnectionsWhereThePipePassesTheClick() {
        ironPipeBetweenTwoLines();
        minecraft.hold(new ItemStack(SimplePipes.WRENCH.get()), true);
        minecraft.useItemOn(pos(0, 0), Direction.UP);
        minecraft.hold(new ItemStack(SimplePipes.WRENCH.get()), false);
        minecraft.useItemOn(pos(1, 0), Direction.UP);
        // The first line comes from the iron pipe, clicked with true held, and its only star is on
        // north, the feeding wooden pipe. The second comes from the cobblestone pipe at x 1, whose
        // east side is the chest.
        assertEquals(List.of("Connections: down=- up=- north=pipe* south=- west=pipe east=pipe",
                "Connections: down=- up=- north=- south=- west=pipe east=inventory"), messages());
        // The lines go only to the server player, and the client player's list stays empty.
        assertEquals(List.of(), minecraft.player.messages);
    }

    @Test
    void clicksOnAnInsertionPipesFacesSetPrioritiesAndItemsGoToTheHighest() {
        chest(pos(0, -2), new ItemStack(Items.DIRT, 2));
        place(pos(0, -1), SimplePipes.WOODEN_TRANSPORT_PIPE);
        place(pos(0, 0), SimplePipes.INSERTION_TRANSPORT_PIPE);
        ItemStackHandler west = chest(pos(-1, 0));
        ItemStackHandler east = chest(pos(1, 0));
        ItemStackHandler up = chest(pos(0, 0).m_121945_(Direction.UP));
        BlockPos insertion = pos(0, 0);
        minecraft.useItemOn(insertion, Direction.EAST);
        minecraft.hold(ItemStack.f_41583_, true);
        minecraft.useItemOn(insertion, Direction.UP);
        minecraft.useItemOn(insertion, Direction.UP);
        minecraft.hold(ItemStack.f_41583_, false);
        minecraft.useItemOn(insertion, Direction.UP);
        // Priorities run from 0 to 6 and wrap around. East goes up to 2. With true, up goes down
        // to 0 and then wraps to 6; with false, it goes up and wraps back to 0.
        assertEquals(List.of("Insertion priority of east side: 2", "Insertion priority of up side: 0",
                "Insertion priority of up side: 6", "Insertion priority of up side: 0"), messages());

        // The redstone block sits under the wooden pipe here, and power from below starts it too.
        place(pos(0, -1).m_121945_(Direction.DOWN), () -> Blocks.REDSTONE_BLOCK);
        tick(35);
        // East has priority 2, above west's 1 and up's 0, so the first dirt goes east.
        assertEquals(1, count(east, Items.DIRT));
        fill(east, Collections.nCopies(27, new ItemStack(Items.COBBLESTONE, 64)).toArray(ItemStack[]::new));
        tick(30);
        // With east full, the second dirt goes west, the next highest, and none goes up.
        assertEquals(1, count(west, Items.DIRT));
        assertEquals(0, count(up, Items.DIRT));
    }
}
