// Stand-in for Minecraft 1.21.1's NbtOps: only what this project calls.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }

    @Override public <U> U convertTo(DynamicOps<U> out, Tag input) {
        return switch (input.getId()) {
            case Tag.TAG_END -> out.empty();
            case Tag.TAG_BYTE -> out.createByte(((NumericTag) input).getAsByte());
            case Tag.TAG_SHORT -> out.createShort(((NumericTag) input).getAsShort());
            case Tag.TAG_INT -> out.createInt(((NumericTag) input).getAsInt());
            case Tag.TAG_LONG -> out.createLong(((NumericTag) input).getAsLong());
            case Tag.TAG_FLOAT -> out.createFloat(((NumericTag) input).getAsFloat());
            case Tag.TAG_DOUBLE -> out.createDouble(((NumericTag) input).getAsDouble());
            case Tag.TAG_BYTE_ARRAY -> out.createByteList(ByteBuffer.wrap(((ByteArrayTag) input).getAsArray()));
            case Tag.TAG_STRING -> out.createString(input.getAsString());
            case Tag.TAG_LIST -> convertList(out, input);
            case Tag.TAG_COMPOUND -> convertMap(out, input);
            case Tag.TAG_INT_ARRAY -> out.createIntList(IntStream.of(((IntArrayTag) input).getAsArray()));
            case Tag.TAG_LONG_ARRAY -> out.createLongList(LongStream.of(((LongArrayTag) input).getAsArray()));
            default -> throw new IllegalStateException("Unknown tag type: " + input);
        };
    }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }
    /**
     * Keeps the number's own type here, whereas the game's NbtOps.createNumeric always makes a
     * DoubleTag.
     */
    @Override public Tag createNumeric(Number n) {
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(n.doubleValue());
    }
    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    /**
     * Always yields a ListTag and returns an error on a mixed element. The game's version keeps
     * byte, int and long arrays as array tags and wraps mixed elements in compounds instead of
     * failing.
     */
    @Override public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (!(list instanceof CollectionTag<?>) && list.getId() != Tag.TAG_END)
            return DataResult.error(() -> "mergeToList called with not a list: " + list);
        ListTag out = new ListTag();
        if (list instanceof CollectionTag<?> c) for (Tag t : c) out.add(t);
        if (!out.addTag(out.size(), value)) return DataResult.error(() -> "Mixed list element " + value + " in " + list);
        return DataResult.success(out);
    }
    /**
     * Differs from the game in the same ways as the single-value mergeToList above.
     */
    @Override public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (!(list instanceof CollectionTag<?>) && list.getId() != Tag.TAG_END)
            return DataResult.error(() -> "mergeToList called with not a list: " + list);
        ListTag out = new ListTag();
        if (list instanceof CollectionTag<?> c) for (Tag t : c) out.add(t);
        for (Tag v : values) if (!out.addTag(out.size(), v)) return DataResult.error(() -> "Mixed list element " + v + " in " + list);
        return DataResult.success(out);
    }
    @Override public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map.getId() != Tag.TAG_END) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        if (!(key instanceof StringTag)) return DataResult.error(() -> "key is not a string: " + key);
        CompoundTag out = map instanceof CompoundTag c ? c.copy() : new CompoundTag();
        out.put(key.getAsString(), value);
        return DataResult.success(out);
    }
    @Override public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        List<Pair<Tag, Tag>> l = new ArrayList<>();
        for (String k : c.getAllKeys()) l.add(Pair.of(StringTag.valueOf(k), c.get(k)));
        return DataResult.success(l.stream());
    }
    @Override public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(p -> c.put(p.getFirst().getAsString(), p.getSecond()));
        return c;
    }
    @Override public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.put(k.getAsString(), v));
        return c;
    }
    /**
     * Streams the elements as stored. The game's getStream unwraps compounds that hold a single
     * empty-named entry, the kind createList below builds for mixed lists.
     */
    @Override public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof CollectionTag<?> c) return DataResult.success(new ArrayList<Tag>(c).stream());
        return DataResult.error(() -> "Not a list: " + input);
    }
    @Override public Tag createList(Stream<Tag> input) {
        List<Tag> all = input.toList();
        if (!all.isEmpty()) {
            byte t = all.get(0).getId();
            boolean same = all.stream().allMatch(x -> x.getId() == t);
            if (same && t == Tag.TAG_BYTE) { byte[] a = new byte[all.size()]; for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) all.get(i)).getAsByte(); return new ByteArrayTag(a); }
            if (same && t == Tag.TAG_INT) { int[] a = new int[all.size()]; for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) all.get(i)).getAsInt(); return new IntArrayTag(a); }
            if (same && t == Tag.TAG_LONG) { long[] a = new long[all.size()]; for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) all.get(i)).getAsLong(); return new LongArrayTag(a); }
            if (!same) {
                ListTag l = new ListTag();
                for (Tag x : all) {
                    if (x instanceof CompoundTag) l.add(x);
                    else { CompoundTag w = new CompoundTag(); w.put("", x); l.add(w); }
                }
                return l;
            }
        }
        ListTag l = new ListTag();
        for (Tag x : all) l.add(x);
        return l;
    }
    @Override public DataResult<ByteBuffer> getByteBuffer(Tag input) {
        if (input instanceof ByteArrayTag b) return DataResult.success(ByteBuffer.wrap(b.getAsArray()));
        return DynamicOps.super.getByteBuffer(input);
    }
    @Override public Tag createByteList(ByteBuffer input) {
        ByteBuffer b = input.duplicate().clear();
        byte[] a = new byte[input.capacity()];
        b.get(0, a, 0, a.length);
        return new ByteArrayTag(a);
    }
    @Override public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsArray()));
        return DynamicOps.super.getIntStream(input);
    }
    @Override public Tag createIntList(IntStream input) { return new IntArrayTag(input.toArray()); }
    @Override public DataResult<LongStream> getLongStream(Tag input) {
        if (input instanceof LongArrayTag a) return DataResult.success(LongStream.of(a.getAsArray()));
        return DynamicOps.super.getLongStream(input);
    }
    @Override public Tag createLongList(LongStream input) { return new LongArrayTag(input.toArray()); }
    @Override public Tag remove(Tag input, String key) {
        if (input instanceof CompoundTag c) { CompoundTag out = c.copy(); out.remove(key); return out; }
        return input;
    }
    @Override public String toString() { return "NBT"; }
}
