/*
 * Client-only mod-bus subscriber that sets up pipe rendering. It attaches TransportPipeRenderer to
 * the transport pipe block entity type, and during client setup it gives seven pipe blocks the
 * render type returned by RenderType.m_110466_().
 */
package com.valvoza.simplepipes.client;

import com.valvoza.simplepipes.SimplePipes;
import com.valvoza.simplepipes.client.render.TransportPipeRenderer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "manis_simple_pipes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SimplePipesClient {
    /**
     * Holds only static event handlers, so no instances are made.
     */
    private SimplePipesClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference is used as the provider, so a renderer is built from the
        // context that the event supplies.
        event.registerBlockEntityRenderer(SimplePipes.TRANSPORT_PIPE_BLOCK_ENTITY.get(), TransportPipeRenderer::new);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the render-layer calls so they run on the main thread rather than
        // during the parallel setup dispatch, where changing the shared layer map could race.
        event.enqueueWork(() -> {
            // The same render type is applied to every pipe block listed here. A new pipe block
            // needs its own line, or it keeps the default layer.
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.WOODEN_TRANSPORT_PIPE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.WOODEN_FILTER_TRANSPORT_PIPE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.COBBLESTONE_TRANSPORT_PIPE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.STONE_TRANSPORT_PIPE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.IRON_TRANSPORT_PIPE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.GOLDEN_TRANSPORT_PIPE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(SimplePipes.INSERTION_TRANSPORT_PIPE.get(), RenderType.m_110466_());
        });
    }
}
