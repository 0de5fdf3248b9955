// Stand-in for Minecraft 1.21.1's HeightRangePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.heightproviders.TrapezoidHeight;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;

public class HeightRangePlacement extends PlacementModifier {
    public static final MapCodec<HeightRangePlacement> CODEC = HeightProvider.CODEC.fieldOf("height").xmap(HeightRangePlacement::new, HeightRangePlacement::height);
    private final HeightProvider height;

    private HeightRangePlacement(HeightProvider height) { this.height = height; }

    public static HeightRangePlacement of(HeightProvider height) { return new HeightRangePlacement(height); }
    public static HeightRangePlacement uniform(VerticalAnchor min, VerticalAnchor max) { return of(UniformHeight.of(min, max)); }
    /**
     * This stub's codec cannot write the trapezoid height made here, so encoding a triangle range
     * fails, unlike Minecraft.
     */
    public static HeightRangePlacement triangle(VerticalAnchor min, VerticalAnchor max) { return of(TrapezoidHeight.of(min, max)); }

    public HeightProvider height() { return height; }

    @Override protected String type() { return "height_range"; }
}
