/*
 * Draws the cosmetic crafter menu by hand on every frame and turns clicks, scrolls and keys into
 * menu changes. renderBg clears and rebuilds two parallel lists of click regions and actions.
 * mouseClicked then tests those regions, newest first, so a region only exists if it was drawn on
 * the last frame. Data comes from the menu (synced selection, unlocks, counts, stock, progress)
 * and from CosmeticCatalog lookups by design and style. Choices go to the server as inventory
 * button ids: 1000 plus the entry index to select, and 10 to 15 for count and craft. tooltips
 * repeats the panel geometry, so layout numbers must change in both places.
 */
package com.sytenia.client.screen;

import com.sytenia.common.gameplay.cosmetic.CosmeticCatalog;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterMenu;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.gameplay.cosmetic.CosmeticSet;
import com.sytenia.common.gameplay.cosmetic.CosmeticStyle;
import com.sytenia.common.gameplay.fabrication.FabricatingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cosmetic workbench screen, drawn by hand apart from vanilla's slot and button sprites.
 * <ul>
 *   <li><b>Left</b> — the armour sets, used as a filter.
 *   <li><b>Middle</b> — the catalogue grid of designs, with a search box.
 *   <li><b>Right</b> — the selected design: its name, footprint, a preview, and either the
 *       materials list or the style drawer.
 * </ul>
 */
public class CosmeticCrafterScreen extends AbstractContainerScreen<CosmeticCrafterMenu> {

    /**
     * Panel size in GUI pixels, copied into imageWidth/imageHeight so leftPos/topPos centre it;
     * every drawing coordinate below is an offset from that origin.
     */
    public static final int WIDTH = 320;
    public static final int HEIGHT = 248;

    /**
     * ARGB colours for the dark catalogue theme; BG and DARK share a value, with DARK used as text
     * on solid green buttons.
     */
    private static final int BG = 0xFF051008;
    private static final int PANEL = 0xFF09190F;
    private static final int GREEN = 0xFF6EF58C;
    private static final int MUTED = 0xFF33974E;
    private static final int DIM = 0xFF16351F;
    private static final int WELL = 0xFF0E2816;
    private static final int DARK = 0xFF051008;
    private static final int WARN = 0xFFF0BE5A;

    /** Vanilla's button sprites. */
    private static final ResourceLocation BUTTON_SPRITE =
            ResourceLocation.withDefaultNamespace("widget/button");

    /**
     * Chosen by vanillaButton when the button is enabled and the mouse is inside it.
     */
    private static final ResourceLocation BUTTON_SPRITE_HOVER =
            ResourceLocation.withDefaultNamespace("widget/button_highlighted");

    private static final ResourceLocation BUTTON_SPRITE_OFF =
            ResourceLocation.withDefaultNamespace("widget/button_disabled");

    /**
     * Vanilla-look palette for the outer panel, its bevels, labels and the count and progress
     * fields.
     */
    private static final int V_BG = 0xFFC6C6C6;
    private static final int V_HI = 0xFFFFFFFF;
    private static final int V_LO = 0xFF555555;
    private static final int V_EDGE = 0xFF000000;
    private static final int V_LABEL = 0xFF404040;
    private static final int V_FIELD = 0xFF8B8B8B;

    /** Vanilla's slot sprite. */
    private static final ResourceLocation SLOT =
            ResourceLocation.withDefaultNamespace("container/slot");

    /** Catalogue grid. */
    private static final int GRID_X = 95;
    /**
     * Cells sit 18 pixels apart and hold a 16 pixel item, so the 5 by 5 grid shows 25 designs;
     * gridScroll counts whole rows.
     */
    private static final int GRID_Y = 48;
    private static final int GRID_COLUMNS = 5;
    private static final int GRID_ROWS = 5;

    /**
     * Visible row counts for the set list, the materials list and the style drawer; each pairs
     * with a scroll offset and scroll bar.
     */
    private static final int SET_ROWS = 8;
    private static final int MATERIAL_ROWS = 3;
    private static final int DRAWER_ROWS = 3;

    /** GLFW key code for Escape. */
    private static final int KEY_ESCAPE = 256;

    /**
     * Parallel to clickBoxes: action i belongs to box i, so both are only ever added together
     * through click().
     */
    private final List<Runnable> clicks = new ArrayList<>();
    /**
     * Each box is {x0, y0, x1, y1} relative to leftPos/topPos, with the right and bottom edges
     * exclusive.
     */
    private final List<int[]> clickBoxes = new ArrayList<>();

    @Nullable
    private EditBox search;
    /**
     * Holds a CosmeticSet ordinal, the same number sets() computes per row, so the ALL row's -1
     * matches here.
     */
    private int setFilter = -1; // -1 = all sets
    /**
     * Scroll offsets in rows. The wheel changes them without bounds checks; the panel that uses
     * each offset clamps it on the next draw.
     */
    private int gridScroll;
    private int setScroll;
    private int materialScroll;
    private int drawerScroll;

