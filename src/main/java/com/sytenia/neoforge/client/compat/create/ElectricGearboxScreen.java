/*
 * Read-only electric gearbox screen that shows values the menu syncs by index: 0 set speed (signed
 * RPM), 1 power draw, 3 supplied stress, 5 stored energy, 7 capacity and 9 status. The background
 * pass draws the panel texture and an energy bar up to 93 pixels wide. The label pass draws fitted
 * values beside their labels, a coloured status line and a fixed hint line. The screen adds no
 * widgets.
 */
package com.sytenia.neoforge.client.compat.create;

import com.sytenia.neoforge.compat.create.ElectricGearboxMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** Synced gearbox readout: set speed, power draw, supplied stress, stored energy, and status. */
public class ElectricGearboxScreen extends AbstractContainerScreen<ElectricGearboxMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("avp_human",
            "textures/gui/container/electric_gearbox.png");

    private static final int LABEL_X = 12;
    private static final int VALUE_X = 70;
    /**
     * The value column is 164 - 70 = 94 pixels wide.
     */
    private static final int VALUE_RIGHT = 164;

    public ElectricGearboxScreen(ElectricGearboxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // The superclass centres this 176 by 96 panel using these sizes.
        this.imageHeight = 96;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        long stored = this.menu.get(5);
        // Clamped to at least 1 so a zero capacity cannot divide by zero.
        long capacity = Math.max(1L, this.menu.get(7));
        // Worked example: 5000 stored of 20000 gives 93 * 0.25 = 23.25, which rounds to 23 pixels.
        // Min caps the bar at full width.
        int fill = (int) Math.round(93 * Math.min(1.0, stored / (double) capacity));
        if (fill > 0) {
            graphics.fill(this.leftPos + 71, this.topPos + 55,
                    this.leftPos + 71 + fill, this.topPos + 60, 0xFF6EF68D);
        }
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        int width = VALUE_RIGHT - VALUE_X;
        // Negative values mean the set speed is reversed.
        long rpm = this.menu.get(0);

        graphics.drawString(this.font, Component.translatable("gui.avp_human.converter.electric_gearbox"),
                LABEL_X, 9, ConverterScreenText.HI, false);

        // fit gets the absolute value and 6 fewer pixels, which leaves room for the sign. So -128
        // shows as "-128 RPM", and a value too wide even in K units shows as "-MAX".
        line(graphics, 22, "gui.avp_human.converter.set_to",
                (rpm < 0 ? "-" : "") + ConverterScreenText.fit(this.font, Math.abs(rpm), "RPM", width - 6));
        line(graphics, 32, "gui.avp_human.converter.draw",
                ConverterScreenText.fit(this.font, this.menu.get(1), "FE/T", width));
        line(graphics, 42, "gui.avp_human.converter.supplies",
                ConverterScreenText.fit(this.font, this.menu.get(3), "SU", width));

        graphics.drawString(this.font, Component.translatable("gui.avp_human.converter.buffer"),
                LABEL_X, 53, ConverterScreenText.DIM, false);

        // Status 1 running is drawn in HI and 0 off in AMBER. Status 2 (no power) and 3
        // (overstressed) are drawn in RED.
        int status = (int) this.menu.get(9);
        graphics.drawString(this.font, Component.translatable(switch (status) {
            case 1 -> "gui.avp_human.converter.running";
            case 2 -> "gui.avp_human.converter.no_power";
            case 3 -> "gui.avp_human.converter.overstressed";
            default -> "gui.avp_human.converter.off";
        }), LABEL_X, 64, status == 1 ? ConverterScreenText.HI
                : status == 0 ? ConverterScreenText.AMBER : ConverterScreenText.RED, false);

        // A fixed hint below the status line at y 75.
        graphics.drawString(this.font, Component.translatable("gui.avp_human.converter.set_on_front"),
                LABEL_X, 75, ConverterScreenText.DIM, false);
    }

    /**
     * Draws one row: the translated label in DIM at LABEL_X and the value in HI at VALUE_X, both
     * without shadow.
     */
    private void line(GuiGraphics graphics, int y, String label, String value) {
        graphics.drawString(font, Component.translatable(label), LABEL_X, y, ConverterScreenText.DIM, false);
        graphics.drawString(font, value, VALUE_X, y, ConverterScreenText.HI, false);
    }
}
