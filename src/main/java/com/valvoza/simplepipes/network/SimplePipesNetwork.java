/*
 * Carries a pipe's filter text to the server over one channel and applies it there to a wooden
 * filter pipe. register must run before sendFilterUpdate so that SetFilterPacket has an id. encode
 * and decode handle the position first and then the string, both with the MAX_FILTER_LENGTH cap.
 * handle checks the sender, the distance and the pipe type before calling setFilterString.
 */
package com.valvoza.simplepipes.network;

import com.valvoza.simplepipes.pipe.PipeType;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SimplePipesNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both directions accept only the exact same protocol string, so a peer reporting any other
     * PROTOCOL_VERSION is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("manis_simple_pipes", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);
    /**
     * Ids are given out in registration order starting at 0, so both sides must register messages
     * in the same order for the ids to match.
     */
    private static int nextPacketId;

    private SimplePipesNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(nextPacketId++, SetFilterPacket.class, SetFilterPacket::encode, SetFilterPacket::decode, SetFilterPacket::handle);
    }

    public static void sendFilterUpdate(BlockPos pos, String filter) {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new SetFilterPacket(pos, filter));
    }

    private record SetFilterPacket(BlockPos pos, String filter) {
        private static void encode(SetFilterPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130064_(packet.pos);
            buffer.m_130072_(packet.filter, TransportPipeBlockEntity.MAX_FILTER_LENGTH);
        }

        private static SetFilterPacket decode(FriendlyByteBuf buffer) {
            return new SetFilterPacket(buffer.m_130135_(), buffer.m_130136_(TransportPipeBlockEntity.MAX_FILTER_LENGTH));
        }

        private static void handle(SetFilterPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The checks and the write run as enqueued work rather than directly in the handler
            // call, so they run on the game's main thread.
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // A missing sender, or a position for which m_46749_ returns false, drops the
                // packet before the block entity is looked up.
                if (player == null || !player.m_9236_().m_46749_(packet.pos)) {
                    return;
                }
                // The distance is taken to the block's centre, for example (10.5, 64.5, 10.5) for
                // pos (10, 64, 10), and any result above 64.0 drops the packet.
                if (player.m_20275_(packet.pos.m_123341_() + 0.5, packet.pos.m_123342_() + 0.5, packet.pos.m_123343_() + 0.5) > 64.0) {
                    return;
                }
                BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
                // Only WOODEN_FILTER pipes take the filter; a packet aimed at any other pipe type,
                // or at a block that is not a pipe, changes nothing.
                if (blockEntity instanceof TransportPipeBlockEntity pipe && pipe.getPipeType() == PipeType.WOODEN_FILTER) {
                    pipe.setFilterString(packet.filter);
                }
            });
            // The packet is marked handled at once, even if the queued work later drops it.
            context.setPacketHandled(true);
        }
    }
}
