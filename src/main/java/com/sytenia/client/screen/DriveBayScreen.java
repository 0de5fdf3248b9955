/*
 * Draws a drive-bay container on a 192×250 texture and shows how many of its 64 drive cells are
 * usable. Each cell at or above menu.capacity() is covered with a 16×16 patch taken from texture u
 * 200. The header shows the capacity out of 64, right-aligned, and hovering an empty greyed slot
 * adds an explanatory tooltip.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.fabrication.DriveBayMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * The drive bay panel: an eight-column grid of 64 drive slots; slots beyond
 * the bay's current capacity are drawn greyed out.
 */
public class DriveBayScreen extends AbstractContainerScreen<DriveBayMenu> {

    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/gui/container/drive_bay.png");

    private static final int MINT = 0xFF6EF68D;
    private static final int MID = 0xFF33974F;

    public DriveBayScreen(DriveBayMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 192;
        this.imageHeight = 250;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        int capacity = menu.capacity();
        // Covers cells from capacity up to 63; a capacity of 64 or more draws nothing. Cells sit
        // on an 18 px grid from (36, 18), eight per row, so cell 10 lands at column 2, row 1,
        // which is offset (72, 36).
        for (int i = capacity; i < 64; i++) {
            int sx = this.leftPos + 36 + (i % 8) * 18;
            int sy = this.topPos + 18 + (i / 8) * 18;
            graphics.blit(TEXTURE, sx, sy, 200, 0, 16, 16);
        }
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, this.title, 10, 7, MINT, false);

        MutableComponent cap = Component.translatable("gui.avp_human.drive_bay.capacity",
                menu.capacity(), 64);
        // Right-aligned with a 10 px margin, matching the title's left margin.
        graphics.drawString(font, cap, this.imageWidth - 10 - font.width(cap), 7, MID, false);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The regular item tooltip is drawn first; the greyed notice only applies to empty slots,
        // so the two never overlap.
        this.renderTooltip(graphics, mouseX, mouseY);
        // Treats menu slot index 4 as drive cell 0. Index 20 is therefore cell 16, which is greyed
        // whenever capacity is 16 or less; the upper bound keeps later slots from matching.
        if (this.hoveredSlot != null && !this.hoveredSlot.hasItem()
                && this.hoveredSlot.index - 4 >= menu.capacity()
                && this.hoveredSlot.index - 4 < 64) {
            GuiText.tooltip(graphics, font, Component.translatable("gui.avp_human.drive_bay.greyed"),
                    mouseX, mouseY);
        }
    }
}
