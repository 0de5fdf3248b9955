// Stand-in for Just's StreamCodec: only what this project calls.
package com.just.codec.stream;

import com.just.codec.stream.schema.ByteBufSchema;
import com.just.codec.stream.schema.StreamCodecSchema;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/** Writes values of type T to a stream and reads them back, for any stream that has a schema. */
public interface StreamCodec<T> {

    <S> T decode(StreamCodecSchema<S> schema, S input);

    <S> void encode(StreamCodecSchema<S> schema, S output, T value);

    /** Reads a value from a netty buffer. */
    default T decode(ByteBuf buffer) { return decode(ByteBufSchema.INSTANCE, buffer); }

    /** Writes a value to a netty buffer. */
    default void encode(ByteBuf buffer, T value) { encode(ByteBufSchema.INSTANCE, buffer, value); }

    /** A codec of lists: a VarInt size, then each element. */
    default StreamCodec<List<T>> asList() {
        StreamCodec<T> element = this;
        return new StreamCodec<>() {
            @Override
            public <S> List<T> decode(StreamCodecSchema<S> schema, S input) {
                int size = schema.readVarInt(input);
                if (size < 0) throw new IllegalStateException("negative list size " + size);
                List<T> list = new ArrayList<>(Math.min(size, 4096));
                for (int i = 0; i < size; i++) list.add(element.decode(schema, input));
                return list;
            }

            @Override
            public <S> void encode(StreamCodecSchema<S> schema, S output, List<T> value) {
                schema.writeVarInt(output, value.size());
                for (T t : value) element.encode(schema, output, t);
            }
        };
    }

    /** Writes nothing and always reads the given instance. */
    static <T> StreamCodec<T> unit(T instance) {
        return new StreamCodec<>() {
            @Override
            public <S> T decode(StreamCodecSchema<S> schema, S input) { return instance; }

            @Override
            public <S> void encode(StreamCodecSchema<S> schema, S output, T value) {
                if (value != instance && (value == null || !value.equals(instance))) {
                    throw new IllegalStateException("unit codec of " + instance + " cannot encode " + value);
                }
            }
        };
    }
}
