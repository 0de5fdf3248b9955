package com.sytenia.common.gameplay.cosmetic;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

/** Тип крепления заглушки на блоке: на стену, на пол или на потолок. */
public enum CosmeticMount implements StringRepresentable {
    /**
     * These ids are the serialized block-state values, so renaming one breaks saved states.
     */
    WALL("wall"),
    FLOOR("floor"),
    CEILING("ceiling");

    private final String id;

    CosmeticMount(String id) {
        this.id = id;
    }

    @Override
    public @NotNull String getSerializedName() {
        return id;
    }
}
