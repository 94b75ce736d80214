/*
 * Loads the mod and checks what registration leaves behind. It expects seven pipe blocks, each
 * with a block item for the same block, accepted by one shared block entity type and named in
 * English. It also checks the wrench, the block entity type's id, the creative tab's title and
 * item order, and the number of messages on the main network channel.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import com.valvoza.simplepipes.block.TransportPipeBlock;
import com.valvoza.simplepipes.item.WrenchItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * The order matters, because both the display names and the creative tab contents are compared
     * in this order.
     */
    private static final List<String> PIPES = List.of("wooden_transport_pipe", "wooden_filter_transport_pipe",
            "cobblestone_transport_pipe", "stone_transport_pipe", "iron_transport_pipe", "golden_transport_pipe",
            "insertion_transport_pipe");

    @Test
    void theLoaderFindsTheModAndFillsTheRegistries() {
        // This class does not extend PipeWorld, so it loads the mod itself.
        ModLoader.load();
        assertInstanceOf(SimplePipes.class, ModLoader.MODS.get(SimplePipes.MODID));

        List<String> names = new ArrayList<>();
        for (String pipe : PIPES) {
            ResourceLocation id = new ResourceLocation(SimplePipes.MODID, pipe);
            Block block = assertInstanceOf(TransportPipeBlock.class, ForgeRegistries.BLOCKS.getValue(id));
            assertSame(block, assertInstanceOf(BlockItem.class, ForgeRegistries.ITEMS.getValue(id)).getBlock());
            // The one block entity type must accept the default state of every pipe block.
            assertTrue(SimplePipes.TRANSPORT_PIPE_BLOCK_ENTITY.get().isValid(block.m_49966_()));
            names.add(ForgeRegistries.ITEMS.getValue(id).m_7968_().m_41786_().getString());
        }
        Item wrench = ForgeRegistries.ITEMS.getValue(new ResourceLocation(SimplePipes.MODID, "wrench"));
        assertInstanceOf(WrenchItem.class, wrench);
        assertEquals("Wrench", wrench.m_7968_().m_41786_().getString());
        assertEquals(List.of("Wooden Transport Pipe", "Wooden Filter Transport Pipe", "Cobblestone Transport Pipe",
                "Stone Transport Pipe", "Iron Transport Pipe", "Golden Transport Pipe", "Insertion Transport Pipe"), names);
        assertSame(SimplePipes.TRANSPORT_PIPE_BLOCK_ENTITY.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(SimplePipes.MODID, "transport_pipe")));

        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation(SimplePipes.MODID, "simple_pipes"));
        assertEquals("Simple Pipes", tab.getDisplayName().getString());
        // Tab entries are compared by id path, so the tab must list the seven pipes in PIPES order
        // with the wrench last.
        List<String> tabItems = tab.getDisplayItems().stream().map(ItemStack::m_41720_)
                .map(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_()).toList();
        List<String> expected = new ArrayList<>(PIPES);
        expected.add("wrench");
        assertEquals(expected, tabItems);
        // Exactly one message type is registered on the main channel, so adding a packet type
        // changes this count.
        assertEquals(1, NetworkRegistry.CHANNELS.get(new ResourceLocation(SimplePipes.MODID, "main")).messages.size());
    }
}
