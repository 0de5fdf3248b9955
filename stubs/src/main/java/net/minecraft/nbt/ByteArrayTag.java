// Stand-in for Minecraft 1.21.1's ByteArrayTag: only what this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;
    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte[] getAsArray() { return data; }
    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public byte getElementType() { return TAG_BYTE; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }
    @Override public int size() { return data.length; }
    @Override public ByteTag get(int i) { return ByteTag.valueOf(data[i]); }
    @Override public ByteTag set(int i, ByteTag t) { byte old = data[i]; data[i] = t.getAsByte(); return ByteTag.valueOf(old); }
    @Override public void add(int i, ByteTag t) {
        byte[] n = new byte[data.length + 1];
        System.arraycopy(data, 0, n, 0, i);
        n[i] = t.getAsByte();
        System.arraycopy(data, i, n, i + 1, data.length - i);
        data = n;
    }
    @Override public ByteTag remove(int i) {
        byte old = data[i];
        byte[] n = new byte[data.length - 1];
        System.arraycopy(data, 0, n, 0, i);
        System.arraycopy(data, i + 1, n, i, data.length - i - 1);
        data = n;
        return ByteTag.valueOf(old);
    }
    @Override public boolean setTag(int i, Tag t) {
        if (t instanceof NumericTag n) { data[i] = n.getAsByte(); return true; }
        return false;
    }
    @Override public boolean addTag(int i, Tag t) {
        if (t instanceof NumericTag n) { add(i, ByteTag.valueOf(n.getAsByte())); return true; }
        return false;
    }
    @Override public void clear() { data = new byte[0]; }
    @Override public boolean equals(Object o) { return this == o || (o instanceof ByteArrayTag t && Arrays.equals(t.data, data)); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String getAsString() { return toString(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        // In this stub each element gets a lowercase b suffix. Minecraft writes uppercase B inside
        // byte arrays, as in [B;1B,2B].
        for (int i = 0; i < data.length; i++) { if (i > 0) sb.append(','); sb.append(data[i]).append("b"); }
        return sb.append(']').toString();
    }
}
