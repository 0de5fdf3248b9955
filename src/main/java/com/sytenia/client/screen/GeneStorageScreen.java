/*
 * Draws a cryo-rack screen for a 90-cell gene tube store and turns clicks on it into numbered menu
 * button presses. renderBg shifts the pose to the panel corner, then the draw helpers lay out the
 * header, rack grid, detail panel and bottom controls at fixed pixel positions, reading rack
 * stacks and numbered data values from the menu. mouseClicked hit-tests those same rectangles in
 * panel-relative coordinates and calls press, which forwards an id through the game mode's
 * inventory button click. The selected cell and the search text live only on this screen; the
 * search text dims non-matching tubes and feeds the hit count. Each rectangle is written once in
 * its draw method and again in mouseClicked, so moving a control means editing both.
 */
package com.sytenia.client.screen;

import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageMenu;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class GeneStorageScreen extends AbstractContainerScreen<GeneStorageMenu> {
    private static final int BRIGHT = 0xFF6EF58C;
    private static final int MUTED = 0xFF33974E;
    private static final int BACKGROUND = 0xFF051008;
    private static final int WARNING = 0xFFF5B841;
    private static final int PANEL = 0xFF09190F;
    private static final int SLOT = 0xFF0E2816;
    private static final int SW = 384;
    private static final int SH = 342;
    private static final int PX = 180;
    private static final int PW = 198;
    private static final int BY = 242;
    /**
     * Must equal the y that drawRightPanel reaches for the isolation box: 62 + 10 + 40 + 4 + 10 +
     * 30 + 4 = 160.
     */
    private static final int TOGGLE_Y = 160;
    /**
     * Pixel map drawn one pixel per character: '.' is skipped, 'g' is filled BRIGHT and any other
     * character MUTED.
     */
    private static final String[] ICON = {
            "...mmmmmmmm...",
            "..m........m..",
            ".m.g.g.g.g.g.m",
            ".m.g.g.g.g.g.m",
            ".m.g.g.g.g.g.m",
            ".mmmmmmmmmmmmm",
            ".m...ggggg...m",
            ".mmmmmmmmmmmmm"
    };
    private static final String[] SORTS = {"A-Z", "Z-A", "DOSE"};
    /**
     * Button ids sent for the sort chips, by index into SORTS, so both arrays must keep the same
     * length and order.
     */
    private static final int[] SORT_BUTTONS = {1, 2, 3};

    /**
     * Rack index 0..89 of the highlighted cell, or -1 when none; it is cleared again in renderBg
     * once that cell empties.
     */
    private int selected = -1;
    private EditBox search;

    public GeneStorageScreen(GeneStorageMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = SW;
        this.imageHeight = SH;
    }

    @Override
    protected void init() {
        super.init();
        // The 384x342 panel can be larger than the window, so the centred origin may go negative;
        // clamping keeps the top-left corner visible.
        topPos = Math.max(0, topPos);
        leftPos = Math.max(0, leftPos);
        search = new EditBox(font, leftPos + PX + 7, topPos + 48, 128, 10, Component.literal("SEARCH"));
        search.setBordered(false);
        search.setMaxLength(24);
        search.setTextColor(BRIGHT);
        // Forces upper case so queries compare against the upper-cased names; the setValue call
        // fires this responder again, and the second pass stops because the text already equals
        // its upper-case form.
        search.setResponder(text -> {
            String upper = text.toUpperCase(Locale.ROOT);
            if (!upper.equals(text)) search.setValue(upper);
        });
        addRenderableWidget(search);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Rack cells are painted, not vanilla slots, so their tooltip is drawn here; it is
        // suppressed while the cursor holds a stack so the default tooltip path still runs.
        int cell = cellAt(mouseX - leftPos, mouseY - topPos);
        if (cell >= 0 && !menu.rack().getItem(cell).isEmpty() && menu.getCarried().isEmpty()) {
            graphics.renderTooltip(font, menu.rack().getItem(cell), mouseX, mouseY);
        } else {
            renderTooltip(graphics, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Drops a selection whose tube was removed, so the detail panel and TAKE SELECTED never
        // point at an empty cell.
        if (selected >= 0 && menu.rack().getItem(selected).isEmpty()) selected = -1;
        graphics.pose().pushPose();
        // Every draw helper below works in panel-relative coordinates; popPose undoes this shift
        // before vanilla draws slots and tooltips.
        graphics.pose().translate(leftPos, topPos, 0);
        graphics.fill(0, 0, SW, SH, BACKGROUND);
        drawHeader(graphics);
        drawRack(graphics);
        drawRightPanel(graphics);
        drawBottom(graphics);
        graphics.pose().popPose();
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the custom layout.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
    }

    private void drawHeader(GuiGraphics graphics) {
        box(graphics, 6, 6, 372, 32, BRIGHT, PANEL);
        box(graphics, 9, 9, 26, 26, BRIGHT, SLOT);
        // Centres the 14x8 icon in the 26x26 frame: ix = 9 + 6 = 15, iy = 9 + 9 = 18.
        int ix = 9 + (26 - ICON[0].length()) / 2;
        int iy = 9 + (26 - ICON.length) / 2;
        for (int y = 0; y < ICON.length; y++) {
            for (int x = 0; x < ICON[y].length(); x++) {
                char c = ICON[y].charAt(x);
                if (c == '.') continue;
                graphics.fill(ix + x, iy + y, ix + x + 1, iy + y + 1, c == 'g' ? BRIGHT : MUTED);
            }
        }
        text(graphics, 40, 11, "GENE STORAGE // CRYO RACK", BRIGHT);
        textRight(graphics, 374, 11, "POWER OK", MUTED);

        int tubes = tubeCount();
        ArrayList<String> chips = new ArrayList<>();
        // The first chip is the occupied-cell count, not the total tube count; the later chips
        // depend on data 1 (isolated) and data 4 (network flag).
        chips.add(tubes + " OF 90");
        if (isolated()) {
            chips.add("ISOLATED");
            chips.add("NOT ON NETWORK");
        } else if (menu.data(4) == 0) {
            chips.add("NOT ON NETWORK");
        } else {
            chips.add("ON NETWORK");
            chips.add("FILL ORDER #" + menu.data(8));
        }
        int x = 40;
        for (int i = 0; i < chips.size(); i++) {
            String chip = chips.get(i);
            int width = font.width(chip) + 5;
            // The first chip is solid BRIGHT with dark text; the rest pass fill 0, which box
            // treats as outline only.
            if (i == 0) {
                box(graphics, x, 22, width, 11, BRIGHT, BRIGHT);
                text(graphics, x + 3, 24, chip, BACKGROUND);
            } else {
                box(graphics, x, 22, width, 11, MUTED, 0);
                text(graphics, x + 3, 24, chip, BRIGHT);
            }
            x += width + 3;
        }
    }

    private void drawRack(GuiGraphics graphics) {
        box(graphics, 6, 42, 170, 196, BRIGHT, PANEL);
        text(graphics, 10, 46, "RACK", MUTED);
        // tubeTotal sums stack sizes while tubeCount counts occupied cells, so 3 cells holding 4
        // tubes each show "12 TUBES  3/90".
        textRight(graphics, 171, 46, tubeTotal() + " TUBES  " + tubeCount() + "/90", BRIGHT);
        String query = search.getValue().trim();
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 9; col++) {
                int index = row * 9 + col;
                // Cell origin matches cellAt: column 0 starts at x 10 and row 0 at y 56, with an
                // 18-pixel pitch.
                int x0 = 10 + col * 18;
                int y0 = 56 + row * 18;
                boolean isSelected = index == selected;
                box(graphics, x0, y0, 18, 18, isSelected ? BRIGHT : MUTED, isSelected ? PANEL : SLOT);
                ItemStack stack = menu.rack().getItem(index);
                if (stack.isEmpty()) continue;
                // A tube is dimmed only while a query is typed and the tube fails matches; an
                // empty query dims nothing.
                boolean dim = !query.isEmpty() && !matches(stack, query);
                // Stacks larger than one shift the tube to the left edge to leave room for the
                // right-aligned count.
                if (stack.getCount() > 1) {
                    // OR-ing in the alpha byte makes the tube colour opaque whatever alpha colour
                    // returns.
                    tube(graphics, x0, y0 + 4, GeneTubeItem.colour(stack) | 0xFF000000, dim);
                    textRight(graphics, x0 + 17, y0 + 5, String.valueOf(stack.getCount()), dim ? MUTED : BRIGHT);
                } else {
                    tube(graphics, x0 + 6, y0 + 4, GeneTubeItem.colour(stack) | 0xFF000000, dim);
                }
            }
        }
    }

    /**
     * Draws a 6x10 tube: a 2x2 cap, a 4x8 outline, and a liquid fill in rows 5..8 that is left out
     * when dimmed.
     */
    private void tube(GuiGraphics graphics, int x, int y, int colour, boolean dim) {
        graphics.fill(x + 2, y, x + 4, y + 2, MUTED);
        graphics.renderOutline(x + 1, y + 2, 4, 8, dim ? MUTED : BRIGHT);
        if (!dim) graphics.fill(x + 2, y + 5, x + 4, y + 9, colour);
    }

    private void drawRightPanel(GuiGraphics graphics) {
        box(graphics, PX, 42, PW, 196, BRIGHT, PANEL);
        box(graphics, PX + 4, 46, 190, 12, BRIGHT, BACKGROUND);
        String query = search.getValue().trim();
        if (query.isEmpty()) {
            // The underscore placeholder shows only while the box is empty and unfocused, so it
            // does not sit under the edit cursor.
            if (!search.isFocused()) text(graphics, PX + 7, 48, "_", MUTED);
            textRight(graphics, 370, 48, "SEARCH", MUTED);
        } else {
            textRight(graphics, 370, 48, hits(query) + " FOUND", MUTED);
        }

        ItemStack stack = selected >= 0 ? menu.rack().getItem(selected) : ItemStack.EMPTY;
        // Contents stays null for an empty cell or when read returns null, and both cases show
        // dashes.
        GeneTubeItem.Contents contents = stack.isEmpty() ? null : GeneTubeItem.read(stack);
        int y = 62;
        text(graphics, PX + 4, y, "SELECTED TUBE", MUTED);
        y += 10;
        if (contents == null) {
            kv(graphics, y, "GENE", "-", MUTED);
            kv(graphics, y + 10, "VALUE", "-", MUTED);
            kv(graphics, y + 20, "DONOR", "-", MUTED);
            kv(graphics, y + 30, "TYPE", "-", MUTED);
        } else {
            kv(graphics, y, "GENE", geneName(contents.gene()), BRIGHT);
            kv(graphics, y + 10, "VALUE", value(contents) + " \u00B7 " + doses(contents.doses()), BRIGHT);
            kv(graphics, y + 20, "DONOR", donor(contents.donor()), BRIGHT);
            kv(graphics, y + 30, "TYPE", type(contents.gene()), BRIGHT);
        }
        y += 40;
        line(graphics, y);
        y += 4;
        text(graphics, PX + 4, y, "NETWORK", MUTED);
        y += 10;
        kv(graphics, y, "STORAGES", String.valueOf(menu.data(5)), BRIGHT);
        kv(graphics, y + 10, "TUBES", menu.data(6) + " OF " + menu.data(7), BRIGHT);
        int rank = menu.data(8);
        // Data 8 is the fill rank, where 0 is shown as NEVER and any other value as an ordinal,
        // e.g. 2 as "2ND".
        kv(graphics, y + 20, "THIS ONE FILLS", rank == 0 ? "NEVER" : ordinal(rank), BRIGHT);
        y += 30;
        line(graphics, y);
        y += 4;
        boolean on = isolated();
        box(graphics, PX + 4, y, 190, 14, on ? BRIGHT : MUTED, BACKGROUND);
        text(graphics, PX + 8, y + 3, "ISOLATED", BRIGHT);
        textRight(graphics, 369, y + 3, on ? "ON" : "OFF", on ? BRIGHT : MUTED);
        y += 17;
        if (on) text(graphics, PX + 4, y, "HIDDEN FROM OTHER MACHINES", WARNING);
        else text(graphics, PX + 4, y, "SEPARATOR AND SPLICER SEE IT", MUTED);
    }

    private void drawBottom(GuiGraphics graphics) {
        box(graphics, 6, BY, 170, 84, BRIGHT, PANEL);
        // Outlines for the player's three inventory rows starting at y 246 and the hotbar at y
        // 304; the slots themselves are handled by the base screen.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) box(graphics, 10 + col * 18, BY + 4 + row * 18, 18, 18, MUTED, SLOT);
        for (int col = 0; col < 9; col++) box(graphics, 10 + col * 18, 304, 18, 18, MUTED, SLOT);

        box(graphics, PX, BY, PW, 84, BRIGHT, PANEL);
        text(graphics, PX + 4, BY + 4, "QUICK ACTIONS", MUTED);
        button(graphics, 256, "STORE ALL TUBES");
        button(graphics, 273, "TAKE SELECTED");
        text(graphics, PX + 4, 294, "SORT", MUTED);

        int x = 210;
        int mode = menu.data(3);
        for (int i = 0; i < SORTS.length; i++) {
            // The chip width formula and starting x 210 are repeated in mouseClicked; if either
            // changes, clicks stop lining up with the chips.
            int width = font.width(SORTS[i]) + 9;
            // Data 3 is the sort mode, taken as an index into SORTS.
            boolean lit = i == mode;
            box(graphics, x, 292, width, 12, lit ? BRIGHT : MUTED, lit ? PANEL : SLOT);
            text(graphics, x + 5, 294, SORTS[i], lit ? BRIGHT : MUTED);
            x += width + 3;
        }
        boolean auto = menu.data(2) != 0;
        box(graphics, PX + 4, 308, 190, 14, auto ? BRIGHT : MUTED, BACKGROUND);
        text(graphics, PX + 8, 311, "AUTO SORT", BRIGHT);
        textRight(graphics, 369, 311, auto ? "ON" : "OFF", auto ? BRIGHT : MUTED);

        int footY = 330;
        text(graphics, 6, footY, "SHIFT-CLICK TUBES TO STORE", MUTED);
        textRight(graphics, 377, footY, "FILLED TUBES ONLY", MUTED);
    }

    private void button(GuiGraphics graphics, int y, String label) {
        box(graphics, PX + 4, y, 190, 14, BRIGHT, BACKGROUND);
        text(graphics, PX + 4 + (190 - font.width(label)) / 2, y + 3, label, BRIGHT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Flooring before the int cast keeps fractional coordinates just left of or above the
        // panel from rounding up to 0.
        int x = (int) Math.floor(mouseX - leftPos);
        int y = (int) Math.floor(mouseY - topPos);
        if (button == 0) {
            int cell = cellAt(x, y);
            // A rack click is consumed here and never reaches the base class: an empty cell clears
            // the selection, shift sends 1000 plus the index, and a plain click selects the cell.
            if (cell >= 0) {
                search.setFocused(false);
                if (menu.rack().getItem(cell).isEmpty()) selected = -1;
                else if (Screen.hasShiftDown()) press(1000 + cell);
                else selected = cell;
                return true;
            }
            if (inside(x, y, PX + 4, TOGGLE_Y, 190, 14)) return press(5);
            if (inside(x, y, PX + 4, 256, 190, 14)) return press(0);
            // With no selection the && skips press and returns false, so the click falls through
            // to no other handler.
            if (inside(x, y, PX + 4, 273, 190, 14)) return selected >= 0 && press(1000 + selected);
            int chipX = 210;
            for (int i = 0; i < SORTS.length; i++) {
                int width = font.width(SORTS[i]) + 9;
                if (inside(x, y, chipX, 292, width, 12)) return press(SORT_BUTTONS[i]);
                chipX += width + 3;
            }
            if (inside(x, y, PX + 4, 308, 190, 14)) return press(4);
            if (inside(x, y, PX + 4, 46, 190, 12)) {
                search.setFocused(true);
                setFocused(search);
                return true;
            }
            // Any click outside the search box takes focus from it before the base class handles
            // slots.
            search.setFocused(false);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Returns true even when the game mode or player is missing, so the click is still reported as
     * handled.
     */
    private boolean press(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            if (minecraft.player != null) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.0f);
            }
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While searching, every key except code 256 (GLFW's Escape) goes to the edit box, and
        // canConsumeInput keeps letters such as the inventory key from closing the screen.
        if (search.isFocused() && keyCode != 256) {
            return search.keyPressed(keyCode, scanCode, modifiers) || search.canConsumeInput();
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private static int cellAt(int x, int y) {
        // The lower-bound test is needed because integer division truncates toward zero: x 5 would
        // give (5 - 10) / 18 = 0 and wrongly map to column 0.
        if (x < 10 || y < 56) return -1;
        // Example: x 47, y 80 gives col 37 / 18 = 2, row 24 / 18 = 1, cell 1 * 9 + 2 = 11.
        int col = (x - 10) / 18;
        int row = (y - 56) / 18;
        if (col >= 9 || row >= 10) return -1;
        return row * 9 + col;
    }

    private static boolean inside(int x, int y, int bx, int by, int w, int h) {
        return x >= bx && x < bx + w && y >= by && y < by + h;
    }

    private boolean isolated() {
        return menu.data(1) != 0;
    }

    private int tubeTotal() {
        int total = 0;
        // Assumes the rack holds at least 90 slots, indices 0..89, as do tubeCount and hits.
        for (int i = 0; i < 90; i++) total += menu.rack().getItem(i).getCount();
        return total;
    }

    private int tubeCount() {
        int count = 0;
        for (int i = 0; i < 90; i++) if (!menu.rack().getItem(i).isEmpty()) count++;
        return count;
    }

    private int hits(String query) {
        int hits = 0;
        for (int i = 0; i < 90; i++) {
            ItemStack stack = menu.rack().getItem(i);
            if (!stack.isEmpty() && matches(stack, query)) hits++;
        }
        return hits;
    }

    private boolean matches(ItemStack stack, String query) {
        GeneTubeItem.Contents contents = GeneTubeItem.read(stack);
        if (contents == null) return false;
        // Matching is a substring test on the displayed strings, so undiscovered genes show "???"
        // and a query of "?" matches them.
        return geneName(contents.gene()).contains(query)
                || donor(contents.donor()).contains(query)
                || type(contents.gene()).contains(query);
    }

    private static String geneName(ResourceLocation id) {
        Gene gene = GeneRegistry.getValueOrNull(id);
        // Unregistered and undiscovered genes both read as "???", which hides the identity of
        // genes the player has not discovered.
        return gene != null && ClientGeneDiscoveries.knowsGene(id)
                ? Component.translatable(gene.getTranslationKey()).getString().toUpperCase(Locale.ROOT)
                : "???";
    }

    private static String value(GeneTubeItem.Contents contents) {
        Gene gene = GeneRegistry.getValueOrNull(contents.gene());
        if (gene == null || !ClientGeneDiscoveries.knowsGene(contents.gene())) return "???";
        // Mutation is checked before defect and both before the LOOT category, so a gene in more
        // than one group takes the first label.
        if (AdvancedGenes.definition(gene) != null) return "MUTATION";
        if (GeneDefects.all().contains(gene)) return "DEFECT";
        double value = contents.value();
        // Loot values are shown as a drop bonus: 0.2 becomes "+20% DROP".
        if (Genes.category(gene) == Genes.Category.LOOT) return "+" + Math.round(value * 100) + "% DROP";
        if (contents.operation() == GeneOperationType.MULTIPLICATIVE) {
            double percent = value * 100;
            // Near-whole percentages drop the decimal: 0.15 gives 15.000000000000002, within 0.05
            // of 15, so "+15%"; 0.125 gives "+12.5%".
            return Math.abs(percent - Math.rint(percent)) < 0.05
                    ? String.format(Locale.ROOT, "%+d%%", Math.round(percent))
                    : String.format(Locale.ROOT, "%+.1f%%", percent);
        }
        // Any other operation prints the raw value signed to one decimal, e.g. 1.5 as "+1.5".
        return String.format(Locale.ROOT, "%+.1f", value);
    }

    private static String doses(int doses) {
        return doses == 1 ? "1 DOSE" : doses + " DOSES";
    }

    private static String donor(String typeId) {
        if (typeId == null) return "-";
        // This one id is labelled directly and skips the discovery check that other donors go
        // through.
        if ("avp_human:spliced".equals(typeId)) return "SPLICED";
        ResourceLocation id = ResourceLocation.tryParse(typeId);
        if (id == null || !ClientGeneDiscoveries.knowsSpecies(id)) return "???";
        // An id that parses and is discovered but has no entity type falls back to the raw id
        // string, upper-cased.
        return EntityType.byString(typeId)
                .map(type -> type.getDescription().getString())
                .orElse(typeId).toUpperCase(Locale.ROOT);
    }

    private static String type(ResourceLocation id) {
        Gene gene = GeneRegistry.getValueOrNull(id);
        if (gene == null || !ClientGeneDiscoveries.knowsGene(id)) return "???";
        if (AdvancedGenes.definition(gene) != null) return "MUTATION \u00B7 ADVANCED";
        if (GeneDefects.all().contains(gene)) return "DEFECT";
        return switch (Genes.category(gene)) {
            case LOOT -> "BASE \u00B7 LOOT";
            case HARVEST -> "BASE \u00B7 HARVEST";
            default -> "BASE \u00B7 STATS";
        };
    }

    private static String ordinal(int n) {
        // 11, 12 and 13 take TH before the last-digit rule, so 12 gives "12TH" while 22 gives
        // "22ND" and 112 gives "112TH".
        String suffix = n % 100 >= 11 && n % 100 <= 13 ? "TH" : switch (n % 10) {
            case 1 -> "ST";
            case 2 -> "ND";
            case 3 -> "RD";
            default -> "TH";
        };
        return n + suffix;
    }

    private void kv(GuiGraphics graphics, int y, String key, String value, int colour) {
        text(graphics, PX + 4, y, key, MUTED);
        // The value area starts at 374 - room and is room pixels wide, so it ends at x 374 and
        // shrinks as the key gets longer.
        int room = 189 - font.width(key) - 6;
        TerminalText.draw(graphics, font, leftPos, topPos, 374 - room, y,
                room, value, colour, true);
    }

    private void line(GuiGraphics graphics, int y) {
        graphics.fill(PX + 4, y, 374, y + 1, MUTED);
    }

    private void box(GuiGraphics graphics, int x, int y, int w, int h, int border, int fill) {
        // A fill of 0 means outline only, which header chips and other frames use to stay
        // see-through.
        if (fill != 0) graphics.fill(x, y, x + w, y + h, fill);
        graphics.renderOutline(x, y, w, h, border);
    }

    private void text(GuiGraphics graphics, int x, int y, String value, int colour) {
        graphics.drawString(font, value, x, y, colour, false);
    }

    private void textRight(GuiGraphics graphics, int rightX, int y, String value, int colour) {
        // The +1 puts the text's last pixel on rightX rather than one pixel to its left.
        graphics.drawString(font, value, rightX - font.width(value) + 1, y, colour, false);
    }
}
