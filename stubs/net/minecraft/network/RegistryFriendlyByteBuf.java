// Stand-in for Minecraft's RegistryFriendlyByteBuf: the game's var-length numbers and strings over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private final ByteBuf buffer;

    public RegistryFriendlyByteBuf(ByteBuf buffer) {
        this.buffer = buffer;
    }

    // Seven bits a byte, low bits first; the high bit says another byte follows.
    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    public int readVarInt() {
        return (int) readVarLong();
    }

    public void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
