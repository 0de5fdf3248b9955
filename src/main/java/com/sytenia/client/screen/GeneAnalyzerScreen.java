/*
 * Draws a gene analyzer terminal over a container menu, building its whole picture each frame from
 * client-side database and discovery data plus the menu's slots and data values. Each frame
 * renderBg calls rebuildIfNeeded, which rebuilds the list rows for the active tab only when a
 * cache key or the database version changes. The draw methods then read the shared rows, selected
 * and scroll fields. The right panel is laid out top-down through a shared cursor, py, which the
 * lbl, txt, kv, line and btn helpers advance. Mouse handling hit-tests with the same hard-coded
 * coordinates the drawing uses, so a layout change must be repeated in mouseClicked, rowAt and
 * mouseScrolled. Print ticks live in two ordered sets that survive tab switches and are sent to
 * the server as newline-joined ids.
 */
package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.machine.analyzer.ClientAnalyzerDatabase;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerMenu;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.network.packet.C2SAnalyzerPrintPayload;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Screen for the analyzer menu, 432 by 336 pixels, painted entirely with fills, outlines and text
 * inside renderBg.
 */
public class GeneAnalyzerScreen extends AbstractContainerScreen<GeneAnalyzerMenu> {

    // Terminal palette.
    private static final int G = 0xFF6EF58C;   // text / frames
    private static final int M = 0xFF33974E;   // muted
    private static final int D = 0xFF051008;   // background
    private static final int A = 0xFFF5B841;   // warning / new
    private static final int P = 0xFF09190F;   // panel
    private static final int W = 0xFF0E2816;   // inset fill

    /**
     * Panel width in pixels. SH below is the height, and together they become imageWidth and
     * imageHeight and bound the background fill.
     */
    private static final int SW = 432;
    /** Share of each recipe gene's cap a mutation needs. */
    private static final String THRESHOLD_TEXT = Math.round(60.0) + "%";
    private static final int SH = 336;

    /** Right panel width, and the list box. */
    private static final int RPW = 170;
    /**
     * List box width: 432 - 170 - 16 = 246. It is also the width of the search frame and of the
     * search hit area in mouseClicked.
     */
    private static final int LW = SW - RPW - 16;
    /**
     * Top of the list box frame. The row area inside it starts at y 75, which drawList, rowAt and
     * the list hit test in mouseClicked hard-code.
     */
    private static final int LY = 72;
    /**
     * 72 + 131 = 203, so the list box ends four pixels above the detail band at DY 207.
     */
    private static final int LH = 131;
    /**
     * Top of the two-line detail band drawn by drawDetail.
     */
    private static final int DY = 207;
    /**
     * Top of the bottom band holding the inventory frames and the sample tray area.
     */
    private static final int BY = 235;

    /** Right panel. */
    private static final int PX = 256, PTOP = 58;
    /** List row area. */
    private static final int RX = 9;
    /**
     * Row hit area spans x 9 to 239, matching the selection highlight that drawList fills from 9
     * to 240.
     */
    private static final int RW = 231;
    /** Lower right band. */
    private static final int SX = 180;
    /**
     * 180 + 246 = 426, which lines the tray band's right edge up with the header box (6 + 420).
     */
    private static final int SWID = 246;

    /**
     * Each 'g' becomes a main-colour pixel, each 'm' a muted pixel, and '.' is left unpainted. The
     * art is 22 by 10 and drawHeader centres it in a 26-pixel frame.
     */
    private static final String[] ICON = {
            "..mmmmmmmmmmmmmmmmmm..",
            ".m..................m.",
            ".m.gggg.gggg.gggg...m.",
            ".m.g..g.g..g.g..g...m.",
            ".m.gggg.gggg.gggg...m.",
            ".m..................m.",
            ".mmmmmmmmmmmmmmmmmmmm.",
            "...m..............m...",
            "...m...mmmmmmmm...m...",
            "...mmmmm......mmmmm...",
    };

    /**
     * The declaration order is the left-to-right tab order. drawTabs and mouseClicked both walk
     * values() and size each tab from its label, so the two stay aligned.
     */
    private enum Tab {
        GENES("GENES"), SPECIES("SPECIES"), SAMPLE("SAMPLE"), SEARCH("SEARCH"), PRINT("PRINT");

        final String label;
        Tab(String label) { this.label = label; }
    }

    /** One list row; check marks a print checkbox row. */
    private record Row(boolean header, String name, String value, int valueColour,
                       @Nullable ResourceLocation key, boolean species, boolean check) {
        /**
         * Header rows carry no key and no check flag. Selection skips them, and clicks on them are
         * ignored.
         */
        static Row header(String name) {
            return new Row(true, name, "", M, null, false, false);
        }

        public @Nullable ResourceLocation key() {
            return key;
        }
    }

    /**
     * Active tab. It is part of the rebuild key, so changing it forces a new row list on the next
     * frame.
     */
    private Tab tab = Tab.GENES;
    /**
     * GENES sub-tab index: 0 is BASE, 1 is LOOT/HARVEST, and any other value falls to the
     * MUTATIONS branch of geneRows.
     */
    private int geneSub;
    /**
     * PRINT sub-tab index: 0 lists genes, and any other value lists species as checkbox rows.
     */
    private int printSub;
    /**
     * Index of the first row drawn, counted in rows rather than pixels, clamped to 0..maxScroll()
     * after each rebuild.
     */
    private int scroll;
    /**
     * Index into rows of the highlighted record, or -1 for none. It must never point at a header,
     * which rebuildIfNeeded enforces.
     */
    private int selected = -1;

    /**
     * Rows of the current view, replaced wholesale by rebuildIfNeeded and never edited in place.
     */
    private List<Row> rows = List.of();
    /**
     * Database version seen at the last rebuild. Starting at -1 guarantees the first frame builds.
     */
    private int builtVersion = -1;
    /**
     * Cache key of the last rebuild. Its leading "tab/geneSub/printSub/" part also tells whether
     * the view changed.
     */
    private String builtKey = "";

    /**
     * The print selection persists across tabs. LinkedHashSet keeps the
     * document listing in the order things were ticked.
     */
    private final Set<ResourceLocation> tickedGenes = new LinkedHashSet<>();
    /**
     * Ticked species ids for the print document, kept apart from genes because checkbox rows say
     * which set they toggle.
     */
    private final Set<ResourceLocation> tickedSpecies = new LinkedHashSet<>();

    /**
     * Created in init and shown only on the SEARCH tab. Its text feeds both the cache key and
     * searchRows.
     */
    private EditBox search;

    /** Top of the first print-tab button; matches the layout built by printPanel. */
    private static final int PRINT_BUTTON_Y = 130;

    /**
     * The size is set before init, so the base class centres the panel from 432 by 336.
     */
    public GeneAnalyzerScreen(GeneAnalyzerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = SW;
        this.imageHeight = SH;
    }

    @Override
    protected void init() {
        // Computes leftPos and topPos from imageWidth and imageHeight, which the lines below then
        // read.
        super.init();
        // Clamped so that on a window smaller than the panel, the top-left stays on screen instead
        // of going negative.
        this.topPos = Math.max(0, this.topPos);
        this.leftPos = Math.max(0, this.leftPos);
        // Placed at panel offset (9, 60), inside the search frame that drawTabs draws at (6, 58).
        // It is 166 pixels wide, with borders off so only the terminal frame shows.
        this.search = new EditBox(this.font, this.leftPos + 9, this.topPos + 60, 166, 10,
                Component.literal("SEARCH"));
        this.search.setBordered(false);
        this.search.setMaxLength(24);
        this.search.setTextColor(G);
        // Force upper case, matching the upper-case names it is compared against.
        this.search.setResponder(text -> {
            // Setting the upper-cased value fires this responder again with text that already
            // matches, so the second round changes nothing and the loop ends.
            String upper = text.toUpperCase(java.util.Locale.ROOT);
            if (!upper.equals(text)) search.setValue(upper);
        });
        // Hidden until render turns it on for the SEARCH tab.
        this.search.visible = false;
        addRenderableWidget(search);
    }

