// Stand-in for Minecraft 1.21.1's ByteTag: only what this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte data;
    private ByteTag(byte data) { this.data = data; }
    /**
     * Minecraft hands back a cached instance for every byte value; this stub makes a new tag on
     * each call, so equal tags are not the same object.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) data; }
    @Override public short getAsShort() { return (short) ((int) data & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) ((int) data & 0xFF); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public boolean equals(Object o) { return this == o || (o instanceof ByteTag t && Byte.compare(t.data, data) == 0); }
    @Override public int hashCode() { return Byte.hashCode(data); }
    @Override public String toString() { return data + "b"; }
}
