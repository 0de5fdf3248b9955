/*
 * Renders a tabbed fabricator container screen entirely from flat fills and text, and turns clicks
 * into inventory button ids sent to the server through the game mode. Server payloads arrive
 * through the static handle method and fill a static cache, which init clears when it was filled
 * for a different container. Each frame, renderBg clears the click-target list, draws the active
 * tab, and every enabled button or filled grid cell it draws registers a target again;
 * mouseClicked then hit-tests the targets from the last drawn frame. Search text, the catalogue
 * filter and the scroll offsets are local state that is filtered and clamped again on each draw,
 * scroll and hover lookup.
 */
package com.sytenia.client.screen;

import com.sytenia.common.gameplay.fabrication.FabricatorMenu;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.network.packet.S2CFabricatorPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * All drawing coordinates below are relative to the panel origin; the helpers add leftPos and
 * topPos, and click targets are stored in the same relative form.
 */
public class FabricatorScreen extends AbstractContainerScreen<FabricatorMenu> {
    public static final int WIDTH  = 320;
    public static final int HEIGHT = 236;

    private static final int BG = 0xFF051008;
    private static final int PANEL = 0xFF09190F;
    private static final int GREEN = 0xFF6EF58C;
    private static final int MUTED = 0xFF33974E;
    private static final int DIM = 0xFF16351F;
    private static final int WELL = 0xFF0E2816;
    private static final int DARK = 0xFF051008;
    private static final int WARN  = 0xFFF0BE5A;

    private static final int  GRID_X = 13, GRID_Y = 91, GRID_COLUMNS = 8, GRID_ROWS = 6;
    private static final int MATERIAL_ROWS = 3;
    private static final int STORE_BAR_X = 160;

    /** Client-side cache filled from the server payload for the open menu. */
    private static List<S2CFabricatorPayload.Entry> catalogue = List.of();
    /**
     * These fields are static, so they outlive any single screen instance; receivedFor records
     * which container id they were filled for.
     */
    private static List<S2CFabricatorPayload.Material> materials = List.of();
    private static List<S2CFabricatorPayload.Entry> storage = List.of();
    private static ItemStack printing = ItemStack.EMPTY;
    /**
     * An index into the full catalogue list, not into the filtered view, so it stays valid while
     * the search or filter changes; -1 means nothing is selected.
     */
    private static int selected = -1;
    private static int receivedFor = -1;

    /**
     * Rebuilt on every background draw, so it only ever holds what was drawn in the last frame.
     */
    private final List<Target> targets = new ArrayList<>();
    private EditBox catalogueSearch, storageSearch;
    /**
     * 0 shows every entry, 1 and 2 keep only entries whose value equals that number.
     */
    private int filter;
    private int catalogueScroll, materialScroll, connectedScroll;

    /**
     * A clickable rectangle in panel-relative coordinates, with x1 and y1 exclusive.
     */
    private record Target(int x0, int y0, int x1, int y1, Runnable action) {}

