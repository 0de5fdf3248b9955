// Stand-in for Minecraft 1.21.1's BannerPatternLayers: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

import java.util.List;

public record BannerPatternLayers(List<BannerPatternLayers.Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    public BannerPatternLayers removeLast() {
        return layers.isEmpty() ? this : new BannerPatternLayers(List.copyOf(layers.subList(0, layers.size() - 1)));
    }

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {}
}
