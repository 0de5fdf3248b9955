// Stand-in for Minecraft 1.21.1's Checkbox: only what this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A box with a label that flips its selected state when pressed and reports the change. */
public class Checkbox extends AbstractButton {
    private static final int BOX_SIZE = 17;
    private boolean selected;
    private final OnValueChange onValueChange;

    Checkbox(int x, int y, int width, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, BOX_SIZE, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) { return new Builder(message, font); }

    @Override
    public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    public boolean selected() { return selected; }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the label in this stub. Minecraft also draws the box sprite, ticked or empty,
        // to the left of the label.
        graphics.drawString(Minecraft.getInstance().font, getMessage(), getX() + BOX_SIZE + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }

    @FunctionalInterface
    public interface OnValueChange {
        OnValueChange NOP = (checkbox, value) -> {};

        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private int maxWidth = -1;
        private OnValueChange onValueChange = OnValueChange.NOP;
        private boolean selected;
        private Tooltip tooltip;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Checkbox build() {
            int width = BOX_SIZE + 4 + font.width(message);
            if (maxWidth > 0) width = Math.min(width, maxWidth);
            Checkbox box = new Checkbox(x, y, width, message, font, selected, onValueChange);
            box.setTooltip(tooltip);
            return box;
        }
    }
}
