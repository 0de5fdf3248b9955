// Stand-in for Minecraft 1.21.1's GeodeCrackSettings: only what this project calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record GeodeCrackSettings(double generateCrackChance, double baseCrackSize, int crackPointOffset) {
    /**
     * Fields here are required and unbounded; Minecraft's codec gives defaults and range checks.
     */
    public static final Codec<GeodeCrackSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.DOUBLE.fieldOf("generate_crack_chance").forGetter(GeodeCrackSettings::generateCrackChance),
            Codec.DOUBLE.fieldOf("base_crack_size").forGetter(GeodeCrackSettings::baseCrackSize),
            Codec.INT.fieldOf("crack_point_offset").forGetter(GeodeCrackSettings::crackPointOffset)
    ).apply(i, GeodeCrackSettings::new));
}
