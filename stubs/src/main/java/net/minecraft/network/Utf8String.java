// Stand-in for Minecraft 1.21.1's Utf8String: only what this project calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {}

    public static String read(ByteBuf buf, int maxLength) {
        int byteLength = VarInt.read(buf);
        // Each failed check in this method throws IllegalStateException, while the game throws
        // netty's DecoderException; the byte limit of three per character is the same.
        if (byteLength > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + byteLength + " > " + maxLength * 3 + ")");
        if (byteLength < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (byteLength > buf.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + byteLength + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), byteLength, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + byteLength);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        // Oversized strings throw IllegalStateException here rather than the game's
        // EncoderException.
        if (value.length() > maxLength) throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
