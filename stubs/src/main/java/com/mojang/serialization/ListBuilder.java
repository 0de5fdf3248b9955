// Stand-in for DataFixerUpper's ListBuilder: only what this project calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public interface ListBuilder<T> {
    DynamicOps<T> ops();
    DataResult<T> build(T prefix);
    ListBuilder<T> add(T value);
    ListBuilder<T> add(DataResult<T> value);
    ListBuilder<T> withErrorsFrom(DataResult<?> result);
    ListBuilder<T> mapError(UnaryOperator<String> onError);

    default DataResult<T> build(DataResult<T> prefix) { return prefix.flatMap(this::build); }
    default <E> ListBuilder<T> add(E value, Encoder<E> encoder) { return add(encoder.encodeStart(ops(), value)); }

    final class Builder<T> implements ListBuilder<T> {
        private final DynamicOps<T> ops;
        /**
         * Collects into a mutable ArrayList and hands that list to mergeToList. The library
         * collects with an ImmutableList builder and passes the built list.
         */
        private DataResult<List<T>> builder = DataResult.success(new ArrayList<>(), Lifecycle.stable());

        public Builder(DynamicOps<T> ops) { this.ops = ops; }
        public DynamicOps<T> ops() { return ops; }
        public ListBuilder<T> add(T value) { builder = builder.map(l -> { l.add(value); return l; }); return this; }
        public ListBuilder<T> add(DataResult<T> value) { builder = builder.apply2stable((l, v) -> { l.add(v); return l; }, value); return this; }
        public ListBuilder<T> withErrorsFrom(DataResult<?> result) { builder = builder.flatMap(l -> result.map(r -> l)); return this; }
        public ListBuilder<T> mapError(UnaryOperator<String> onError) { builder = builder.mapError(onError); return this; }
        public DataResult<T> build(T prefix) {
            DataResult<T> result = builder.flatMap(l -> ops.mergeToList(prefix, l));
            builder = DataResult.success(new ArrayList<>(), Lifecycle.stable());
            return result;
        }
    }
}