    /** The design currently selected on the client. */
    @Nullable
    private CosmeticDesign design;

    /**
     * Style paired with design for catalogue lookups; new picks from the grid reuse it, falling
     * back to industrial in select.
     */
    private CosmeticStyle style = CosmeticStyle.INDUSTRIAL;

    public CosmeticCrafterScreen(CosmeticCrafterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // The box sits inside the frame catalogue() draws at (GRID_X - 1, 32) to (196, 44); being
        // borderless lets that frame show through.
        this.search = new EditBox(this.font, this.leftPos + GRID_X + 2, this.topPos + 34,
                96, 9, Component.translatable(t("search")));
        this.search.setBordered(false);
        this.search.setMaxLength(32);
        this.search.setTextColor(GREEN);
        this.search.setHint(Component.translatable(t("search")).withColor(MUTED));
        // Any edit changes the filtered list's length, so the grid jumps back to its first row.
        this.search.setResponder(text -> this.gridScroll = 0);
        addRenderableWidget(this.search);
    }

    /**
     * Builds translation keys under this screen's prefix.
     */
    private static String t(String key) {
        return "gui.avp_human.cosmetic_crafter." + key;
    }

    // --- data the screen shows ----------------------------------------------

    /** Designs after the set filter and the search. */
    private List<CosmeticDesign> visibleDesigns() {
        // Lowercasing with Locale.ROOT keeps matching independent of the default locale. Before
        // init there is no box, so the query is empty and nothing is filtered out.
        String query = this.search == null ? "" : this.search.getValue().trim().toLowerCase(Locale.ROOT);
        ArrayList<CosmeticDesign> shown = new ArrayList<>();
        for (CosmeticDesign candidate : CosmeticDesign.values()) {
            // The grid lists the industrial entry of each design; the search matches its name.
            CosmeticCatalog.Entry entry = CosmeticCatalog.find(candidate, CosmeticStyle.INDUSTRIAL);
            if (entry == null) continue;
            if (this.setFilter >= 0 && candidate.set().ordinal() != this.setFilter) continue;
            // Substring match on the lowercased display name, so a query of "helm" keeps any name
            // containing "helm".
            if (!query.isEmpty()
                    && !entry.resultStack().getHoverName().getString().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            shown.add(candidate);
        }
        return shown;
    }

    /** The selected entry. The client copy wins; the synced selection only fills it in
     *  when nothing has been picked yet. */
    @Nullable
    private CosmeticCatalog.Entry current() {
        // The synced selection is read only while nothing is picked on the client; once design is
        // set, later values of menu.selected() are ignored here.
        if (this.design == null) {
            CosmeticCatalog.Entry synced = CosmeticCatalog.get(this.menu.selected());
            if (synced != null) {
                this.design = synced.design();
                this.style = synced.style();
            }
        }
        // Can still return null after a pick if the (design, style) pair has no catalogue entry,
        // so callers check for null.
        return this.design == null ? null : CosmeticCatalog.find(this.design, this.style);
    }

    /** Selects a design in the given style, falling back to industrial when that style has
     *  no entry or is locked, and tells the server. */
    private void select(CosmeticDesign chosen, CosmeticStyle wanted) {
        CosmeticCatalog.Entry entry = CosmeticCatalog.find(chosen, wanted);
        // wanted is replaced, so both the lookup and the stored style use industrial from here on.
        if (entry == null || !this.menu.unlocked(wanted)) {
            wanted = CosmeticStyle.INDUSTRIAL;
            entry = CosmeticCatalog.find(chosen, wanted);
        }
        // If even industrial has no entry, or there is no game mode, nothing changes on the client
        // or the server.
        if (entry == null || this.minecraft == null || this.minecraft.gameMode == null) {
            return;
        }
        this.design = chosen;
        this.style = wanted;
        // The new entry has its own parts list, so the materials view restarts at the top.
        this.materialScroll = 0;
        // The same 1000-plus-index id is sent again by the craft button before it asks to craft.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1000 + entry.index());
    }

    private void press(int id) {
        if (this.minecraft == null || this.minecraft.gameMode == null) return;
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
    }

    // --- background ---------------------------------------------------------

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Cleared at the start of each background pass; each panel drawn afterwards registers its
        // own regions again.
        this.clicks.clear();
        this.clickBoxes.clear();

        // Outer frame with cut corners.
        fill(g, 1, 0, 319, HEIGHT, 0xFF000000);
        fill(g, 0, 1, WIDTH, HEIGHT - 1, 0xFF000000);

        // Vanilla-style panel with a light top-left and dark bottom-right bevel.
        fill(g, 1, 1, WIDTH - 1, HEIGHT - 1, V_BG);
        // Light bevel along the top and left, dark along the bottom and right, each two pixels
        // thick.
        fill(g, 1, 1, WIDTH - 2, 3, V_HI);
        fill(g, 1, 1, 3, HEIGHT - 2, V_HI);
        fill(g, 3, HEIGHT - 3, WIDTH - 1, HEIGHT - 1, V_LO);
        fill(g, WIDTH - 3, 3, WIDTH - 1, HEIGHT - 1, V_LO);

        // Header with title and edition.
        text(g, this.title.getString(), 8, 6, V_LABEL);
        // The edition label comes from the id of the menu's edition style.
        String edition = Component.translatable(t("edition." + edition().id())).getString();
        textRight(g, edition, WIDTH - 8, 6, V_LABEL);

        // The dark catalogue panel.
        frame(g, 7, 17, WIDTH - 7, 151, MUTED, BG);

        // Order matters: regions added later win in mouseClicked, so the right panel and the craft
        // controls take precedence over earlier ones.
        sets(g);
        catalogue(g);
        selected(g);

        // Slot labels and vanilla slot sprites for the lower slots.
        text(g, Component.translatable(t("input")).getString(), 8, 154, V_LABEL);
        text(g, Component.translatable(t("inventory")).getString(), 79, 154, V_LABEL);
        text(g, Component.translatable(t("craft")).getString(), 250, 154, V_LABEL);
        // Only active slots lower than y 150 get a sprite here; the -1 offset and 18 pixel size
        // put a border around the 16 pixel item.
        for (var slot : this.menu.slots) {
            if (slot.isActive() && slot.y > 150) {
                g.blitSprite(SLOT, this.leftPos + slot.x - 1, this.topPos + slot.y - 1, 18, 18);
            }
        }

        // Network state box.
        frame(g, 7, 220, 61, 242, MUTED, BG);
        boxText(g, Component.translatable(t("network")).getString(), 7, 220, 61, 231, MUTED);
        // A positive count shows the linked label with the number; zero or less shows the none
        // label.
        int linked = this.menu.linked();
        boxText(g, linked > 0
                        ? Component.translatable(t("linked"), linked).getString()
                        : Component.translatable(t("none")).getString(),
                7, 230, 61, 241, GREEN);

        craftControls(g, mouseX, mouseY);
    }

