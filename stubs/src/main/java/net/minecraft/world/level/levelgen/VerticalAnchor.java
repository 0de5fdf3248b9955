// Stand-in for Minecraft 1.21.1's VerticalAnchor: only what this project calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/** A height: absolute, or counted from the bottom or the top of the world. */
public record VerticalAnchor(Kind kind, int value) {
    /** Written as {"absolute": y}, {"above_bottom": n} or {"below_top": n}. */
    public static final Codec<VerticalAnchor> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).comapFlatMap(map -> Arrays.stream(Kind.values())
                    .filter(kind -> map.size() == 1 && map.containsKey(kind.key())).findFirst()
                    .map(kind -> DataResult.success(new VerticalAnchor(kind, map.get(kind.key()))))
                    .orElseGet(() -> DataResult.error(() -> "Expected one of absolute, above_bottom, below_top: " + map)),
            anchor -> Map.of(anchor.kind().key(), anchor.value()));
    public static final VerticalAnchor BOTTOM = aboveBottom(0);
    public static final VerticalAnchor TOP = belowTop(0);

    /**
     * Kind exists only in this stub; Minecraft's VerticalAnchor is an interface with a separate
     * record for each kind instead of a kind field.
     */
    public enum Kind {
        ABSOLUTE, ABOVE_BOTTOM, BELOW_TOP;

        String key() { return name().toLowerCase(Locale.ROOT); }
    }

    public static VerticalAnchor absolute(int y) { return new VerticalAnchor(Kind.ABSOLUTE, y); }
    public static VerticalAnchor aboveBottom(int n) { return new VerticalAnchor(Kind.ABOVE_BOTTOM, n); }
    public static VerticalAnchor belowTop(int n) { return new VerticalAnchor(Kind.BELOW_TOP, n); }
    public static VerticalAnchor bottom() { return BOTTOM; }
    public static VerticalAnchor top() { return TOP; }

    public int resolveY(WorldGenerationContext context) {
        return switch (kind) {
            case ABSOLUTE -> value;
            case ABOVE_BOTTOM -> context.getMinGenY() + value;
            case BELOW_TOP -> context.getMinGenY() + context.getGenDepth() - 1 - value;
        };
    }
}
