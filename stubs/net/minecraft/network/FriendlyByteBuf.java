// Stand-in for Minecraft's FriendlyByteBuf: written, then read back in the same order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuffer buffer = ByteBuffer.allocate(32767);
    private int readerIndex;

    public void writeByte(int value) {
        buffer.put((byte) value);
    }

    public byte readByte() {
        return buffer.get(readerIndex++);
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buffer.putInt(pos.m_123341_()).putInt(pos.m_123342_()).putInt(pos.m_123343_());
        return this;
    }

    public BlockPos m_130135_() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // maxLength is ignored and the length goes as a four-byte int; Minecraft writes a VarInt
        // and rejects strings over maxLength.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buffer.putInt(bytes.length).put(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        byte[] bytes = new byte[readInt()];
        buffer.get(readerIndex, bytes);
        readerIndex += bytes.length;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private int readInt() {
        int value = buffer.getInt(readerIndex);
        readerIndex += 4;
        return value;
    }
}