    private CosmeticStyle edition() {
        return this.menu.edition();
    }

    // --- the panels ---------------------------------------------------------

    private void sets(GuiGraphics g) {
        text(g, Component.translatable(t("sets")).getString(), 12, 21, GREEN);

        // One extra row for ALL ahead of the sets.
        int total = CosmeticSet.values().length + 1; // + ALL
        // The top offset is total minus visible rows; with 10 sets, total is 11 and setScroll
        // stays within 0 to 3.
        this.setScroll = Math.clamp(this.setScroll, 0, Math.max(0, total - SET_ROWS));

        for (int row = 0; row < SET_ROWS; row++) {
            // With no scroll, row 0 gives -1 (the ALL row) and row n gives set ordinal n - 1.
            int index = row + this.setScroll - 1; // -1 = the ALL row
            // Stops early when there are fewer entries than visible rows.
            if (row + this.setScroll >= total) break;

            String label = index < 0
                    ? Component.translatable(t("set.all")).getString()
                    : Component.translatable(CosmeticSet.values()[index].translationKey()).getString();

            // Rows are 14 pixels apart and buttons 12 tall, leaving a 2 pixel gap.
            int top = 32 + row * 14;
            // Highlighted when the stored filter equals this row's index; clicking applies the
            // filter and resets the grid to its first row.
            screenButton(g, label, 11, top, 82, top + 12, this.setFilter == index, true, () -> {
                this.setFilter = index;
                this.gridScroll = 0;
            });
        }
        // Thumb size comes from SET_ROWS over the entry count, and its position from setScroll
        // over the top offset.
        scrollBar(g, 83, 32, 89, 142, this.setScroll, Math.max(0, total - SET_ROWS), SET_ROWS, Math.max(SET_ROWS, total));
    }

