/*
 * Names which layer of a tank a block occupies, as a block state value; SINGLE applies when the
 * tank is only one layer tall.
 */
package com.sytenia.common.gameplay.block.tank;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum TankHeightPos implements StringRepresentable {
    SINGLE("single"),
    BOTTOM("bottom"),
    MID("mid"),
    TOP("top");

    private final String serializedName;

    TankHeightPos(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public @NotNull String getSerializedName() {
        return serializedName;
    }
}
