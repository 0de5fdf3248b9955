// Stand-in for Minecraft 1.21.1's ExtraCodecs: only what this project calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.function.Function;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    public static final Codec<Integer> NON_NEGATIVE_INT = intRangeWithMessage(0, Integer.MAX_VALUE, v -> "Value must be non-negative: " + v);
    public static final Codec<Integer> POSITIVE_INT = intRangeWithMessage(1, Integer.MAX_VALUE, v -> "Value must be positive: " + v);

    public static Codec<Integer> intRange(int min, int max) {
        return intRangeWithMessage(min, max, v -> "Value must be within range [" + min + ";" + max + "]: " + v);
    }
    public static <T> Codec<List<T>> nonEmptyList(Codec<List<T>> codec) {
        return codec.validate(list -> list.isEmpty() ? DataResult.error(() -> "List must have contents") : DataResult.success(list));
    }
    private static Codec<Integer> intRangeWithMessage(int min, int max, Function<Integer, String> message) {
        return Codec.INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> message.apply(v)));
    }
}