    private void catalogue(GuiGraphics g) {
        text(g, Component.translatable(t("catalogue")).getString(), GRID_X, 21, GREEN);
        frame(g, GRID_X - 1, 32, 196, 44, MUTED, WELL);

        List<CosmeticDesign> designs = visibleDesigns();
        // Rounds the row count up, so 11 designs take (11 + 4) / 5 = 3 rows.
        int rows = (designs.size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
        // With 3 rows the maximum offset is 0, so the grid cannot scroll until there are more than
        // 25 designs.
        this.gridScroll = Math.clamp(this.gridScroll, 0, Math.max(0, rows - GRID_ROWS));

        for (int cell = 0; cell < GRID_COLUMNS * GRID_ROWS; cell++) {
            int cx = GRID_X + (cell % GRID_COLUMNS) * 18;
            int cy = GRID_Y + (cell / GRID_COLUMNS) * 18;
            // The first design shown is gridScroll * 5, so one wheel step shifts the grid by a
            // whole row.
            int index = this.gridScroll * GRID_COLUMNS + cell;
            CosmeticDesign shown = index < designs.size() ? designs.get(index) : null;

            // Compares the design only, so the cell stays highlighted whatever style is selected.
            boolean picked = shown != null && shown == this.design;
            frame(g, cx - 1, cy - 1, cx + 17, cy + 17, picked ? GREEN : MUTED, WELL);

            if (shown != null) {
                // One cell per design, always showing its industrial entry.
                CosmeticCatalog.Entry entry = CosmeticCatalog.find(shown, CosmeticStyle.INDUSTRIAL);
                if (entry != null) {
                    g.renderItem(entry.resultStack(), this.leftPos + cx, this.topPos + cy);
                }
                // Keeps the current style; select drops to industrial if this design lacks that
                // style or it is locked.
                click(cx, cy, cx + 16, cy + 16, () -> select(shown, this.style));
            }
        }
        scrollBar(g, 186, 47, 192, 137, this.gridScroll, Math.max(0, rows - GRID_ROWS), GRID_ROWS, Math.max(GRID_ROWS, rows));

        String count = Component.translatable(t("designs"), designs.size()).getString();
        text(g, count, GRID_X, 140, MUTED);
    }

    private void selected(GuiGraphics g) {
        int x0 = 198;
        // May also fill design and style from the synced selection on this frame.
        CosmeticCatalog.Entry entry = current();

        // With nothing selected the panel shows only placeholders and registers no regions, so the
        // drawer cannot be opened.
        if (entry == null) {
            frame(g, x0, 32 - 1, WIDTH - 9, 70 + 2, MUTED, WELL);
            frame(g, x0, 75, WIDTH - 9, 87, MUTED, WELL);
            text(g, Component.translatable(this.style.translationKey()).getString(), x0 + 3, 76 + 1, MUTED);
            text(g, Component.translatable(t("materials")).getString(), x0 + 1, 89 + 1, MUTED);
            text(g, Component.translatable(t("pick")).getString(), x0 + 1, 99 + 1, MUTED);
            return;
        }

        // Name on the left, footprint on the right; the name is cut to fit.
        String name = entry.resultStack().getHoverName().getString().toUpperCase(Locale.ROOT);
        String footprint = entry.design().footprint();
        // Space between the name's left edge and the footprint, less a 4 pixel gap; a 20 pixel
        // footprint leaves 310 - 20 - 4 - 199 = 87 pixels.
        int namePixels = (WIDTH - 10) - this.font.width(footprint) - 4 - (x0 + 1);
        // Cuts the name at the pixel limit without adding an ellipsis.
        name = this.font.plainSubstrByWidth(name, namePixels);
        text(g, name, x0 + 1, 21, GREEN);
        textRight(g, footprint, WIDTH - 10, 21, MUTED);

        // Preview of the result, scaled up and centred in the stage.
        int stageBottom = 70;
        frame(g, x0, 32 - 1, WIDTH - 9, stageBottom + 2, MUTED, WELL);
        // An item is 16 pixels, so at 2.3 it is about 37; subtracting 8 * scale from the centre
        // point centres it.
        float scale = 2.3f;
        // Push and pop keep the translation and scale from reaching any drawing after the preview.
        g.pose().pushPose();
        g.pose().translate(this.leftPos + 254.5f - 8 * scale,
                this.topPos + 32 - 1 + (stageBottom - 32 + 3) / 2f - 8 * scale, 100f);
        g.pose().scale(scale, scale, scale);
        g.renderItem(entry.resultStack(), 0, 0);
        g.pose().popPose();

        // The drawer strip: current style and an arrow; clicking it toggles the drawer.
        int drawerTop = stageBottom + 5;
        int drawerBottom = drawerTop + 12;
        // The open flag is stored on the menu, not the screen, and this frame draws green while it
        // is set.
        frame(g, x0, drawerTop, WIDTH - 9, drawerBottom, this.menu.drawerOpen ? GREEN : MUTED, WELL);
        text(g, Component.translatable(this.style.translationKey()).getString(), x0 + 3, drawerTop + 2, GREEN);
        // Arrow pointing down when closed, up when open.
        for (int i = 0; i < 3; i++) {
            // Three one-pixel rows of widths 5, 3 and 1. Closed puts the wide row at y 80
            // (pointing down), open puts it at y 82 (pointing up). These fixed numbers match only
            // while drawerTop is 75.
            int y = this.menu.drawerOpen ? 82 - i : 80 + i;
            fill(g, 303 + i, y, 308 - i, y + 1, GREEN);
        }
        click(x0, drawerTop, WIDTH - 9, drawerBottom, () -> this.menu.drawerOpen = !this.menu.drawerOpen);

        // Drawer and materials share the area from y 88 to 149, so only one is drawn and registers
        // regions.
        if (this.menu.drawerOpen) {
            drawer(g, entry.design());
        } else {
            materials(g, entry);
        }
    }

    private void materials(GuiGraphics g, CosmeticCatalog.Entry entry) {
        int x0 = 198;
        text(g, Component.translatable(t("materials")).getString(), x0 + 1, 90, MUTED);

        List<FabricatingRecipe.Part> parts = entry.parts();
        // Top offset is parts minus visible rows, so 5 parts allow offsets 0 to 2.
        this.materialScroll = Math.clamp(this.materialScroll, 0, Math.max(0, parts.size() - MATERIAL_ROWS));

        for (int row = 0; row < MATERIAL_ROWS; row++) {
            int index = this.materialScroll + row;
            if (index >= parts.size()) break;
            FabricatingRecipe.Part part = parts.get(index);
            int top = 100 + row * 16;

            // The per-item need is shown; availability is checked against the whole batch.
            int need = part.count();
            // A part needing 3 with a count of 4 must have 12 available; a count of 0 is treated
            // as 1.
            int batch = need * Math.max(1, this.menu.count());
            // Stock is looked up by the part's position in entry.parts(), so the two orders must
            // agree.
            int have = this.menu.have(index);
            boolean covered = have >= batch;
            // An ingredient can match several items; the icon cycles through them once per second.
            ItemStack[] view = part.ingredient().getItems();
            ItemStack plate = view.length == 0 ? ItemStack.EMPTY : cycle(view);
            g.renderItem(plate, this.leftPos + 199, this.topPos + top);
            text(g, Component.translatable(t("need"), need).getString(), 218, top + 4, GREEN);
            // 32767 and above is shown as the cap; thousands are abbreviated.
            String stock = have >= 32767 ? Component.translatable(t("have_max")).getString()
                    : Component.translatable(t("have"), have < 1000 ? String.valueOf(have) : (have / 1000) + "K").getString();
            textRight(g, stock, 302, top + 4, covered ? GREEN : WARN);
        }
        scrollBar(g, 305, 99, 311, 148, this.materialScroll, Math.max(0, parts.size() - MATERIAL_ROWS), MATERIAL_ROWS, Math.max(MATERIAL_ROWS, parts.size()));
    }

    /**
     * The style drawer: one row per style with its swatch and name. Free styles are marked
     * as such; the others show a seal well with a padlock while locked and empty.
     */
    private void drawer(GuiGraphics g, CosmeticDesign chosen) {
        int x0 = 198;
        frame(g, x0, 88, WIDTH - 9, 149, GREEN, PANEL);

        CosmeticStyle[] styles = CosmeticStyle.values();
        // With more styles than three rows, the offset ranges from 0 to styles minus 3.
        this.drawerScroll = Math.clamp(this.drawerScroll, 0, Math.max(0, styles.length - DRAWER_ROWS));

        for (int row = 0; row < DRAWER_ROWS; row++) {
            int index = this.drawerScroll + row;
            if (index >= styles.length) break;
            CosmeticStyle option = styles[index];
            // Rows are 19 pixels apart; the highlight, seal well and click region are each 18
            // tall.
            int top = 90 + row * 19;
            boolean unlocked = this.menu.unlocked(option);

            // Highlight the current style.
            if (option == this.style) {
                fill(g, x0 + 2, top, WIDTH - 16, top + 18, DIM);
            }
            // A 2 pixel colour strip down the row's left edge.
            fill(g, x0 + 1, top + 1, x0 + 3, top + 17, option.swatch());
            text(g, Component.translatable(option.translationKey()).getString(),
                    x0 + 4, top + 5, unlocked ? GREEN : MUTED);

            // A style with no faction needs no license, so it gets the free label and no seal
            // well.
            if (option.faction() == null) {
                textRight(g, Component.translatable(t("free")).getString(),
                        WIDTH - 17, top + 5, MUTED);
            } else {
                // The seal well for the style's license slot.
                frame(g, WIDTH - 34, top, WIDTH - 16, top + 18, MUTED, WELL);
                Slot slot = slotFor(option);
                // The padlock shows only while the style is locked and its license slot is empty
                // or missing; a license in the slot hides it even before the unlock registers.
                if (!unlocked && (slot == null || !slot.hasItem())) {
                    // Padlock: body, shackle, and the shackle's hollow.
                    fill(g, WIDTH - 28, top + 8, WIDTH - 22, top + 13, MUTED);
                    fill(g, WIDTH - 27, top + 5, WIDTH - 23, top + 8, MUTED);
                    fill(g, WIDTH - 26, top + 6, WIDTH - 24, top + 8, WELL);
                }
            }

            // Only unlocked styles that have an entry for this design can be picked.
            if (unlocked && CosmeticCatalog.find(chosen, option) != null) {
                click(x0 + 1, top, WIDTH - 35, top + 18, () -> {
                    select(chosen, option);
                    this.menu.drawerOpen = false;
                });
            }
        }
        scrollBar(g, 305, 90, 311, 148, this.drawerScroll,
                Math.max(0, styles.length - DRAWER_ROWS), DRAWER_ROWS, Math.max(DRAWER_ROWS, styles.length));
    }

    /** The menu slot holding a style's license, if any. */
    @Nullable
    private Slot slotFor(CosmeticStyle option) {
        // The container index is matched only among menu slots 13 up to the first inventory slot,
        // so player inventory slots with the same container index are skipped.
        int index = CosmeticCrafterBlockEntity.licenseSlot(option);
        for (Slot slot : this.menu.slots) {
            if (slot.getContainerSlot() == index && slot.index >= 13
                    && slot.index < CosmeticCrafterMenu.MENU_FIRST_INVENTORY) {
                return slot;
            }
        }
        return null;
    }

    // --- craft controls -----------------------------------------------------

    private void craftControls(GuiGraphics g, int mouseX, int mouseY) {
        // Any non-zero queue counts as crafting; this changes the readout, the button caption and
        // its action.
        boolean crafting = this.menu.queued() > 0;

        // -/+ adjust the count; shift uses the alternate button ids.
        vanillaButton(g, "-", 250, 164, 264, 178, true, mouseX, mouseY,
                () -> press(Screen.hasShiftDown() ? 12 : 10));
        // While crafting the readout shows the queue, otherwise the chosen count.
        frame(g, 265, 164, 295, 178, V_LO, V_FIELD);
        String count = String.valueOf(crafting ? this.menu.queued() : this.menu.count());
        // Centres the text in the 30 pixel field, with a 1 pixel nudge right.
        g.drawString(this.font, count, this.leftPos + 265 + (30 - this.font.width(count)) / 2 + 1,
                this.topPos + 167, V_HI, false);
        vanillaButton(g, "+", 296, 164, 310, 178, true, mouseX, mouseY,
                () -> press(Screen.hasShiftDown() ? 13 : 11));

        // Craft, or stop while a batch is queued. Stop is always available.
        CosmeticCatalog.Entry entry = current();
        // Stop stays enabled throughout a queue; craft needs a selection whose style is unlocked.
        boolean canCraft = crafting || (entry != null && this.menu.unlocked(entry.style()));
        String caption = Component.translatable(t(crafting ? "stop" : "craft_button")).getString();
        vanillaButton(g, caption, 250, 181, 310, 197, canCraft, mouseX, mouseY, () -> {
            if (crafting) {
                press(15);
            } else if (entry != null) {
                // Select the entry first, then craft.
                press(1000 + entry.index());
                press(14);
            }
        });

        // Progress bar.
        frame(g, 250, 199, 310, 203, V_LO, V_FIELD);
        // Progress is clamped to 0–100 and scaled to the 58 pixel inner width, so 50 fills 29
        // pixels.
        int fill = 58 * Math.clamp(this.menu.progress(), 0, 100) / 100;
        fill(g, 251, 200, 251 + fill, 202, 0xFF01EB0A);

        // Power indicator, lit while the machine is running.
        frame(g, 302, 205, 310, 241, V_LO, 0xFF373737);
        if (this.menu.running()) {
            fill(g, 303, 206, 309, 240, 0xFFE6BE28);
        }
    }

    // --- rendering ----------------------------------------------------------

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Everything is drawn in renderBg; the labels are placed by hand.
    }

