/*
 * Draws the geology table's container screen: a 176 by 166 panel, a progress arrow filled from the
 * menu's progress value, and a centred label naming the current work. Arrow and label are read
 * from the menu every frame, so the screen holds no state of its own.
 */
package com.sytenia.client.screen;

import com.sytenia.common.gameplay.geologist.GeologyTableMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * The geology table: the rock on the left, the take on the right, and a progress arrow between them.
 */
public class GeologyTableScreen extends AbstractContainerScreen<GeologyTableMenu>
{
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("avp_human", "textures/gui/container/geology_table.png");

    /**
     * Arrow position relative to the panel's top-left corner; the filled arrow image sits in the
     * texture at u 176, v 0.
     */
    private static final int ARROW_X = 68;
    private static final int ARROW_Y = 39;
    private static final int ARROW_WIDTH = 20;
    private static final int ARROW_HEIGHT = 9;

    private static final int LABEL = 0xFF404040;

    public GeologyTableScreen(GeologyTableMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);

        this.imageWidth = 176;
        this.imageHeight = 166;
        // Puts the inventory title 166 - 93 = 73 pixels below the panel top.
        this.inventoryLabelY = this.imageHeight - 93;
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.render(graphics, mouseX, mouseY, partialTick);

        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY)
    {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        // The fill grows left to right: progress 0.5 gives round(10.0) = 10 of 20 pixels, and 0.02
        // rounds to 0, so nothing is drawn.
        int filled = Math.round(this.menu.progress() * (float) ARROW_WIDTH);

        if (filled > 0)
        {
            graphics.blit(TEXTURE, this.leftPos + ARROW_X, this.topPos + ARROW_Y, 176, 0, filled, ARROW_HEIGHT, 256, 256);
        }
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY)
    {
        super.renderLabels(graphics, mouseX, mouseY);

        /* The bench names the work it is doing. */
        String key = switch (this.menu.kind())
        {
            case 2 -> "sieving";
            case 3 -> "cracking";
            case 1 -> "assaying";
            // Other kinds, including 0, show no label.
            default -> null;
        };

        if (key != null)
        {
            MutableComponent label = Component.translatable("gui.avp_human.geology_table." + key);

            // Centres the text on panel x 52 with integer halving, so a 41-pixel label starts at
            // 52 - 20 = 32.
            graphics.drawString(this.font, label, 52 - this.font.width(label) / 2, 56, LABEL, false);
        }
    }
}
