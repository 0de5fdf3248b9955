// Stand-in for Minecraft 1.21.1's VerticalAnchor: only what this project calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A height: absolute, or counted from the bottom or the top of the world. */
public record VerticalAnchor(Kind kind, int value) {
    public static final Codec<VerticalAnchor> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(Kind::valueOf, Kind::name).fieldOf("kind").forGetter(VerticalAnchor::kind),
            Codec.INT.fieldOf("value").forGetter(VerticalAnchor::value)).apply(i, VerticalAnchor::new));
    public static final VerticalAnchor BOTTOM = aboveBottom(0);
    public static final VerticalAnchor TOP = belowTop(0);

    public enum Kind { ABSOLUTE, ABOVE_BOTTOM, BELOW_TOP }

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
