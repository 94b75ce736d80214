/*
 * Checks where the client draws a pipe's travelling item, and that every pipe block gets the
 * translucent render layer.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderTest extends PipeWorld {
    @Test
    void theTravellingItemIsDrawnAlongItsPath() {
        woodenLine(new ItemStack(Items.DIRT));
        // The list is fetched once, so reading index 0 after later renders assumes each render
        // clears and refills it.
        List<ItemRenderer.Drawn> drawn = minecraft.m_91291_().drawn;
        minecraft.renderLevel(0.0F);
        assertTrue(drawn.isEmpty());

        power(pos(1, 0));
        tick(1);
        minecraft.renderLevel(0.0F);
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0).stack().m_150930_(Items.DIRT));
        // The item was pulled at game time 1, and at partial tick 0 it sits at the pipe's west
        // edge, x 1.0, at block centre height and depth.
        assertEquals(new Vector3f(1.0F, 64.5F, 0.5F), drawn.get(0).position());
        tick(4);
        minecraft.renderLevel(0.5F);
        // The item moves 1/18 of a block per tick. 4.5 ticks after entry gives 0.25, so x 1.25;
        // 13.5 ticks gives 0.75, so x 1.75.
        assertEquals(new Vector3f(1.25F, 64.5F, 0.5F), drawn.get(0).position());
        tick(9);
        minecraft.renderLevel(0.5F);
        assertEquals(new Vector3f(1.75F, 64.5F, 0.5F), drawn.get(0).position());
    }

    @Test
    void thePipesGetTheTranslucentLayer() {
        for (var pipe : List.of(SimplePipes.WOODEN_TRANSPORT_PIPE, SimplePipes.WOODEN_FILTER_TRANSPORT_PIPE,
                SimplePipes.COBBLESTONE_TRANSPORT_PIPE, SimplePipes.STONE_TRANSPORT_PIPE, SimplePipes.IRON_TRANSPORT_PIPE,
                SimplePipes.GOLDEN_TRANSPORT_PIPE, SimplePipes.INSERTION_TRANSPORT_PIPE)) {
            assertSame(RenderType.m_110466_(), ItemBlockRenderTypes.getRenderLayer(pipe.get()));
        }
    }
}
