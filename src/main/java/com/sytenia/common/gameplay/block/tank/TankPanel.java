/*
 * Two serializable values the formation code alternates by layer and horizontal offset, so
 * neighbouring tank blocks show different panels.
 */
package com.sytenia.common.gameplay.block.tank;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

/** Panel variant shown by a WY tank block. */
public enum TankPanel implements StringRepresentable {
    LOWER("lower"),
    UPPER("upper");

    private final String serializedName;

    TankPanel(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public @NotNull String getSerializedName() {
        return serializedName;
    }
}