    public FabricatorScreen(FabricatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    /**
     * Payloads for any other screen or container id are dropped, so a late packet from a closed
     * menu cannot overwrite the cache.
     */
    public static void handle(S2CFabricatorPayload payload) {
        if (!(Minecraft.getInstance().screen instanceof FabricatorScreen screen)
                || screen.menu.containerId != payload.containerId()) return;
        catalogue = payload.catalogue();
        selected  = payload.selected();
        materials = payload.materials();
        printing  = payload.printing();
        storage   = payload.storage();
        receivedFor = payload.containerId();
    }

    @Override
    protected void init() {
        super.init();
        // Clears data left over from another container, so stale entries are never drawn against
        // this menu; data already received for this id is kept.
        if (receivedFor != menu.containerId) {
            catalogue = List.of();
            materials = List.of();
            storage = List.of();
            printing = ItemStack.EMPTY;
            selected = -1;
        }

        catalogueSearch = new EditBox(font, leftPos + GRID_X + 2, topPos + 63, 158, 9, Component.empty());
        catalogueSearch.setBordered(false);
        catalogueSearch.setTextColor(GREEN);
        catalogueSearch.setHint(t("search").withStyle(style -> style.withColor(MUTED)));
        // Any edit to the query jumps back to the first catalogue row, because the old offset may
        // exceed the new row count.
        catalogueSearch.setResponder(query -> catalogueScroll = 0);
        addRenderableWidget(catalogueSearch);

        storageSearch = new EditBox(font, leftPos + 185, topPos + 78, 122, 9, Component.empty());
        storageSearch.setBordered(false);
        storageSearch.setTextColor(GREEN);
        storageSearch.setHint(t("search").withStyle(style -> style.withColor(MUTED)));
        storageSearch.setResponder(query -> connectedScroll = 0);
        addRenderableWidget(storageSearch);

        // Must run after both boxes exist, because it dereferences them.
        updateWidgets();
    }

    private void updateWidgets() {
        catalogueSearch.visible = menu.tab == 0;
        // The storage search only applies to the connected list, so it is hidden while the
        // internal view is shown.
        storageSearch.visible   = menu.tab == 2 && !menu.showInternal;
    }

    private void showTab(int tab) {
        // The tab is changed locally for immediate redraw and also sent as button id equal to the
        // tab index.
        menu.tab = tab;
        press(tab);
        updateWidgets();
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Targets are cleared before anything is drawn, so each button and cell drawn in this pass
        // registers itself afresh.
        targets.clear();
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BG);

        g.pose().pushPose();
        g.pose().translate(leftPos + 8, topPos + 4, 0);
        g.pose().scale(1.5f, 1.5f, 1f);
        g.drawString(font, "/// Fab-Com", 0, 0, GREEN, false);
        g.pose().popPose();

        text(g, t("subtitle"), 8, 19, MUTED);
        textRight(g, title, WIDTH - 8, 4, GREEN);

        MutableComponent status = t("status." + menu.status().name().toLowerCase(Locale.ROOT));
        int statusWidth = font.width(status);
        // The status badge is sized from the translated text width, so it grows leftwards from the
        // fixed right edge.
        frame(g, WIDTH - 8 - statusWidth - 6, 13, WIDTH - 8, 24, statusColour(), statusColour());
        text(g, status, WIDTH - 8 - statusWidth - 3, 15, BG);

        for (int i = 0; i < FabricatorMenu.TABS.length; i++) {
            int tab = i;
            // Tabs are 73 wide on a 77 step, leaving a 4-pixel gap between them.
            int x = 8 + i * 77;
            button(g, t("tab." + FabricatorMenu.TABS[i]), x, 30, x + 73, 42,
                    i == menu.tab, true, mouseX, mouseY, () -> showTab(tab));
        }

        // Any tab value other than 1, 2 or 3 falls through to the print view.
        switch (menu.tab) {
            case 1 -> blueprints(g);
            case 2 -> storage(g, mouseX, mouseY);
            case 3 -> system(g, mouseX, mouseY);
            default -> print(g, mouseX, mouseY);
        }

        if (menu.tab != 0) panel(g, 8, 138, 304, 90, t("inventory"));

        for (Slot slot : menu.slots) {
            // Inactive slots get no frame, so slots hidden for the current tab leave no empty
            // wells.
            if (!slot.isActive()) continue;
            frame(g, slot.x - 1, slot.y - 1, slot.x + 17, slot.y + 17, MUTED, WELL);
        }
    }

    /**
     * Left empty so the superclass does not draw its default title and inventory labels over the
     * custom layout.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
        // After the slot tooltips, a tooltip is also drawn for catalogue, material or storage
        // icons that are not real slots.
        ItemStack hovered = hoveredStack(mouseX, mouseY);
        if (!hovered.isEmpty()) g.renderTooltip(font, hovered, mouseX, mouseY);
    }

    /**
     * Returns catalogue indices rather than entries, so clicks and the selection highlight refer
     * to positions in the unfiltered list; the null check covers calls before init has built the
     * box.
     */
    private List<Integer> visibleCatalogue() {
        String query = catalogueSearch == null ? "" : catalogueSearch.getValue().trim().toLowerCase(Locale.ROOT);
        List<Integer> visible = new ArrayList<>();
        for (int index = 0; index < catalogue.size(); index++) {
            S2CFabricatorPayload.Entry entry = catalogue.get(index);
            if (filter == 1 && entry.value() != 1) continue;
            if (filter == 2 && entry.value() != 2) continue;
            if (matches(entry.stack(), query)) visible.add(index);
        }
        return visible;
    }