    /**
     * Rebuilds rows only when the view or its inputs change, then restores the selection and
     * scroll rules. It runs at the start of every renderBg, before anything reads rows.
     */
    private void rebuildIfNeeded() {
        // Every input the row builders read goes into the key: tab, both sub indices, search text,
        // discovery counts, sample identity and whether the scan has passed its halfway mark (120
        // of 240). An example is "GENES/0/0//3/2//false".
        String key = tab + "/" + geneSub + "/" + printSub + "/" + search.getValue()
                + "/" + ClientGeneDiscoveries.geneCount()
                + "/" + ClientGeneDiscoveries.speciesCount()
                + "/" + sampleKey()
                + "/" + (menu.data(0) >= 120);
        // Database edits that leave the key alone still trigger a rebuild, through the version
        // number.
        if (key.equals(builtKey) && builtVersion == ClientAnalyzerDatabase.version()) return;

        // Taken from the old key before it is overwritten. It is true when tab and both sub
        // indices are unchanged, so typing, new discoveries or a new sample keep scroll and
        // selection.
        boolean sameView = builtKey.startsWith(tab + "/" + geneSub + "/" + printSub + "/");
        builtKey = key;
        builtVersion = ClientAnalyzerDatabase.version();

        // Each tab has its own builder. PRINT reuses speciesRows with the checkbox flag for its
        // species sub-tab.
        rows = switch (tab) {
            case GENES -> geneRows();
            case SPECIES -> speciesRows(false);
            case SAMPLE -> sampleRows();
            case SEARCH -> searchRows();
            case PRINT -> printSub == 0 ? printGeneRows() : speciesRows(true);
        };
        // A different tab or sub-tab starts at the top with nothing selected.
        if (!sameView) { scroll = 0; selected = -1; }
        // Auto-select the first real record outside the print tab.
        if (selected >= rows.size() || (selected >= 0 && rows.get(selected).header()))
            selected = -1;
        // The print tab is left unselected because its rows are checkboxes that toggle instead of
        // selecting.
        if (selected < 0 && tab != Tab.PRINT)
            for (int i = 0; i < rows.size(); i++)
                if (!rows.get(i).header()) { selected = i; break; }

        // The new list may be shorter, so scroll is clamped against it; 0 when everything fits.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    /**
     * Part of the cache key. The stack's hash code changes when the tray's stack changes, and an
     * empty tray adds nothing.
     */
    private String sampleKey() {
        ItemStack sample = menu.items().getItem(0);
        return sample.isEmpty() ? "" : String.valueOf(sample.hashCode());
    }

    // ==================================================================
    // Row builders.
    // ==================================================================

    private List<ClientAnalyzerDatabase.GeneInfo> genesOfKind(String... kinds) {
        // Collects genes whose kind equals any of the given kinds. A gene is added once per
        // matching kind, so passing distinct kinds keeps it unique.
        List<ClientAnalyzerDatabase.GeneInfo> out = new ArrayList<>();
        for (ClientAnalyzerDatabase.GeneInfo gene : ClientAnalyzerDatabase.genes().values())
            for (String kind : kinds)
                if (gene.kind().equals(kind)) out.add(gene);
        // Sorted by id path alone, so entries from different namespaces interleave alphabetically.
        out.sort(Comparator.comparing(gene -> gene.id().getPath()));
        return out;
    }

    private List<Row> geneRows() {
        List<Row> out = new ArrayList<>();
        switch (geneSub) {
            // BASE genes are split by id suffix. Paths ending in "_resistance" go under
            // RESISTANCES and the rest under STATS.
            case 0 -> { // BASE
                List<ClientAnalyzerDatabase.GeneInfo> base = genesOfKind("BASE");
                section(out, "STATS", base.stream()
                        .filter(gene -> !gene.id().getPath().endsWith("_resistance")).toList());
                section(out, "RESISTANCES", base.stream()
                        .filter(gene -> gene.id().getPath().endsWith("_resistance")).toList());
            }
            // Sub-tab 1 shows two sections, each omitted by section when empty.
            case 1 -> { // LOOT / HARVEST
                section(out, "LOOT", genesOfKind("LOOT"));
                section(out, "HARVEST", genesOfKind("HARVEST"));
            }
            // Mutations are grouped by the three listed categories. A mutation with any other
            // category appears in none of them. Defects follow as their own section.
            default -> { // MUTATIONS
                List<ClientAnalyzerDatabase.GeneInfo> muts = genesOfKind("MUTATION");
                for (String category : List.of("COMBAT", "MOVEMENT", "BODY"))
                    section(out, category, muts.stream()
                            .filter(gene -> gene.category().equals(category)).toList());
                section(out, "DEFECTS", genesOfKind("DEFECT"));
            }
        }
        return out;
    }

    /**
     * Appends a header and one row per gene, but adds nothing, not even the header, for an empty
     * list.
     */
    private void section(List<Row> out, String title, List<ClientAnalyzerDatabase.GeneInfo> genes) {
        if (genes.isEmpty()) return;
        out.add(Row.header(title));
        for (ClientAnalyzerDatabase.GeneInfo gene : genes) {
            // Undiscovered genes keep their key, so selecting one still opens the "not discovered"
            // panel and detail text.
            if (!knowsGene(gene.id())) {
                out.add(new Row(false, "???", "", M, gene.id(), false, false));
                continue;
            }
            String value;
            // A mutation's value is its recipe summary. Other kinds show the name of the best
            // discovered positive donor, or ??? when none is known.
            if (gene.kind().equals("MUTATION")) {
                value = recipeShort(gene);
            } else {
                Map.Entry<ResourceLocation, Double> best = bestDonor(gene.id());
                value = best == null ? "???" : speciesName(best.getKey());
            }
            // A row whose value is ??? is drawn muted, signalling nothing useful is known yet.
            out.add(new Row(false, geneName(gene.id()), value,
                    value.equals("???") ? M : G, gene.id(), false, false));
        }
    }

    /**
     * Lists discovered species grouped by namespace. When print is true the rows become checkboxes
     * that toggle tickedSpecies.
     */
    private List<Row> speciesRows(boolean print) {
        // Group by namespace; vanilla sorts first.
        TreeMap<String, List<ClientAnalyzerDatabase.SpeciesInfo>> groups = new TreeMap<>(Comparator.comparing((String s) -> s.equals("VANILLA") ? "" : s));
        // The group comparator maps "VANILLA" to an empty string, so that group sorts before every
        // other name. Undiscovered species are skipped entirely.
        for (ClientAnalyzerDatabase.SpeciesInfo species : ClientAnalyzerDatabase.species().values()) {
            if (!ClientGeneDiscoveries.knowsSpecies(species.id())) continue;
            String ns = species.id().getNamespace();
            // The minecraft namespace becomes VANILLA, any namespace starting with "avp" is merged
            // into one AVP group, and the rest are upper-cased as they stand.
            String group = ns.equals("minecraft") ? "VANILLA" : ns.startsWith("avp") ? "AVP" : ns.toUpperCase(java.util.Locale.ROOT);
            groups.computeIfAbsent(group, k -> new ArrayList<>()).add(species);
        }
        List<Row> out = new ArrayList<>();
        // The TreeMap yields groups in comparator order, and each group's species are sorted by
        // display name before being added.
        groups.forEach((group, list) -> {
            list.sort(Comparator.comparing(species -> speciesName(species.id())));
            out.add(Row.header(group));
            for (ClientAnalyzerDatabase.SpeciesInfo species : list) {
                // Number of genes this species carries.
                int count = species.genes().size();
                // The value is the count of gene entries in the species record, singular for
                // exactly one.
                out.add(new Row(false, speciesName(species.id()),
                        count == 1 ? "1 GENE" : count + " GENES",
                        M, species.id(), true, print));
            }
        });
        return out;
    }

    /**
     * Lists the tray syringe's gene entries grouped by kind. It is empty when the tray holds
     * nothing usable, which makes drawList show its empty-tray text.
     */
    private List<Row> sampleRows() {
        List<Row> out = new ArrayList<>();
        SyringeContents contents = sampleContents();
        if (contents == null) return out;
        // At 120 of the 240 progress units, unknown gene names are shown instead of ???.
        boolean revealed = menu.data(0) >= 120;
        // Group entries by section, in first-seen order.
        LinkedHashMap<String, List<Row>> groups = new LinkedHashMap<>();
        for (GeneBonusDataEntry entry : contents.geneBonusDataEntries()) {
            ClientAnalyzerDatabase.GeneInfo info = ClientAnalyzerDatabase.genes().get(entry.id());
            // A gene missing from the client database is treated as BASE and lands in STATS.
            String group = switch (info == null ? "BASE" : info.kind()) {
                case "LOOT" -> "LOOT";
                case "HARVEST" -> "HARVEST";
                case "MUTATION" -> "MUTATIONS";
                case "DEFECT" -> "DEFECTS";
                default -> "STATS";
            };
            boolean known = knowsGene(entry.id());
            String name = known || revealed ? rawGeneName(entry.id()) : "???";
            String value = value(entry.id(), entry.operation(), entry.value());
            // Undiscovered entries get a NEW suffix and the warning colour, even after their name
            // is revealed.
            if (!known) value += " · NEW";
            groups.computeIfAbsent(group, k -> new ArrayList<>())
                    .add(new Row(false, name, value, known ? G : A, entry.id(), false, false));
        }
        // Groups come out in the order their first entry appeared in the syringe, each under its
        // own header.
        groups.forEach((group, list) -> { out.add(Row.header(group)); out.addAll(list); });
        return out;
    }

    /**
     * Matches the query against discovered gene names, then lists mutations tied to them. An empty
     * query gives no rows, so the empty text prompts for input.
     */
    private List<Row> searchRows() {
        List<Row> out = new ArrayList<>();
        // The box forces upper case and names are upper-cased, so this substring test ignores case
        // in practice.
        String query = search.getValue().trim();
        if (query.isEmpty()) return out;
        List<ClientAnalyzerDatabase.GeneInfo> genes = new ArrayList<>();
        // Only discovered non-mutation genes can match directly. Mutations are handled in their
        // own pass below.
        for (ClientAnalyzerDatabase.GeneInfo gene : ClientAnalyzerDatabase.genes().values())
            if (knowsGene(gene.id()) && !gene.kind().equals("MUTATION")
                    && rawGeneName(gene.id()).contains(query))
                genes.add(gene);
        genes.sort(Comparator.comparing(gene -> rawGeneName(gene.id())));
        if (!genes.isEmpty()) {
            out.add(Row.header("GENES"));
            for (ClientAnalyzerDatabase.GeneInfo gene : genes)
                out.add(new Row(false, rawGeneName(gene.id()), gene.kind(), G, gene.id(), false, false));
        }
        // Mutations match by their own name or by any matched recipe gene.
        List<Row> mutations = new ArrayList<>();
        // A mutation matches by its own name only once discovered. An undiscovered one can still
        // match through a recipe gene found above, and is then listed as ??? and NOT FOUND.
        for (ClientAnalyzerDatabase.GeneInfo mutation : genesOfKind("MUTATION")) {
            boolean hit = knowsGene(mutation.id()) && rawGeneName(mutation.id()).contains(query);
            for (ResourceLocation part : mutation.recipe())
                hit |= genes.stream().anyMatch(gene -> gene.id().equals(part));
            if (hit)
                mutations.add(new Row(false, knowsGene(mutation.id()) ? rawGeneName(mutation.id()) : "???",
                        knowsGene(mutation.id()) ? recipeShort(mutation) : "NOT FOUND",
                        knowsGene(mutation.id()) ? G : M, mutation.id(), false, false));
        }
        if (!mutations.isEmpty()) {
            out.add(Row.header("MUTATIONS"));
            out.addAll(mutations);
        }
        return out;
    }

    /**
     * Builds checkbox rows of discovered genes in three fixed sections. The species flag is false,
     * so ticks go to tickedGenes.
     */
    private List<Row> printGeneRows() {
        List<Row> out = new ArrayList<>();
        String[][] sections = {{"STATS", "BASE"}, {"LOOT/HARVEST", "LOOT", "HARVEST"},
                {"MUTATIONS", "MUTATION", "DEFECT"}};
        for (String[] section : sections) {
            // Element 0 is the heading and the rest are kinds. For example {"LOOT/HARVEST",
            // "LOOT", "HARVEST"} passes LOOT and HARVEST to genesOfKind.
            List<ClientAnalyzerDatabase.GeneInfo> genes = genesOfKind(Arrays.copyOfRange(section, 1, section.length))
                    .stream().filter(gene -> knowsGene(gene.id())).toList();
            if (genes.isEmpty()) continue;
            out.add(Row.header(section[0]));
            for (ClientAnalyzerDatabase.GeneInfo gene : genes)
                out.add(new Row(false, rawGeneName(gene.id()), gene.kind(), M, gene.id(), false, true));
        }
        return out;
    }

    // ==================================================================
    // Rendering.
    // ==================================================================

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Visibility is set before super.render, so the search widget is drawn only on the SEARCH
        // tab.
        search.visible = tab == Tab.SEARCH;
        super.render(g, mouseX, mouseY, partialTicks);
        // Draws the hovered slot's tooltip on top of everything else.
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // Rebuilt first, so every draw call in this frame sees the same rows, selection and
        // scroll.
        rebuildIfNeeded();
        g.pose().pushPose();
        // After this translation every coordinate below is relative to the panel's top-left. The
        // pose is popped at the end so the slots and widgets draw in screen space.
        g.pose().translate(leftPos, topPos, 0);

        g.fill(0, 0, SW, SH, D);

        drawHeader(g);
        drawTabs(g);
        drawList(g);
        drawRightPanel(g);
        drawDetail(g);
        drawBottom(g);

        g.pose().popPose();
    }