    /**
     * The superclass draws background, widgets and slots; the slot tooltip and then the custom
     * tooltips are drawn over them.
     */
    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
        // Passes panel-relative coordinates for hit tests and absolute ones for placing the
        // tooltip.
        tooltips(g, mouseX - this.leftPos, mouseY - this.topPos, mouseX, mouseY);
    }

    /**
     * Checks regions in order and returns after the first hit, so at most one custom tooltip is
     * drawn. The hit areas match the ones in the drawing methods.
     */
    private void tooltips(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        List<CosmeticDesign> designs = visibleDesigns();
        for (int cell = 0; cell < GRID_COLUMNS * GRID_ROWS; cell++) {
            int cx = GRID_X + (cell % GRID_COLUMNS) * 18;
            int cy = GRID_Y + (cell / GRID_COLUMNS) * 18;
            int index = this.gridScroll * GRID_COLUMNS + cell;
            if (index < designs.size() && x >= cx && x < cx + 16 && y >= cy && y < cy + 16) {
                CosmeticCatalog.Entry entry = CosmeticCatalog.find(designs.get(index), CosmeticStyle.INDUSTRIAL);
                if (entry != null) {
                    g.renderTooltip(this.font, entry.resultStack(), mouseX, mouseY);
                }
                // Returns even without an entry, so a hovered grid cell never falls through to the
                // checks below.
                return;
            }
        }

        CosmeticCatalog.Entry entry = current();
        if (entry != null && !this.menu.drawerOpen) {
            for (int row = 0; row < MATERIAL_ROWS; row++) {
                int index = this.materialScroll + row;
                int top = 100 + row * 16;
                // Only while the drawer is closed, as the material rows are then the visible
                // content; the 16 pixel icon box matches materials().
                if (index < entry.parts().size() && x >= 199 && x < 215 && y >= top && y < top + 16) {
                    g.renderTooltip(this.font,
                            cycle(entry.parts().get(index).ingredient().getItems()), mouseX, mouseY);
                    return;
                }
            }
        }

        // Locked drawer rows explain what they need.
        if (this.menu.drawerOpen) {
            CosmeticStyle[] styles = CosmeticStyle.values();
            for (int row = 0; row < DRAWER_ROWS && this.drawerScroll + row < styles.length; row++) {
                CosmeticStyle option = styles[this.drawerScroll + row];
                int top = 90 + row * 19;
                // Only locked rows get a tooltip, and the area stops left of the seal well like
                // the click region.
                if (!this.menu.unlocked(option) && x >= 199 && x < WIDTH - 35 && y >= top && y < top + 19) {
                    g.renderTooltip(this.font,
                            Component.translatable(t("locked"),
                                    Component.translatable(option.translationKey())), mouseX, mouseY);
                    return;
                }
            }
        }

        // Power indicator and craft button status.
        if (x >= 302 && x < 310 && y >= 205 && y < 241) {
            g.renderTooltip(this.font, this.menu.running()
                    ? Component.translatable(t("power.on"), this.menu.powerDraw())
                    : Component.translatable(t("power.off")), mouseX, mouseY);
            return;
        }
        // Covers the craft button and the progress bar below it; the status enum's lowercase name
        // picks the key.
        if (x >= 250 && x < 310 && y >= 181 && y < 203) {
            g.renderTooltip(this.font, Component.translatable(
                    t("status." + this.menu.status().name().toLowerCase(Locale.ROOT))), mouseX, mouseY);
        }
    }

    // --- input --------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are matched against the regions; other buttons go straight to the
        // superclass.
        if (button == 0) {
            double x = mouseX - this.leftPos;
            double y = mouseY - this.topPos;
            // Topmost first, and consume the click.
            for (int i = this.clickBoxes.size() - 1; i >= 0; i--) {
                int[] box = this.clickBoxes.get(i);
                if (x >= box[0] && x < box[2] && y >= box[1] && y < box[3]) {
                    // The action only changes state; the result appears when renderBg next
                    // redraws.
                    this.clicks.get(i).run();
                    return true;
                }
            }
            // The open drawer swallows other clicks, except over the seal wells so the
            // license slots there stay usable.
            if (this.menu.drawerOpen && x >= 198 && x < WIDTH - 9 && y >= 88 && y < 149
                    && !(x >= WIDTH - 34 && x < WIDTH - 15)) {
                return true;
            }
        }
        // The search box, slots and anything else unclaimed are handled by the superclass.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double x = mouseX - this.leftPos;
        double y = mouseY - this.topPos;
        // One row per event whatever the scroll amount; a positive scrollY (wheel up) moves back a
        // row.
        int step = scrollY > 0 ? -1 : 1;
        // The grid area, including its scroll bar; nothing is clamped here, catalogue() clamps on
        // the next draw.
        if (x >= GRID_X - 1 && x < GRID_X + 98 && y >= GRID_Y - 1 && y < GRID_Y + 90) {
            this.gridScroll += step;
            return true;
        }
        // The set list area down to its scroll bar's bottom.
        if (x >= 11 && x < 11 + 79 && y >= 32 && y < 32 + 111) {
            this.setScroll += step;
            return true;
        }
        // The spec panel scrolls whichever list it is showing.
        if (x >= 198 && x < 312 && y >= 88 && y < 149) {
            if (this.menu.drawerOpen) {
                this.drawerScroll += step;
            } else {
                this.materialScroll += step;
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the search box is focused it takes every key except Escape.
        if (this.search != null && this.search.isFocused() && keyCode != KEY_ESCAPE) {
            if (!this.search.keyPressed(keyCode, scanCode, modifiers)) {
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // --- primitives ---------------------------------------------------------

    private void click(int x0, int y0, int x1, int y1, Runnable action) {
        this.clickBoxes.add(new int[] {x0, y0, x1, y1});
        this.clicks.add(action);
    }

    /**
     * Translates panel-relative coordinates to the screen before filling.
     */
    private void fill(GuiGraphics g, int x0, int y0, int x1, int y1, int colour) {
        g.fill(this.leftPos + x0, this.topPos + y0, this.leftPos + x1, this.topPos + y1, colour);
    }

    /** A box with a one-pixel edge. */
    private void frame(GuiGraphics g, int x0, int y0, int x1, int y1, int edge, int inner) {
        fill(g, x0, y0, x1, y1, edge);
        fill(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, inner);
    }

    private void text(GuiGraphics g, String text, int x, int y, int colour) {
        g.drawString(this.font, text, this.leftPos + x, this.topPos + y, colour, false);
    }

    /**
     * Shifts left by the text's width so it ends at rightX.
     */
    private void textRight(GuiGraphics g, String text, int rightX, int y, int colour) {
        text(g, text, rightX - this.font.width(text), y, colour);
    }

    /**
     * Truncates to the width minus 4, then centres horizontally and vertically, assuming 8 pixel
     * text, with a 1 pixel nudge.
     */
    private void boxText(GuiGraphics g, String label, int x0, int y0, int x1, int y1, int colour) {
        String fitted = this.font.plainSubstrByWidth(label, x1 - x0 - 4);
        text(g, fitted, x0 + (x1 - x0 - this.font.width(fitted)) / 2 + 1, y0 + (y1 - y0 - 8) / 2 + 1, colour);
    }

    /**
     * A selected button is solid green with dark text; disabled ones use dimmer colours and
     * register no click region.
     */
    private void screenButton(GuiGraphics g, String label, int x0, int y0, int x1, int y1,
                              boolean selected, boolean enabled, Runnable action) {
        if (selected) {
            frame(g, x0, y0, x1, y1, GREEN, GREEN);
            boxText(g, label, x0, y0, x1, y1, DARK);
        } else {
            frame(g, x0, y0, x1, y1, enabled ? MUTED : DIM, WELL);
            boxText(g, label, x0, y0, x1, y1, enabled ? GREEN : MUTED);
        }
        if (enabled) {
            click(x0, y0, x1, y1, action);
        }
    }

    /** A button drawn with vanilla's button sprites, with hover and disabled states. */
    private void vanillaButton(GuiGraphics g, String label, int x0, int y0, int x1, int y1,
                               boolean enabled, int mouseX, int mouseY, Runnable action) {
        // Hover uses absolute mouse coordinates, so the box edges are shifted by the panel origin.
        boolean hover = mouseX >= this.leftPos + x0 && mouseX < this.leftPos + x1
                && mouseY >= this.topPos + y0 && mouseY < this.topPos + y1;

        String fitted = this.font.plainSubstrByWidth(label, x1 - x0 - 4);
        ResourceLocation sprite = !enabled ? BUTTON_SPRITE_OFF
                : hover ? BUTTON_SPRITE_HOVER : BUTTON_SPRITE;
        g.blitSprite(sprite, this.leftPos + x0, this.topPos + y0, x1 - x0, y1 - y0);
        // Text is centred like boxText but without the vertical 1 pixel nudge; disabled text is
        // grey.
        g.drawString(this.font, fitted,
                this.leftPos + x0 + (x1 - x0 - this.font.width(fitted)) / 2 + 1,
                this.topPos + y0 + (y1 - y0 - 8) / 2,
                enabled ? 0xFFFFFFFF : 0xFFA0A0A0, false);
        if (enabled) {
            click(x0, y0, x1, y1, action);
        }
    }

    /**
     * offset and range are the current and top offsets in rows; visible and items set the thumb's
     * share of the track.
     */
    private void scrollBar(GuiGraphics g, int x0, int y0, int x1, int y1,
                           int offset, int range, int visible, int items) {
        frame(g, x0, y0, x1, y1, MUTED, WELL);
        int usable = y1 - y0 - 2;
        // Thumb length follows the visible share with a 4 pixel minimum; for sets, track 108 with
        // 8 of 11 rows gives 78.
        int thumb = Math.max(4, usable * visible / Math.max(1, items));
        // Zero range puts the thumb at the top and avoids dividing by zero; otherwise offset 1 of
        // 3 with 108 and 78 gives (108 - 78) / 3 = 10.
        int thumbY = range <= 0 ? 0 : (usable - thumb) * offset / range;
        fill(g, x0 + 1, y0 + 1 + thumbY, x1 - 1, y0 + 1 + thumbY + thumb, GREEN);
    }

    /** Cycles through the options once per second of game time. */
    private ItemStack cycle(ItemStack[] options) {
        // Returns EMPTY for an empty array, so callers need no length check.
        if (options.length == 0) {
            return ItemStack.EMPTY;
        }
        // Without a level the time is 0, so the first option is shown.
        long time = this.minecraft == null || this.minecraft.level == null
                ? 0 : this.minecraft.level.getGameTime();
        // Game time runs 20 ticks per second; time 45 with 3 options gives 45 / 20 = 2, which is
        // index 2.
        return options[(int) ((time / 20) % options.length)];
    }
}
