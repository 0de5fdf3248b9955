// Stand-in for Minecraft 1.21.1's DimensionPadding: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DimensionPadding(int bottom, int top) {
    public static final DimensionPadding ZERO = new DimensionPadding(0, 0);
    /**
     * Always encodes the object form; Minecraft writes equal padding as one int.
     */
    public static final Codec<DimensionPadding> CODEC = Codec.withAlternative(
            RecordCodecBuilder.create(i -> i.group(
                    Codec.INT.optionalFieldOf("bottom", 0).forGetter(DimensionPadding::bottom),
                    Codec.INT.optionalFieldOf("top", 0).forGetter(DimensionPadding::top)).apply(i, DimensionPadding::new)),
            Codec.INT, DimensionPadding::new);

    public DimensionPadding(int both) { this(both, both); }

}
