package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.reader.GeneReaderMenu;
import com.sytenia.common.gameplay.gene.reader.GeneReaderSnapshot;
import com.sytenia.common.gameplay.gene.reader.ReaderHistory;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.network.packet.C2SSyringeLabelPayload;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Gene Reader. A terminal-style screen with four tabs:
 *
 * <ul>
 *   <li>{@code ACTIVE} - the carrier's active genes. Harvest genes show
 *       when their tool is next ready.</li>
 *   <li>{@code DORMANT} - genes the carrier holds dormant; they wake in
 *       the next generation.</li>
 *   <li>{@code SYRINGE} - the sample in the syringe slot, or a history
 *       entry opened from {@code HISTORY}. The right panel shows the
 *       inject cost: base, extra genes, total, and the integrity after.</li>
 *   <li>{@code HISTORY} - the samples the reader has read, up to twenty.
 *       Pick one to see where it came from and open its report.</li>
 * </ul>
 */
public class GeneReaderScreen extends AbstractContainerScreen<GeneReaderMenu> {

    /** Phosphor green - the reader's terminal colour. */
    private static final int GREEN = 0xFF6EF58C;
    private static final int DIM = 0xFF33974E;
    private static final int BACKGROUND = 0xFF051008;
    private static final int AMBER = 0xFFF5B841;
    private static final int PANEL = 0xFF09190F;
    private static final int PANEL_ALT = 0xFF0E2816;

    // Page layout, in page pixels.
    private static final int SW = 384;
    private static final int SH = 314;
    private static final int LIST_Y = 59;
    private static final int LIST_H = 122;
    private static final int RIGHT_W = 124;
    private static final int LIST_W = 244;
    private static final int ROW_X = 9;
    private static final int ROW_W = 229;
    private static final int DETAIL_Y = 185;
    private static final int BOTTOM_Y = 213;
    private static final int SYRINGE_X = 180;
    private static final int SYRINGE_W = 198;

    /** One row of the list: name, value, and a two-line readout. */
    private record Row(boolean header, String name, String value, int valueColour,
                       String detail1, String detail2) {
    }

    private enum Tab {
        /** The carrier's active genes. */
        ACTIVE("ACTIVE"),
        /** Genes carried dormant; they wake in the next generation. */
        DORMANT("DORMANT"),
        /** The sample in the slot, or a history entry opened from HISTORY. */
        SYRINGE("SYRINGE"),
        /** Every sample the reader has read. Select one to open a report on it. */
        HISTORY("HISTORY");

        final String label;

        Tab(String label) {
            this.label = label;
        }
    }

    private Tab tab = Tab.ACTIVE;
    private int scroll;
    private int selected = -1;

    /** Rows for the active tab; regenerated every frame. */
    private List<Row> rows = List.of();

    private EditBox label;
    /** What the slot held at the last check. */
    private ItemStack lastSyringe = ItemStack.EMPTY;

    /**
     * The history entry currently shown on the SYRINGE tab, or {@code null}
     * for the slot's sample. Set by pressing OPEN REPORT on the right panel
     * and cleared whenever the slot changes.
     */
    @Nullable
    private String viewing;

    /**
     * The header's entity icon, built from the snapshot's entity type and
     * rebuilt whenever that type changes.
     */
    @Nullable
    private LivingEntity icon;
    private String iconType = "";

    private static final int REPORT_BUTTON_Y = 162;

    public GeneReaderScreen(GeneReaderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);

