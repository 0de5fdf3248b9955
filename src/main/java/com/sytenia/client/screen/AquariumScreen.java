/*
 * Draws the aquarium manager and turns wheel, click and drag input into menu button ids; it never
 * changes the scroll state itself. The background layer reads each table's capacity and scroll row
 * from the menu to dim unusable slots and place each scroller thumb. Wheel input pages one row;
 * pressing on the scroller column starts a drag that follows the cursor until any mouse button is
 * released. Every change goes through send, and the screen redraws from whatever scroll row the
 * menu then reports.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.aquarium.AquariumMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Aquarium manager: a decorations table above a fish table. Both tables page
 * by one row of eight at a time, driven by the mouse wheel and a scrollbar
 * drawn with the vanilla creative widget. Every change goes to the server as a
 * menu button (table * 2 for the previous row, table * 2 + 1 for the next;
 * 1000 + row or 2000 + row to jump the decorations or fish table to a row).
 */
public class AquariumScreen extends AbstractContainerScreen<AquariumMenu> {
    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/gui/aquarium.png");
    /** The vanilla creative-inventory scroller widget, reused for its page cursor. */
    private static final ResourceLocation SCROLLER =
            ResourceLocation.withDefaultNamespace("container/creative_inventory/scroller");
    private static final ResourceLocation SCROLLER_OFF =
            ResourceLocation.withDefaultNamespace("container/creative_inventory/scroller_disabled");

    private static final int TEXT = 0x404040;

    /** The scroller track's x and the vertical extent of each table. */
    private static final int TRACK_X = 154;
    /**
     * Each table's height is its row count times 18 pixels: 3 rows give 54 and 2 rows give 36.
     */
    private static final int DECOR_Y = 28;
    private static final int DECOR_H = 54;
    private static final int FISH_Y = 96;
    private static final int FISH_H = 36;

    /** Which table's scrollbar is held: 0 decorations, 1 fish, -1 idle. */
    private int dragging = -1;

    public AquariumScreen(AquariumMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        // Taller than the 166-pixel vanilla container to fit both tables above the player
        // inventory, whose label therefore sits at 136.
        imageHeight = 229;
        inventoryLabelY = 136;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        // Slots past the tank's capacity are dimmed.
        dimPastCapacity(graphics, menu.decorCapacity(), menu.decorScroll(), 3, DECOR_Y);
        dimPastCapacity(graphics, menu.fishCapacity(), menu.fishScroll(), 2, FISH_Y);
        scroller(graphics, DECOR_Y, DECOR_H, menu.decorScroll(),
                AquariumMenu.maxScroll(menu.decorCapacity(), 3));
        scroller(graphics, FISH_Y, FISH_H, menu.fishScroll(),
                AquariumMenu.maxScroll(menu.fishCapacity(), 2));
    }

