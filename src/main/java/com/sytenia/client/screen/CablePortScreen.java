/*
 * Draws a container screen that lists the six faces of a cable block, one 19-pixel row each, and
 * lets the player cycle the port mode of faces with an external connection. All state comes from
 * the menu: hasExternal and getMode decide how each row looks, and getCablePos locates the
 * neighbour whose block icon is shown. renderBg paints the panel and rows, render adds a tooltip
 * for the hovered button, and mouseClicked turns a click on a button into a menu button click
 * carrying that face's id. The shared over hit test makes drawing, tooltips and clicks agree on
 * the same 52 by 16 button area.
 */
package com.sytenia.client.screen;

import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.external.PortMode;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

/**
 * The external-cable port terminal. One row per face: the neighbouring block, and for
 * connected faces a mode button that cycles the port's mode when clicked.
 */
public class CablePortScreen extends AbstractContainerScreen<CablePortMenu> {

    // Directions in a fixed order, so a row never jumps as the connection changes.
    private static final Direction[] FACES = {
            Direction.NORTH, Direction.SOUTH, Direction.EAST,
            Direction.WEST, Direction.UP, Direction.DOWN
    };

    // Row and button layout, in GUI pixels.
    private static final int ROW_Y = 20;
    /**
     * Row pitch: buttons are 16 pixels tall, so neighbouring rows leave a 3-pixel gap and no two
     * hit areas overlap.
     */
    private static final int ROW_H = 19;
    private static final int BUTTON_X = 116;
    private static final int BUTTON_W = 52;

    public CablePortScreen(CablePortMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // Matches ROW_Y plus six rows of ROW_H plus an 8-pixel bottom margin, so 20 + 6 * 19 + 8 =
        // 142.
        this.imageHeight = 20 + FACES.length * 19 + 8;
        this.inventoryLabelY = 10000; // hides the player-inventory label
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The parent draws the background, slots and labels first, so the tooltip lands on top of
        // them.
        super.render(graphics, mouseX, mouseY, partialTick);
        for (int row = 0; row < FACES.length; row++) {
            Direction face = FACES[row];
            // Unconnected faces have no button, so they never get a tooltip even when the mouse is
            // over that spot.
            if (!this.menu.hasExternal(face) || !this.over(row, mouseX, mouseY)) continue;
            PortMode mode = this.menu.getMode(face);
            // Tooltip naming the current mode, describing it, and how to change it.
            GuiText.tooltip(graphics, this.font,
                    List.of(
                            Component.translatable("gui.avp_human.cable_ports.mode." + mode.id()),
                            Component.translatable("gui.avp_human.cable_ports.mode." + mode.id()
                                    + ".desc").withStyle(ChatFormatting.GRAY),
                            Component.translatable("gui.avp_human.cable_ports.click")
                                    .withStyle(ChatFormatting.DARK_GRAY)),
                    mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // A bevelled panel: a black outline, a light grey body, a 2-pixel white highlight on the
        // top and left edges, and a dark grey shadow on the bottom and right.
        g.fill(this.leftPos, this.topPos,
                this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xFF000000);
        g.fill(this.leftPos + 1, this.topPos + 1,
                this.leftPos + this.imageWidth - 1, this.topPos + this.imageHeight - 1, 0xFFC6C6C6);
        g.fill(this.leftPos + 1, this.topPos + 1,
                this.leftPos + this.imageWidth - 2, this.topPos + 3, 0xFFFFFFFF);
        g.fill(this.leftPos + 1, this.topPos + 1,
                this.leftPos + 3, this.topPos + this.imageHeight - 2, 0xFFFFFFFF);
        g.fill(this.leftPos + 3, this.topPos + this.imageHeight - 3,
                this.leftPos + this.imageWidth - 1, this.topPos + this.imageHeight - 1, 0xFF555555);
        g.fill(this.leftPos + this.imageWidth - 3, this.topPos + 3,
                this.leftPos + this.imageWidth - 1, this.topPos + this.imageHeight - 1, 0xFF555555);

        BlockPos cable = this.menu.getCablePos();

        for (int row = 0; row < FACES.length; row++) {
            Direction face = FACES[row];
            int y = this.topPos + ROW_Y + row * ROW_H;
            boolean connected = this.menu.hasExternal(face);

            // Icon of the neighbouring block, drawn only for connected faces.
            if (this.minecraft != null && this.minecraft.level != null) {
                Block block = this.minecraft.level.getBlockState(cable.relative(face)).getBlock();
                ItemStack icon = new ItemStack(block.asItem());
                // Blocks without an item form give an empty stack, so such neighbours get no icon.
                if (connected && !icon.isEmpty()) {
                    g.renderItem(icon, this.leftPos + 8, y);
                }
            }

            g.drawString(this.font,
                    Component.translatable("message.avp_human.direction." + face.getSerializedName()),
                    this.leftPos + 28, y + 4, connected ? 0x404040 : 0x909090, false);

            // Unconnected rows show the greyed face name and a none label where the button would
            // be, and skip the button drawing.
            if (!connected) {
                g.drawString(this.font,
                        Component.translatable("gui.avp_human.cable_ports.none"),
                        this.leftPos + BUTTON_X, y + 4, 0x909090, false);
                continue;
            }

            PortMode mode = this.menu.getMode(face);
            int bx = this.leftPos + BUTTON_X;
            boolean hover = this.over(row, mouseX, mouseY);

            // Button fill is the mode's colour; the border lights up on hover.
            g.fill(bx - 1, y - 1, bx + BUTTON_W + 1, y + 17, hover ? 0xFFFFFFFF : 0xFF373737);
            // The border drawn just before this reaches one pixel past the 16-pixel button on each
            // side; only this inner area counts for hover and clicks.
            g.fill(bx, y, bx + BUTTON_W, y + 16, mode.colour());
            g.drawCenteredString(this.font,
                    Component.translatable("gui.avp_human.cable_ports.mode." + mode.id()),
                    bx + BUTTON_W / 2, y + 4,
                    mode == PortMode.OFF ? 0xA0A0A0 : 0xFFFFFF);
        }
    }

    /**
     * Hit test in screen coordinates for one row's button. The ranges are half-open, so with
     * leftPos and topPos at 0 the first row covers x 116 to 167 and y 20 to 35.
     */
    private boolean over(int row, double mouseX, double mouseY) {
        int bx = this.leftPos + BUTTON_X;
        int y = this.topPos + ROW_Y + row * ROW_H;
        return mouseX >= bx && mouseX < bx + BUTTON_W && mouseY >= y && mouseY < y + 16;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int row = 0; row < FACES.length; row++) {
            Direction face = FACES[row];
            // Rows are checked top to bottom, and the first connected row under the cursor takes
            // the click, whichever mouse button it was. For the north row the id sent is 2.
            if (this.menu.hasExternal(face) && this.over(row, mouseX, mouseY)
                    && this.minecraft != null && this.minecraft.gameMode != null) {
                // The face's 3D data value is the button id.
                this.minecraft.gameMode.handleInventoryButtonClick(
                        this.menu.containerId, face.get3DDataValue());
                // The click sound plays locally right after the request is sent.
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK, 1.0F));
                return true;
            }
        }
        // Clicks outside every connected button go to the default container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