        this.imageWidth = SW;
        this.imageHeight = SH;
    }

    @Override
    protected void init() {
        super.init();

        // Clamp the page to the window's top-left so the header and tabs stay reachable when the
        // window is smaller than the 384x314 page; the page may then run off the bottom or right
        // instead.
        this.topPos = Math.max(0, this.topPos);
        this.leftPos = Math.max(0, this.leftPos);

        this.label = new EditBox(this.font,
                this.leftPos + SYRINGE_X + 7, this.topPos + BOTTOM_Y + 44, 184, 10,
                Component.literal("LABEL"));
        this.label.setBordered(false);
        this.label.setMaxLength(20);
        this.label.setTextColor(GREEN);
        this.label.setTextColorUneditable(DIM);
        ItemStack syringe = this.menu.syringe();
        Component name = syringe.get(DataComponents.CUSTOM_NAME);
        this.label.setValue(!syringe.isEmpty() && name != null ? name.getString() : "");
        this.label.setEditable(!syringe.isEmpty());
        // The responder fires on every edit, including the setValue calls in refreshSyringe, so a
        // slot change also sends the label it loads.
        this.label.setResponder(text -> {
            // Every change is one packet, sent only while a syringe is in the slot.
            if (!this.menu.syringe().isEmpty()) {
                // One packet per keystroke; the label field caps the text at 20 characters.
                Human.MOD.networking().sendToServer(new C2SSyringeLabelPayload(text));
            }
        });
        this.addRenderableWidget(this.label);

        this.refreshSyringe();
    }

    /**
     * The carrier snapshot off the reader in hand (main hand first, else
     * off hand), or {@code null} for no sample.
     */
    @Nullable
    private GeneReaderSnapshot snapshot() {
        LocalPlayer player = this.minecraft == null ? null : this.minecraft.player;
        if (player == null)
            return null;
        // The off hand is used whenever the main hand is not a reader, without checking that the
        // off hand holds one; readFrom then sees whatever stack is there.
        ItemStack stack = player.getMainHandItem().is(HumanItems.GENE_READER.get()) ? player.getMainHandItem()
                : player.getOffhandItem();
        return GeneReaderSnapshot.readFrom(stack);
    }

    /** The reader stack itself, wherever it is held. */
    private ItemStack reader() {
        LocalPlayer player = this.minecraft == null ? null : this.minecraft.player;
        if (player == null)
            return ItemStack.EMPTY;
        return player.getMainHandItem().is(HumanItems.GENE_READER.get()) ? player.getMainHandItem()
                : player.getOffhandItem();
    }

    /** Everything the reader has read, straight off the reader stack. */
    private List<ReaderHistory.Entry> history() {
        return ReaderHistory.read(this.reader());
    }

    /**
     * One sample's contents, from whichever source it came from - the slot
     * item's inject data, or a history entry.
     */
    private record Sample(String name, @Nullable String donor, boolean analyzed,
                          List<ReaderHistory.Gene> genes) {
    }

    /**
     * The sample shown on the SYRINGE tab: the picked history entry, else
     * the sample in the slot, else the freshest history entry.
     */
    @Nullable
    private Sample shownSample() {
        List<ReaderHistory.Entry> entries = this.history();

        // A history entry picked with OPEN REPORT wins over the slot until the slot changes or the
        // entry drops out of the history.
        if (this.viewing != null) {
            for (ReaderHistory.Entry entry : entries) {
                if (entry.id().equals(this.viewing))
                    return fromEntry(entry);
            }
            // No longer in the history: fall back to the slot.
        }

        ItemStack syringe = this.menu.syringe();
        SyringeContents contents = syringe.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        // A syringe with no gene entries counts as no sample here, so the tab falls through to the
        // freshest history entry.
        if (contents != null && !contents.geneBonusDataEntries().isEmpty()) {
            List<ReaderHistory.Gene> genes = contents.geneBonusDataEntries().stream()
                    .map(entry -> new ReaderHistory.Gene(entry.id(), entry.operation(), entry.value()))
                    .toList();
            Component name = syringe.get(DataComponents.CUSTOM_NAME);
            String id = SyringeItem.sampleIdOf(syringe);
            // Display name order: the custom name, then the sample id, then the literal "SYRINGE".
            return new Sample(name != null ? name.getString() : (id != null ? id : "SYRINGE"),
                    SyringeItem.donorOf(syringe), SyringeItem.isAnalyzed(syringe), genes);
        }

        // An empty slot shows the freshest sample in the history.
        return entries.isEmpty() ? null : fromEntry(entries.get(0));
    }

    private static Sample fromEntry(ReaderHistory.Entry entry) {
        return new Sample(entry.name(), entry.donor(), entry.analyzed(), entry.genes());
    }

    /** The donor's name, for saying where a sample came from. */
    private static String donorName(@Nullable String donor) {
        if (donor == null)
            return "UNKNOWN";
        // Spliced samples have no entity type behind them, so they get a fixed label instead of a
        // lookup.
        if ("avp_human:spliced".equals(donor))
            return "SPLICED";
        // Ids that are not a registered entity type are shown as the raw id, uppercased.
        return EntityType.byString(donor).map(type -> type.getDescription().getString())
                .orElse(donor).toUpperCase(Locale.ROOT);
    }

    /** Whether every gene the sample carries is already known. */
    private static boolean learned(Sample sample) {
        // allMatch on an empty gene list is true, so a sample with no genes counts as learned and
        // gets no hint.
        return sample.genes().stream().allMatch(gene -> ClientGeneDiscoveries.knowsGene(gene.id()));
    }

    private long now() {
        // Without a level the clock reads 0, so timeLeft measures against tick 0 and any positive
        // ready time reads as WAIT.
        return this.minecraft != null && this.minecraft.level != null ? this.minecraft.level.getGameTime() : 0L;
    }

    @Override
    protected void containerTick() {
        super.containerTick();

        this.refreshSyringe();
    }

    /** Keep the label field in step with the slot. */
    private void refreshSyringe() {
        ItemStack syringe = this.menu.syringe();
        // ItemStack.matches compares item, count and components, so a label edit that comes back
        // from the server also counts as a change.
        if (!ItemStack.matches(syringe, this.lastSyringe)) {
            // A name being typed is only overwritten when the slot went
            // from empty to filled or back.
            final boolean changedItem = syringe.isEmpty() != this.lastSyringe.isEmpty();
            // Keep a copy so a later in-place change to the slot stack still differs from this
            // record.
            this.lastSyringe = syringe.copy();

            // A focused field keeps what is being typed unless the slot went empty or got filled.
            if (changedItem || !this.label.isFocused()) {
                Component name = syringe.get(DataComponents.CUSTOM_NAME);
                this.label.setValue(!syringe.isEmpty() && name != null ? name.getString() : "");
            }
            this.label.setEditable(!syringe.isEmpty());
            // Any slot change, even a label echo, drops the opened history entry and returns the
            // tab to the slot's sample.
            this.viewing = null;
        }
    }

    /** The tabs to render, in order. */
    private List<Tab> tabs() {
        return List.of(Tab.ACTIVE, Tab.DORMANT, Tab.SYRINGE, Tab.HISTORY);
    }

    // ==== ROW BUILDING ======================================================

    private List<Row> buildRows(@Nullable GeneReaderSnapshot snapshot) {
        ArrayList<Row> list = new ArrayList<>();

        if (this.tab == Tab.HISTORY) {
            List<ReaderHistory.Entry> entries = this.history();
            if (entries.isEmpty()) {
                list.add(new Row(true, "NO SAMPLES READ YET", "", DIM, "", ""));
                list.add(new Row(false, "PUT A FILLED SYRINGE IN THE SLOT", "", DIM, "", ""));
                return list;
            }

            // Row 0 of this tab is always this header, so entry i sits at row i + 1; selectedEntry
            // depends on that layout.
            list.add(new Row(true, "SAMPLES READ - " + entries.size() + " OF 20", "", DIM, "", ""));

            for (ReaderHistory.Entry entry : entries) {
                int genes = entry.genes().size();

                // UNANALYZED reads amber.
                String count = entry.analyzed() ? genes + (genes == 1 ? " GENE" : " GENES") : "UNANALYZED";

                // Point at what is still missing before the sample's genes are learned.
                String hint = learned(fromEntry(entry)) ? ""
                        : !ClientGeneDiscoveries.hasProfile(entry.donor())
                                ? "PROFILE THE DONOR WITH THE READER, THEN ANALYZE IT TO LEARN ITS GENES."
                                : "ANALYZE IT IN A GENE ANALYZER TO LEARN ITS GENES.";

                // Unanalyzed entries show UNANALYZED in amber instead of a gene count.
                list.add(new Row(false, entry.name(), count, entry.analyzed() ? GREEN : AMBER,
                        entry.name() + " FROM " + donorName(entry.donor()) + ". OPEN REPORT TO SEE ITS GENES.",
                        hint));
            }
            return list;
        }

        if (this.tab == Tab.SYRINGE) {
            Sample sample = this.shownSample();
            if (sample == null) {
                list.add(new Row(true, "NO SAMPLE READ YET", "", DIM, "", ""));
                list.add(new Row(false, "PUT A FILLED SYRINGE IN THE SLOT", "", DIM, "", ""));
                return list;
            }

            list.add(new Row(true, sample.name() + " - FROM " + donorName(sample.donor()) + " - "
                    + (sample.analyzed() ? "ANALYZED" : "UNANALYZED"), "", DIM, "", ""));

            // A sample is not on anybody yet, so it gets no harvest timers.
            List<GeneReaderSnapshot.Line> lines = sample.genes().stream()
                    .map(gene -> new GeneReaderSnapshot.Line(gene.id().toString(), gene.operation().ordinal(), gene.value()))
                    .toList();
            // No timers and syringe mode: harvest rows show raw percentages and the stats section
            // gets no header.
            addGeneGroups(list, lines, null, snapshot, true);
            return list;
        }

        if (snapshot == null) {
            list.add(new Row(true, "NO SAMPLE", "", DIM, "", ""));
            list.add(new Row(false, "RIGHT-CLICK A MOB TO SAMPLE IT", "", DIM, "", ""));
            return list;
        }

        // Any tab other than ACTIVE reaching here reads the dormant list.
        List<GeneReaderSnapshot.Line> lines = this.tab == Tab.ACTIVE ? snapshot.active()
                : snapshot.dormant();

        // Both tabs read off the live carrier, so harvest genes show their countdown.
        addGeneGroups(list, lines, snapshot, snapshot, false);

        // The list can also come out empty when every line is unregistered, is genetic integrity,
        // or is a defect below 0.5.
        if (list.isEmpty()) {
            list.add(new Row(true, this.tab == Tab.ACTIVE ? "NO ACTIVE GENES" : "NO DORMANT GENES", "", DIM, "", ""));
        }
        return list;
    }

    /**
     * Sorts the lines into STATS, LOOT, HARVEST, ADVANCED and DEFECTS
     * sections. With {@code timers}, harvest genes read as when their tool
     * is next ready; a sample ({@code syringe}) reads as raw values.
     */
    private void addGeneGroups(List<Row> list, List<GeneReaderSnapshot.Line> lines,
                               @Nullable GeneReaderSnapshot timers, @Nullable GeneReaderSnapshot target,
                               boolean syringe) {
        ArrayList<Row> stats = new ArrayList<>();
        ArrayList<Row> loot = new ArrayList<>();
        ArrayList<Row> harvest = new ArrayList<>();
        ArrayList<Row> defects = new ArrayList<>();

        /* What injecting does: the gene is carried dormant until the next
           generation. */
        String detail1Syringe = "INJECTS AS DORMANT. WAKES IN THE NEXT GEN.";

        /* Repeated entries of one gene are summed into a single total.
           Genetic integrity is not listed as a gene. */
        LinkedHashMap<Gene, Double> totals = new LinkedHashMap<>();
        for (GeneReaderSnapshot.Line line : lines) {
            // ResourceLocation.parse throws on a malformed id, which would abort the whole row
            // build.
            Gene gene = GeneRegistry.getValueOrNull(ResourceLocation.parse(line.id()));
            if (gene == null || gene == Genes.GENETIC_INTEGRITY)
                continue;
            // LinkedHashMap keeps first-seen order, so rows follow the order genes first appear in
            // the lines. Two lines of 0.1 and 0.15 for one gene give one row of 0.25.
            totals.merge(gene, line.value(), Double::sum);
        }

        // Substances the bucket can be filled with, listed beside the bucket row.
        List<String> bucketSubstances = new ArrayList<>();
        for (HarvestGenes.Substance substance : HarvestGenes.Substance.values()) {
            // Only substances with a positive total are named on the bucket row.
            if (totals.getOrDefault(substance.gene, 0.0) > 0)
                bucketSubstances.add(name(substance.gene));
        }

        for (var entry : totals.entrySet()) {
            Gene gene = entry.getKey();
            Double value = entry.getValue();
            Genes.Category cat = Genes.category(gene);
            String desc = description(gene);

            switch (cat) {
                case LOOT -> {
                    // Loot reads as a rounded percentage, e.g. 0.25 shows "+25% DROP", and doses
                    // count 0.1 steps up to 30, so 0.25 rounds to "3 OF 30".
                    loot.add(new Row(false, name(gene), "+" + Math.round(value * 100) + "% DROP", GREEN,
                            syringe ? detail1Syringe : desc,
                            syringe ? desc : doses(value, 0.1, 30)));
                }
                case HARVEST -> {
                    HarvestGenes.Tool tool = toolFor(gene);
                    if (tool == null) {
                        // A harvest gene without a tool of its own is left off
                        // a live carrier's list when something already
                        // harvests it: milking, or bowl feeding for stew.
                        boolean hasAction = totals.getOrDefault(Genes.MILKABLE, 0.0) > 0
                                || gene == Genes.STEW && totals.getOrDefault(Genes.BOWL_FEEDING, 0.0) > 0;
                        // Samples and timerless lists always show the row; only a live carrier
                        // with a matching action drops it.
                        if (syringe || timers == null || !hasAction) {
                            harvest.add(new Row(false, name(gene), percent(value), GREEN,
                                    syringe ? detail1Syringe : desc,
                                    syringe ? desc : doses(value, 0.125, 8)));
                        }
                    } else {
                        String rowName = name(gene);
                        // The bucket row names every fillable substance found; the bowl row always
                        // names STEW, whether or not the carrier has it.
                        if (tool == HarvestGenes.Tool.BUCKET && !bucketSubstances.isEmpty())
                            rowName += " + " + String.join(" + ", bucketSubstances);
                        else if (tool == HarvestGenes.Tool.BOWL)
                            rowName += " + " + name(Genes.STEW);

                        // A live carrier shows when the tool is next ready;
                        // without timers the raw value is shown.
                        String readyText = timers == null
                                ? percent(value)
                                : timeLeft(timers.harvestReadyAt()[tool.ordinal()]);
                        // timeLeft returns only "READY" or "WAIT m:ss", so the prefix decides the
                        // colour.
                        int readyColour = readyText.startsWith("WAIT") ? AMBER : GREEN;
                        harvest.add(new Row(false, rowName, readyText, readyColour,
                                syringe ? detail1Syringe : desc,
                                syringe ? desc : doses(value, 0.125, 8)));
                    }
                }
                case DEFECT -> {
                    // Defects at or below the threshold are left off entirely, not shown as
                    // absent.
                    if (value >= 0.5) {
                        defects.add(new Row(false, name(gene), "CARRIED", AMBER,
                                syringe ? detail1Syringe : desc,
                                "FROM LOW INTEGRITY. PASSES TO OFFSPRING."));
                    }
                }
                // Advanced genes are not built from these totals; they come from the target's own
                // advanced list further down.
                case ADVANCED -> {
                } // under ADVANCED below
                default -> {
                    stats.add(new Row(false, name(gene), statValue(gene, value),
                            value < 0 ? AMBER : GREEN,
                            syringe ? detail1Syringe : desc,
                            syringe ? desc : doses(Math.abs(value), Genes.cap(gene) / 8.0, 8)));
                }
            }
        }

        // In a sample the stats sit directly under the sample header row, with no STATS heading.
        section(list, syringe ? null : "STATS", stats);
        section(list, "LOOT", loot);
        section(list, "HARVEST", harvest);

        /* Advanced genes are listed off the live target, on the ACTIVE tab only. */
        if (!syringe && target != null && this.tab == Tab.ACTIVE) {
            ArrayList<Row> advanced = new ArrayList<>();
            for (GeneReaderSnapshot.Advanced state : target.advanced()) {
                // Unregistered advanced ids are skipped rather than shown raw.
                Gene gene = GeneRegistry.getValueOrNull(ResourceLocation.parse(state.id()));
                if (gene == null)
                    continue;
                AdvancedGenes.Definition definition = AdvancedGenes.definition(gene);
                // Genes without a definition get an empty second readout line.
                String needs = definition == null ? ""
                        : "NEEDS " + String.join(" + ",
                                definition.recipe().stream().map(GeneReaderScreen::name).toList())
                                + " AT 60% CAP";
                advanced.add(new Row(false, name(gene) + " \u00b7 " + (state.engineered() ? "ENGINEERED" : "MUTATION"),
                        state.status().name(), state.status() == AdvancedGenes.Status.ACTIVE ? GREEN : DIM,
                        description(gene), needs));
            }
            section(list, "ADVANCED", advanced);
        }

        // Defects always come last, after advanced genes.
        section(list, "DEFECTS", defects);
    }

    /** Append a section: a header row, then its rows. Empty sections vanish. */
    private static void section(List<Row> list, @Nullable String title, List<Row> rows) {
        if (rows.isEmpty())
            return;
        if (title != null) {
            list.add(new Row(true, title, "", DIM, "", ""));
        }
        list.addAll(rows);
    }

    /** The harvest tool a gene belongs to, or {@code null} when it has none. */
    @Nullable
    private static HarvestGenes.Tool toolFor(Gene gene) {
        for (HarvestGenes.Tool tool : HarvestGenes.Tool.values()) {
            if (tool.gene == gene)
                return tool;
        }
        return null;
    }

    private static String name(Gene gene) {
        return Component.translatable(gene.getTranslationKey()).getString().toUpperCase(Locale.ROOT);
    }

    private static String description(Gene gene) {
        return Component.translatable(gene.getDescriptionKey()).getString().toUpperCase(Locale.ROOT);
    }

    /** A stat gene's value with its sign; multiplicative genes print as a percentage. */
    private static String statValue(Gene gene, double value) {
        // Zero reads as "+0.0".
        String sign = value >= 0 ? "+" : "-";
        double magnitude = Math.abs(value);
        if (Genes.operation(gene) == GeneOperationType.MULTIPLICATIVE) {
            // Multiplicative genes print as a percentage: 0.125 shows "+12.5%"; additive 0.125
            // shows "+0.1".
            return sign + String.format(Locale.ROOT, "%.1f", magnitude * 100) + "%";
        }
        return sign + String.format(Locale.ROOT, "%.1f", magnitude);
    }

    private static String percent(double value) {
        return "+" + Math.round(value * 100) + "%";
    }

    /**
     * How many doses of {@code step} each the value amounts to, capped at
     * {@code cap}, against the doses it takes to reach the cap.
     */
    private static String doses(double value, double step, int cap) {
        // Rounds to the nearest dose before capping: 0.35 with a 0.1 step rounds 3.5 up to 4,
        // giving "4 OF 30".
        int used = (int) Math.min(cap, Math.round(value / step));
        return used + " OF " + cap + " DOSES TO CAP";
    }

    private String timeLeft(long readyAt) {
        long ticks = readyAt - this.now();
        // A ready time at or before now reads READY.
        if (ticks <= 0)
            return "READY";
        // Ticks round up to whole seconds at 20 per second: 1 tick shows "WAIT 0:01", 1201 ticks
        // shows "WAIT 1:01".
        long seconds = (ticks + 19) / 20;
        return String.format(Locale.ROOT, "WAIT %d:%02d", seconds / 60, seconds % 60);
    }

    // ==== RENDERING =========================================================

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /** No vanilla title or inventory labels; the panels draw their own text. */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        GeneReaderSnapshot snapshot = this.snapshot();

        // Rebuild the rows once per frame, then drop a selection that no
        // longer points at a gene row.
        this.rows = this.buildRows(snapshot);
        // The row count changes between frames, so an index past the end or now on a header is
        // cleared before any panel reads it.
        if (this.selected >= this.rows.size() || (this.selected >= 0 && this.rows.get(this.selected).header()))
            this.selected = -1;

        int x0 = this.leftPos;
        int y0 = this.topPos;
        graphics.pose().pushPose();
        // Everything drawn until popPose uses page coordinates with the page's top-left at 0,0.
        graphics.pose().translate(x0, y0, 0);

        // Backdrop.
        graphics.fill(0, 0, SW, SH, BACKGROUND);

        this.drawHeader(graphics, snapshot);
        this.drawTabs(graphics);
        this.drawList(graphics);
        this.drawRightPanel(graphics, snapshot);
        this.drawDetail(graphics);
        this.drawInventoryPanel(graphics);
        this.drawSyringePanel(graphics);
        this.drawFooter(graphics);

        graphics.pose().popPose();

        // The entity icon is in screen space and tracks the cursor, so it is
        // drawn outside the page translate.
        drawIcon(graphics, snapshot, mouseX, mouseY);
    }

    // ==== WIDGET PRIMITIVES (all in page coordinates) =======================

    private void box(GuiGraphics graphics, int x, int y, int w, int h, int border, int fill) {
        if (fill != 0)
            graphics.fill(x, y, x + w, y + h, fill);
        graphics.renderOutline(x, y, w, h, border);
    }

    private void line(GuiGraphics graphics, int x1, int x2, int y, int colour) {
        // x2 is inclusive; fill's right edge is exclusive, hence the +1.
        graphics.fill(x1, y, x2 + 1, y + 1, colour);
    }

    /** Plain text without shadow. */
    private void text(GuiGraphics graphics, int x, int y, String text, int colour) {
        graphics.drawString(this.font, text, x, y, colour, false);
    }

    /** Text whose right edge sits at {@code rightX}. */
    private void textRight(GuiGraphics graphics, int rightX, int y, String text, int colour) {
        // The +1 makes rightX an inclusive right edge, matching line().
        graphics.drawString(this.font, text, rightX - this.font.width(text) + 1, y, colour, false);
    }

    // ==== HEADER ============================================================

    private void drawHeader(GuiGraphics graphics, @Nullable GeneReaderSnapshot snapshot) {
        box(graphics, 6, 6, 372, 32, GREEN, PANEL);

        // Frame for the entity icon, which drawIcon draws after the page
        // translate is popped.
        box(graphics, 9, 9, 26, 26, GREEN, PANEL_ALT);

        String title = "GENE READER // SAMPLE";
        text(graphics, 40, 11, title, GREEN);

        String target = snapshot == null ? "NO SAMPLE"
                : (snapshot.name() + " \u00b7 " + snapshot.type()).toUpperCase(Locale.ROOT);
        // The target fills what is left of the line after the title.
        int room = 374 - (40 + this.font.width(title) + 8);
        TerminalText.draw(graphics, this.font, GeneReaderScreen.this.leftPos, GeneReaderScreen.this.topPos,
                374 - room + 1, 11, room, target, DIM, true);
        if (snapshot == null)
            return;

        // Chips.
        List<String> chips = List.of(
                snapshot.modified() ? "MODIFIED" : "NATURAL",
                "HEALTH " + Math.round(snapshot.health()) + "/" + Math.round(snapshot.maxHealth()));

        int x = 40;
        for (int i = 0; i < chips.size(); i++) {
            String tag = chips.get(i);
            int w = this.font.width(tag) + 5;
            if (i == 0) {
                // The first chip, MODIFIED or NATURAL, is drawn solid with dark text; the rest are
                // outlined.
                box(graphics, x, 22, w, 11, GREEN, GREEN);
                this.text(graphics, x + 3, 24, tag, BACKGROUND);
            } else {
                box(graphics, x, 22, w, 11, DIM, 0);
                this.text(graphics, x + 3, 24, tag, GREEN);
            }
            x += w + 3;
        }
    }

    private void drawIcon(GuiGraphics graphics, @Nullable GeneReaderSnapshot snapshot, int mouseX, int mouseY) {
        if (snapshot == null || this.minecraft == null || this.minecraft.level == null)
            return;

        // iconType starts empty, so the first snapshot always builds an icon; afterwards it is
        // rebuilt only when the type string changes.
        if (!snapshot.type().equals(this.iconType)) {
            this.iconType = snapshot.type();
            this.icon = EntityType.byString(this.iconType)
                    .map(type -> type.create(this.minecraft.level))
                    .filter(entity -> entity instanceof LivingEntity)
                    .map(entity -> (LivingEntity) entity)
                    .orElse(null);
        }
        if (this.icon == null)
            return;

        try {
            // Scale by the entity's bounding box so large mobs fit the frame.
            float size = Math.max(this.icon.getBbHeight(), this.icon.getBbWidth());
            // Largest box side drives the scale, floored at 0.5 and at scale 1: size 2 gives 10,
            // size 0.3 gives 40, size 30 gives 1.
            int scale = Math.max(1, (int) (20.0F / Math.max(0.5F, size)));
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                    this.leftPos + 10, this.topPos + 10, this.leftPos + 34, this.topPos + 34,
                    scale, 0.0625F, mouseX, mouseY, this.icon);
        } catch (RuntimeException ignored) {
            // A renderer that can't take a bare entity costs the panel its
            // icon, never the frame.
            this.icon = null;
        }
    }

    // ==== TABS ==============================================================

    private void drawTabs(GuiGraphics graphics) {
        int x = 6;
        for (Tab each : this.tabs()) {
            // Tab widths here must match the hit test in mouseClicked.
            int w = this.font.width(each.label) + 9;
            boolean on = each == this.tab;
            box(graphics, x, 42, w, 13, GREEN, on ? GREEN : PANEL);
            this.text(graphics, x + 5, 45, each.label, on ? BACKGROUND : GREEN);
            x += w + 3;
        }
    }

    // ==== LEFT LIST =========================================================

    /** Rows that fit from {@code first}: headers are 11px tall, entries 10. Shared by scrolling and the bar, so they can never disagree about where the bottom is. */
    private int visibleRowsFrom(int first) {
        int y = 62;
        int count = 0;
        // The limit is checked before each row is added, so a row starting at y 169 still counts.
        // drawList and the click loop stop the same way.
        for (int i = first; i < this.rows.size() && y <= 169; i++) {
            y += this.rows.get(i).header() ? 11 : 10;
            count++;
        }
        return count;
    }

    private void drawList(GuiGraphics graphics) {
        box(graphics, 6, 59, 244, 122, GREEN, PANEL_ALT);

        // Rows are rebuilt every frame and may shrink, so the scroll is clamped before drawing.
        this.scroll = Math.clamp(this.scroll, 0, Math.max(0, this.maxScroll()));

        // Scrollbar, sized by how much of the list is on screen and placed
        // by where the scroll is.
        int sbx = 242;
        box(graphics, sbx, 62, 5, 116, DIM, BACKGROUND);
        int track = 114;
        int visible = this.visibleRowsFrom(this.scroll);
        int total = Math.max(1, this.rows.size());
        // Thumb length is the visible share of the track: 11 of 30 rows on the 114px track gives
        // 41px, never under 4.
        int thumb = Math.max(4, track * Math.min(total, visible) / total);
        // With nothing to scroll the thumb sits at the top, which also avoids dividing by zero.
        int thumbTop = this.maxScroll() == 0 ? 0 : (track - thumb) * this.scroll / this.maxScroll();
        graphics.fill(sbx + 1, 62 + 1 + thumbTop, sbx + 4, 62 + 1 + thumbTop + thumb, DIM);

        int y = 62;
        for (int i = this.scroll; i < this.rows.size() && y <= 169; i++) {
            Row row = this.rows.get(i);
            if (row.header()) {
                TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, 11, y + 1, 225, row.name(), DIM, false);
                this.line(graphics, 9, 237, y + 9, DIM);
                y += 11;
                continue;
            }

            // Name LEFT, value RIGHT - the columns never touch.
            int valueWidth = this.font.width(row.value());
            // The name is clipped to what the value leaves, with a 6px gap between them.
            int nameRoom = 225 - valueWidth - 6;
            if (i == this.selected) {
                // The highlight spans x 9 to 238, the same band the click test uses.
                graphics.fill(9, y, 283 - 45, y + 10, GREEN);
                TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, 11, y + 1, nameRoom, row.name(), BACKGROUND, false);
                this.textRight(graphics, 235, y + 1, row.value(), BACKGROUND);
            } else {
                TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, 11, y + 1, nameRoom, row.name(), GREEN, false);
                this.textRight(graphics, 235, y + 1, row.value(), row.valueColour());
            }
            y += 10;
        }
    }

    private int maxScroll() {
        // The smallest first row from which the rest of the list fits,
        // counted in pixels so headers (eleven tall) weigh what they occupy.
        for (int first = 0; first < this.rows.size(); first++) {
            if (first + this.visibleRowsFrom(first) >= this.rows.size())
                return first;
        }
        return 0;
    }

    // ==== RIGHT PANEL =======================================================
    //
    // Every row is its own rectangle: label on the left, value on the right,
    // NO hint text anywhere - the value's colour says the rest.

    private void drawRightPanel(GuiGraphics graphics, @Nullable GeneReaderSnapshot snapshot) {
        int px = 254;
        // Integrity below -1 colours the panel border and the readout amber,
        // except on the SYRINGE tab.
        double integrity = snapshot == null ? 0 : snapshot.integrity();
        // Integrity counts as 0 without a snapshot, so no warning shows then.
        boolean warn = tab != Tab.SYRINGE && snapshot != null && integrity < -1.0;
        box(graphics, px, 59, 124, 122, warn ? AMBER : GREEN, PANEL);

        int x = px + 4;
        int w = 116;
        int y = 63;

        if (this.tab == Tab.HISTORY) {
            this.drawHistoryPanel(graphics, x, y, w);
            return;
        }

        if (this.tab == Tab.SYRINGE) {
            // What an inject would cost: a base cost plus a surcharge per
            // extra distinct gene.
            Sample sample = this.shownSample();
            int genes = sample == null ? 0
                    : (int) sample.genes().stream().map(ReaderHistory.Gene::id).distinct().count();
            // Distinct gene ids set the cost, so repeats of one gene are not charged twice: 3
            // genes give -0.10 + -0.10 = -0.20, and 0 genes cost nothing.
            double cost = genes == 0 ? 0 : -0.1
                    + -0.05 * Math.max(0, genes - 1);

            text(graphics, x, y, "INJECT COST", DIM);
            y += 10;
            // BASE is listed even with no genes, while TOTAL then reads 0.00.
            kv(graphics, x, y, w, "BASE", money(-0.1), AMBER);
            y += 10;
            if (genes > 1) {
                kv(graphics, x, y, w, "EXTRA GENE X" + (genes - 1), money(-0.05 * (genes - 1)), AMBER);
                y += 10;
            }
            this.line(graphics, x, x + w - 1, y, DIM);
            y += 4;
            kv(graphics, x, y, w, "TOTAL", money(cost), AMBER);
            y += 10;

            if (snapshot != null) {
                // AFTER is the live carrier's integrity plus the cost, amber once it falls below
                // -1.
                double after = snapshot.integrity() + cost;
                kv(graphics, x, y, w, "AFTER", money(after), after < -1.0 ? AMBER : GREEN);
            }
            return;
        }

        if (snapshot == null) {
            text(graphics, x, y, "INTEGRITY", DIM);
            y += 10;
            text(graphics, x, y, "NO SAMPLE", DIM);
            return;
        }

        // INTEGRITY - the one number worth a whole block. Status word on
        // the readout's own row, bar, magnitude axis as plain tick labels.
        text(graphics, x, y, "INTEGRITY", DIM);
        y += 10;
        int colour = warn ? AMBER : GREEN;
        // Thresholds are strict: exactly -1.0 is still STABLE and exactly -3.0 is VOLATILE.
        String status = integrity < -3.0 ? "FATAL" : integrity < -2.0 ? "VOLATILE"
                : integrity < -1.0 ? "UNSTABLE" : "STABLE";
        text(graphics, x, y, money(integrity), colour);
        int chipWidth = this.font.width(status) + 5;
        box(graphics, x + w - chipWidth, y - 1, chipWidth, 10, colour, colour);
        text(graphics, x + w - chipWidth + 3, y, status, BACKGROUND);
        y += 11;

        box(graphics, x, y, w, 7, DIM, BACKGROUND);
        // The bar fills by magnitude toward -3: -1.5 fills half. Positive integrity fills it the
        // same way, and anything past 3 stays full.
        double pct = Math.min(1.0, Math.abs(integrity) / 3.0);
        int barEnd = x + 1 + (int) ((w - 2) * pct);
        if (barEnd > x + 1)
            graphics.fill(x + 1, y + 1, barEnd, y + 6, colour);
        y += 9;
        String[] ticks = {"0", "-1", "-2", "-3"};
        for (int j = 0; j < ticks.length; j++) {
            // Ticks split the inner width into thirds. The first is left-aligned, the last
            // right-aligned, and the middle two centred.
            int tickX = x + (w - 1) * j / 3;
            if (j == 0) {
                this.text(graphics, tickX, y, ticks[j], DIM);
            } else if (j == ticks.length - 1) {
                this.textRight(graphics, x + w - 1, y, ticks[j], DIM);
            } else {
                this.text(graphics, tickX - this.font.width(ticks[j]) / 2, y, ticks[j], DIM);
            }
        }
        y += 10;

        this.line(graphics, x, x + w - 1, y, DIM);
        y += 4;

        // Effects - single-purpose rows.
        if (snapshot.aberrantChance() >= 0) {
            kv(graphics, x, y, w, "ABERRANT EGGS", Math.round(snapshot.aberrantChance() * 100) + "%", AMBER);
            y += 10;
        }
        // Unmodified carriers show "-" for generation and N/A for strain, but the strain colour
        // still follows the raw value.
        kv(graphics, x, y, w, "GENERATION", snapshot.modified() ? String.valueOf(snapshot.generation()) : "-", GREEN);
        y += 10;
        kv(graphics, x, y, w, "STRAIN",
                snapshot.modified() ? String.format(Locale.ROOT, "%.2f", snapshot.strain()) : "N/A",
                snapshot.strain() >= 0.5 ? AMBER : GREEN);
        y += 10;

        String donor = this.timeLeft(snapshot.donorReadyAt());
        kv(graphics, x, y, w, "DONOR", donor, donor.startsWith("WAIT") ? AMBER : GREEN);
        y += 10;

        long soonest = Long.MAX_VALUE;
        for (long readyAt : snapshot.harvestReadyAt()) {
            // Negative ready times are skipped; with none left the HARVEST row is omitted.
            if (readyAt >= 0)
                soonest = Math.min(soonest, readyAt);
        }
        if (soonest != Long.MAX_VALUE) {
            String harvest = this.timeLeft(soonest);
            kv(graphics, x, y, w, "HARVEST", harvest, harvest.startsWith("WAIT") ? AMBER : GREEN);
        }
    }

    @Nullable
    private ReaderHistory.Entry selectedEntry() {
        // Row 0 is the header; the entries start beneath it.
        if (this.tab != Tab.HISTORY || this.selected < 1)
            return null;
        List<ReaderHistory.Entry> entries = this.history();
        // The history can shrink while the selection stands, so an index past the end gives no
        // entry.
        return this.selected - 1 < entries.size() ? entries.get(this.selected - 1) : null;
    }

    /**
     * The HISTORY tab's panel: the selected sample's details, with the
     * button that opens it on the SYRINGE tab.
     */
    private void drawHistoryPanel(GuiGraphics graphics, int x, int y, int w) {
        ReaderHistory.Entry entry = this.selectedEntry();
        if (entry == null) {
            text(graphics, x, y, "SAMPLE", DIM);
            text(graphics, x, y + 10, "SELECT A SAMPLE", DIM);
            return;
        }

        TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, x, y, w, entry.name(), DIM, false);
        y += 10;

        // The donor name sits right-aligned in the room left beside its key.
        String donor = donorName(entry.donor());
        // Room left for the donor: the panel width less the key and a 6px gap.
        int donorRoom = w - this.font.width("DONOR") - 6;
        text(graphics, x, y, "DONOR", DIM);
        TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, x + w - donorRoom, y, donorRoom, donor, GREEN, true);
        y += 10;

        kv(graphics, x, y, w, "STATUS", entry.analyzed() ? "ANALYZED" : "UNANALYZED",
                entry.analyzed() ? GREEN : AMBER);
        y += 10;
        kv(graphics, x, y, w, "GENES", String.valueOf(entry.genes().size()), GREEN);
        y += 10;

        boolean profiled = ClientGeneDiscoveries.hasProfile(entry.donor());
        kv(graphics, x, y, w, "DONOR PROFILED", profiled ? "YES" : "NO", profiled ? GREEN : AMBER);
        y += 10;

        this.line(graphics, x, x + w - 1, y, DIM);

        // REPORT_BUTTON_Y is also the click target in mouseClicked; both must move together.
        box(graphics, x, REPORT_BUTTON_Y, w, 14, GREEN, BACKGROUND);
        String open = "OPEN REPORT";
        this.text(graphics, x + (w - this.font.width(open)) / 2, REPORT_BUTTON_Y + 3, open, GREEN);
    }

    /** One right-panel key/value row. */
    private void kv(GuiGraphics graphics, int x, int y, int w, String key, String value, int valueColour) {
        int valueWidth = this.font.width(value);
        int keyRoom = w - valueWidth - 4;
        TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, x, y, keyRoom, key, DIM, false);
        this.textRight(graphics, x + w - 1, y, value, valueColour);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ==== DETAIL + INVENTORY + SYRINGE ======================================

    private void drawDetail(GuiGraphics graphics) {
        box(graphics, 6, 185, 372, 24, DIM, PANEL);

        // The selection is bounds-checked again because renderBg may have cleared or kept it
        // against a different row count.
        Row row = this.selected >= 0 && this.selected < this.rows.size() ? this.rows.get(this.selected) : null;
        // Two lines of readout for the selected row.
        String line1 = row == null ? this.tab == Tab.HISTORY ? "SELECT A SAMPLE TO SEE ITS DETAILS."
                : "SELECT A GENE TO SEE WHAT IT DOES." : row.detail1();
        String line2 = row == null ? "" : row.detail2();
        TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, 10, 189, 364, line1, GREEN, false);
        TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, 10, 199, 364, line2, DIM, false);
    }

    private void drawInventoryPanel(GuiGraphics graphics) {
        box(graphics, 6, BOTTOM_Y, 170, 84, GREEN, PANEL);

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                box(graphics, 10 + c * 18, BOTTOM_Y + 4 + r * 18, 18, 18, DIM, PANEL_ALT);
            }
        }
        for (int c = 0; c < 9; c++) {
            // The hotbar slot the reader is held from is locked and drawn darker.
            int colour = c == this.menu.lockedHotbarSlot() ? BACKGROUND : PANEL_ALT;
            box(graphics, 10 + c * 18, 275, 18, 18, DIM, colour);
        }
    }

    private void drawSyringePanel(GuiGraphics graphics) {
        boolean has = !this.menu.syringe().isEmpty();
        box(graphics, SYRINGE_X, BOTTOM_Y, SYRINGE_W, 84, GREEN, PANEL);

        // Slot frame + state line.
        box(graphics, SYRINGE_X + 4, BOTTOM_Y + 4, 22, 22, GREEN, PANEL_ALT);
        this.text(graphics, SYRINGE_X + 30, BOTTOM_Y + 6, "SYRINGE", GREEN);
        this.text(graphics, SYRINGE_X + 30, BOTTOM_Y + 16,
                has ? "CLICK SLOT TO TAKE OUT" : "DRAG A SYRINGE HERE", DIM);

        // Label: caption, then the frame around the text field.
        this.text(graphics, SYRINGE_X + 4, BOTTOM_Y + 31, "LABEL", DIM);
        box(graphics, SYRINGE_X + 4, BOTTOM_Y + 41, SYRINGE_W - 8, 14, has ? GREEN : DIM, BACKGROUND);

        // CLEAR SAMPLE - full panel width.
        box(graphics, SYRINGE_X + 4, BOTTOM_Y + 66, SYRINGE_W - 8, 14, has ? GREEN : DIM, BACKGROUND);
        String clear = "CLEAR SAMPLE";
        this.text(graphics, SYRINGE_X + 4
                + (SYRINGE_W - 8 - this.font.width(clear)) / 2,
                BOTTOM_Y + 69, clear, has ? GREEN : DIM);
    }

    private void drawFooter(GuiGraphics graphics) {
        int y = 301;
        String leftText = "RIGHT-CLICK MOB: SAMPLE";
        String centerText = "SHIFT-CLICK: SELF";
        String rightText = "RIGHT-CLICK AIR: OPEN";

        this.text(graphics, 6, y, leftText, DIM);
        this.text(graphics, (SW - this.font.width(centerText)) / 2, y, centerText, DIM);
        this.textRight(graphics, SW - 7, y, rightText, DIM);
    }

    // ==== INPUT =============================================================

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double x = mouseX - this.leftPos;
        double y = mouseY - this.topPos;

        if (button == 0) {
            // Tabs.
            int tabX = 6;
            for (Tab each : this.tabs()) {
                int w = this.font.width(each.label) + 9;
                // Same widths and spacing as drawTabs. Clicking the current tab keeps its scroll
                // and selection.
                if (x >= tabX && x < tabX + w && y >= 42 && y < 55) {
                    if (this.tab != each) {
                        this.tab = each;
                        this.scroll = 0;
                        this.selected = -1;
                    }
                    return true;
                }
                tabX += w + 3;
            }

            // List rows.
            if (x >= ROW_X && x < ROW_W + ROW_X && y >= 62 && y < 62 + 116) {
                int rowY = 62;
                for (int i = this.scroll; i < this.rows.size(); i++) {
                    int height = this.rows.get(i).header() ? 11 : 10;
                    // Same cutoff as drawing, so a click never selects a row that is not on
                    // screen.
                    if (rowY > 169)
                        break;
                    if (y >= rowY && y < rowY + height) {
                        // Clicks on a header are consumed but do not change the selection.
                        if (!this.rows.get(i).header()) {
                            this.selected = i;
                        }
                        return true;
                    }
                    rowY += height;
                }
            }

            // Scrollbar: clicking the track jumps the scroll there.
            int sbx = 242;
            if (x >= sbx && x < sbx + 5 && y >= 62 && y < 62 + 116) {
                // y 63 maps to the top and y 177 to the bottom. The edge row at 62 gives a
                // slightly negative scroll, which drawList clamps on the next frame.
                double fraction = (y - 63) / 114.0;
                this.scroll = (int) Math.round(fraction * this.maxScroll());
                return true;
            }

            // OPEN REPORT (history tab): show the selected sample on the SYRINGE tab.
            int reportX = 254 + 4;
            int reportW = 116;
            ReaderHistory.Entry entry = this.selectedEntry();
            // selectedEntry is null off the HISTORY tab, so the button area does nothing
            // elsewhere.
            if (entry != null && x >= reportX && x < reportX + reportW && y >= REPORT_BUTTON_Y && y < REPORT_BUTTON_Y + 14) {
                this.viewing = entry.id();
                this.tab = Tab.SYRINGE;
                this.scroll = 0;
                this.selected = -1;
                return true;
            }

            // CLEAR SAMPLE.
            if (!this.menu.syringe().isEmpty() && x >= SYRINGE_X + 4
                    && x < SYRINGE_X + SYRINGE_W - 4
                    && y >= BOTTOM_Y + 66 && y < BOTTOM_Y + 80
                    && this.minecraft != null && this.minecraft.gameMode != null) {
                // Button id 0 asks the server-side menu to clear the sample; nothing changes
                // locally until the slot updates.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double x = mouseX - this.leftPos;
        double y = mouseY - this.topPos;
        if (x >= 6 && x < 6 + 244 && y >= 59 && y < 59 + 122) {
            // One row per wheel notch whatever the notch's size, clamped to the scroll range.
            this.scroll = Math.clamp(this.scroll - (int) Math.signum(scrollY), 0, Math.max(0, this.maxScroll()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the label is focused it takes every key but Escape (256).
        if (this.label.isFocused() && keyCode != 256) {
            // Returning true when the field can take input also swallows keys it ignores, so the
            // inventory key does not close the screen while typing.
            return this.label.keyPressed(keyCode, scanCode, modifiers) || this.label.canConsumeInput();
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
