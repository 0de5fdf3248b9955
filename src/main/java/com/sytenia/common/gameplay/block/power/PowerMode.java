/*
 * Four power levels, OFF through MAX, exposed as the power_mode block state property; each
 * constant's lowercase serialized name is what block state data stores.
 */
package com.sytenia.common.gameplay.block.power;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public enum PowerMode implements StringRepresentable {
    OFF("off"),
    LOW("low"),
    MED("med"),
    MAX("max");

    /**
     * Allowed values are every constant of this enum.
     */
    public static final EnumProperty<PowerMode> PROPERTY = EnumProperty.create("power_mode", PowerMode.class);

    private final String serializedName;

    PowerMode(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String getSerializedName() {
        return this.serializedName;
    }
}
