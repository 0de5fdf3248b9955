// Stand-in for Minecraft 1.21.1's DyeColor: only what this project calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.material.MapColor;

public enum DyeColor implements StringRepresentable {
    WHITE(0, "white", 16383998), ORANGE(1, "orange", 16351261), MAGENTA(2, "magenta", 13061821),
    LIGHT_BLUE(3, "light_blue", 3847130), YELLOW(4, "yellow", 16701501), LIME(5, "lime", 8439583),
    PINK(6, "pink", 15961002), GRAY(7, "gray", 4673362), LIGHT_GRAY(8, "light_gray", 10329495),
    CYAN(9, "cyan", 1481884), PURPLE(10, "purple", 8991416), BLUE(11, "blue", 3949738),
    BROWN(12, "brown", 8606770), GREEN(13, "green", 6192150), RED(14, "red", 11546150), BLACK(15, "black", 1908001);

    public static final Codec<DyeColor> CODEC = StringRepresentable.fromEnum(DyeColor::values);
    private final int id;
    private final String name;
    private final int textureDiffuseColor;

    DyeColor(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.textureDiffuseColor = 0xFF000000 | color;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getTextureDiffuseColor() { return textureDiffuseColor; }

    public MapColor getMapColor() {
        return switch (this) {
            case WHITE -> MapColor.SNOW;
            case ORANGE -> MapColor.COLOR_ORANGE;
            case MAGENTA -> MapColor.COLOR_MAGENTA;
            case LIGHT_BLUE -> MapColor.COLOR_LIGHT_BLUE;
            case YELLOW -> MapColor.COLOR_YELLOW;
            case LIME -> MapColor.COLOR_LIGHT_GREEN;
            case PINK -> MapColor.COLOR_PINK;
            case GRAY -> MapColor.COLOR_GRAY;
            case LIGHT_GRAY -> MapColor.COLOR_LIGHT_GRAY;
            case CYAN -> MapColor.COLOR_CYAN;
            case PURPLE -> MapColor.COLOR_PURPLE;
            case BLUE -> MapColor.COLOR_BLUE;
            case BROWN -> MapColor.COLOR_BROWN;
            case GREEN -> MapColor.COLOR_GREEN;
            case RED -> MapColor.COLOR_RED;
            case BLACK -> MapColor.COLOR_BLACK;
        };
    }

    public static DyeColor byId(int id) { return id >= 0 && id < values().length ? values()[id] : WHITE; }

    @Override public String toString() { return name; }
    @Override public String getSerializedName() { return name; }
}