    /**
     * Left empty so the base class draws no title or inventory label over the terminal.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics g, int mouseX, int mouseY) {
        // All text is drawn in renderBg.
    }

    // ---------------- Header ----------------

    private void drawHeader(GuiGraphics g) {
        // Outer header box, followed by the icon frame at (9, 9).
        box(g, 6, 6, 420, 32, G, P);
        box(g, 9, 9, 26, 26, G, W);
        // Pixel-art icon, centred in its frame.
        int iconX = 9 + (26 - ICON[0].length()) / 2;
        // With a 22 by 10 icon in a 26-pixel frame, this gives x 9 + 2 = 11 and y 9 + 8 = 17.
        int iconY = 9 + (26 - ICON.length) / 2;
        for (int row = 0; row < ICON.length; row++)
            for (int column = 0; column < ICON[row].length(); column++) {
                char c = ICON[row].charAt(column);
                // Dots are left transparent, so the frame's inset fill shows through.
                if (c != '.')
                    g.fill(iconX + column, iconY + row, iconX + column + 1, iconY + row + 1, c == 'g' ? G : M);
            }
        text(g, 40, 11, "GENE ANALYZER // DATABASE", G);
        // Right-aligned so the power text ends at x 422, inside the header box.
        textRight(g, 422, 11, powerText(), M);
        // Each chip shows discovered over total, for example "GENES 3/10". Species use the species
        // table, and the other chips use genesOfKind counts.
        List<String> chips = List.of("GENES " + count("BASE"), "SPECIES " + speciesCount(),
                "MUTATIONS " + count("MUTATION", "DEFECT"), "LOOT " + count("LOOT", "HARVEST"));
        int x = 40;
        for (int i = 0; i < chips.size(); i++) {
            String chip = chips.get(i);
            // Chips are sized to their text plus 5 pixels and spaced 3 apart. The first is drawn
            // filled with dark text, the rest outlined.
            int w = font.width(chip) + 5;
            if (i == 0) {
                box(g, x, 22, w, 11, G, G);
                text(g, x + 3, 24, chip, D);
            } else {
                box(g, x, 22, w, 11, M, 0);
                text(g, x + 3, 24, chip, G);
            }
            x += w + 3;
        }
    }

    /**
     * Reads menu data 2 as a wattage. A negative value means only the on/off flag in data 1 is
     * known. Zero shows the raw FE in data 3. A positive value is shown in thousands, for example
     * 5 as "POWER 5K FE".
     */
    private String powerText() {
        int wattage = menu.data(2);
        if (wattage < 0) return menu.data(1) != 0 ? "POWER OK" : "NO POWER";
        return wattage > 0 ? "POWER " + wattage + "K FE" : "POWER " + menu.data(3) + " FE";
    }

    // ---------------- Tabs ----------------

    private void drawTabs(GuiGraphics g) {
        // Tabs are sized to their label plus 9 pixels, with 3-pixel gaps. mouseClicked repeats
        // this arithmetic to find the clicked tab.
        int x = 6;
        for (Tab t : Tab.values()) {
            int w = font.width(t.label) + 9;
            boolean on = t == tab;
            box(g, x, 42, w, 13, G, on ? G : P);
            text(g, x + 5, 45, t.label, on ? D : G);
            x += w + 3;
        }
        // The search tab replaces the sub-tab strip with the search frame and a result count, then
        // returns early.
        if (tab == Tab.SEARCH) {
            box(g, 6, 58, LW, 12, G, D);
            if (search.getValue().isEmpty() && !search.isFocused()) text(g, 9, 60, "_", M);
            // Only record rows count as results; headers are excluded.
            int count = (int) rows.stream().filter(r -> !r.header()).count();
            String note = search.getValue().isEmpty() ? "TYPE A GENE"
                    : count == 1 ? "1 RESULT" : count + " RESULTS";
            textRight(g, 248, 60, note, M);
            return;
        }
        // Sub-tabs are sized to their label plus 7 with 2-pixel gaps, again mirrored in
        // mouseClicked. Tabs with no sub-tabs draw nothing here.
        List<String> subs = subs();
        x = 6;
        for (int i = 0; i < subs.size(); i++) {
            int w = font.width(subs.get(i)) + 7;
            boolean on = i == currentSub();
            box(g, x, 58, w, 12, on ? G : M, on ? P : W);
            text(g, x + 4, 60, subs.get(i), on ? G : M);
            x += w + 2;
        }
        String note = subNote();
        if (!note.isEmpty()) textRight(g, 251, 60, note, M);
    }

