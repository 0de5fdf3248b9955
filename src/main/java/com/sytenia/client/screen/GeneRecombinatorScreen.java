/*
 * Draws and drives the client screen of a gene recombinator menu, reading everything it shows from
 * the menu's item slots 0 to 3 and its synced data values 0 to 5. renderBg translates the pose to
 * the panel origin and draws the header, load panel, network list, status bar and bottom panels in
 * that order, all in panel-relative pixels. The load panel previews a run by calling
 * GeneRecombination.combine on the current slot stacks, while the list of network tubes comes from
 * ClientNetworkTubes, narrowed by an upper-case filter box. Clicks are mapped into the same
 * panel-relative space and sent to the server either as menu button ids or as a tube pull packet.
 * drawNetwork re-clamps the shared scroll offset each frame, and mouseClicked depends on that
 * clamp when it turns a row into a list position.
 */
package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.machine.GeneRecombination;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorMenu;
import com.sytenia.common.gameplay.gene.machine.storage.ClientNetworkTubes;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.network.packet.C2SNetworkTubePullPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gene Recombinator UI: a sample and two vials of the same gene, a live
 * preview of the recombined result, and a browser for the tubes stored on
 * the network.
 *
 * The recipe preview renders off the slot stacks directly
 * (GeneRecombination.combine); what blocks a run comes down as a synced
 * blocker code.
 */
public class GeneRecombinatorScreen extends AbstractContainerScreen<GeneRecombinatorMenu> {

    private static final int BRIGHT = 0xFF6EF58C;   // text, borders, names
    private static final int DIM = 0xFF33974E;      // key/secondary labels, hints
    private static final int DARK = 0xFF051008;     // background
    private static final int AMBER = 0xFFF5B841;    // running / warning accents
    private static final int PANEL = 0xFF09190F;
    private static final int SLOT_BORDER = 0xFF0E2816;

    // Layout: screen size, the network storage panel, the bottom row and the
    // storage list.
    private static final int SW = 384;
    private static final int SH = 330;
    private static final int NX = 190;
    private static final int NW = 188;
    private static final int BY = 214;
    private static final int RX = 180;
    private static final int RWID = 198;
    /**
     * Must equal the network panel top (42) plus the 30-pixel offset at which drawNetwork starts
     * its rows, because mouseClicked maps clicks to rows from this value.
     */
    private static final int ROWS_TOP = 72;
    /**
     * With 10-pixel rows, seven rows cover 70 pixels, which is the height of the clickable list
     * area in mouseClicked.
     */
    private static final int VISIBLE_ROWS = 7;

    // Header pixel art: 'g' pixels bright, 'm' pixels dim.
    private static final String[] ICON = {
            "..m........m..",
            ".mm..gggg..mm.",
            "m.m..g..g..m.m",
            "..m..gggg..m..",
            "..mmmmmmmmmm..",
            "......gg......",
            "....gggggg...."
    };

    /**
     * Shows either the sample's gene name, while it is auto-filled, or the player's own upper-case
     * query; filtered() and drawNetwork both read its trimmed value.
     */
    private EditBox filter;
    /**
     * Becomes true once the player clicks the filter box, and from then on render stops
     * overwriting the query; nothing in this class sets it back to false.
     */
    private boolean filterTouched;
    /**
     * Position in the filtered list of the first visible row; the wheel can push it past the end,
     * and drawNetwork pulls it back each frame.
     */
    private int scroll;
    /** Index of the network tube last clicked, highlighted in the list; reset when the filter changes. */
    private int selected = -1;

    /**
     * The image size has to be set here, before init, so that super.init centres the panel using
     * 384 by 330 instead of the default size.
     */
    public GeneRecombinatorScreen(GeneRecombinatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = SW;
        this.imageHeight = SH;
    }

