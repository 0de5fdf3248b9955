/*
 * Window part a tank block shows: NONE, FULL for the centre column of an odd-width tank, or LOW
 * and HIGH for the two centre columns of an even-width tank.
 */
package com.sytenia.common.gameplay.block.tank;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum TankWindow implements StringRepresentable {
    NONE("none"),
    FULL("full"),
    LOW("low"),
    HIGH("high");

    private final String serializedName;

    TankWindow(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public @NotNull String getSerializedName() {
        return serializedName;
    }
}