    /**
     * SAMPLE and SEARCH have no sub-tabs, so the strip and its click handling are empty for them.
     */
    private List<String> subs() {
        return switch (tab) {
            case GENES -> List.of("BASE", "LOOT/HARVEST", "MUTATIONS");
            case SPECIES -> List.of("DISCOVERED");
            case PRINT -> List.of("GENES", "SPECIES");
            default -> List.of();
        };
    }

    /**
     * Index of the highlighted sub-tab. SPECIES always reports 0, its single DISCOVERED entry.
     */
    private int currentSub() {
        return tab == Tab.GENES ? geneSub : tab == Tab.PRINT ? printSub : 0;
    }

    /** Right-hand note for the active tab: counts, or ticks. */
    private String subNote() {
        // The gene counts track the active sub-tab. PRINT shows the total across both tick sets.
        return switch (tab) {
            case GENES -> switch (geneSub) {
                case 0 -> count("BASE");
                case 1 -> count("LOOT", "HARVEST");
                default -> count("MUTATION", "DEFECT");
            };
            case SPECIES -> speciesCount();
            case PRINT -> tickedGenes.size() + tickedSpecies.size() + " TICKED";
            default -> "";
        };
    }

    // ---------------- Database ----------------

    private void drawList(GuiGraphics g) {
        // Frame of the list box. Rows are drawn from y 75, and the scrollbar sits at x 244 in the
        // frame's right margin.
        box(g, 6, LY, LW, LH, G, W);
        // Scrollbar.
        int sbx = 244;
        // Scrollbar trough. Its 123-pixel inner track runs from y 76.
        box(g, sbx, 75, 5, 125, M, D);
        // The thumb is sized from the pixel height of all rows against the 125-pixel window. For
        // example, 250 pixels of rows gives 123 * 125 / 250 = 61, with a floor of 6.
        int total = rowsHeight(0, rows.size());
        int track = 123;
        int thumb = total <= 125 ? track : Math.max(6, track * 125 / total);
        int maxScroll = maxScroll();
        // The thumb position is the share of the overflow already scrolled past. With 250 pixels
        // of rows and 50 scrolled, the top is (123 - 61) * 50 / 125 = 24.
        int thumbTop = maxScroll == 0 ? 0
                : (track - thumb) * scrollPixels() / Math.max(1, rowsHeight(0, rows.size()) - 125);
        g.fill(sbx + 1, 76 + thumbTop, sbx + 4, 76 + thumbTop + thumb, M);

        // An empty list shows a tab-specific message and skips row drawing.
        if (rows.isEmpty()) {
            text(g, 11, 76, emptyText(), M);
            return;
        }
        // Rows are drawn from the scroll index while their top is at most 191. rowAt uses the same
        // start and cut-off, so clicks match what is drawn.
        int y = 75;
        for (int i = scroll; i < rows.size(); i++) {
            Row row = rows.get(i);
            int h = row.header() ? 11 : 10;
            if (y > 191) break;
            // Headers are 11 pixels tall, a label plus a rule, while records are 10. rowsHeight
            // and rowAt use the same heights.
            if (row.header()) {
                text(g, 11, y + 1, row.name(), M);
                g.fill(9, y + 9, 240, y + 10, M);
            } else if (row.check()) {
                boolean on = row.species() ? tickedSpecies.contains(row.key()) : tickedGenes.contains(row.key());
                box(g, 11, y + 1, 8, 8, G, on ? G : D);
                fit(g, 23, y + 1, 214 - font.width(row.value()) - 6, row.name(), G, false);
                textRight(g, 237, y + 1, row.value(), M);
            } else if (i == selected) {
                g.fill(9, y, 240, y + 10, G);
                rowText(g, row, y, D, D);
            } else {
                int nameColour = row.name().equals("???") ? M : G;
                rowText(g, row, y, nameColour, row.valueColour());
            }
            y += h;
        }
    }

    /**
     * Draws one list row. The value keeps its full width when both fit;
     * otherwise it gets at least half the room and the name is trimmed.
     */
    private void rowText(GuiGraphics g, Row row, int y, int nameColour, int valueColour) {
        // Lays the name out left from x 11 and the value right up to x 237 within 226 pixels. When
        // both fit, the value keeps its full width. When they do not, for example name 150 and
        // value 100, the value gets min(100, max(113, 70)) = 100 and the name is trimmed to 120.
        int room = 226;
        int gap = 6;
        int valueWidth = font.width(row.value());
        int nameWidth = font.width(row.name());
        // A row with no value, such as an undiscovered gene, gives the whole width to the name.
        if (valueWidth == 0) {
            fit(g, 11, y + 1, room, row.name(), nameColour, false);
            return;
        }
        int valueRoom = nameWidth + gap + valueWidth <= room ? valueWidth
                : Math.min(valueWidth, Math.max(room / 2, room - gap - nameWidth));
        fit(g, 11, y + 1, room - gap - valueRoom, row.name(), nameColour, false);
        fit(g, 238 - valueRoom, y + 1, valueRoom, row.value(), valueColour, true);
    }

    /**
     * All trimmed text goes through TerminalText with the panel origin and an explicit width, so
     * every fitted string stays inside its given width.
     */
    private void fit(GuiGraphics g, int x, int y, int width, String text, int colour, boolean rightAligned) {
        TerminalText.draw(g, font, leftPos, topPos, x, y, width, text, colour, rightAligned);
    }

    /**
     * Chooses the empty-list message. GENES and PRINT fall to the default, which reports loading
     * while the client gene table is still empty.
     */
    private String emptyText() {
        return switch (tab) {
            case SPECIES -> "NO SPECIES DISCOVERED YET";
            case SAMPLE -> "NO SAMPLE IN THE TRAY";
            case SEARCH -> search.getValue().isEmpty() ? "SEARCH YOUR GENES" : "NOTHING FOUND";
            default -> ClientAnalyzerDatabase.genes().isEmpty()
                    ? "LOADING DATABASE..." : "NOTHING DISCOVERED YET";
        };
    }

    // ---------------- Right panel ----------------

    private int py;

    /**
     * Resets the layout cursor to y 62 every frame, so the helpers always start at the panel's
     * top. It then picks the panel for the active tab.
     */
    private void drawRightPanel(GuiGraphics g) {
        box(g, PX, PTOP, RPW, 145, G, P);
        py = 62;
        // The selection index is bounds-checked, because the row list may have been rebuilt
        // shorter.
        Row row = selected >= 0 && selected < rows.size() ? rows.get(selected) : null;
        switch (tab) {
            case GENES, SEARCH -> {
                if (row != null && row.key() != null) genePanel(g, row.key(), tab == Tab.SEARCH);
            }
            case SPECIES -> {
                if (row != null && row.key() != null) speciesPanel(g, row.key());
            }
            // The sample and print panels depend on the tray and the tick sets, not on the
            // selected row.
            case SAMPLE -> samplePanel(g);
            case PRINT -> printPanel(g);
        }
    }

