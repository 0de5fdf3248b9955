/*
 * Names where a block sits along one horizontal axis of a tank, as a block state value; SINGLE
 * applies when the tank is one block wide.
 */
package com.sytenia.common.gameplay.block.tank;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum TankAxisPos implements StringRepresentable {
    SINGLE("single"),
    MIN("min"),
    MID("mid"),
    MAX("max");

    private final String serializedName;

    TankAxisPos(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public @NotNull String getSerializedName() {
        return serializedName;
    }
}
