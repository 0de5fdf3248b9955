package com.sytenia.common.gameplay.cosmetic;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fabric of a dyeable cosmetic ({@link CosmeticBlock#FABRIC}): the undyed default, or one of
 * the sixteen dye colours. {@link #tint(String)} gives the block colour of the fabric parts.
 */
public enum CosmeticFabric implements StringRepresentable {
    /** Serialized block-state values: renaming one breaks saved states. */
    DEFAULT("default", null),
    WHITE("white", DyeColor.WHITE),
    ORANGE("orange", DyeColor.ORANGE),
    MAGENTA("magenta", DyeColor.MAGENTA),
    LIGHT_BLUE("light_blue", DyeColor.LIGHT_BLUE),
    YELLOW("yellow", DyeColor.YELLOW),
    LIME("lime", DyeColor.LIME),
    PINK("pink", DyeColor.PINK),
    GRAY("gray", DyeColor.GRAY),
    LIGHT_GRAY("light_gray", DyeColor.LIGHT_GRAY),
    CYAN("cyan", DyeColor.CYAN),
    PURPLE("purple", DyeColor.PURPLE),
    BLUE("blue", DyeColor.BLUE),
    BROWN("brown", DyeColor.BROWN),
    GREEN("green", DyeColor.GREEN),
    RED("red", DyeColor.RED),
    BLACK("black", DyeColor.BLACK);

    private final String id;
    /** {@code null} for the undyed default. */
    @Nullable private final DyeColor dye;

    CosmeticFabric(String id, @Nullable DyeColor dye) {
        this.id = id;
        this.dye = dye;
    }

    /** The fabric of a dye colour. */
    public static CosmeticFabric of(DyeColor color) {
        for (CosmeticFabric fabric : values()) {
            if (fabric.dye == color) return fabric;
        }
        return DEFAULT;
    }

    /**
     * The tint of this fabric on the block {@code blockName}: -1 (the texture as drawn) for the
     * undyed default, else the dye's colour, opaque.
     */
    public int tint(String blockName) {
        return dye == null ? -1 : 0xFF000000 | dye.getTextureDiffuseColor();
    }

    @Override
    public @NotNull String getSerializedName() {
        return id;
    }
}
