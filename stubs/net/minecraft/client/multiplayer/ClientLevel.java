// Stand-in for Minecraft's ClientLevel: mirrors what its server level sends, on the server's game time.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
        server.client = this;
    }

    /**
     * Reads the server's time live; the real ClientLevel keeps its own clock.
     */
    @Override
    public long m_46467_() {
        return server.m_46467_();
    }
}
