/*
 * Replaces the current client screen with a FilterPipeScreen for the given pipe position and
 * starting filter text.
 */
package com.valvoza.simplepipes.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class ClientPipeScreens {
    private ClientPipeScreens() {
    }

    public static void openFilterPipeScreen(BlockPos pos, String filter) {
        Minecraft.m_91087_().m_91152_(new FilterPipeScreen(pos, filter));
    }
}