    /**
     * Fills the right panel for one gene. search selects a shorter layout that lists discovered
     * carriers with their biomes instead of the top donors.
     */
    private void genePanel(GuiGraphics g, ResourceLocation id, boolean search) {
        ClientAnalyzerDatabase.GeneInfo info = ClientAnalyzerDatabase.genes().get(id);
        // A gene missing from the database, or not yet discovered, gets a two-line placeholder and
        // nothing else.
        if (info == null || !knowsGene(id)) {
            lbl(g, "???");
            txt(g, "NOT DISCOVERED YET", M);
            return;
        }
        lbl(g, rawGeneName(id));
        kv(g, "CAP", amount(info, info.cap()), G);
        if (!search) {
            // One prime dose is an eighth of the cap. A cap of 4.0 shows "+0.50" for a flat gene,
            // or +50.0% for a multiplicative one.
            kv(g, "PER DOSE (PRIME)", amount(info, info.cap() / 8.0), G);
            String who = switch (info.who()) {
                case "MOBS" -> "MOBS ONLY";
                case "PLAYERS" -> "PLAYERS ONLY";
                default -> "ALL MOBS";
            };
            kv(g, "APPLIES TO", who, G);
        }
        line(g);
        // Mutations show their recipe, with the 60% share per part, an optional replaced gene, and
        // a category. They return before the donor and unlock sections.
        if (info.kind().equals("MUTATION")) {
            lbl(g, "RECIPE");
            for (ResourceLocation part : info.recipe())
                kv(g, knowsGene(part) ? rawGeneName(part) : "???", THRESHOLD_TEXT, knowsGene(part) ? G : M);
            if (info.replaces() != null)
                kv(g, "REPLACES", knowsGene(info.replaces()) ? rawGeneName(info.replaces()) : "???", A);
            kv(g, "CATEGORY", info.category(), G);
            return;
        }
        // Strongest first, including undiscovered and negative donors, which are coloured muted
        // and warning respectively below.
        List<Map.Entry<ResourceLocation, Double>> donors = donors(id);
        if (!search) {
            lbl(g, "DONORS FOUND");
            int shown = 0;
            for (Map.Entry<ResourceLocation, Double> donor : donors) {
                // At most five donors are listed, with undiscovered species shown as ???.
                if (shown == 5) break;
                boolean known = ClientGeneDiscoveries.knowsSpecies(donor.getKey());
                kv(g, tier(info, donor.getValue()), known ? speciesName(donor.getKey()) : "???",
                        !known ? M : donor.getValue() < 0 ? A : G);
                shown++;
            }
            if (shown == 0) txt(g, "NO SPECIES CARRIES IT", M);
        } else {
            lbl(g, "CARRIED BY");
            int shown = 0;
            for (Map.Entry<ResourceLocation, Double> donor : donors) {
                // Only discovered carriers are listed, up to three, each followed by an indented
                // line of its biomes.
                if (!ClientGeneDiscoveries.knowsSpecies(donor.getKey()) || shown == 3) continue;
                kv(g, speciesName(donor.getKey()), tier(info, donor.getValue()), donor.getValue() < 0 ? A : G);
                List<String> biomes = biomeNames(donor.getKey());
                txt(g, "  " + (biomes.isEmpty() ? "NO NATURAL SPAWNS"
                        : TerminalText.joinFit(font, biomes, ", ", 162 - font.width("  "))), M);
                shown++;
            }
            if (shown == 0) txt(g, "NO DISCOVERED CARRIER", M);
        }
        line(g);
        lbl(g, search ? "HELPS UNLOCK" : "PART OF");
        List<String> unlocks = new ArrayList<>();
        // Lists every mutation whose recipe includes this gene, with undiscovered mutations shown
        // as ???.
        for (ClientAnalyzerDatabase.GeneInfo mutation : genesOfKind("MUTATION"))
            if (mutation.recipe().contains(id))
                unlocks.add(knowsGene(mutation.id()) ? rawGeneName(mutation.id()) : "???");
        txt(g, unlocks.isEmpty() ? "NO MUTATION" : TerminalText.joinFit(font, unlocks, " · ", 162),
                unlocks.isEmpty() ? M : G);
    }

    /**
     * Shows the genes one species carries, then its loot, biomes and draw count. It draws nothing
     * when the species is missing from the database.
     */
    private void speciesPanel(GuiGraphics g, ResourceLocation id) {
        ClientAnalyzerDatabase.SpeciesInfo info = ClientAnalyzerDatabase.species().get(id);
        if (info == null) return;
        lbl(g, speciesName(id) + " CARRIES");
        // Loot genes are collected into one line; the rest are listed, up to seven.
        List<String> loot = new ArrayList<>();
        int shown = 0;
        // Entries come in the species map's own order. Loot genes are gathered for one line, and
        // other genes past the seventh are skipped while the loop keeps collecting loot.
        for (Map.Entry<ResourceLocation, Double> gene : info.genes().entrySet()) {
            ClientAnalyzerDatabase.GeneInfo geneInfo = ClientAnalyzerDatabase.genes().get(gene.getKey());
            if (geneInfo != null && geneInfo.kind().equals("LOOT")) {
                loot.add(knowsGene(gene.getKey()) ? rawGeneName(gene.getKey()) : "???");
                continue;
            }
            if (shown < 7) {
                boolean known = knowsGene(gene.getKey());
                kv(g, known ? rawGeneName(gene.getKey()) : "???",
                        geneInfo == null ? "-" : tier(geneInfo, gene.getValue()),
                        gene.getValue() < 0 ? A : G);
                shown++;
            }
        }
        line(g);
        // The joined loot names are fitted to the room beside the LOOT key.
        kv(g, "LOOT", loot.isEmpty() ? "NONE" : TerminalText.joinFit(font, loot, ", ", kvRoom("LOOT")), G);
        List<String> biomes = biomeNames(id);
        kv(g, "FOUND IN", biomes.isEmpty() ? "NONE NATURAL"
                : TerminalText.joinFit(font, biomes, ", ", kvRoom("FOUND IN")), G);
        kv(g, "DRAWS TAKEN", String.valueOf(info.draws()), G);
    }

    /**
     * Summarises the syringe in the tray: donor, gene count, new discoveries, injection cost and
     * scan state.
     */
    private void samplePanel(GuiGraphics g) {
        ItemStack sample = menu.items().getItem(0);
        SyringeContents contents = sampleContents();
        lbl(g, "SAMPLE");
        if (contents == null) {
            txt(g, "TRAY IS EMPTY", M);
            return;
        }
        // The donor id is read from the stack. It is shown as SPLICED for the spliced marker id,
        // otherwise resolved to a species name.
        String donor = SyringeItem.donorOf(sample);
        int genes = contents.geneBonusDataEntries().size();
        kv(g, "TYPE", "SYRINGE", G);
        kv(g, "DONOR", donor == null ? "-"
                : "avp_human:spliced".equals(donor) ? "SPLICED" : speciesName(ResourceLocation.tryParse(donor)), G);
        kv(g, "GENES", String.valueOf(genes), G);
        // A dose count of 1 is shown only for a single-species donor. Spliced or donorless
        // syringes show "-".
        kv(g, "DOSES", donor != null && !"avp_human:spliced".equals(donor) ? "1" : "-", G);
        line(g);
        // Counts entries the player has not discovered yet, in the warning colour when any exist.
        long fresh = contents.geneBonusDataEntries().stream().filter(entry -> !knowsGene(entry.id())).count();
        kv(g, "NEW DISCOVERIES", String.valueOf(fresh), fresh > 0 ? A : G);
        // Cost grows by 0.05 for every gene past the first.
        kv(g, "INJECT COST", String.format(Locale.ROOT, "%.2f", -(0.1 + 0.05 * Math.max(0, genes - 1))), A);
        line(g);
        int progress = menu.data(0);
        // 240 progress units is a full scan; percent() maps the same range to 0 to 100.
        boolean done = progress >= 240;
        kv(g, "SCAN", percent() + "%", done ? G : A);
        txt(g, done ? "SCAN COMPLETE."
                : menu.data(1) == 0 ? "NO POWER. SCAN PAUSED." : "SCANNING. KEEP POWERED.", done ? G : M);
    }

    /**
     * Shows what the document will teach, the supply slots, and the three action buttons.
     */
    private void printPanel(GuiGraphics g) {
        lbl(g, "DOCUMENT WILL TEACH");
        int genes = 0, mutations = 0;
        for (ResourceLocation id : tickedGenes) {
            ClientAnalyzerDatabase.GeneInfo info = ClientAnalyzerDatabase.genes().get(id);
            // Defects are counted with mutations. Any ticked id missing from the database counts
            // as a gene.
            if (info != null && (info.kind().equals("MUTATION") || info.kind().equals("DEFECT"))) mutations++;
            else genes++;
        }
        kv(g, "GENES", String.valueOf(genes), G);
        kv(g, "SPECIES", String.valueOf(tickedSpecies.size()), G);
        kv(g, "MUTATIONS", String.valueOf(mutations), G);
        line(g);
        // The count is capped at 1, so any stack shows "1 OF 1". The colour separately checks that
        // the slot holds paper.
        kv(g, "PAPER", Math.min(1, menu.items().getItem(1).getCount()) + " OF 1", hasPaper() ? G : A);
        kv(g, "BLACK DYE", Math.min(1, menu.items().getItem(2).getCount()) + " OF 1", hasDye() ? G : A);
        // This rule takes py from 126 to 130: 62 at the start, +10 for the label, +30 for three kv
        // rows, +4, +20 for two kv rows, +4.
        line(g);
        // These land at PRINT_BUTTON_Y, +15 and +30, which mouseClicked relies on.
        btn(g, "SELECT ALL");
        btn(g, "SELECT NONE");
        btn(g, "PRINT DOCUMENT");
    }

