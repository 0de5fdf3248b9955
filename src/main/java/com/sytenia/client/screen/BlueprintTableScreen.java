package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.fabrication.BlueprintScanning;
import com.sytenia.common.gameplay.fabrication.BlueprintTableMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * The Blueprint Table GUI: the container texture, a status readout of up to
 * three wrapped lines, and a confirm button that is only active once the scan
 * status is OK.
 */
public class BlueprintTableScreen extends AbstractContainerScreen<BlueprintTableMenu> {

    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/gui/container/blueprint_table.png");

    // Palette.
    private static final int MINT = 0xFF6EF68D;
    private static final int MID = 0xFF33974F;
    private static final int DIM = 0xFF325D41;
    private static final int INTERIOR = 0xFF0F2618;
    private static final int DARK = 0xFF051008;
    private static final int WARN = 0xFFF0BE5A;

    public BlueprintTableScreen(BlueprintTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 = 72, which puts the caption just above the player inventory rows.
        this.inventoryLabelY = this.imageHeight - 94;
        this.titleLabelY = 99999;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Inventory caption only; the title is moved off-screen in the constructor.
        graphics.drawString(this.font, this.playerInventoryTitle,
                this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);

        // Status readout, always shown.
        BlueprintScanning.Result status = this.menu.status();
        boolean ready = status == BlueprintScanning.Result.OK;
        // A copy gets its own ready line.
        String line = ready
                ? (this.menu.isCopy() ? "gui.avp_human.blueprint_table.status.copy"
                        : "gui.avp_human.blueprint_table.status.ok")
                : status.key();
        // Ready reads in mint, an empty table in the mid tone, anything else as a warning.
        int lineColour = ready ? MINT
                : status == BlueprintScanning.Result.EMPTY ? MID : WARN;
        List<FormattedCharSequence> wrapped = this.font.split(Component.translatable(line), 72);
        int y = 12;
        // Text wraps at 72 px and at most three lines are drawn, at y 12, 20 and 28. Anything
        // longer is cut off.
        for (int i = 0; i < wrapped.size() && i < 3; i++) {
            graphics.drawString(this.font, wrapped.get(i), 53, y, lineColour, false);
            y += 8;
        }

        // The confirm button, always drawn, dimmed until the status is OK.
        boolean hover = ready && isOverButton(mouseX - this.leftPos, mouseY - this.topPos);
        // Drawn relative to the GUI origin, because the labels pass is already translated by
        // leftPos and topPos. Only the mouse position needs the offset removed, as in the hover
        // check above.
        graphics.fill(BUTTON_X, BUTTON_Y, BUTTON_X + BUTTON_W, BUTTON_Y + BUTTON_H,
                ready ? MINT : DIM);
        // The fill sits one pixel inside the border. Hover only darkens the interior, and a
        // disabled button never counts as hovered.
        graphics.fill(BUTTON_X + 1, BUTTON_Y + 1, BUTTON_X + BUTTON_W - 1, BUTTON_Y + BUTTON_H - 1,
                ready ? (hover ? MID : MINT) : INTERIOR);
        MutableComponent label = Component.translatable("gui.avp_human.blueprint_table.confirm");
        // Centred with integer division, so an odd leftover width puts the extra pixel on the
        // right.
        graphics.drawString(this.font, label,
                BUTTON_X + (BUTTON_W - this.font.width(label)) / 2, BUTTON_Y + 3,
                ready ? DARK : DIM, false);
    }

    // Confirm button bounds, relative to the GUI origin.
    private static final int BUTTON_X = 58;
    private static final int BUTTON_Y = 52;
    private static final int BUTTON_W = 60;
    private static final int BUTTON_H = 14;

    /**
     * Half-open bounds in GUI-relative pixels: x 58 to 117 and y 52 to 65 are inside.
     */
    private static boolean isOverButton(int x, int y) {
        return x >= BUTTON_X && x < BUTTON_X + BUTTON_W
                && y >= BUTTON_Y && y < BUTTON_Y + BUTTON_H;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Mouse coordinates arrive in screen space and are cast before the GUI offset is removed.
        // The click is consumed only while the status is OK; otherwise it falls through to the
        // normal slot handling.
        if (button == 0 && isOverButton((int) mouseX - this.leftPos, (int) mouseY - this.topPos)
                && this.menu.status() == BlueprintScanning.Result.OK) {
            // Sent to the server as menu button 0.
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                // Goes to the server as button id 0, handled by the menu's clickMenuButton.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The item tooltip comes first. Hints are only for empty slots, so the two never stack.
        this.renderTooltip(graphics, mouseX, mouseY);

        // Empty slots get a hint tooltip saying what goes there.
        if (this.hoveredSlot != null && !this.hoveredSlot.hasItem()
                && this.menu.getCarried().isEmpty()) {
            // Matched on Slot.index, the slot's position in the menu, where the table's own slots
            // come first. No hint is shown while an item is carried on the cursor.
            if (this.hoveredSlot.index == 0) {
                GuiText.tooltip(graphics, this.font,
                        Component.translatable("gui.avp_human.blueprint_table.hint.item"),
                        mouseX, mouseY);
            } else if (this.hoveredSlot.index == 1) {
                GuiText.tooltip(graphics, this.font,
                        Component.translatable("gui.avp_human.blueprint_table.hint.silicon"),
                        mouseX, mouseY);
            }
        }
    }
}
