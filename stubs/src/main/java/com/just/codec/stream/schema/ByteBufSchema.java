// Stand-in for Just's ByteBuf stream schema: only what this project calls.
package com.just.codec.stream.schema;

import io.netty.buffer.ByteBuf;

/** The schema of a netty ByteBuf (and so of Minecraft's FriendlyByteBuf, which extends it). */
public final class ByteBufSchema implements StreamCodecSchema<ByteBuf> {
    public static final ByteBufSchema INSTANCE = new ByteBufSchema();

    private ByteBufSchema() {}

    @Override public boolean readBoolean(ByteBuf in) { return in.readBoolean(); }
    @Override public void writeBoolean(ByteBuf out, boolean value) { out.writeBoolean(value); }
    @Override public byte readByte(ByteBuf in) { return in.readByte(); }
    @Override public void writeByte(ByteBuf out, byte value) { out.writeByte(value); }
    @Override public short readShort(ByteBuf in) { return in.readShort(); }
    @Override public void writeShort(ByteBuf out, short value) { out.writeShort(value); }
    @Override public int readInt(ByteBuf in) { return in.readInt(); }
    @Override public void writeInt(ByteBuf out, int value) { out.writeInt(value); }
    @Override public long readLong(ByteBuf in) { return in.readLong(); }
    @Override public void writeLong(ByteBuf out, long value) { out.writeLong(value); }
    @Override public float readFloat(ByteBuf in) { return in.readFloat(); }
    @Override public void writeFloat(ByteBuf out, float value) { out.writeFloat(value); }
    @Override public double readDouble(ByteBuf in) { return in.readDouble(); }
    @Override public void writeDouble(ByteBuf out, double value) { out.writeDouble(value); }
}
