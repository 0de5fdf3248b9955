// Stand-in for Just's StreamCodecs: only what this project calls.
package com.just.codec.stream.impl;

import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.schema.StreamCodecSchema;

import java.util.UUID;

/** The primitive stream codecs. */
public final class StreamCodecs {
    private StreamCodecs() {}

    interface Reader<T> { <S> T read(StreamCodecSchema<S> schema, S in); }
    interface Writer<T> { <S> void write(StreamCodecSchema<S> schema, S out, T value); }

    private static <T> StreamCodec<T> of(Reader<T> reader, Writer<T> writer) {
        return new StreamCodec<>() {
            @Override public <S> T decode(StreamCodecSchema<S> schema, S input) { return reader.read(schema, input); }
            @Override public <S> void encode(StreamCodecSchema<S> schema, S output, T value) { writer.write(schema, output, value); }
        };
    }

    public static final StreamCodec<Boolean> BOOLEAN = of(
            new Reader<>() { public <S> Boolean read(StreamCodecSchema<S> s, S in) { return s.readBoolean(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Boolean v) { s.writeBoolean(out, v); } });
    public static final StreamCodec<Byte> BYTE = of(
            new Reader<>() { public <S> Byte read(StreamCodecSchema<S> s, S in) { return s.readByte(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Byte v) { s.writeByte(out, v); } });
    public static final StreamCodec<Short> SHORT = of(
            new Reader<>() { public <S> Short read(StreamCodecSchema<S> s, S in) { return s.readShort(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Short v) { s.writeShort(out, v); } });
    public static final StreamCodec<Integer> INT = of(
            new Reader<>() { public <S> Integer read(StreamCodecSchema<S> s, S in) { return s.readInt(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Integer v) { s.writeInt(out, v); } });
    public static final StreamCodec<Integer> VAR_INT = of(
            new Reader<>() { public <S> Integer read(StreamCodecSchema<S> s, S in) { return s.readVarInt(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Integer v) { s.writeVarInt(out, v); } });
    public static final StreamCodec<Long> LONG = of(
            new Reader<>() { public <S> Long read(StreamCodecSchema<S> s, S in) { return s.readLong(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Long v) { s.writeLong(out, v); } });
    public static final StreamCodec<Long> VAR_LONG = of(
            new Reader<>() { public <S> Long read(StreamCodecSchema<S> s, S in) { return s.readVarLong(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Long v) { s.writeVarLong(out, v); } });
    public static final StreamCodec<Float> FLOAT = of(
            new Reader<>() { public <S> Float read(StreamCodecSchema<S> s, S in) { return s.readFloat(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Float v) { s.writeFloat(out, v); } });
    public static final StreamCodec<Double> DOUBLE = of(
            new Reader<>() { public <S> Double read(StreamCodecSchema<S> s, S in) { return s.readDouble(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, Double v) { s.writeDouble(out, v); } });
    public static final StreamCodec<String> STRING_UTF8 = of(
            new Reader<>() { public <S> String read(StreamCodecSchema<S> s, S in) { return s.readUtf8(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, String v) { s.writeUtf8(out, v); } });
    public static final StreamCodec<byte[]> BYTE_ARRAY = of(
            new Reader<>() { public <S> byte[] read(StreamCodecSchema<S> s, S in) { return s.readBytes(in); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, byte[] v) { s.writeBytes(out, v); } });
    public static final StreamCodec<UUID> UUID = of(
            new Reader<>() { public <S> UUID read(StreamCodecSchema<S> s, S in) { return new UUID(s.readLong(in), s.readLong(in)); } },
            new Writer<>() { public <S> void write(StreamCodecSchema<S> s, S out, UUID v) {
                s.writeLong(out, v.getMostSignificantBits()); s.writeLong(out, v.getLeastSignificantBits()); } });

}