    /**
     * Checks the item type in slot 1. printPanel uses it for the colour of the paper line.
     */
    private boolean hasPaper() {
        return menu.items().getItem(1).is(Items.PAPER);
    }

    private boolean hasDye() {
        return menu.items().getItem(2).is(Items.BLACK_DYE);
    }

    /** Stop drawing once the panel is full; py still advances. */
    private boolean panelFull() { return py > 191; }

    /**
     * Writes a muted label across the full 162-pixel width.
     */
    private void lbl(GuiGraphics g, String text) {
        if (!panelFull()) fit(g, 260, py, 162, text, M, false);
        py += 10;
    }

    /**
     * Writes one fitted line in the given colour.
     */
    private void txt(GuiGraphics g, String text, int colour) {
        if (!panelFull()) fit(g, 260, py, 162, text, colour, false);
        py += 10;
    }

    /** Pixels left for a value beside the given key. */
    private int kvRoom(String key) { return 162 - font.width(key) - 6; }

    /**
     * Writes a key on the left and a value right-aligned to x 421.
     */
    private void kv(GuiGraphics g, String key, String value, int colour) {
        if (!panelFull()) {
            int usable = 162;
            int gap = 6;
            int keyWidth = font.width(key);
            int valueWidth = font.width(value);
            // A key with an empty value is drawn alone across the full width.
            if (value.isEmpty()) {
                fit(g, 260, py, usable, key, M, false);
            } else if (keyWidth + gap + valueWidth <= usable) {
                text(g, 260, py, key, M);
                textRight(g, 260 + usable - 1, py, value, colour);
            } else {
                // Too wide: the value keeps at least half the room and the key is trimmed.
                int valueCols = Math.min(valueWidth, Math.max(usable / 2, usable - gap - keyWidth));
                // For example, key 100 and value 120 overflow 162. The value gets min(120, max(81,
                // 56)) = 81 and the key is trimmed to 162 - 6 - 81 = 75.
                fit(g, 260, py, usable - gap - valueCols, key, M, false);
                fit(g, 260 + usable - valueCols, py, valueCols, value, colour, true);
            }
        }
        py += 10;
    }

    /**
     * A one-pixel rule with 4 pixels of vertical spacing.
     */
    private void line(GuiGraphics g) {
        if (!panelFull()) g.fill(260, py, 422, py + 1, M);
        py += 4;
    }

    /**
     * Buttons are 13 pixels tall on a 15-pixel stride. This stride produces the +15 and +30
     * offsets mouseClicked tests for.
     */
    private void btn(GuiGraphics g, String label) {
        int usable = 162;
        box(g, 260, py, usable, 13, G, D);
        // The label is centred horizontally in the 162-pixel button and sits 3 pixels below its
        // top.
        text(g, (260 + (usable - font.width(label)) / 2), py + 3, label, G);
        py += 15;
    }

    /**
     * A fill of 0 means outline only. The outline is drawn after the fill so it stays visible.
     */
    private void box(GuiGraphics g, int x, int y, int w, int h, int frame, int fill) {
        if (fill != 0) g.fill(x, y, x + w, y + h, fill);
        g.renderOutline(x, y, w, h, frame);
    }

    /**
     * Draws without a shadow.
     */
    private void text(GuiGraphics g, int x, int y, String text, int colour) {
        g.drawString(font, text, x, y, colour, false);
    }

    /**
     * The +1 places the text's last column on rightX itself instead of one pixel before it.
     */
    private void textRight(GuiGraphics g, int rightX, int y, String text, int colour) {
        g.drawString(font, text, rightX - font.width(text) + 1, y, colour, false);
    }

    // ---------------- Detail band ----------------

    private void drawDetail(GuiGraphics g) {
        // The two lines from detailLines are drawn inside a 410-pixel width: the first bright, the
        // second muted.
        box(g, 6, DY, 420, 24, M, P);
        String[] lines = detailLines();
        fit(g, 10, 211, 410, lines[0], G, false);
        fit(g, 10, 221, 410, lines[1], M, false);
    }

    /**
     * Always returns two strings, using empty strings where there is nothing to say.
     */
    private String[] detailLines() {
        Row row = selected >= 0 && selected < rows.size() ? rows.get(selected) : null;
        return switch (tab) {
            // A blank band with no selection, a discovery hint for an unknown gene, otherwise the
            // description and how to reach the cap.
            case GENES, SEARCH -> row == null || row.key() == null || !knowsGene(row.key())
                    ? new String[]{row == null ? "" : "NOT DISCOVERED YET.",
                        row == null ? "" : "READ OR DRAW FROM A CARRIER, OR SCAN A SAMPLE, TO DISCOVER IT."}
                    : new String[]{description(row.key()),
                        ClientAnalyzerDatabase.genes().get(row.key()) == null ? ""
                                : bestDonorLine(ClientAnalyzerDatabase.genes().get(row.key()))};
            // The first line is the species name and its full id. The second names the discovered
            // genes for which this species is the top positive discovered donor.
            case SPECIES -> {
                if (row == null || row.key() == null)
                    yield new String[]{"", ""};
                // Genes for which this species is the best discovered donor.
                List<String> best = new ArrayList<>();
                ClientAnalyzerDatabase.SpeciesInfo species = ClientAnalyzerDatabase.species().get(row.key());
                if (species != null) for (var entry : species.genes().entrySet()) {
                    Map.Entry<ResourceLocation, Double> top = bestDonor(entry.getKey());
                    if (top != null && top.getKey().equals(row.key())
                            && knowsGene(entry.getKey()) && entry.getValue() > 0)
                        best.add(rawGeneName(entry.getKey()));
                }
                yield new String[]{speciesName(row.key()) + " · " + row.key().toString().toUpperCase(java.util.Locale.ROOT),
                        best.isEmpty() ? "NOT THE BEST DONOR YOU HAVE FOUND FOR ANY GENE."
                                : "BEST DONOR OF: " + TerminalText.joinFit(font, best, ", ", 410 - font.width("BEST DONOR OF: "))};
            }
            case SAMPLE -> {
                // With the tray empty no rows exist, so the band prompts for a filled syringe.
                if (row == null || row.key() == null) yield new String[]{"INSERT A FILLED SYRINGE TO SCAN IT.", ""};
                boolean known = knowsGene(row.key());
                // Unknown genes get their description once the scan is halfway.
                boolean revealed = known
                        || menu.data(0) >= 120;
                yield new String[]{revealed ? description(row.key()) : "READING...",
                        known ? "ALREADY IN YOUR DATABASE."
                                : "NEW: ADDED TO YOUR DATABASE WHEN THE SCAN FINISHES."};
            }
            // Fixed instructions. They do not depend on the selection, because print rows are
            // never selected.
            case PRINT -> new String[]{"TICK WHAT TO SHARE. THE DOCUMENT TEACHES IT TO WHOEVER USES IT.",
                    "TICKS STAY WHEN YOU SWITCH BETWEEN GENES AND SPECIES. USED UP WHEN READ."};
        };
    }

    /** Second detail line: how to reach the gene's cap. */
    private String bestDonorLine(ClientAnalyzerDatabase.GeneInfo gene) {
        // Mutations have no donor, so they get the unlock rule instead of a dose count.
        if (gene.kind().equals("MUTATION"))
            return "UNLOCKS AT " + THRESHOLD_TEXT + " OF EACH RECIPE GENE'S CAP, OR INJECT IT AS ENGINEERED.";
        // Doses to cap from the best discovered donor.
        Map.Entry<ResourceLocation, Double> best = bestDonor(gene.id());
        if (best == null) return "NO DONOR FOUND YET.";
        // Doses to reach the cap from the best donor. The small epsilon keeps a ratio carrying a
        // rounding error just above a whole number from being rounded up one extra. A cap of 4
        // with a value of 0.5 gives 8; a value of 0.3 gives 14.
        int doses = (int) Math.ceil(gene.cap() / best.getValue() - 1.0e-6);
        return "BEST DONOR FOUND: " + tier(gene, best.getValue()) + ", "
                + doses + " DOSES TO CAP. A PRIME DONOR WOULD TAKE 8.";
    }

    // ---------------- Bottom band ----------------

