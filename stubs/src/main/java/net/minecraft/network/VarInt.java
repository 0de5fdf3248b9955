// Stand-in for Minecraft 1.21.1's VarInt: only what this project calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarInt {
    private VarInt() {}

    public static int read(ByteBuf buf) {
        int result = 0, shift = 0;
        byte b;
        do {
            // This stub throws before reading a sixth byte, whereas Minecraft reads that sixth
            // byte and then throws.
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = buf.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