    @Override
    protected void init() {
        super.init();
        // Centring can give a negative origin when the window is smaller than the panel; clamping
        // keeps the header and the top-left panels on screen.
        this.topPos = Math.max(0, this.topPos);
        this.leftPos = Math.max(0, this.leftPos);
        // The box sits inside the filter frame that drawNetwork draws at panel y 56 (42 + 14), and
        // its width leaves 7 pixels of margin on each side of the panel.
        this.filter = new EditBox(this.font, this.leftPos + NX + 7, this.topPos + 58, NW - 14, 10, Component.literal("FILTER"));
        this.filter.setBordered(false);
        this.filter.setMaxLength(24);
        this.filter.setTextColor(BRIGHT);
        // Any edit resets both scroll and selected, because the filtered list changes and old row
        // positions no longer point at the same tubes.
        this.filter.setResponder(text -> {
            String upper = text.toUpperCase(Locale.ROOT);
            // setValue fires this responder again, but the second pass already receives upper-case
            // text, so the recursion stops after one extra call.
            if (!upper.equals(text)) this.filter.setValue(upper);
            this.scroll = 0;
            this.selected = -1;
        });
        this.addRenderableWidget(this.filter);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Until the player touches the filter box, keep it set to the
        // sample's gene so the storage panel shows the vials that can
        // combine with what's loaded.
        if (!this.filterTouched && !this.filter.isFocused()) {
            GeneTubeItem.Contents sample = GeneTubeItem.read(slotItem(0));
            // Unknown genes give an empty query, which lists every tube, so the name of an
            // undiscovered gene is never written into the box.
            String wanted = sample != null && ClientGeneDiscoveries.knowsGene(sample.gene())
                    ? geneName(sample.gene()) : "";
            // Setting the value only when it differs avoids firing the responder, and with it
            // resetting scroll and selection, on every frame.
            if (!wanted.equals(this.filter.getValue())) this.filter.setValue(wanted);
        }
        super.render(graphics, mouseX, mouseY, delta);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /** The machine's own slots stay hidden — the load panel and the network
     *  storage do all the work. The player inventory below still renders. */
    @Override
    protected void renderSlot(@NotNull GuiGraphics graphics, @NotNull Slot slot) {
        // Menu slots numbered 0 to 3 are the machine's own slots and are skipped; the load panel
        // draws their contents itself through holder and the empties box.
        if (slot.index >= 4) super.renderSlot(graphics, slot);
    }

    /** Title and inventory labels aren't part of this UI. */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
    }

    // ---------------------------------------------------------------
    // Synced state
    // ---------------------------------------------------------------

    private ItemStack slotItem(int index) {
        // Indexes used in this class: 0 is the sample, 1 and 2 are the left and right vials, and 3
        // is the empties-back stack.
        return this.menu.items().getItem(index);
    }

    private boolean running() {
        // Synced data used in this class: 0 is mix progress, 1 is running, 2 is powered, 3 is auto
        // start, 4 is pull from network, and 5 is the blocker code.
        return this.menu.data(1) != 0;
    }

    private int blocker() {
        // The header reads any value of 0 or more as WAITING, and drawStatus shows a message for
        // each code from 0 to 5.
        return this.menu.data(5);
    }

    /** The per-dose effect for a sample's gene: the strongest matching vial's,
     *  falling back to the sample's own. */
    private double dose(@Nullable GeneTubeItem.Contents sample) {
        GeneTubeItem.Contents left = GeneTubeItem.read(slotItem(1));
        GeneTubeItem.Contents right = GeneTubeItem.read(slotItem(2));
        double perDose = 0;
        // A vial only counts when it holds the same gene as the sample; the larger magnitude wins,
        // so with a left vial of 0.5 and a right vial of -0.8 the result is -0.8.
        for (GeneTubeItem.Contents side : new GeneTubeItem.Contents[]{left, right}) {
            if (side != null && sample != null && side.gene().equals(sample.gene())
                    && Math.abs(side.perDose()) > Math.abs(perDose)) {
                perDose = side.perDose();
            }
        }
        // A result of exactly zero, from no matching vials or from vials whose doses are zero,
        // falls back to the sample's own per-dose value, and to 0 when there is no sample.
        if (perDose == 0) perDose = sample == null ? 0 : sample.perDose();
        return perDose;
    }

    /** Names the tier by how many doses it takes to reach the cap. */
    private static String tierName(double cap, double dose) {
        // A zero dose gives an empty tier, and callers leave it out of their text; any negative
        // dose is a penalty, whatever the cap.
        if (dose == 0) return "";
        if (dose < 0) return "PENALTY";
        double doses = cap / dose;
        // Example: with a cap of 10 and a dose of 2 it takes 5 doses, giving PRIME; with a dose of
        // 1 it takes 10 doses, giving STRONG; a dose of 0.4 needs 25 doses, giving WEAK.
        return doses <= 9 ? "PRIME" : doses <= 13 ? "STRONG" : doses <= 20 ? "AVERAGE" : "WEAK";
    }