    private void drawBottom(GuiGraphics g) {
        // Player inventory slot frames.
        box(g, 6, BY, RPW, 84, G, P);
        // The 3-row by 9-column inventory grid of 18-pixel frames starts at (10, 239). The hotbar
        // row follows at y 297.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                box(g, 10 + c * 18, 239 + r * 18, 18, 18, M, W);
        for (int c = 0; c < 9; c++)
            box(g, 10 + c * 18, 297, 18, 18, M, W);

        // Sample tray, scan progress and print supplies.
        box(g, SX, BY, SWID, 84, G, P);
        // Frame for the sample tray slot.
        box(g, 184, 239, 22, 22, G, W);

        int progress = menu.data(0);
        boolean hasSample = !menu.items().getItem(0).isEmpty();
        // Done and scanning are both false with an empty tray, so the text and bar colours fall
        // back to muted.
        boolean done = hasSample && progress >= 240;
        boolean scanning = hasSample && !done;

        text(g, 210, 241, "SAMPLE TRAY", G);
        fit(g, 210, 251, 212, trayText(hasSample, done), scanning ? A : M, false);
        text(g, 184, 266, "SCAN", M);
        textRight(g, 421, 266, hasSample ? percent() + "%" : "-", G);
        box(g, 184, 276, 238, 7, M, D);
        // The bar is 236 pixels wide at full scan. A progress of 120 fills 236 * 120 / 240 = 118.
        int fill = hasSample ? 236 * Math.min(progress, 240) / 240 : 0;
        if (fill > 0) g.fill(185, 277, 185 + fill, 282, scanning ? A : G);

        text(g, 184, 288, "PRINT SUPPLIES", M);
        String[] labels = {"PAPER", "BLACK DYE"};
        for (int i = 0; i < 2; i++) {
            // Supply frames sit at x 184 and 252. The document output frame is at x 400, with its
            // label right-aligned 4 pixels to its left.
            int bx = 184 + i * 68;
            box(g, bx, 298, 18, 18, M, W);
            text(g, bx + 21, 303, labels[i], M);
        }
        int ox = 400;
        box(g, ox, 296, 22, 22, G, W);
        text(g, ox - font.width("DOCUMENT") - 4, 303, "DOCUMENT", M);

        int footY = 323;
        text(g, 6, footY, "INSERT A SAMPLE TO SCAN IT", M);
        textRight(g, 425, footY, "DISCOVERIES ARE YOURS ONLY", M);
    }

    /** Pixel height of the rows from index from up to, not including, to. */
    private int rowsHeight(int from, int to) {
        // Sums row heights: 11 for a header, 10 for a record. Indices past the end are ignored, so
        // to may exceed the list size.
        int h = 0;
        for (int i = from; i < to && i < rows.size(); i++) h += rows.get(i).header() ? 11 : 10;
        return h;
    }

    /**
     * Pixel offset of the current scroll row, used to place the scrollbar thumb.
     */
    private int scrollPixels() { return rowsHeight(0, scroll); }

    /**
     * Scans from the top for the first row whose remaining rows fit in 125 pixels. A list that
     * fits entirely, or an empty one, returns 0.
     */
    private int maxScroll() {
        // First row from which all remaining rows fit in the list.
        int visible = 125;
        for (int s = 0; s < rows.size(); s++)
            if (rowsHeight(s, rows.size()) <= visible) return s;
        return 0;
    }

    /**
     * The tray status line. Checks run in order: empty, complete, unpowered, then a scan labelled
     * with the donor.
     */
    private String trayText(boolean hasSample, boolean done) {
        if (!hasSample) return "EMPTY";
        if (done) return "SCAN COMPLETE";
        if (menu.data(1) == 0) return "PAUSED - NO POWER";
        String donor = SyringeItem.donorOf(menu.items().getItem(0));
        // Spliced or donorless syringes get a generic label, because no single species can be
        // named.
        if (donor == null || "avp_human:spliced".equals(donor)) return "SCANNING SYRINGE";
        return "SCANNING " + speciesName(ResourceLocation.tryParse(donor));
    }

    /**
     * Maps 0 to 240 progress onto 0 to 100 by integer division, clamped. For example 180 gives 75.
     */
    private int percent() {
        return Math.min(100, menu.data(0) * 100 / 240);
    }

    // ==================================================================
    // Input.
    // ==================================================================

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Converted to panel-relative coordinates, so the tests below can reuse the drawing
        // offsets.
        int mx = (int) Math.floor(mouseX - leftPos), my = (int) Math.floor(mouseY - topPos);
        // Only the left button is handled here; other buttons go straight to the base class.
        if (button == 0) {
            // Tabs.
            int bx = 6;
            // Walks the tabs with the same label width plus 9 and gap of 3 as drawTabs.
            for (Tab value : Tab.values()) {
                int bw = font.width(value.label) + 9;
                if (inside(mx, my, bx, 42, bw, 13)) {
                    // Only an actual tab change touches focus: search focus is dropped, then taken
                    // again when entering SEARCH.
                    if (tab != value) {
                        tab = value;
                        search.setFocused(false);
                        if (value == Tab.SEARCH) { search.setFocused(true); setFocused(search); }
                    }
                    click();
                    return true;
                }
                bx += bw + 3;
            }
            // Sub-tabs.
            if (tab != Tab.SEARCH) {
                // Uses the sub-tab widths from drawTabs. A SPECIES sub-tab click changes nothing
                // but is still consumed with a click sound.
                int sx = 6;
                List<String> subs = subs();
                for (int i = 0; i < subs.size(); i++) {
                    int bw = font.width(subs.get(i)) + 7;
                    if (inside(mx, my, sx, 58, bw, 12)) {
                        if (tab == Tab.GENES) geneSub = i;
                        else if (tab == Tab.PRINT) printSub = i;
                        click();
                        return true;
                    }
                    sx += bw + 2;
                }
            } else if (inside(mx, my, 6, 58, LW, 12)) {
                // Clicking anywhere in the search band focuses the box, not only on its text area.
                search.setFocused(true);
                setFocused(search);
                return true;
            }
            // List: select, or tick a print checkbox.
            if (inside(mx, my, RX, 75, RW, 125)) {
                // Clicks on headers or empty space below the rows still return true, so they never
                // reach slot handling.
                int row = rowAt(my);
                if (row >= 0 && !rows.get(row).header()) {
                    Row clicked = rows.get(row);
                    if (clicked.check()) {
                        Set<ResourceLocation> set = clicked.species() ? tickedSpecies : tickedGenes;
                        // Set.remove returns false when the key was absent, so one call both tests
                        // and unticks, and the add ticks otherwise.
                        if (!set.remove(clicked.key())) set.add(clicked.key());
                    } else {
                        selected = row;
                    }
                    click();
                }
                return true;
            }
            // Print-tab action buttons.
            if (tab == Tab.PRINT) {
                int px = 260, pw = 162;
                // SELECT ALL and SELECT NONE affect only the checkbox rows of the current sub-tab.
                // Ticks on the other sub-tab are kept.
                if (inside(mx, my, px, PRINT_BUTTON_Y, pw, 13)) {
                    for (Row row : rows)
                        if (row.check()) (row.species() ? tickedSpecies : tickedGenes).add(row.key());
                    click();
                    return true;
                }
                if (inside(mx, my, px, PRINT_BUTTON_Y + 15, pw, 13)) {
                    for (Row row : rows)
                        if (row.check()) (row.species() ? tickedSpecies : tickedGenes).remove(row.key());
                    click();
                    return true;
                }
                // The print request is sent only when something is ticked. The tick sets are not
                // cleared after sending.
                if (inside(mx, my, px, PRINT_BUTTON_Y + 30, pw, 13)) {
                    if (!tickedGenes.isEmpty() || !tickedSpecies.isEmpty()) {
                        // Each set is sent as ids joined by newlines, in tick order.
                        Human.MOD.networking().sendToServer(new C2SAnalyzerPrintPayload(
                                join(tickedGenes), join(tickedSpecies)));
                        click();
                    }
                    return true;
                }
            }
            // Clicking outside the search band drops focus, so keys go back to normal handling.
            if (search.isFocused() && !inside(mx, my, 6, 58, LW, 12)) search.setFocused(false);
        }
        // Anything not handled above, including slot clicks, goes to the base container screen.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The cast truncates instead of flooring as mouseClicked does.
        int mx = (int) (mouseX - leftPos), my = (int) (mouseY - topPos);
        if (inside(mx, my, 6, LY, LW, LH)) {
            // One row per wheel notch. A positive scrollY moves towards the top. The result is
            // clamped to 0..maxScroll().
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the search box has focus, every key except Escape goes to it. canConsumeInput
        // makes sure keys the box does not act on are still swallowed, so they do not trigger
        // screen shortcuts such as closing.
        if (search.isFocused() && keyCode != GLFW.GLFW_KEY_ESCAPE)
            return search.keyPressed(keyCode, scanCode, modifiers) || search.canConsumeInput();
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Maps a panel-relative y to a row index with the same start, heights and cut-off as drawList.
     * It returns -1 when no drawn row is there.
     */
    private int rowAt(int my) {
        int top = 75;
        for (int i = scroll; i < rows.size(); i++) {
            int h = rows.get(i).header() ? 11 : 10;
            if (top > 191) break;
            if (my >= top && my < top + h) return i;
            top += h;
        }
        return -1;
    }

    /**
     * A quiet button click played at the player when both the client and the player exist.
     */
    private void click() {
        if (minecraft != null && minecraft.player != null)
            minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.0f);
    }