    private void dimPastCapacity(GuiGraphics graphics, int capacity, int scroll,
                                 int rows, int y0) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 8; c++) {
                // The slot's index in the whole table is its visible row plus the scroll row,
                // times 8, plus its column. With capacity 20 and scroll 1 the first visible row
                // holds 8 to 15, all usable, the second holds 16 to 23 and dims from column 4, and
                // the third is fully dimmed.
                if ((scroll + r) * 8 + c >= capacity) {
                    int x = leftPos + 9 + c * 18;
                    int y = topPos + y0 + 1 + r * 18;
                    graphics.fill(x, y, x + 16, y + 16, 0xA0373737);
                }
            }
        }
    }

    private void scroller(GuiGraphics graphics, int y, int h, int scroll, int max) {
        // Travel is the track height minus a 1-pixel border at each end and the 15-pixel thumb, so
        // 37 for decorations and 19 for fish.
        int travel = h - 2 - 15;
        // For decorations with scroll 1 of max 2 the thumb drops round(37 * 0.5) = 19 pixels; with
        // nothing to scroll it stays at the top and the disabled sprite is drawn.
        int offset = max > 0 ? Math.round(travel * (scroll / (float) max)) : 0;
        graphics.blitSprite(max > 0 ? SCROLLER : SCROLLER_OFF,
                leftPos + TRACK_X + 1, topPos + y + 1 + offset, 12, 15);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, Component.translatable("container.avp_human.aquarium",
                menu.sizeX(), menu.sizeZ(), menu.sizeY()), 8, 6, TEXT, false);
        graphics.drawString(font, Component.translatable("container.avp_human.aquarium.decorations"), 8, 18, TEXT, false);
        right(graphics, menu.decorCount() + "/" + menu.decorCapacity(), 18);
        graphics.drawString(font, Component.translatable("container.avp_human.aquarium.fish"), 8, 86, TEXT, false);
        right(graphics, menu.fishCount() + "/" + menu.fishCapacity(), 86);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);
    }

    private void right(GuiGraphics graphics, String text, int y) {
        // Right-aligns the text so it ends at x 152, just left of the scroller column.
        graphics.drawString(font, text, 152 - font.width(text), y, TEXT, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /** The table under the cursor: 0 decorations, 1 fish, -1 none. */
    private int tableAt(double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        // The hit area spans from x 8 to 168, covering the slot columns and the scroller, so the
        // wheel works over either.
        if (x >= 8 && x < 168 && y >= DECOR_Y && y < DECOR_Y + DECOR_H) return 0;
        if (x >= 8 && x < 168 && y >= FISH_Y && y < FISH_Y + FISH_H) return 1;
        return -1;
    }

    private void send(int id) {
        // The menu applies the button locally first, and the id is forwarded to the server only
        // when the menu accepts it and a game mode exists.
        if (menu.clickMenuButton(minecraft.player, id) && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int table = tableAt(mouseX, mouseY);
        if (table >= 0 && scrollY != 0) {
            // Wheel up sends the table's previous-row id and wheel down its next-row id, so
            // decorations use 0 and 1 and fish use 2 and 3.
            send(table * 2 + (scrollY > 0 ? 0 : 1));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        // Only a left click inside the 14-pixel scroller column starts a drag; the click also
        // jumps straight to the row under the cursor.
        if (button == 0 && x >= TRACK_X && x < TRACK_X + 14) {
            if (y >= DECOR_Y && y < DECOR_Y + DECOR_H) {
                dragging = 0;
                dragTo(mouseY);
                return true;
            }
            if (y >= FISH_Y && y < FISH_Y + FISH_H) {
                dragging = 1;
                dragTo(mouseY);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging >= 0) {
            // Once a drag has started it follows the cursor even outside the track, since dragTo
            // clamps the row.
            dragTo(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, not only the left one.
        dragging = -1;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** Map the cursor to the nearest whole row, clamped. */
    private void dragTo(double mouseY) {
        boolean fish = dragging == 1;
        int y0 = fish ? FISH_Y : DECOR_Y;
        int h = fish ? FISH_H : DECOR_H;
        int max = fish ? AquariumMenu.maxScroll(menu.fishCapacity(), 2)
                : AquariumMenu.maxScroll(menu.decorCapacity(), 3);
        if (max <= 0) return;
        // Subtracting the border and half the thumb height (7.5) makes t the position of the
        // thumb's centre along its travel. For decorations with max 2, a cursor 55 pixels below
        // topPos gives t = 18.5 / 37 = 0.5, which rounds to row 1.
        float t = (float) ((mouseY - topPos - y0 - 1 - 7.5) / (h - 2 - 15));
        int row = Math.max(0, Math.min(max, Math.round(t * max)));
        // A drag fires on every mouse move, so an id is sent only when the row really changes.
        if (row != (fish ? menu.fishScroll() : menu.decorScroll())) {
            send((fish ? 2000 : 1000) + row);
        }
    }
}
