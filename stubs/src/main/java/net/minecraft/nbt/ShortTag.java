// Stand-in for Minecraft 1.21.1's ShortTag: only what this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short data;
    private ShortTag(short data) { this.data = data; }
    /**
     * Always builds a new tag, while the game shares cached instances for -128 to 1024, so compare
     * these tags with equals, not ==.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override public byte getId() { return TAG_SHORT; }
    @Override public ShortTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) data; }
    @Override public short getAsShort() { return (short) ((int) data & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) ((int) data & 0xFF); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public boolean equals(Object o) { return this == o || (o instanceof ShortTag t && Short.compare(t.data, data) == 0); }
    @Override public int hashCode() { return Short.hashCode(data); }
    @Override public String toString() { return data + "s"; }
}