    // ---------------------------------------------------------------
    // Background
    // ---------------------------------------------------------------

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        graphics.pose().pushPose();
        // Every draw helper below works in panel-relative coordinates because of this translation;
        // popPose must follow so the widgets and slots drawn afterwards by super.render are not
        // shifted.
        graphics.pose().translate(this.leftPos, this.topPos, 0);
        graphics.fill(0, 0, SW, SH, DARK);
        drawHeader(graphics);
        drawLoad(graphics);
        drawNetwork(graphics);
        drawStatus(graphics);
        drawBottom(graphics);
        graphics.pose().popPose();
    }

    private void drawHeader(GuiGraphics graphics) {
        box(graphics, 6, 6, SW - 12, 32, BRIGHT, PANEL);

        box(graphics, 9, 9, 26, 26, BRIGHT, SLOT_BORDER);
        // Centres the 14-by-7 icon in the 26-pixel square, at an offset of 6 across and 9 down,
        // since integer division drops the half pixel.
        art(graphics, ICON, 9 + (26 - ICON[0].length()) / 2, 9 + (26 - ICON.length) / 2);

        text(graphics, 40, 11, "GENE RECOMBINATOR // CONCENTRATOR", BRIGHT);

        boolean powered = this.menu.data(2) != 0;
        textRight(graphics, SW - 10, 11,
                !powered ? "NO POWER" : this.running() ? "POWER OK · 40 FE/T" : "POWER OK", DIM);

        // State chips: run state, the loaded sample's gene, the pull toggle.
        GeneTubeItem.Contents sample = GeneTubeItem.read(this.slotItem(0));
        String state;
        int stateColor;
        // The order of these checks matters: a running machine shows MIXING even if a blocker is
        // set, and an empty sample shows IDLE before any blocker is looked at.
        if (this.running()) {
            state = "MIXING";
            stateColor = AMBER;
        } else if (sample == null) {
            state = "IDLE";
            stateColor = BRIGHT;
        } else if (this.blocker() >= 0) {
            state = "WAITING";
            stateColor = AMBER;
        } else {
            state = "READY";
            stateColor = BRIGHT;
        }
        String gene = sample == null ? "NO SAMPLE"
                : ClientGeneDiscoveries.knowsGene(sample.gene()) ? geneName(sample.gene()) : "???";
        String pull = this.menu.data(4) != 0 ? "PULL ON" : "PULL OFF";
        int tagX = 40;
        int stateW = this.font.width(state) + 5;
        box(graphics, tagX, 22, stateW, 11, stateColor, stateColor);
        text(graphics, tagX + 3, 24, state, DARK);
        tagX += stateW + 3;
        int pullW = this.font.width(pull) + 5;
        // The gene chip gets whatever width is left so that the pull chip ends at x SW - 10; a
        // long gene name is then handed to fit with that limit instead of pushing the pull chip
        // further right.
        int geneMax = (SW - 10) - tagX - 3 - pullW;
        int geneW = Math.min(this.font.width(gene) + 5, geneMax);
        // A fill of 0 makes box draw only the outline, so these two chips are outlined on the
        // panel colour while the state chip is filled solid.
        box(graphics, tagX, 22, geneW, 11, DIM, 0);
        this.fit(graphics, tagX + 3, 24, geneW - 5, gene, BRIGHT, false);
        tagX += geneW + 3;
        box(graphics, tagX, 22, pullW, 11, DIM, 0);
        text(graphics, tagX + 3, 24, pull, BRIGHT);
    }

    private void drawLoad(GuiGraphics graphics) {
        int x = 6;
        int y = 42;
        int w = RX;
        int h = 140;
        box(graphics, x, y, w, h, BRIGHT, PANEL);
        text(graphics, x + 4, y + 4, "LOAD", DIM);

        // The three holders: SAMPLE (the target, accent-bordered) between the
        // two vials, with flow signs pointing into it.
        this.holder(graphics, x + 8, y + 18, 18, 1, "LEFT", false);
        // The sample holder is 22 pixels and two pixels higher than the 18-pixel vials, so all
        // three line up on the same centre.
        this.holder(graphics, x + 76, y + 16, 22, 0, "SAMPLE", true);
        this.holder(graphics, x + 148, y + 18, 18, 2, "RIGHT", false);
        text(graphics, x + 32, y + 22, ">", DIM);
        text(graphics, x + 134, y + 22, "<", DIM);

        graphics.fill(x + 4, y + 54, x + w - 4, y + 55, DIM);

        GeneTubeItem.Contents sample = GeneTubeItem.read(this.slotItem(0));
        boolean known = sample != null && ClientGeneDiscoveries.knowsGene(sample.gene());
        Gene def = sample == null ? null : GeneRegistry.getValueOrNull(sample.gene());
        // An unregistered gene, or no sample at all, gives a cap of 0, which makes tierName return
        // STRONG... only when the dose is non-zero, and tiers fall to PRIME because 0 divided by
        // the dose is 0.
        double cap = def == null ? 0 : Genes.cap(def);
        double dose = dose(sample);
        String tier = tierName(cap, dose);
        // Doses already in the sample are its value divided by the per-dose effect; for example a
        // value of 1.5 and a dose of 0.5 give 3.
        int doses = sample == null || dose == 0 ? 0 : (int) Math.round(Math.abs(sample.value() / dose));
        // With a zero dose the bar falls back to eight doses; otherwise, for example, a cap of 4
        // and a dose of 0.5 give 8.
        int maxDoses = dose == 0 ? 8
                : (int) Math.round(cap / Math.abs(dose));

        int rowY = y + 58;
        text(graphics, x + 4, rowY, "SAMPLE", DIM);
        textRight(graphics, x + w - 5, rowY,
                sample == null ? "-" : !known ? "???"
                        : amount(sample, sample.value()) + " · " + doses + " " + tier, BRIGHT);

        // Preview the result off the slot stacks.
        GeneRecombination.Outcome outcome = GeneRecombination.combine(
                this.slotItem(0),
                this.slotItem(1),
                this.slotItem(2));
        GeneTubeItem.Contents result = GeneTubeItem.read(outcome.result());
        int rowY2 = y + 68;
        String resultLine;
        int resultColor = BRIGHT;
        if (outcome.ok() && result != null) {
            // The result shows one more dose than now, but never more than maxDoses, so rounding
            // cannot push it past the cap.
            resultLine = !known ? "???" : amount(result, result.value()) + " · "
                    + Math.min(maxDoses, doses + 1) + " " + tier;
        } else if (outcome.refusal() == GeneRecombination.Refusal.AT_CAP) {
            resultLine = "AT CAP";
            resultColor = AMBER;
        } else {
            resultLine = "-";
            resultColor = BRIGHT;
        }
        text(graphics, x + 4, rowY2, "RESULT", DIM);
        textRight(graphics, x + w - 5, rowY2, resultLine, resultColor);

        // afterDoses is used both for the DOSES text and for the amber bar segments, so the two
        // always agree.
        int afterDoses = outcome.ok() ? Math.min(maxDoses, doses + 1) : doses;
        text(graphics, x + 4, y + 79, "DOSES", DIM);
        textRight(graphics, x + w - 5, y + 79,
                sample == null ? "-" : outcome.ok()
                        ? doses + " > " + afterDoses + " OF " + maxDoses
                        : Math.min(doses, maxDoses) + " OF " + maxDoses, BRIGHT);

        // Eight-segment doses-to-cap bar; the dose about to land shows in amber.
        int hadSeg = maxDoses == 0 ? 0 : Math.min(8, (int) Math.round(8.0 * doses / maxDoses));
        int outSeg = maxDoses == 0 ? 0 : Math.min(8, (int) Math.round(8.0 * afterDoses / maxDoses));
        int barX = x + 4;
        int barY = y + 89;
        int cellW = 20;
        for (int i = 0; i < 8; i++) {
            int cx = barX + i * (cellW + 2);
            box(graphics, cx, barY, cellW, 6, DIM, DARK);
            if (i < hadSeg) graphics.fill(cx + 1, barY + 1, cx + cellW - 1, barY + 5, BRIGHT);
            else if (i < outSeg) graphics.fill(cx + 1, barY + 1, cx + cellW - 1, barY + 5, AMBER);
        }

        // Craft progress: the machine reports 0..200 while mixing.
        int progress = this.menu.data(0);
        // Integer maths: a progress of 150 out of 200 gives 75 percent; anything at or above 200
        // is held at 100.
        int percent = this.running() ? Math.min(100, progress * 100 / 200) : 0;
        int rowY3 = y + 101;
        text(graphics, x + 4, rowY3, "MIX", DIM);
        textRight(graphics, x + w - 5, rowY3, this.running() ? percent + "%" : "-", BRIGHT);
        box(graphics, x + 4, y + 111, w - 8, 7, DIM, DARK);
        // The bar's inner width is w - 10, or 170; at 75 percent that fills 127 pixels.
        int fillW = (w - 10) * percent / 100;
        if (fillW > 0) graphics.fill(x + 5, y + 112, x + 5 + fillW, y + 117, AMBER);

        // Empties-back holder: the emptied vials and their count.
        int ey = y + 124;
        text(graphics, x + 4, ey, "EMPTIES BACK", DIM);
        int ehx = x + w - 22;
        box(graphics, ehx, ey - 3, 18, 18, DIM, SLOT_BORDER);
        ItemStack emptyStack = this.slotItem(3);
        if (!emptyStack.isEmpty()) {
            // Slot 3 is always drawn as an empty tube, with the stack count printed next to it.
            tube(graphics, ehx + 6, ey + 1, 0, true);
            textRight(graphics, ehx + 16, ey + 8, String.valueOf(emptyStack.getCount()), BRIGHT);
        }
    }

    private void holder(GuiGraphics graphics, int x, int y, int size, int index, String label, boolean sample) {
        box(graphics, x, y, size, size, sample ? BRIGHT : DIM, SLOT_BORDER);
        ItemStack stack = this.slotItem(index);
        if (!stack.isEmpty()) {
            // Centres the 6-by-10 tube in the holder (an offset of 6 and 4 for an 18-pixel
            // holder); the OR forces full alpha onto the tube colour so the fill is never
            // transparent.
            tube(graphics, x + size / 2 - 3, y + (size - 10) / 2, GeneTubeItem.colour(stack) | 0xFF000000, false);
        }
        text(graphics, x + size / 2 - this.font.width(label) / 2, y + size + 3, label, DIM);
    }

    // ---------------------------------------------------------------
    // Network storage browser
    // ---------------------------------------------------------------

    private List<ClientNetworkTubes.Entry> filtered() {
        // The responder keeps the query upper case and geneName returns upper case, so contains
        // works without folding case; undiscovered genes are matched under the name ???.
        String query = this.filter.getValue().trim();
        ArrayList<ClientNetworkTubes.Entry> out = new ArrayList<>();
        for (ClientNetworkTubes.Entry entry : ClientNetworkTubes.entries()) {
            String name = ClientGeneDiscoveries.knowsGene(entry.gene()) ? geneName(entry.gene()) : "???";
            if (!query.isEmpty() && !name.contains(query)) continue;
            out.add(entry);
        }
        return out;
    }

    private void drawNetwork(GuiGraphics graphics) {
        int x = NX;
        int y = 42;
        int w = NW;
        int h = 140;
        box(graphics, x, y, w, h, BRIGHT, PANEL);
        text(graphics, x + 4, y + 4, "NETWORK STORAGE", DIM);

        List<ClientNetworkTubes.Entry> list = this.filtered();
        String query = this.filter.getValue().trim();
        int firstSpace = query.indexOf(' ');
        // Adds up the stack counts of the matching entries instead of counting list rows, so one
        // entry of x4 counts as 4.
        int total = list.stream().mapToInt(ClientNetworkTubes.Entry::count).sum();
        String count = total + " " + (query.isEmpty()
                ? total == 1 ? "TUBE" : "TUBES"
                : firstSpace < 0 ? query : query.substring(0, firstSpace));
        // The label is limited to 70 pixels and right-aligned against the panel edge, with fit
        // given the same width limit.
        int countW = Math.min(this.font.width(count), 70);
        this.fit(graphics, x + w - 5 - countW + 1, y + 4, countW, count, BRIGHT, true);

        // The in-panel filter line: the EditBox draws its own caret once
        // focused; an underscore stands in while it is empty and unfocused.
        box(graphics, x + 4, y + 14, w - 8, 12, BRIGHT, DARK);
        if (query.isEmpty() && !this.filter.isFocused()) {
            text(graphics, x + 7, y + 16, "_", DIM);
        }

        // List: 7 rows, mouse-wheel scrolling over the panel.
        this.scroll = Math.max(0, Math.min(this.scroll, Math.max(0, list.size() - VISIBLE_ROWS)));
        int rowY = y + 30;
        if (list.isEmpty()) {
            text(graphics, x + 6, rowY + 1,
                    ClientNetworkTubes.entries().isEmpty() ? "NO TUBES ON THIS GRID" : "NONE MATCH", DIM);
        }
        for (int i = this.scroll; i < list.size() && i < this.scroll + VISIBLE_ROWS; i++) {
            ClientNetworkTubes.Entry entry = list.get(i);
            boolean known = ClientGeneDiscoveries.knowsGene(entry.gene());
            String name = known ? geneName(entry.gene()) + " " + amount(entry) : "???";
            // The count prefix appears only for stacks larger than one, so a single tube shows
            // just its store.
            String sub = (entry.count() > 1 ? "x" + entry.count() + "  " : "") + "STORE " + entry.storage();
            int subW = this.font.width(sub);
            // selected is a position in the filtered list, not a network index, so it stays
            // correct only until the responder resets it when the filter changes.
            boolean lit = i == this.selected;
            if (lit) graphics.fill(x + 4, rowY, x + w - 4, rowY + 10, BRIGHT);
            // The name gets the row width minus the space taken by the right-aligned sub text, so
            // the two never overlap.
            this.fit(graphics, x + 6, rowY + 1, w - 13 - subW - 6, name,
                    lit ? DARK : known ? BRIGHT : DIM, false);
            textRight(graphics, x + w - 7, rowY + 1, sub, lit ? DARK : DIM);
            rowY += 10;
        }

        // Hint line and the pull-from-network toggle.
        int hintY = y + 100;
        graphics.fill(x + 4, hintY + 2, x + w - 4, hintY + 3, DIM);
        text(graphics, x + 4, hintY + 6, "CLICK A TUBE TO LOAD AN ARM", DIM);

        boolean pull = this.menu.data(4) != 0;
        // Puts the pull toggle at panel y 164, the same value mouseClicked hard-codes for its hit
        // box.
        int pullY = y + h - 18;
        box(graphics, x + 4, pullY, w - 8, 14, pull ? BRIGHT : DIM, DARK);
        text(graphics, x + 8, pullY + 3, "PULL FROM NETWORK", BRIGHT);
        textRight(graphics, x + w - 9, pullY + 3, pull ? "ON" : "OFF", pull ? BRIGHT : DIM);
    }

    // ---------------------------------------------------------------
    // Status bar
    // ---------------------------------------------------------------

    private void drawStatus(GuiGraphics graphics) {
        String line1;
        String line2;
        boolean warn = false;
        boolean autoRun = this.menu.data(3) != 0;
        if (this.running()) {
            GeneTubeItem.Contents sample = GeneTubeItem.read(this.slotItem(0));
            Gene def = sample == null ? null : GeneRegistry.getValueOrNull(sample.gene());
            String tier = def == null ? "" : tierName(Genes.cap(def), this.dose(sample));
            // While the machine runs, the blocker code is not shown, so the status describes the
            // run itself.
            line1 = "POURING BOTH VIALS INTO THE SAMPLE · 10 SECONDS";
            line2 = "THE SAMPLE GAINS ONE " + (tier.isEmpty() ? "" : tier + " ") + "DOSE. BOTH VIALS COME BACK EMPTY.";
        } else {
            // Codes 0 to 5 are the synced reasons a run cannot start; code 0 and the default case
            // are not shown as warnings.
            switch (this.blocker()) {
                case 0 -> {
                    line1 = "LOAD A SAMPLE AND TWO VIALS";
                    line2 = "SAME GENE IN ALL THREE. RIGHT-CLICK TUBES ONTO THE MACHINE.";
                }
                case 1 -> {
                    line1 = "VIALS MUST MATCH THE SAMPLE'S GENE";
                    line2 = "TAKE THE OTHER GENE'S VIAL OUT.";
                    warn = true;
                }
                case 2 -> {
                    line1 = "MUTATIONS AND DEFECTS DON'T STACK";
                    line2 = "ONLY BASE AND LOOT/HARVEST GENES RECOMBINE.";
                    warn = true;
                }
                case 3 -> {
                    line1 = "SAMPLE IS AT CAP · NOTHING TO ADD";
                    line2 = "TAKE IT OUT OR LOAD ANOTHER GENE.";
                    warn = true;
                }
                case 4 -> {
                    line1 = "EMPTIES BACK IS FULL";
                    line2 = "TAKE THE EMPTY TUBES OUT.";
                    warn = true;
                }
                case 5 -> {
                    line1 = "NO POWER";
                    line2 = "CONNECT POWER UNDER THE MACHINE.";
                    warn = true;
                }
                default -> {
                    line1 = "READY · ONE DOSE INTO THE SAMPLE";
                    line2 = autoRun ? "STARTING..." : "PRESS START TO RECOMBINE.";
                }
            }
        }
        int color = warn ? AMBER : DIM;
        // The status bar begins 4 pixels below the 140-pixel panels that start at y 42, and its
        // border turns amber together with the first line.
        box(graphics, 6, 186, SW - 12, 24, color, PANEL);
        text(graphics, 10, 190, line1, warn ? AMBER : BRIGHT);
        text(graphics, 10, 200, line2, DIM);
    }

    // ---------------------------------------------------------------
    // Bottom panels
    // ---------------------------------------------------------------

    private void drawBottom(GuiGraphics graphics) {
        // Inventory grid and hotbar (standard slot placeholders).
        int invX = 6;
        int invY = 214;
        int invW = 170;
        box(graphics, invX, invY, invW, 84, BRIGHT, PANEL);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // These are outline placeholders only; the real player slots still draw over them
                // through renderSlot, which lets any slot numbered 4 or higher through.
                this.invSlot(graphics, invX + 4 + col * 18, invY + 4 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            this.invSlot(graphics, invX + 4 + col * 18, invY + 62);
        }

        int fx = RX;
        int fy = 214;
        int fw = RWID;
        int fh = 84;
        box(graphics, fx, fy, fw, fh, BRIGHT, PANEL);
        text(graphics, fx + 4, fy + 4, "RUN", DIM);
        boolean running = this.running();
        // Seconds left, rounded up (200 ticks per run, 20 ticks per second).
        int timeLeft = running ? (200 - this.menu.data(0) + 19) / 20 : 0;
        boolean auto = this.menu.data(3) != 0;
        int ly = fy + 14;
        int lrow = 10;
        kv(graphics, ly, "TIME", "10 S", BRIGHT);
        kv(graphics, ly + lrow, "POWER", "40 FE/T", BRIGHT);
        kv(graphics, ly + lrow * 2, "TIME LEFT", running ? timeLeft + " S" : "-", running ? AMBER : DIM);
        // This row sits at fy + 44, or BY + 44, which is the row mouseClicked treats as the auto
        // start toggle.
        kv(graphics, ly + lrow * 3, "AUTO START", auto ? "ON" : "OFF", auto ? BRIGHT : DIM);

        // The START/STOP bar at fy + 66 matches the rowY + 22 hit box in mouseClicked (258 + 22 =
        // 280).
        box(graphics, fx + 4, fy + 66, fw - 8, 14, BRIGHT, DARK);
        String label = running ? "STOP" : "START";
        text(graphics, fx + 4 + (fw - 8 - this.font.width(label)) / 2, fy + 69, label, BRIGHT);

        int legendY = 302;
        text(graphics, 6, legendY, "RIGHT-CLICK A TUBE ONTO AN ARM", DIM);
        textRight(graphics, SW - 7, legendY, "SAME GENE ONLY", DIM);
    }

    private void kv(GuiGraphics graphics, int y, String key, String value, int valueColor) {
        text(graphics, RX + 4, y, key, DIM);
        textRight(graphics, RX + RWID - 5, y, value, valueColor);
    }

    private void invSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, SLOT_BORDER);
        graphics.renderOutline(x, y, 18, 18, DIM);
    }

    // ---------------------------------------------------------------
    // Input
    // ---------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Converts the click into the same panel-relative coordinates the draw methods use, so the
        // hit boxes below can reuse the layout numbers directly.
        int mx = (int) Math.floor(mouseX - this.leftPos);
        int my = (int) Math.floor(mouseY - this.topPos);
        if (button == 0) {
            // The filter frame spans panel y 56 to 68; clicking it takes focus from the screen and
            // also stops render from auto-filling the box.
            if (inside(mx, my, NX + 4, 56, NW - 8, 12)) {
                this.filter.setFocused(true);
                this.setFocused(this.filter);
                this.filterTouched = true;
                return true;
            }
            // Any other left click takes focus away from the filter, so render can auto-fill it
            // again if the player has never typed in it.
            this.filter.setFocused(false);

            if (inside(mx, my, NX + 4, ROWS_TOP, NW - 8, 10 * VISIBLE_ROWS)) {
                // Example: with scroll at 2, a click at my 95 lands on row 2 + (95 - 72) / 10 = 4.
                int row = this.scroll + (my - ROWS_TOP) / 10;
                List<ClientNetworkTubes.Entry> list = this.filtered();
                if (row < list.size()) {
                    this.selected = row;
                    // Sends the entry's own network index, not its row, because filtering changes
                    // which list position holds which tube.
                    Human.MOD.networking().sendToServer(new C2SNetworkTubePullPayload(list.get(row).index()));
                    this.click();
                }
                // Clicks on empty rows below the list are still consumed, so they never reach the
                // slot handling in super.
                return true;
            }

            int pullY = 164;
            if (inside(mx, my, NX + 4, pullY, NW - 8, 14)) {
                // Button ids sent by press: 0 starts or stops the run, 1 toggles auto start, and 2
                // toggles pulling from the network.
                return this.press(2);
            }

            int rowY = BY + 44;
            int rowW = RWID - 8;
            int rx = RX + 4;
            // The AUTO START row toggles auto start; the wide bar below it
            // starts or stops the run.
            if (inside(mx, my, rx, rowY, rowW, 10)) return this.press(1);
            if (inside(mx, my, rx, rowY + 22, rowW, 14)) return this.press(0);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int mx = (int) (mouseX - this.leftPos);
        int my = (int) (mouseY - this.topPos);
        if (inside(mx, my, NX, 42, NW, 140)) {
            // Scrolling up (a positive scrollY) lowers the offset; only the lower bound is set
            // here, and drawNetwork sets the upper bound on the next frame.
            this.scroll = Math.max(0, this.scroll - (int) Math.signum(scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key 256 is the GLFW escape key, so escape still closes the screen while the filter has
        // focus.
        if (this.filter.isFocused() && keyCode != 256) {
            // Other keys are swallowed while the box can take input, so keys the box ignores, such
            // as the inventory key, do not reach super and close the screen.
            return this.filter.keyPressed(keyCode, scanCode, modifiers) || this.filter.canConsumeInput();
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private boolean press(int id) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            // Sends the id to the server as a container button click for this menu; the sound
            // still plays when the game mode is missing.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
        this.click();
        return true;
    }

    private void click() {
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.0f);
        }
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Edges work as half-open ranges: x up to but not including x + w, and likewise for y.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---------------------------------------------------------------
    // Text helpers
    // ---------------------------------------------------------------

    private static String geneName(ResourceLocation id) {
        Gene def = GeneRegistry.getValueOrNull(id);
        // An unregistered gene falls back to its id path, with underscores turned into spaces, in
        // upper case.
        if (def == null) return id.getPath().replace('_', ' ').toUpperCase(Locale.ROOT);
        String name = Component.translatable(def.getTranslationKey()).getString();
        // A translatable component with no entry returns its key unchanged, which is how a missing
        // translation is detected here before falling back to the id path.
        if (name.equals(def.getTranslationKey())) name = id.getPath().replace('_', ' ');
        return name.toUpperCase(Locale.ROOT);
    }

    private static String amount(GeneTubeItem.Contents tube, double value) {
        return format(tube.gene(), tube.operation().name(), value);
    }

    private static String amount(ClientNetworkTubes.Entry entry) {
        return format(entry.gene(), entry.operation(), entry.value());
    }

    /** Loot genes read as a drop percentage, multiplicative genes as a signed
     *  percent, every other gene as its raw signed value. */
    private static String format(ResourceLocation geneId, String operation, double value) {
        Gene def = GeneRegistry.getValueOrNull(geneId);
        if (def != null && Genes.category(def) == Genes.Category.LOOT) {
            // Loot genes always read as a percentage with a leading plus sign, before the
            // operation is checked; for example 0.25 gives +25% DROP.
            return "+" + Math.round(value * 100) + "% DROP";
        }
        if (GeneOperationType.MULTIPLICATIVE.name().equals(operation)) {
            // Example: 0.15 gives +15.0%, and -0.05 gives -5.0%.
            return String.format(Locale.ROOT, "%+.1f%%", value * 100);
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the client's language; for
        // example 0.5 gives +0.50.
        return String.format(Locale.ROOT, "%+.2f", value);
    }

    /** Miniature tube: cap square, outline and, unless empty, a fill segment. */
    private void tube(GuiGraphics graphics, int x, int y, int colorOrNone, boolean empty) {
        graphics.fill(x + 2, y, x + 4, y + 2, DIM);
        // The tube takes up a 6-by-10 area: a 2-by-2 cap on top of a 4-by-8 outline, which holder
        // depends on when it centres the tube.
        graphics.renderOutline(x + 1, y + 2, 4, 8, BRIGHT);
        if (!empty) {
            graphics.fill(x + 2, y + 5, x + 4, y + 9, colorOrNone);
        }
    }

    private void art(GuiGraphics graphics, String[] art, int x, int y) {
        for (int row = 0; row < art.length; row++) {
            String line = art[row];
            for (int col = 0; col < line.length(); col++) {
                char cell = line.charAt(col);
                // Dots are left blank, g cells are drawn bright, and any other character, m
                // included, is drawn dim, one pixel per character.
                if (cell == '.') continue;
                graphics.fill(x + col, y + row, x + col + 1, y + row + 1, cell == 'g' ? BRIGHT : DIM);
            }
        }
    }

    private void fit(GuiGraphics graphics, int px, int py, int pw, String text, int color, boolean right) {
        // Passes the panel origin together with the panel-relative position and the width limit,
        // since this helper is called inside the pose translated by renderBg.
        TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, px, py, pw, text, color, right);
    }

    private void box(GuiGraphics graphics, int px, int py, int pw, int ph, int border, int fill) {
        // A fill of 0 means outline only, so a fully transparent black fill cannot be asked for
        // through this helper.
        if (fill != 0) graphics.fill(px, py, px + pw, py + ph, fill);
        graphics.renderOutline(px, py, pw, ph, border);
    }

    private void text(GuiGraphics graphics, int px, int py, String text, int color) {
        graphics.drawString(this.font, text, px, py, color, false);
    }

    private void textRight(GuiGraphics graphics, int right, int py, String text, int color) {
        // The +1 makes right the last pixel column the text covers, so right-aligned text ends at
        // the edges used elsewhere, such as x + w - 5.
        graphics.drawString(this.font, text, right - this.font.width(text) + 1, py, color, false);
    }
}
