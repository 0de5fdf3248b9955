// Stand-in for Minecraft 1.21.1's Window: only what this project calls.
package com.mojang.blaze3d.platform;

/** The game window: a size in pixels and a gui scale (no real window is opened). */
public final class Window {
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        setGuiScale(calculateScale(0, false));
    }

    public int calculateScale(int wanted, boolean forceUnicode) {
        int scale = 1;
        while (scale != wanted && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public void setGuiScale(double scale) { this.guiScale = scale; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() {
        int scaled = (int) (width / guiScale);
        return width / guiScale > scaled ? scaled + 1 : scaled;
    }

    public int getGuiScaledHeight() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }

}
