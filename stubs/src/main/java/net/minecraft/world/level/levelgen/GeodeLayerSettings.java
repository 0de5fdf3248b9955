// Stand-in for Minecraft 1.21.1's GeodeLayerSettings: only what this project calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record GeodeLayerSettings(double filling, double innerLayer, double middleLayer, double outerLayer) {
    /**
     * Fields here are required and unbounded; Minecraft's codec gives defaults and range checks.
     */
    public static final Codec<GeodeLayerSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.DOUBLE.fieldOf("filling").forGetter(GeodeLayerSettings::filling),
            Codec.DOUBLE.fieldOf("inner_layer").forGetter(GeodeLayerSettings::innerLayer),
            Codec.DOUBLE.fieldOf("middle_layer").forGetter(GeodeLayerSettings::middleLayer),
            Codec.DOUBLE.fieldOf("outer_layer").forGetter(GeodeLayerSettings::outerLayer)
    ).apply(i, GeodeLayerSettings::new));
}
