/*
 * Three machine states, each serialised through StringRepresentable as its lowercase name, so
 * WORKING is written as "working".
 */
package com.sytenia.common.gameplay.machine;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum MachineState implements StringRepresentable {
    OFF("off"),
    ON("on"),
    WORKING("working");

    private final String name;

    MachineState(String name) {
        this.name = name;
    }

    @NotNull
    @Override
    public String getSerializedName() {
        return this.name;
    }
}
