// Stand-in for Minecraft's ServerLevel: ticks through TickEvent and tells its client level what changed.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    public ClientLevel client;

    public ServerLevel() {
        super(false);
    }

    public void tick() {
        // Only the Forge tick events and the game-time step run; Minecraft also ticks block
        // entities, scheduled ticks and entities here.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) {
            return;
        }
        client.m_7731_(pos, m_8055_(pos), flags);
        BlockEntity blockEntity = m_7702_(pos);
        BlockEntity clientBlockEntity = client.m_7702_(pos);
        if (blockEntity != null && clientBlockEntity != null
                && blockEntity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
            clientBlockEntity.onDataPacket(null, packet);
        }
    }
}
