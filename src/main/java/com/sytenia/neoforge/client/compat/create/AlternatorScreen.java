/*
 * Alternator container screen that shows values the menu syncs by index: 0 speed, 1 load, 3
 * output, 5 stored energy, 7 capacity, 9 status, 10 redstone mode and 11 a flag that shows the
 * redstone button. The background pass draws the panel texture and an energy bar up to 51 pixels
 * wide. The label pass draws a label column and a value column, fitting each value with
 * ConverterScreenText.fit. The redstone button sends a menu button click to the server, and each
 * container tick refreshes its visibility and caption from the synced values.
 */
package com.sytenia.neoforge.client.compat.create;

import com.sytenia.neoforge.compat.create.AlternatorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** Synced alternator readout: speed, load, output, stored energy, and status. */
public class AlternatorScreen extends AbstractContainerScreen<AlternatorMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("avp_human",
            "textures/gui/container/alternator.png");

    private static final int LABEL_X = 12;
    private static final int VALUE_X = 66;
    /**
     * The value column runs from VALUE_X to this edge, so every value is fitted into 118 - 66 = 52
     * pixels.
     */
    private static final int VALUE_RIGHT = 118;

    /**
     * Null until init runs, which is why containerTick checks it first.
     */
    private Button redstoneButton;

    public AlternatorScreen(AlternatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The superclass centres the panel from imageWidth and imageHeight when it computes
        // leftPos and topPos, so these must be set before init.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        // Created with an empty caption; containerTick sets the real text on the next tick.
        redstoneButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            // Either reference can be null outside a running game session, and the click is then
            // dropped.
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                // Sends button id 0 for this container to the server. The caption changes only
                // after the synced mode at index 10 comes back changed, not on the click itself.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
            }
        }).bounds(this.leftPos + 126, this.topPos + 61, 40, 13).build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (redstoneButton != null) {
            // Hidden whenever index 11 syncs as 0.
            redstoneButton.visible = this.menu.get(11) != 0;
            // Mode 1 shows the high label and 2 the low label; 0 or any other value shows the
            // ignore label. For example, a synced 2 gives "gui.avp_human.fabricator.redstone.low".
            redstoneButton.setMessage(Component.translatable(switch ((int) this.menu.get(10)) {
                case 1 -> "gui.avp_human.fabricator.redstone.high";
                case 2 -> "gui.avp_human.fabricator.redstone.low";
                default -> "gui.avp_human.fabricator.redstone.ignore";
            }));
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        long stored = this.menu.get(5);
        // Clamped to at least 1 so a zero capacity cannot divide by zero; with nothing stored the
        // bar then stays empty.
        long capacity = Math.max(1L, this.menu.get(7));
        // Worked example: 3000 stored of 10000 gives 51 * 0.3 = 15.3, which rounds to 15 pixels.
        // Min caps the bar at 51 pixels if stored ever exceeds capacity.
        int fill = (int) Math.round(51 * Math.min(1.0, stored / (double) capacity));
        if (fill > 0) {
            // Bar from x 67 to 67 + fill and y 55 to 60, in the HI green with full alpha added.
            graphics.fill(this.leftPos + 67, this.topPos + 55,
                    this.leftPos + 67 + fill, this.topPos + 60, 0xFF6EF68D);
        }
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel corner, because the superclass translates to
        // leftPos and topPos before calling renderLabels.
        int width = VALUE_RIGHT - VALUE_X;
        graphics.drawString(this.font, Component.translatable("gui.avp_human.converter.alternator"),
                LABEL_X, 9, ConverterScreenText.HI, false);
        graphics.drawString(this.font, Component.translatable("gui.avp_human.converter.cards"),
                128, 9, ConverterScreenText.HI, false);

        line(graphics, 22, "gui.avp_human.converter.speed",
                ConverterScreenText.fit(this.font, this.menu.get(0), "RPM", width));
        line(graphics, 32, "gui.avp_human.converter.load",
                ConverterScreenText.fit(this.font, this.menu.get(1), "SU", width));
        line(graphics, 42, "gui.avp_human.converter.output",
                ConverterScreenText.fit(this.font, this.menu.get(3), "FE/T", width));

        graphics.drawString(this.font, Component.translatable("gui.avp_human.converter.buffer"),
                LABEL_X, 53, ConverterScreenText.DIM, false);

        // Status 1 is generating (HI green) and 2 overstressed (RED). Status 3 (redstone off) and
        // any other value, which shows as stopped, are drawn in AMBER.
        int status = (int) this.menu.get(9);
        graphics.drawString(this.font, Component.translatable(switch (status) {
            case 1 -> "gui.avp_human.converter.generating";
            case 2 -> "gui.avp_human.converter.overstressed";
            case 3 -> "gui.avp_human.converter.redstone_off";
            default -> "gui.avp_human.converter.stopped";
        }), LABEL_X, 64, status == 1 ? ConverterScreenText.HI
                : status == 2 ? ConverterScreenText.RED : ConverterScreenText.AMBER, false);
    }

    /**
     * Draws one row: the translated label in DIM at LABEL_X and the preformatted value in HI at
     * VALUE_X, both without shadow.
     */
    private void line(GuiGraphics graphics, int y, String label, String value) {
        graphics.drawString(font, Component.translatable(label), LABEL_X, y, ConverterScreenText.DIM, false);
        graphics.drawString(font, value, VALUE_X, y, ConverterScreenText.HI, false);
    }
}