    /**
     * Half-open test: a rectangle at x 6 with width 10 covers 6 to 15.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Uses the set's iteration order, which for the LinkedHashSet tick sets is tick order.
     */
    private static String join(Set<ResourceLocation> ids) {
        List<String> parts = new ArrayList<>();
        ids.forEach(id -> parts.add(id.toString()));
        return String.join("\n", parts);
    }

    // ==================================================================
    // Text and discovery helpers.
    // ==================================================================

    private static boolean knowsGene(ResourceLocation gene) {
        // Every discovery check in this screen goes through this one lookup of the player's
        // client-side discoveries.
        return ClientGeneDiscoveries.knowsGene(gene);
    }

    /**
     * Returns "known/total" over genes of the given kinds, for example "3/10".
     */
    private String count(String... kinds) {
        int total = 0, known = 0;
        for (ClientAnalyzerDatabase.GeneInfo gene : genesOfKind(kinds)) {
            total++;
            if (knowsGene(gene.id())) known++;
        }
        return known + "/" + total;
    }

    /**
     * Counts over every species in the database, including those with no genes.
     */
    private String speciesCount() {
        int total = ClientAnalyzerDatabase.species().size(), known = 0;
        for (ResourceLocation id : ClientAnalyzerDatabase.species().keySet())
            if (ClientGeneDiscoveries.knowsSpecies(id)) known++;
        return known + "/" + total;
    }

    /** Every species carrying the gene with a non-zero value, strongest first. */
    private static List<Map.Entry<ResourceLocation, Double>> donors(ResourceLocation gene) {
        // Skips species whose value for the gene is zero or absent. Negative values stay in and
        // sort last, because the order is descending.
        List<Map.Entry<ResourceLocation, Double>> out = new ArrayList<>();
        for (ClientAnalyzerDatabase.SpeciesInfo species : ClientAnalyzerDatabase.species().values()) {
            Double entry = species.genes().get(gene);
            if (entry != null && entry != 0) out.add(Map.entry(species.id(), entry));
        }
        out.sort(Map.Entry.<ResourceLocation, Double>comparingByValue().reversed());
        return out;
    }

    /** The strongest positive donor among discovered species, or null. */
    private static @Nullable Map.Entry<ResourceLocation, Double> bestDonor(ResourceLocation gene) {
        // Because donors is strongest first, the first positive value from a discovered species is
        // the strongest one known.
        for (Map.Entry<ResourceLocation, Double> entry : donors(gene))
            if (entry.getValue() > 0 && ClientGeneDiscoveries.knowsSpecies(entry.getKey()))
                return entry;
        return null;
    }

    /** Rates a donor by how many doses of it reach the gene's cap. */
    private static String tier(ClientAnalyzerDatabase.GeneInfo gene, double value) {
        // A tier from the doses needed to reach the cap: cap 4 with a value of 0.5 is 8 doses,
        // PRIME; with 0.25 it is 16, AVERAGE; above 20 it is WEAK.
        if (value < 0) return "PENALTY";
        double cost = gene.cap() / value;
        return cost <= 9 ? "PRIME" : cost <= 13 ? "STRONG" : cost <= 20 ? "AVERAGE" : "WEAK";
    }

    /**
     * Joins the first word of each discovered recipe gene with " + ", using ??? for undiscovered
     * parts.
     */
    private static String recipeShort(ClientAnalyzerDatabase.GeneInfo mutation) {
        List<String> parts = new ArrayList<>();
        for (ResourceLocation part : mutation.recipe())
            parts.add(knowsGene(part) ? firstWord(rawGeneName(part)) : "???");
        return String.join(" + ", parts);
    }

    /**
     * Returns everything before the first space, or the whole string when it has none.
     */
    private static String firstWord(String s) {
        int space = s.indexOf(' ');
        return space < 0 ? s : s.substring(0, space);
    }

    /**
     * Uses the translated name when the registry has the gene. If the translation comes back as
     * the key itself, it falls back to the id path with underscores as spaces, upper-cased. For
     * example "fire_resistance" becomes "FIRE RESISTANCE".
     */
    private static String rawGeneName(ResourceLocation id) {
        Gene gene = GeneRegistry.getValueOrNull(id);
        if (gene == null) return id.getPath().replace('_', ' ').toUpperCase(java.util.Locale.ROOT);
        String name = Component.translatable(gene.getTranslationKey()).getString();
        if (name.equals(gene.getTranslationKey())) name = id.getPath().replace('_', ' ');
        return name.toUpperCase(java.util.Locale.ROOT);
    }

    /**
     * Like rawGeneName, but hidden as ??? until the gene is discovered.
     */
    private static String geneName(ResourceLocation id) {
        return knowsGene(id) ? rawGeneName(id) : "???";
    }

    /**
     * Empty when the gene is unregistered or its description key has no translation, which leaves
     * the detail line blank.
     */
    private static String description(ResourceLocation id) {
        Gene gene = GeneRegistry.getValueOrNull(id);
        if (gene == null) return "";
        String text = Component.translatable(gene.getDescriptionKey()).getString();
        return text.equals(gene.getDescriptionKey()) ? "" : text.toUpperCase(java.util.Locale.ROOT);
    }

    /**
     * Uses the entity type's display name when the id resolves to one, otherwise the id path,
     * upper-cased either way.
     */
    private static String speciesName(@Nullable ResourceLocation species) {
        if (species == null) return "???";
        return EntityType.byString(species.toString())
                .map(type -> type.getDescription().getString())
                .orElse(species.getPath()).toUpperCase(java.util.Locale.ROOT);
    }

    /**
     * Each biome entry is used as a translation key, and an unknown species yields an empty list.
     */
    private static List<String> biomeNames(ResourceLocation species) {
        ClientAnalyzerDatabase.SpeciesInfo entry = ClientAnalyzerDatabase.species().get(species);
        List<String> out = new ArrayList<>();
        if (entry != null) for (String tag : entry.biomes())
            out.add(Component.translatable(tag).getString().toUpperCase(java.util.Locale.ROOT));
        return out;
    }

    /**
     * Null for an empty tray, a stack without syringe contents, or contents with no gene entries.
     * All three count as no sample.
     */
    private @Nullable SyringeContents sampleContents() {
        ItemStack sample = menu.items().getItem(0);
        if (sample.isEmpty()) return null;
        SyringeContents contents = sample.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        return contents == null || contents.geneBonusDataEntries().isEmpty() ? null : contents;
    }

    /** Formats a gene amount in its unit: drop chance, percent or flat value. */
    private static String amount(ClientAnalyzerDatabase.GeneInfo gene, double x) {
        if (gene.kind().equals("LOOT")) return "+" + Math.round(x * 100) + "% DROP";
        if (gene.operation().equals("MULTIPLICATIVE")) return String.format(Locale.ROOT, "%+.1f%%", x * 100);
        return String.format(Locale.ROOT, "%+.2f", x);
    }

    /**
     * Formats a syringe entry with the same rules as amount, but takes the operation from the
     * entry itself instead of the database.
     */
    private static String value(ResourceLocation id, GeneOperationType operation, double value) {
        // Mutations and defects show their kind instead of a number.
        var info = ClientAnalyzerDatabase.genes().get(id);
        if (info != null && (info.kind().equals("MUTATION") || info.kind().equals("DEFECT"))) return info.kind();
        if (info != null && info.kind().equals("LOOT")) return "+" + Math.round(value * 100) + "% DROP";
        if (operation == GeneOperationType.MULTIPLICATIVE) return String.format(Locale.ROOT, "%+.1f%%", value * 100);
        return String.format(Locale.ROOT, "%+.2f", value);
    }
}
