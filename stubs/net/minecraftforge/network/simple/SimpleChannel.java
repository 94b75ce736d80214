// Stand-in for Forge's SimpleChannel: a message sent to the server is encoded, decoded and handled for the client's server player.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public final List<Message<?>> messages = new ArrayList<>();

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        messages.add(new Message<>(index, type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        Message<MSG> sent = (Message<MSG>) messages.stream().filter(m -> m.type == message.getClass()).findFirst().orElseThrow();
        buffer.writeByte(sent.index);
        sent.encoder.accept(message, buffer);

        int index = buffer.readByte();
        Message<Object> received = (Message<Object>) messages.stream().filter(m -> m.index == index).findFirst().orElseThrow();
        NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.m_91087_().serverPlayer);
        received.handler.accept(received.decoder.apply(buffer), () -> context);
    }

    public record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                               Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }
}
