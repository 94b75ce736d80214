/*
 * Checks the six side flags of a pipe's block state on the server and client levels as neighbours
 * appear and vanish around it. It also checks PipeType's joining rule for every pair of types.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import com.valvoza.simplepipes.block.TransportPipeBlock;
import com.valvoza.simplepipes.pipe.PipeType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PlacingTest extends PipeWorld {
    /**
     * Lists the sides whose flag is set, in the fixed order down, up, north, south, west, east, so
     * expected strings must keep that order.
     */
    private static String joined(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        List<String> sides = new ArrayList<>();
        for (var property : List.of(TransportPipeBlock.DOWN, TransportPipeBlock.UP, TransportPipeBlock.NORTH,
                TransportPipeBlock.SOUTH, TransportPipeBlock.WEST, TransportPipeBlock.EAST)) {
            if (state.getValue(property)) {
                sides.add(property.getName());
            }
        }
        return String.join(" ", sides);
    }

    @Test
    void aPlacedPipeShowsTheNeighboursItJoinsAndTheyRefresh() {
        chest(pos(0, 0));
        place(pos(2, 0), SimplePipes.GOLDEN_TRANSPORT_PIPE);
        place(pos(1, 1), SimplePipes.WOODEN_TRANSPORT_PIPE);
        place(pos(1, 0).m_121945_(Direction.UP), SimplePipes.STONE_TRANSPORT_PIPE);
        minecraft.hold(new ItemStack(SimplePipes.COBBLESTONE_TRANSPORT_PIPE_ITEM.get()), false);
        // The pipe lands at x 1, with the chest to the west, the golden pipe east, the wooden pipe
        // south and the stone pipe above. It shows south west east, leaving out the stone pipe.
        minecraft.useItemOn(pos(0, 0), Direction.EAST);

        assertEquals("south west east", joined(level, pos(1, 0)));
        assertEquals("south west east", joined(minecraft.level, pos(1, 0)));
        assertEquals("west", joined(level, pos(2, 0)));
        minecraft.hold(new ItemStack(SimplePipes.COBBLESTONE_TRANSPORT_PIPE_ITEM.get()), false);
        // This places a second cobblestone pipe east of the golden pipe, which now joins on both
        // sides.
        minecraft.useItemOn(pos(2, 0), Direction.EAST);
        assertEquals("west east", joined(level, pos(2, 0)));

        place(pos(1, 2), SimplePipes.WOODEN_FILTER_TRANSPORT_PIPE);
        // The wooden pipe at z 1 does not join the filter pipe south of it, because both extract.
        assertEquals("north", joined(level, pos(1, 1)));

        level.m_7731_(pos(2, 0), Blocks.AIR.m_49966_(), 3);
        level.m_7731_(pos(0, 0), Blocks.AIR.m_49966_(), 3);
        // With the golden pipe and the chest gone, only the wooden pipe to the south stays joined.
        assertEquals("south", joined(level, pos(1, 0)));
        assertEquals("south", joined(minecraft.level, pos(1, 0)));
    }

    @Test
    void woodenPipesNeverJoinAndCobblestoneAndStoneKeepApart() {
        for (PipeType pipe : PipeType.values()) {
            for (PipeType other : PipeType.values()) {
                // A pair joins unless both extract from inventories, or unless it is one
                // cobblestone pipe and one stone pipe.
                boolean wooden = pipe.extractsFromInventories() && other.extractsFromInventories();
                boolean apart = List.of(PipeType.COBBLESTONE, PipeType.STONE).containsAll(List.of(pipe, other)) && pipe != other;
                assertEquals(!wooden && !apart, pipe.canConnectTo(other), pipe + " to " + other);
            }
        }
    }
}
