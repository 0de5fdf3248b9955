/*
 * Client screen for the electronics workstation menu: it draws a terminal-style panel with a
 * column of two tabs to its left, a 3x3 grid of craftable results filtered by the active tab, a
 * list of the parts the selected recipe uses or lacks, a status line and a two-row storage view.
 * Each background pass calls refreshPlan, which rebuilds the cached plan and parts list only when
 * the selection or storage contents change. The parts list, the status text and the parts scroll
 * bar all read that cache. Clicks are tried on tabs, then recipe cells, then scroll bars, before
 * the default slot handling. A recipe click updates the local menu and is also sent to the server
 * as a button id.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.gameplay.workstation.ElectronicsCrafting;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.tag.HumanItemTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElectronicsWorkstationScreen extends AbstractContainerScreen<ElectronicsWorkstationMenu> {

    private static final ResourceLocation TEXTURE = HumanResources.location("textures/gui/container/electronics_workstation.png");

    /**
     * The frame is shifted 26 pixels right of leftPos so the tabs fit in the strip between leftPos
     * and frameLeft(), which makes imageWidth 202.
     */
    private static final int FRAME_W = 176, FRAME_X = 26;

    /**
     * Tabs are 26 tall and spaced 28 apart, leaving a 2-pixel gap. Tab 1's top is at topPos + 8 +
     * 28 = topPos + 36.
     */
    private static final int TAB_Y = 8, TAB_H = 26, TAB_STEP = 28, TAB_COUNT = 2;
    private static final int TAB_ELECTRONICS = 0, TAB_GENERATORS = 1;

    private static final int PANEL = 0xFFC6C6C6, PANEL_DARK = 0xFFAAAAAA, LIGHT = 0xFFFFFFFF;
    private static final int LIGHT_DARK = 0xFFD8D8D8, SHADOW = 0xFF555555;

    /**
     * Static, so it is shared by every instance of this screen: a tab chosen in one screen is
     * where the next one opens.
     */
    private static int lastTab = TAB_ELECTRONICS;

    private static final int CRAFT_X = 8, CRAFT_Y = 18, CRAFT_COLUMNS = 3, CRAFT_ROWS = 3;
    /**
     * A scroll track 12 pixels wide, placed relative to the frame. Its grip is 14 tall, so the
     * grip travels height - 15 pixels.
     */
    private record Bar(int x, int y, int height) {}
    private static final Bar CRAFT_BAR = new Bar(63, 18, 52);

    private static final int PARTS_X = 81, PARTS_Y = 18, PARTS_W = 72, PARTS_ROWS = 4;
    private static final Bar PARTS_BAR = new Bar(156, 18, 70);

    private static final int STATUS_X = 34, STATUS_Y = 94;
    private static final Bar STORAGE_BAR = new Bar(153, 114, 34);

    /** The screen and everything sunk into it. */
    private static final int SCREEN = 0xFF09180F;
    private static final int WELL = 0xFF0F2618, EDGE = 0xFF1A4429;

    private static final int MINT = 0xFF6EF68D;
    private static final int MID = 0xFF33974F;
    private static final int DIM = 0xFF23573A;
    private static final int WARN = 0xFFF0BE5A;
    private static final int WARN_ROW = 0xFF463414;

    /**
     * The y offset where the green screen area ends. The player inventory label sits 3 pixels
     * below it.
     */
    private static final int SCREEN_BOTTOM = 151;

    /**
     * The first visible row of the recipe grid, kept within 0..maxCraftRow() by scrolling and
     * dragging, and reset to 0 on a tab change.
     */
    private int craftRow;
    private int tab;

    /**
     * Positions in menu.getCraftables() that belong to the current tab. It is built lazily by
     * shown(), and null means it must be rebuilt, which selectTab forces.
     */
    @Nullable
    private List<Integer> shown;
    private int partsRow;
    @Nullable
    private Bar dragging;
    @Nullable
    private ElectronicsCrafting.Plan plan;
    /**
     * Selection and storage hash of the last rebuilt plan. Starting at Integer.MIN_VALUE makes the
     * first refresh rebuild unless the computed key happens to equal it.
     */
    private int planKey = Integer.MIN_VALUE;
    private final List<Part> parts = new ArrayList<>();

    /**
     * count is the total the recipe needs (used plus missing). missing is how many of those
     * storage lacks.
     */
    private record Part(Item item, int count, int missing) {}

    public ElectronicsWorkstationScreen(ElectronicsWorkstationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = FRAME_W + FRAME_X;
        this.imageHeight = 246;
        this.inventoryLabelY = SCREEN_BOTTOM + 3;
        // shown is still null here, so the grid is built for this remembered tab on first use.
        this.tab = rememberedTab();
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, slots and labels. The vanilla slot tooltip and this
        // screen's tab, recipe and part tooltips follow, so they draw on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        renderOwnTooltips(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.pose().pushPose();
        // Labels are drawn relative to leftPos, so shifting by FRAME_X puts the title, inventory
        // label and status on the frame rather than over the tabs.
        graphics.pose().translate(FRAME_X, 0, 0);
        graphics.drawString(font, this.title.getString().toUpperCase(Locale.ROOT), 9, 8, MINT, false);
        graphics.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
        // The visible storage rows are shown one-based: scrollRow 0 yields 1 and 2.
        graphics.drawString(
                font,
                Component.translatable(
                        "gui.avp_human.workstation.storage.rows",
                        this.menu.getScrollRow() + 1,
                        this.menu.getScrollRow() + 2,
                        7
                ),
                9, 104, MINT, false
        );

        // status() reads the plan that renderBg refreshed earlier in the same frame, because the
        // background is drawn before the labels.
        var status = status();
        graphics.drawString(font, status.text(), STATUS_X, STATUS_Y, status.colour(), false);
        graphics.pose().popPose();
    }

    private int frameLeft() {
        return this.leftPos + FRAME_X;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, frameLeft(), this.topPos, 0, 0, FRAME_W, this.imageHeight, 256, 256);
        // Tabs are drawn after the frame texture, so the active tab's face can paint over the
        // frame's left border.
        renderTabs(graphics);

        // A 1-pixel mint fill is laid first, and the dark screen is filled one pixel inside it,
        // leaving a mint outline from y 5 to SCREEN_BOTTOM.
        graphics.fill(frameLeft() + 7, this.topPos + 5, frameLeft() + FRAME_W - 7, this.topPos + SCREEN_BOTTOM, MINT);
        graphics.fill(frameLeft() + 8, this.topPos + 6, frameLeft() + FRAME_W - 8, this.topPos + SCREEN_BOTTOM - 1, SCREEN);

        // These wells sit under the recipe cells: cell 4 lands at column 1, row 1, which is offset
        // (26, 36).
        for (int cell = 0; cell < 9; cell++) {
            well(graphics, 8 + (cell % 3) * 18, 18 + (cell / 3) * 18, 16, 16);
        }
        well(graphics, 12, 79, 16, 16);
        // The backing for the parts list: 73 by 71, holding four 18-pixel rows beside PARTS_BAR.
        well(graphics, 81, 18, 73, 71);
        // Two rows of eight storage wells at y 114 and 132, which spans the 34-pixel STORAGE_BAR.
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 8; column++) {
                well(graphics, 8 + column * 18, 114 + row * 18, 16, 16);
            }
        }

        // This must run before the parts and bars are drawn, because maxPartsRow() depends on the
        // rebuilt parts list.
        refreshPlan();
        renderCraftables(graphics, mouseX, mouseY);
        renderParts(graphics);

        renderBar(graphics, CRAFT_BAR, craftRow, maxCraftRow());
        renderBar(graphics, PARTS_BAR, partsRow, maxPartsRow());
        renderBar(graphics, STORAGE_BAR, menu.getScrollRow(), ElectronicsWorkstationMenu.maxScrollRow());
    }

    private void renderBar(GuiGraphics graphics, Bar bar, int row, int maxRow) {
        // The grip offset is a linear share of the travel. For CRAFT_BAR (height 52), row 1 of
        // maxRow 2 gives (37 * 0.5) = 18. With nothing to scroll, the grip stays at the top and is
        // drawn DIM.
        int grip = maxRow > 0 ? (int) ((bar.height() - 15) * (row / (float) maxRow)) : 0;
        int left = frameLeft() + bar.x();
        int top = this.topPos + bar.y();

        // Three layers make an inset: an EDGE line on the top and left, a MINT line on the right
        // and bottom, and the WELL interior.
        graphics.fill(left, top, left + 12, top + bar.height(), EDGE);
        graphics.fill(left + 1, top + 1, left + 12, top + bar.height(), MINT);
        graphics.fill(left + 1, top + 1, left + 11, top + bar.height() - 1, WELL);

        graphics.fill(left + 2, top + 1 + grip, left + 10, top + grip + 14, maxRow > 0 ? MINT : DIM);
    }

    /**
     * Draws a sunken box at frame-relative x, y: EDGE shows one pixel above and left, MINT one
     * pixel right and below, and a w-by-h WELL interior.
     */
    private void well(GuiGraphics graphics, int x, int y, int w, int h) {
        int left = frameLeft() + x;
        int top = this.topPos + y;
        graphics.fill(left - 1, top - 1, left + w + 1, top + h + 1, EDGE);
        graphics.fill(left, top, left + w + 1, top + h + 1, MINT);
        graphics.fill(left, top, left + w, top + h, WELL);
    }

    private void renderCraftables(GuiGraphics graphics, int mouseX, int mouseY) {
        // The level is needed to compute result stacks, so nothing is drawn without one.
        if (this.minecraft == null || this.minecraft.level == null) return;
        List<ElectronicsCrafting.Craftable> craftables = this.menu.getCraftables();
        List<Integer> visible = shown();
        for (int cell = 0; cell < 9; cell++) {
            // The position in the tab-filtered list. With craftRow 1, cell 4 is position 7, and
            // visible.get turns that into the craftable's own index.
            int index = craftRow * CRAFT_COLUMNS + cell;
            // Later cells have higher positions, so the first one past the end ends the grid.
            if (index >= visible.size()) break;

            int recipe = visible.get(index);
            int slotX = frameLeft() + CRAFT_X + (cell % 3) * 18;
            int slotY = this.topPos + CRAFT_Y + (cell / 3) * 18;
            boolean selected = recipe == this.menu.getSelected();

            // The cell is taken by the item, so the selection is a ring drawn round it.
            if (selected) {
                graphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, MINT);
                graphics.fill(slotX, slotY, slotX + 16, slotY + 16, DIM);
            }

            graphics.renderItem(craftables.get(recipe).result(this.minecraft.level), slotX, slotY);
            if (mouseX >= slotX && mouseY >= slotY && mouseX < slotX + 16 && mouseY < slotY + 16) {
                // A translucent white wash over the item marks the hovered cell.
                graphics.fill(slotX, slotY, slotX + 16, slotY + 16, 0x80FFFFFF);
            }
        }
    }

    /**
     * Returns the craftable index under the pointer, or -1 when no filled cell is hit. It mirrors
     * the cell layout in renderCraftables.
     */
    private int craftIndexAt(double mouseX, double mouseY) {
        List<Integer> visible = shown();
        for (int cell = 0; cell < 9; cell++) {
            int index = craftRow * CRAFT_COLUMNS + cell;
            int slotX = frameLeft() + CRAFT_X + (cell % 3) * 18;
            int slotY = this.topPos + CRAFT_Y + (cell / 3) * 18;
            if (index < visible.size() && mouseX >= slotX && mouseY >= slotY && mouseX < slotX + 16 && mouseY < slotY + 16) {
                return visible.get(index);
            }
        }
        return -1;
    }

    private int maxCraftRow() {
        // The number of rows beyond the three shown. For example, 10 recipes need 4 rows, giving a
        // maximum of 1, and 7 or fewer recipes give 0.
        return Math.max(0, (shown().size() + CRAFT_COLUMNS - 1) / CRAFT_COLUMNS - CRAFT_ROWS);
    }

    private void refreshPlan() {
        // The plan is rebuilt only when the selection or the storage contents change.
        int key = 31 * this.menu.getSelected() + storageHash();
        // Example: selection 2 with storage hash 100 gives key 162. Changing either part changes
        // the key and rebuilds the plan.
        if (key == this.planKey) return;

        this.planKey = key;
        this.plan = this.menu.plan();
        this.parts.clear();
        if (this.plan != null) {
            // Used items come first, each totalling used plus missing. For example, 2 used and 1
            // missing is shown as x3 with a warning.
            for (var entry : this.plan.used().entrySet()) {
                int missing = this.plan.missing().getOrDefault(entry.getKey(), 0);
                this.parts.add(new Part(entry.getKey(), entry.getValue() + missing, missing));
            }
            // Items that are only missing are appended after the used ones, with count and missing
            // equal.
            for (var entry : this.plan.missing().entrySet()) {
                if (!this.plan.used().containsKey(entry.getKey())) {
                    this.parts.add(new Part(entry.getKey(), entry.getValue(), entry.getValue()));
                }
            }
        }
        // The parts list may have shrunk, so the scroll row is pulled back into range.
        this.partsRow = Mth.clamp(this.partsRow, 0, maxPartsRow());
    }

    private int storageHash() {
        int hash = 1;
        for (ItemStack stack : this.menu.storageContents()) {
            // The hash is order-sensitive and mixes each slot's item, components and count. Empty
            // slots contribute 0, so moving an item to another slot also changes the key.
            hash = 31 * hash + (stack.isEmpty() ? 0 : ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount());
        }
        return hash;
    }

    private void renderParts(GuiGraphics graphics) {
        for (int row = 0; row < PARTS_ROWS; row++) {
            // The parts list scrolls one entry per row, unlike the grid, which scrolls three cells
            // per row.
            int index = partsRow + row;
            if (index >= this.parts.size()) break;

            Part part = this.parts.get(index);
            int x = frameLeft() + PARTS_X;
            int y = this.topPos + PARTS_Y + row * 18;

            // The icon is a single item. The needed amount is drawn as text beside it instead of
            // as a stack count.
            ItemStack icon = new ItemStack(part.item());
            boolean missing = part.missing() > 0;
            if (missing) {
                // Rows with a shortfall get a 17-pixel amber band and amber count text.
                graphics.fill(x, y, x + PARTS_W, y + 17, WARN_ROW);
            }
            graphics.renderItem(icon, x + 2, y);
            graphics.drawString(font, "x" + part.count(), x + 21, y + 4, missing ? WARN : MINT, false);
        }
    }

    private int maxPartsRow() {
        // For example, 6 parts with 4 rows visible allow a scroll of up to 2.
        return Math.max(0, this.parts.size() - PARTS_ROWS);
    }

    private record Status(Component text, int colour) {}

    /**
     * Checked in order: no selection, then no plan or any missing item, then output that does not
     * fit, and otherwise ready.
     */
    private Status status() {
        if (this.menu.getSelectedCraftable() == null) {
            return new Status(Component.translatable("gui.avp_human.workstation.pick"), MID);
        }
        if (this.plan == null || !this.plan.missing().isEmpty()) {
            return new Status(Component.translatable("gui.avp_human.workstation.missing"), WARN);
        }
        if (!this.plan.fits()) {
            return new Status(Component.translatable("gui.avp_human.workstation.full"), WARN);
        }
        return new Status(Component.translatable("gui.avp_human.workstation.ready"), MINT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        this.dragging = null;

        int tab = tabAt(mouseX, mouseY);
        if (tab >= 0) {
            // A click on the current tab is consumed without reselecting it.
            if (tab != this.tab) selectTab(tab);
            return true;
        }

        int recipe = craftIndexAt(mouseX, mouseY);
        // The menu applies the button locally first. Only if it accepts does the sound play and
        // the same id go to the server, so both sides act on the same button.
        if (recipe >= 0 && this.minecraft != null && this.minecraft.player != null && this.minecraft.gameMode != null
                && this.menu.clickMenuButton(this.minecraft.player, recipe)) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_STONECUTTER_SELECT_RECIPE, 1.0F));
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, recipe);
            return true;
        }

        // A press on a track also jumps the grip to the pointer at once, before any drag.
        for (Bar bar : List.of(CRAFT_BAR, PARTS_BAR, STORAGE_BAR)) {
            if (overBar(bar, mouseX, mouseY)) {
                this.dragging = bar;
                dragTo(bar, mouseY);
                return true;
            }
        }
        // A click on nothing here falls through to the normal slot handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.dragging != null) {
            dragTo(this.dragging, mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        this.dragging = null;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private boolean overBar(Bar bar, double mouseX, double mouseY) {
        int left = frameLeft() + bar.x();
        int top = this.topPos + bar.y();
        return mouseX >= left && mouseX < left + 12 && mouseY >= top && mouseY < top + bar.height();
    }

    private void dragTo(Bar bar, double mouseY) {
        // The fraction measures the pointer against the grip's centre. For CRAFT_BAR, mouseY =
        // topPos + 25.5 gives 0 and topPos + 62.5 gives 1. Values outside 0..1 are clamped below
        // for the grid and parts.
        float fraction = ((float) mouseY - this.topPos - bar.y() - 7.5F) / (bar.height() - 15.0F);
        if (bar == CRAFT_BAR) {
            this.craftRow = Mth.clamp(Math.round(fraction * maxCraftRow()), 0, maxCraftRow());
        } else if (bar == PARTS_BAR) {
            this.partsRow = Mth.clamp(Math.round(fraction * maxPartsRow()), 0, maxPartsRow());
        } else {
            this.menu.setScrollRow(Math.round(fraction * ElectronicsWorkstationMenu.maxScrollRow()));
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up moves toward row 0, and each event moves exactly one row whatever its
        // magnitude.
        int step = scrollY > 0 ? -1 : scrollY < 0 ? 1 : 0;
        // The hit area covers the grid and its bar, from frame x 7 to 76 and y 17 to 72.
        if (inArea(mouseX, mouseY, CRAFT_X - 1, CRAFT_Y - 1, CRAFT_BAR.x() + 13, CRAFT_Y + CRAFT_ROWS * 18)) {
            this.craftRow = Mth.clamp(this.craftRow + step, 0, maxCraftRow());
            return true;
        }
        // The parts area covers frame x 79 to 169 and y 17 to 90, which includes PARTS_BAR.
        if (inArea(mouseX, mouseY, PARTS_X - 2, PARTS_Y - 1, PARTS_BAR.x() + 13, PARTS_Y + PARTS_ROWS * 18)) {
            this.partsRow = Mth.clamp(this.partsRow + step, 0, maxPartsRow());
            return true;
        }
        // The storage area spans frame x 7 to 166 and y 113 to 150, covering both well rows and
        // STORAGE_BAR.
        if (inArea(mouseX, mouseY, 7, STORAGE_BAR.y() - 1, STORAGE_BAR.x() + 13, STORAGE_BAR.y() + STORAGE_BAR.height() + 2)) {
            this.menu.setScrollRow(this.menu.getScrollRow() + step);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean inArea(double mouseX, double mouseY, int x0, int y0, int x1, int y1) {
        // The bounds are frame-relative, half-open on the right and bottom.
        return mouseX >= frameLeft() + x0 && mouseX < frameLeft() + x1
                && mouseY >= this.topPos + y0 && mouseY < this.topPos + y1;
    }

    /**
     * Tooltips are tried in the order tab, recipe, part, and only the first hit is drawn.
     */
    private void renderOwnTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.minecraft == null || this.minecraft.level == null) return;

        int tab = tabAt(mouseX, mouseY);
        if (tab >= 0) {
            graphics.renderTooltip(font, tabName(tab), mouseX, mouseY);
            return;
        }

        int recipe = craftIndexAt(mouseX, mouseY);
        if (recipe >= 0) {
            graphics.renderTooltip(font, this.menu.getCraftables().get(recipe).result(this.minecraft.level), mouseX, mouseY);
            return;
        }

        for (int row = 0; row < PARTS_ROWS; row++) {
            int index = partsRow + row;
            int y = this.topPos + PARTS_Y + row * 18;
            // Each part row's hit box runs from one pixel left of the list to its right edge, and
            // is 18 pixels tall.
            if (index < this.parts.size() && inArea(mouseX, mouseY, PARTS_X - 1, y - this.topPos - 1, PARTS_X + PARTS_W, y - this.topPos + 17)) {
                Part part = this.parts.get(index);
                var lines = new ArrayList<Component>();
                lines.add(new ItemStack(part.item()).getHoverName());
                lines.add(Component.translatable("gui.avp_human.workstation.material.uses", part.count()).withStyle(ChatFormatting.GRAY));
                if (part.missing() > 0) {
                    lines.add(Component.translatable("gui.avp_human.workstation.material.missing", part.missing()).withStyle(ChatFormatting.RED));
                }
                GuiText.tooltip(graphics, font, lines, mouseX, mouseY);
                return;
            }
        }
    }

    private List<Integer> shown() {
        // Built once per tab by testing each craftable's default item. The list keeps the menu's
        // order, so cell positions follow it.
        if (this.shown == null) {
            var list = new ArrayList<Integer>();
            List<ElectronicsCrafting.Craftable> craftables = this.menu.getCraftables();
            for (int i = 0; i < craftables.size(); i++) {
                if (onTab(craftables.get(i).item().getDefaultInstance(), this.tab)) {
                    list.add(i);
                }
            }
            this.shown = list;
        }
        return this.shown;
    }

    protected boolean onTab(ItemStack output, int tab) {
        // Only the generator tag decides the tab, so any untagged output lands on the electronics
        // tab.
        boolean generator = output.is(HumanItemTags.WORKSTATION_GENERATORS);
        return tab == TAB_GENERATORS ? generator : !generator;
    }

    /**
     * A protected hook over the static memory of the last tab.
     */
    protected int rememberedTab() {
        return lastTab;
    }

    protected void rememberTab(int tab) {
        lastTab = tab;
    }

    private void selectTab(int tab) {
        this.tab = tab;
        rememberTab(tab);
        // The filtered list and scroll row refer to the old tab, so they are reset.
        this.shown = null;
        this.craftRow = 0;
        // Clear the selection, which belongs to the previous tab.
        if (this.minecraft != null && this.minecraft.player != null && this.minecraft.gameMode != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            // The clear is sent only when something is selected, through the same
            // local-then-server path a recipe click uses.
            if (this.menu.getSelected() >= 0) {
                this.menu.clickMenuButton(this.minecraft.player, 1000000);
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1000000);
            }
        }
    }

    private int tabTop(int index) {
        return this.topPos + TAB_Y + index * TAB_STEP;
    }

    /**
     * Tabs occupy the 26-pixel strip from leftPos to frameLeft(), 26 tall at each tabTop.
     */
    private int tabAt(double mouseX, double mouseY) {
        for (int tab = 0; tab < TAB_COUNT; tab++) {
            int top = tabTop(tab);
            if (mouseX >= this.leftPos && mouseX < frameLeft() && mouseY >= top && mouseY < top + TAB_H) {
                return tab;
            }
        }
        return -1;
    }

    protected Component tabName(int tab) {
        return Component.translatable(tab == TAB_GENERATORS
                ? "gui.avp_human.workstation.tab.generators"
                : "gui.avp_human.workstation.tab.electronics");
    }

    protected ItemStack tabIcon(int tab) {
        return tab == TAB_GENERATORS
                ? new ItemStack(HumanBlockItems.SOLAR_PANEL.get())
                : new ItemStack(HumanItems.INTEGRATED_CIRCUIT.get());
    }

    private void renderTabs(GuiGraphics graphics) {
        // Tabs live left of the GUI frame.
        int wall = leftPos;
        int left = frameLeft();
        for (int tab = 0; tab < TAB_COUNT; tab++) {
            int top = tabTop(tab);

            if (tab == this.tab) {
                // Flush with the wall, widened to dock the face.
                graphics.fill(wall,     top,               left,     top + TAB_H,     0xFF000000);
                // The face runs 3 pixels into the frame, covering its border so the active tab
                // reads as joined to the panel.
                graphics.fill(wall + 1, top + 1,           left + 3, top + TAB_H - 1, PANEL);
                graphics.fill(wall + 1, top + 1,           left + 3, top + 3,         LIGHT);
                graphics.fill(wall + 1, top + 1,           wall + 3, top + TAB_H - 1, LIGHT);
                graphics.fill(wall + 3, top + TAB_H - 3,   left + 3, top + TAB_H - 1, SHADOW);

                graphics.renderItem(tabIcon(tab), wall + 6, top + 5);
            } else {
                // Sunk off the wall, in darker colours.
                graphics.fill(wall + 2, top,               left,     top + TAB_H,     0xFF000000);
                graphics.fill(wall + 3, top + 1,           left,     top + TAB_H - 1, PANEL_DARK);
                graphics.fill(wall + 3, top + 1,           left,     top + 2,         LIGHT_DARK);
                graphics.fill(wall + 3, top + 1,           wall + 4, top + TAB_H - 1, LIGHT_DARK);
                graphics.fill(wall + 4, top + TAB_H - 2,   left,     top + TAB_H - 1, SHADOW);

                graphics.renderItem(tabIcon(tab), wall + 7, top + 5);
            }
        }
    }
}