    private void print(GuiGraphics g, int mouseX, int mouseY) {
        panel(g, 8, 46, 170, 182, t("catalogue"));
        frame(g, 12, 61, 174, 73, GREEN, WELL);

        String[] filters = {"all", "local", "network"};
        int[][] bounds = {{12,52}, {55,101}, {104,144}};
        for (int i = 0; i < filters.length; i++) {
            int choice = i;
            button(g, t("filter." + filters[i]), bounds[i][0], 76, bounds[i][1], 87,
                    filter == i, true, mouseX, mouseY, () -> { filter = choice; catalogueScroll = 0; });
        }

        List<Integer> visible = visibleCatalogue();
        // Ceiling division: 17 visible entries give (17 + 7) / 8 = 3 rows.
        int rows = (visible.size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
        // With 60 entries there are 8 rows and 6 shown, so the offset is clamped to 0..2; fewer
        // than 7 rows clamp it to 0.
        catalogueScroll = clamp(catalogueScroll, rows - GRID_ROWS);
        int visibleCount = GRID_COLUMNS * GRID_ROWS;
        int first = catalogueScroll * GRID_COLUMNS;
        for (int cell = 0; cell < visibleCount; cell++) {
            int x = GRID_X + (cell % GRID_COLUMNS) * 18;
            int y = GRID_Y + (cell / GRID_COLUMNS) * 18;
            frame(g, x - 1, y - 1, x + 17, y + 17, MUTED, WELL);
            // Empty cells still get a frame, so the grid keeps its full 8 by 6 shape.
            if (first + cell >= visible.size()) continue;
            Integer index = visible.get(first + cell);
            S2CFabricatorPayload.Entry entry = catalogue.get(index);
            if (index == selected) frame(g, x - 1, y - 1, x + 17, y + 17, GREEN, WELL);
            g.renderItem(entry.stack(), leftPos + x, topPos + y);
            if (entry.stack().getCount() > 1)
                g.renderItemDecorations(font, entry.stack(), leftPos + x, topPos + y);
            if (entry.value() == 2)
                g.fill(leftPos + x + 13, topPos + y, leftPos + x + 16, topPos + y + 3, MUTED);
            // The catalogue index, not the grid cell, is added to 1000 to form the button id, so
            // the id does not depend on scroll or filter.
            targets.add(new Target(x, y, x + 16, y + 16, () -> press(1000 + index)));
        }

        scrollBar(g, 162, 90, 108, catalogueScroll, rows - GRID_ROWS);

        if (visible.isEmpty())
            wrap(g, t(catalogue.isEmpty() ? "empty" : "no_match"), 14, 94, 140, MUTED);

        text(g, t("catalogue_count", visible.size()), 12, 212, MUTED);
        if (rows > GRID_ROWS)
            textRight(g, (catalogueScroll + 1) + "/" + (rows - GRID_ROWS + 1), 174, 212, MUTED);

        panel(g, 182, 46, 130, 100, t("materials"));
        // The range check guards against a selection that no longer fits a shorter catalogue.
        if (selected >= 0 && selected < catalogue.size()) {
            String name = font.plainSubstrByWidth(catalogue.get(selected).stack().getHoverName().getString().toUpperCase(Locale.ROOT), 122);
            text(g, Component.literal(name), 186, 61, GREEN);

            textRight(g, t("need"), 254, 72, MUTED);
            textRight(g, t("have"), 294, 72, MUTED);
            if (materials.isEmpty()) text(g, t("calculating"), 186, 86, MUTED);
            int totalShort = 0;
            for (S2CFabricatorPayload.Material line : materials) totalShort += line.missing();
            materialScroll = clamp(materialScroll, materials.size() - MATERIAL_ROWS);
            for (int row = 0; row < MATERIAL_ROWS && materialScroll + row < materials.size(); row++) {
                S2CFabricatorPayload.Material line = materials.get(materialScroll + row);
                int y = 82 + row * 17;
                // Need is everything the job uses; have excludes the shortfall, e.g. internal 3,
                // network 2, missing 4 gives need 9 and have 5, drawn in the warning colour.
                int need = line.internal() + line.network() + line.missing();
                int have = line.internal() + line.network();
                g.renderItem(line.stack(), leftPos + 186, topPos + y);
                textRight(g, compact(need), 254, y + 4, GREEN);
                textRight(g, compact(have), 294, y + 4, have < need ? WARN : GREEN);
            }
            scrollBar(g, 302, 81, 51, materialScroll, materials.size() - MATERIAL_ROWS);
            if (!materials.isEmpty())
                text(g, totalShort > 0 ? t("short", compact(totalShort)) : t("all_here"), 186, 134, totalShort > 0 ? WARN : MUTED);
        } else {
            wrap(g, t("pick"), 186, 61, 122, MUTED);
        }

        panel(g, 182, 150, 130, 78, t("print"));
        text(g, t("qty"), 186, 165, GREEN);
        button(g, Component.literal("-"), 216, 163, 229, 174, false, true, mouseX, mouseY, () -> press(10));
        String count = String.valueOf(menu.count());
        g.drawString(font, count, leftPos + 242 - font.width(count) / 2, topPos + 165, GREEN, false);
        button(g, Component.literal("+"), 256, 163, 269, 174, false, true, mouseX, mouseY, () -> press(11));
        button(g, Component.literal("+16"), 272, 163, 308, 174, false, true, mouseX, mouseY, () -> press(16));

        boolean missing = materials.stream().anyMatch(line -> line.missing() > 0);
        boolean busy = menu.queued() > 0;
        // Printing is offered only with a selection, no material line short and nothing already
        // queued; the stop button is enabled only while something is queued.
        boolean canPrint = selected >= 0 && !missing && !busy;
        button(g, t("print"), 186, 178, 244, 191, false, canPrint, mouseX, mouseY, () -> press(14));
        button(g, t("stop"), 250, 178, 308, 191, false, busy, mouseX, mouseY, () -> press(15));
        if (busy) {
            text(g, t("left", menu.queued()), 186, 195, GREEN);
            textRight(g, formatTime(menu.secondsLeft()), 308, 195, GREEN);
        } else {
            text(g, t("idle_line"), 186, 195, MUTED);
        }
        frame(g, 186, 212, 284, 218, GREEN, WELL);
        // The inner bar is 96 pixels wide, so progress 50 fills 50 * 96 / 100 = 48 of them.
        g.fill(leftPos + 187, topPos + 213, leftPos + 187 + menu.progress() * 96 / 100, topPos + 217, GREEN);
    }

    private void blueprints(GuiGraphics g) {
        panel(g, 8, 46, 304, 88, t("blueprints_title"));
        int y = 62;
        // wrap returns the number of lines drawn, and each line is 9 pixels high, so the second
        // paragraph starts below however many lines the first needed.
        y += wrap(g, t("blueprints_help"), 168, y, 140, MUTED) * 9;
        wrap(g, t("blueprints_shared"), 168, y + 6, 140, MUTED);
    }

    private List<S2CFabricatorPayload.Entry> visibleStorage() {
        String query = storageSearch == null ? "" : storageSearch.getValue().trim().toLowerCase(Locale.ROOT);
        List<S2CFabricatorPayload.Entry> visible = new ArrayList<>();
        for (S2CFabricatorPayload.Entry entry : storage)
            if (matches(entry.stack(), query)) visible.add(entry);
        return visible;
    }

    private void storage(GuiGraphics g, int mouseX, int mouseY) {
        panel(g, 8, 46, 304, 88, t("storage"));
        button(g, t("internal"), 182, 59, 242, 71, menu.showInternal, true, mouseX, mouseY,
                () -> { menu.showInternal = true; updateWidgets(); });
        button(g, t("connected"), 246, 59, 308, 71, !menu.showInternal, true, mouseX, mouseY,
                () -> { menu.showInternal = false; updateWidgets(); });

        int barY = 59, barH = 72;
        if (menu.showInternal) {
            // In the internal view the scroll offset lives in the menu, with a fixed maximum of 2,
            // rather than in a local field.
            scrollBar(g, STORE_BAR_X, barY, barH, menu.storageScroll(), 2);
            text(g, t("slots", 48), 182, 78, GREEN);
            wrap(g, t("internal_hint"), 182, 90, 126, MUTED);
            return;
        }

        frame(g, 182, 76, 308, 88, GREEN, WELL);
        List<S2CFabricatorPayload.Entry> visible = visibleStorage();
        int rows = (visible.size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
        // The connected grid shows 4 rows of 8, so the offset is clamped to rows - 4.
        connectedScroll = clamp(connectedScroll, rows - 4);
        int first = connectedScroll * GRID_COLUMNS;
        for (int cell = 0; cell < GRID_COLUMNS * 4; cell++) {
            int x = 14 + (cell % GRID_COLUMNS) * 18;
            int y = 60 + (cell / GRID_COLUMNS) * 18;
            frame(g, x - 1, y - 1, x + 17, y + 17, MUTED, WELL);
            if (first + cell >= visible.size()) continue;
            S2CFabricatorPayload.Entry entry = visible.get(first + cell);
            g.renderItem(entry.stack(), leftPos + x, topPos + y);
            g.renderItemDecorations(font, entry.stack(), leftPos + x, topPos + y, compact(entry.value()));
        }
        scrollBar(g, STORE_BAR_X, barY, barH, connectedScroll, rows - 4);
        // The count uses the whole storage list, not the search-filtered one.
        text(g, t("types", storage.size()), 182, 93, GREEN);
        wrap(g, t(storage.isEmpty() ? "storage_empty" : "connected_hint"), 182, 105, 126, MUTED);
    }

    private void system(GuiGraphics g, int mouseX, int mouseY) {
        panel(g, 8, 46, 148, 88, t("upgrades_title"));
        int y = 86;
        y += wrap(g, t("power_note", 200L), 14, y, 138, MUTED) * 9;
        wrap(g, t("speed_note"), 14, y + 9, 138, MUTED);

        panel(g, 160, 46, 152, 88, t("control"));
        text(g, t("priority"), 164, 61, GREEN);
        MachinePriority[] priorities = MachinePriority.values();
        int[][] pb = {{164,212}, {214,260}, {262,308}};
        // Bounded by both the enum size and the three button positions, so extra enum constants
        // get no button.
        for (int i = 0; i < priorities.length && i < pb.length; i++) {
            int choice = i;
            button(g, t("priority." + priorities[i].id()), pb[i][0], 72, pb[i][1], 83,
                    menu.priority() == priorities[i], true, mouseX, mouseY, () -> press(20 + choice));
        }

        text(g, t("redstone"), 164, 90, GREEN);
        MachineUpgrades.RedstoneMode[] modes = MachineUpgrades.RedstoneMode.values();
        boolean card = menu.hasRedstoneCard();
        // Without a redstone card the mode buttons are drawn disabled, register no target and show
        // none as active.
        for (int i = 0; i < modes.length && i < pb.length; i++) {
            int choice = i;
            button(g, t("redstone." + modes[i].name().toLowerCase(Locale.ROOT)), pb[i][0], 101, pb[i][1], 112,
                    card && menu.redstoneMode() == modes[i], card, mouseX, mouseY, () -> press(30 + choice));
        }
        if (!card) text(g, t("redstone_card"), 164, 118, MUTED);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int x = (int) mouseX - leftPos;
            int y = (int) mouseY - topPos;
            // Iterates a snapshot of the targets and stops at the first hit, so overlapping
            // rectangles resolve in drawing order.
            for (Target target : List.copyOf(targets)) {
                if (x >= target.x0() && x < target.x1() && y >= target.y0() && y < target.y1()) {
                    target.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up gives a positive scrollY and so a step of -1, moving toward the first row.
        int step = -(int) Math.signum(scrollY);
        int x = (int) mouseX - leftPos;
        switch (menu.tab) {
            case 0 -> {
                // On the print tab the wheel scrolls the materials list when the cursor is at or
                // right of the materials panel, otherwise the catalogue grid.
                if (x >= 182) {
                    materialScroll = clamp(materialScroll + step, materials.size() - MATERIAL_ROWS);
                } else {
                    int rows = (visibleCatalogue().size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
                    catalogueScroll = clamp(catalogueScroll + step, rows - GRID_ROWS);
                }
            }
            case 2 -> {
                if (menu.showInternal) {
                    int row = clamp(menu.storageScroll() + step, 2);
                    // The server is told only when the clamped row actually changes, as button id
                    // 40 plus the new row.
                    if (row != menu.storageScroll()) {
                        menu.setStorageScroll(row);
                        press(40 + row);
                    }
                } else {
                    int rows = (visibleStorage().size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
                    connectedScroll = clamp(connectedScroll + step, rows - 4);
                }
            }
            default -> {}
        }
        // Scroll events are always reported as handled, even on tabs with nothing to scroll.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (EditBox box : new EditBox[] { catalogueSearch, storageSearch }) {
            // While a visible search box has focus, every key except code 256 goes to the box, so
            // typing does not fall through to the container screen's own key handling.
            if (box != null && box.isFocused() && box.visible && keyCode != 256)
                return box.keyPressed(keyCode, scanCode, modifiers) || box.canConsumeInput();
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private ItemStack hoveredStack(int mouseX, int mouseY) {
        int x = mouseX - leftPos;
        int y = mouseY - topPos;

        if (menu.tab == 0) {
            if (x >= GRID_X && x < GRID_X + GRID_COLUMNS * 18 && y >= GRID_Y && y < GRID_Y + GRID_ROWS * 18) {
                List<Integer> visible = visibleCatalogue();
                // Row-major cell lookup: with offset 1, a cursor 40 right and 20 down from the
                // grid origin hits column 2, row 1, index 8 + 8 + 2 = 18 in the filtered list.
                int index = catalogueScroll * GRID_COLUMNS + ((y - GRID_Y) / 18) * GRID_COLUMNS + ((x - GRID_X) / 18);
                return index < visible.size() ? catalogue.get(visible.get(index)).stack() : ItemStack.EMPTY;
            }
            // The modulo check skips the 1-pixel gap between the 16-pixel icons on the 17-pixel
            // row pitch.
            if (x >= 186 && x < 186 + 16 && y >= 82 && y < 82 + MATERIAL_ROWS * 17 && (y - 82) % 17 < 16) {
                int index = materialScroll + (y - 82) / 17;
                return index < materials.size() ? materials.get(index).stack() : ItemStack.EMPTY;
            }
        }

        if (menu.tab == 2 && !menu.showInternal
                && x >= 14 && x < 14 + GRID_COLUMNS * 18 && y >= 60 && y < 60 + 4 * 18) {
            List<S2CFabricatorPayload.Entry> visible = visibleStorage();
            int index = connectedScroll * GRID_COLUMNS + ((y - 60) / 18) * GRID_COLUMNS + ((x - 14) / 18);
            return index < visible.size() ? visible.get(index).stack() : ItemStack.EMPTY;
        }

        return ItemStack.EMPTY;
    }

    private void press(int id) {
        // Nothing is sent when there is no client game mode.
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    private static MutableComponent t(String key, Object... args) {
        return Component.translatable("gui.avp_human.fabricator." + key, args);
    }

    private static boolean matches(ItemStack stack, String query) {
        if (query.isEmpty()) return true;
        // A leading @ matches the item registry namespace instead of the display name; a bare @
        // has an empty remainder and so matches everything.
        if (query.startsWith("@"))
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().contains(query.substring(1));
        return stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Clamps to 0..max and treats a negative max as 0: clamp(7, 4) is 4, clamp(-1, 4) is 0,
     * clamp(5, -3) is 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(Math.max(0, max), value));
    }

    private int statusColour() {
        return switch (menu.status()) {
            case PRINTING -> GREEN;
            case IDLE -> MUTED;
            default -> WARN;
        };
    }

    /**
     * Truncates rather than rounds: 1500 becomes 1k and 2,345,678 becomes 2M.
     */
    private static String compact(int count) {
        if (count >= 1_000_000) return (count / 1_000_000) + "M";
        if (count >= 1_000) return (count / 1_000) + "k";
        return String.valueOf(count);
    }

    /**
     * Minutes and zero-padded seconds, e.g. 125 becomes 2:05.
     */
    private static String formatTime(int seconds) {
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void text(GuiGraphics g, Component component, int x, int y, int colour) {
        g.drawString(font, component, leftPos + x, topPos + y, colour, false);
    }

    private void textRight(GuiGraphics g, Component component, int rightX, int y, int colour) {
        g.drawString(font, component, leftPos + rightX - font.width(component), topPos + y, colour, false);
    }

    private void textRight(GuiGraphics g, String value, int rightX, int y, int colour) {
        g.drawString(font, value, leftPos + rightX - font.width(value), topPos + y, colour, false);
    }

    /**
     * Lines are split to maxWidth and stacked at 9-pixel spacing.
     */
    private int wrap(GuiGraphics g, Component message, int x, int y, int maxWidth, int colour) {
        List<FormattedCharSequence> lines = font.split(message, maxWidth);
        for (int line = 0; line < lines.size(); line++)
            g.drawString(font, lines.get(line), leftPos + x, topPos + y + line * 9, colour, false);
        return lines.size();
    }

    /**
     * Fills the whole rectangle with the border colour, then a 1-pixel inset with the fill colour,
     * leaving a one-pixel outline.
     */
    private void frame(GuiGraphics g, int x0, int y0, int x1, int y1, int border, int fill) {
        g.fill(leftPos + x0, topPos + y0, leftPos + x1, topPos + y1, border);
        g.fill(leftPos + x0 + 1, topPos + y0 + 1, leftPos + x1 - 1, topPos + y1 - 1, fill);
    }

    private void panel(GuiGraphics g, int x, int y, int width, int height, Component heading) {
        frame(g, x, y, x + width, y + height, GREEN, PANEL);
        text(g, heading, x + 4, y + 2, GREEN);
        // A one-pixel separator under the heading, inset to stay inside the frame border.
        g.fill(leftPos + x + 1, topPos + y + 11, leftPos + x + width - 1, topPos + y + 12, GREEN);
    }

    private void scrollBar(GuiGraphics g, int x, int y, int height, int scroll, int maxScroll) {
        frame(g, x, y, x + 6, y + height, MUTED, WELL);
        // Without any scroll range only the empty track is drawn.
        if (maxScroll <= 0) return;
        // The thumb shrinks as the range grows but never below 8: height 108 with max 2 gives 36,
        // and offset 1 puts its top at y + 1 + (106 - 36) / 2 = y + 36.
        int thumbHeight = Math.max(8, height / (maxScroll + 1));
        int thumbTop = y + 1 + (height - 2 - thumbHeight) * Math.min(scroll, maxScroll) / maxScroll;
        g.fill(leftPos + x + 1, topPos + thumbTop, leftPos + x + 5, topPos + thumbTop + thumbHeight, GREEN);
    }

    private void button(GuiGraphics g, Component label, int x0, int y0, int x1, int y1, boolean active, boolean enabled,
                        int mouseX, int mouseY, Runnable action) {
        // Hover highlighting is computed only for enabled buttons, so disabled ones never light
        // up.
        boolean hovered = enabled
                && mouseX - leftPos >= x0 && mouseX - leftPos < x1
                && mouseY - topPos >= y0 && mouseY - topPos < y1;
        int border = !enabled ? DIM : active || hovered ? GREEN : MUTED;
        frame(g, x0, y0, x1, y1, border, active ? GREEN : (hovered ? WELL : PANEL));
        int textColour = active ? BG : (enabled ? GREEN : DIM);
        // Centres the label; for an 11-pixel button, (11 - 8) / 2 + 1 = 2 pixels below the top
        // edge.
        g.drawString(font, label, leftPos + (x0 + x1) / 2 - font.width(label) / 2,
                topPos + y0 + (y1 - y0 - 8) / 2 + 1, textColour, false);
        // Only enabled buttons register a target, so clicks on disabled ones fall through to the
        // superclass.
        if (enabled) targets.add(new Target(x0, y0, x1, y1, action));
    }
}
