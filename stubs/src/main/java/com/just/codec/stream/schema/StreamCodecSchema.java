// Stand-in for Just's StreamCodecSchema: only what this project calls.
package com.just.codec.stream.schema;

/**
 * The primitive reads and writes of a stream of type S (for example a netty ByteBuf). Stream codecs
 * are written once against this interface and work on any stream that has a schema.
 */
public interface StreamCodecSchema<S> {
    boolean readBoolean(S in);
    void writeBoolean(S out, boolean value);
    byte readByte(S in);
    void writeByte(S out, byte value);
    short readShort(S in);
    void writeShort(S out, short value);
    int readInt(S in);
    void writeInt(S out, int value);
    long readLong(S in);
    void writeLong(S out, long value);
    float readFloat(S in);
    void writeFloat(S out, float value);
    double readDouble(S in);
    void writeDouble(S out, double value);

    default int readVarInt(S in) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too long");
            byte b = readByte(in);
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    default void writeVarInt(S out, int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(out, (byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeByte(out, (byte) value);
    }

    default long readVarLong(S in) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too long");
            byte b = readByte(in);
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    default void writeVarLong(S out, long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte(out, (byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeByte(out, (byte) value);
    }

    default byte[] readBytes(S in) {
        int length = readVarInt(in);
        if (length < 0) throw new IllegalStateException("negative length " + length);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = readByte(in);
        return bytes;
    }

    default void writeBytes(S out, byte[] bytes) {
        writeVarInt(out, bytes.length);
        for (byte b : bytes) writeByte(out, b);
    }

    default String readUtf8(S in) {
        return new String(readBytes(in), java.nio.charset.StandardCharsets.UTF_8);
    }

    default void writeUtf8(S out, String value) {
        writeBytes(out, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
