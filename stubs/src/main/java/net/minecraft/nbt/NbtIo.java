// Stand-in for Minecraft 1.21.1's NbtIo: the binary NBT format, plain and gzipped.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(Path path, NbtAccounter acc) throws IOException {
        try (InputStream in = Files.newInputStream(path)) { return readCompressed(in, acc); }
    }
    public static CompoundTag readCompressed(InputStream in, NbtAccounter acc) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))), acc);
    }
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) { writeCompressed(tag, out); }
    }
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        write(tag, d);
        d.flush();
        d.close();
    }
    public static void write(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream d = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) { write(tag, d); }
    }
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) { return read(in); }
    }
    public static CompoundTag read(DataInput in) throws IOException { return read(in, NbtAccounter.unlimitedHeap()); }
    public static CompoundTag read(DataInput in, NbtAccounter acc) throws IOException {
        Tag t = readUnnamedTag(in, acc);
        if (t instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a named compound tag");
    }
    public static void write(CompoundTag tag, DataOutput out) throws IOException { writeUnnamedTag(tag, out); }
    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) { out.writeUTF(""); tag.write(out); }
    }
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) tag.write(out);
    }
    public static Tag readAnyTag(DataInput in, NbtAccounter acc) throws IOException {
        byte id = in.readByte();
        return id == Tag.TAG_END ? EndTag.INSTANCE : readPayload(id, in, acc, 0);
    }
    private static Tag readUnnamedTag(DataInput in, NbtAccounter acc) throws IOException {
        byte id = in.readByte();
        if (id == Tag.TAG_END) return EndTag.INSTANCE;
        in.readUTF();
        return readPayload(id, in, acc, 0);
    }

    /**
     * Excess depth throws IOException here, whereas the game throws NbtAccounterException. The
     * game also wraps I/O failures during a tag read in a crash-report runtime exception, which
     * this stub lets through as a plain IOException.
     */
    static Tag readPayload(byte id, DataInput in, NbtAccounter acc, int depth) throws IOException {
        if (depth > acc.maxDepth()) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + acc.maxDepth());
        switch (id) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: acc.accountBytes(9); return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: acc.accountBytes(10); return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: acc.accountBytes(12); return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: acc.accountBytes(16); return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: acc.accountBytes(12); return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: acc.accountBytes(16); return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                int n = in.readInt(); acc.accountBytes(24L + n);
                byte[] a = new byte[n]; in.readFully(a); return new ByteArrayTag(a);
            }
            case Tag.TAG_STRING: { String s = in.readUTF(); acc.accountBytes(36L + 2L * s.length()); return StringTag.valueOf(s); }
            case Tag.TAG_LIST: {
                // A list typed END with a positive count fails here only in ListTag.add, with
                // UnsupportedOperationException. The game rejects it earlier as a format error.
                byte type = in.readByte(); int n = in.readInt();
                acc.accountBytes(37L + 4L * n);
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(type, in, acc, depth + 1));
                return l;
            }
            case Tag.TAG_COMPOUND: {
                acc.accountBytes(48);
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    acc.accountBytes(36L + 2L * key.length());
                    c.put(key, readPayload(t, in, acc, depth + 1));
                }
                return c;
            }
            case Tag.TAG_INT_ARRAY: {
                int n = in.readInt(); acc.accountBytes(24L + 4L * n);
                int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = in.readInt(); return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                int n = in.readInt(); acc.accountBytes(24L + 8L * n);
                long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = in.readLong(); return new LongArrayTag(a);
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
