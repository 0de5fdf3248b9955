package com.sytenia.common.gameplay.block.power;

import net.minecraft.class_2754;
import net.minecraft.class_3542;

public enum PowerMode implements class_3542 {
    OFF("off"),
    LOW("low"),
    MED("med"),
    MAX("max");

    /**
     * The strings are the stored property values, so changing one changes what states hold.
     */
    public static final class_2754<PowerMode> PROPERTY = class_2754.method_11850("power_mode", PowerMode.class);

    private final String serializedName;

    PowerMode(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String method_15434() {
        return this.serializedName;
    }
}
