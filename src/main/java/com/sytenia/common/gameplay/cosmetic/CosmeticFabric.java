package com.sytenia.common.gameplay.cosmetic;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.NotNull;

/**
 * The fabric colour of a dyeable decor design (the {@code fabric} block-state property): the design's own
 * colour, or one of the sixteen dyes that a player clicks onto it.
 */
public enum CosmeticFabric implements StringRepresentable {
    DEFAULT(null),
    WHITE(DyeColor.WHITE), ORANGE(DyeColor.ORANGE), MAGENTA(DyeColor.MAGENTA), LIGHT_BLUE(DyeColor.LIGHT_BLUE),
    YELLOW(DyeColor.YELLOW), LIME(DyeColor.LIME), PINK(DyeColor.PINK), GRAY(DyeColor.GRAY),
    LIGHT_GRAY(DyeColor.LIGHT_GRAY), CYAN(DyeColor.CYAN), PURPLE(DyeColor.PURPLE), BLUE(DyeColor.BLUE),
    BROWN(DyeColor.BROWN), GREEN(DyeColor.GREEN), RED(DyeColor.RED), BLACK(DyeColor.BLACK);

    private final DyeColor dye;

    CosmeticFabric(DyeColor dye) {
        this.dye = dye;
    }

    /** The fabric of a dye. */
    public static CosmeticFabric of(DyeColor dye) {
        for (CosmeticFabric fabric : values()) {
            if (fabric.dye == dye) return fabric;
        }
        return DEFAULT;
    }

    /**
     * The tint of this fabric on the given decor block: the dye's colour, or -1 (untinted: the block's own
     * texture colour) for the default fabric.
     */
    public int tint(String blockName) {
        return this.dye == null ? -1 : this.dye.getTextureDiffuseColor();
    }

    @Override
    public @NotNull String getSerializedName() {
        return this.dye == null ? "default" : this.dye.getSerializedName();
    }
}
