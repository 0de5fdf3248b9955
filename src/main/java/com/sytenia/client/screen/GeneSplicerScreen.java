/*
 * Draws the splicer's container screen entirely by hand. Each frame renderBg builds a
 * GeneSplicing.Plan from the five tube slots and hands it to the header, status and cost drawers,
 * while the build and network panels read menu slots, ClientNetworkTubes and discovery state
 * directly. All panel drawing happens inside a pose translated by leftPos/topPos, and the mouse
 * handlers subtract the same offsets so hit tests use the drawn coordinates. The menu data slots
 * 0, 1, 2, 3 and 5 drive the progress, running, power and blocker displays. Two upper-case edit
 * boxes complete the screen: one filters the network list and one sends the syringe label to the
 * server, and clicks send tube-pull payloads or menu button 0.
 */
package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.machine.GeneSplicing;
import com.sytenia.common.gameplay.gene.machine.splicer.ClientSplicerLabel;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerMenu;
import com.sytenia.common.gameplay.gene.machine.storage.ClientNetworkTubes;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.network.packet.C2SNetworkTubePullPayload;
import com.sytenia.common.network.packet.C2SSplicerLabelPayload;

import java.util.ArrayList;
import java.util.HashSet;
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

/**
 * Syringe assembly rig. The UI reads gene state from the physical tubes
 * (slots 0-4) and shows the plan the inventory would produce, together with
 * the syringe input (slot 5), the finished syringe (slot 6) and the
 * empty-tube output (slot 7).
 */
public class GeneSplicerScreen extends AbstractContainerScreen<GeneSplicerMenu> {

    /**
     * Fully opaque ARGB ints passed straight to fill, renderOutline and drawString; none is 0,
     * which box uses to mean outline only.
     */
    private static final int GREEN = 0xFF6EF58C;
    private static final int MUTED = 0xFF33974E;
    private static final int DARK = 0xFF051008;
    private static final int AMBER = 0xFFF5B841;
    private static final int RED = 0xFFF56E6E;
    private static final int PANEL_BORDER = 0xFF09190F;
    private static final int SLOT_BORDER = 0xFF0E2816;

    /**
     * SW and SH become imageWidth/imageHeight and bound the background fill; NX = 190 and NW = 188
     * make the network panel end at 378, six pixels from the right edge, and RX = 180 with RWID =
     * 198 does the same for the bottom right panel starting at BY = 220.
     */
    private static final int SW = 384;
    private static final int SH = 334;
    private static final int NX = 184 + 6;
    private static final int NW = 384 - 190 - 6;
    private static final int BY = 184 + 36;
    private static final int RX = 6 + 174;
    private static final int RWID = 384 - RX - 6;
    /**
     * Network rows are 10 px tall from ROWS_TOP, so nine rows fill y 72 to 162, above the divider
     * at 170; drawNetwork and mouseClicked both use this geometry, so it must change in both
     * together.
     */
    private static final int ROWS_TOP = 72;
    private static final int VISIBLE_ROWS = 9;

    /**
     * One character per pixel for art(): '.' is skipped, 'g' is drawn GREEN and anything else
     * MUTED; ICON is 10 by 9 and SYRINGE 12 by 10.
     */
    private static final String[] ICON = {
            "....gg....", "....gg....", "...mggm...", "...m..m...",
            "...m..m...", "...mggm...", "....mm....", "....mm....", ".mmmmmmmm."
    };
    private static final String[] SYRINGE = {
            "..........mm", "........mmgm", ".......mggm.", "......mggm..",
            ".....mggm...", "....mggm....", "...mggm.....", "..mmgm......", ".mm.m.......", "m..........."
    };

    private EditBox search;
    private EditBox labelBox;
    /**
     * -1 means the label box has not been loaded from ClientSplicerLabel yet; while it is -1 the
     * label responder sends nothing to the server.
     */
    private int labelVersion = -1;
    /**
     * Index of the first visible network row; only the lower bound is kept here, the upper bound
     * is re-clamped in drawNetwork every frame.
     */
    private int scroll;

    public GeneSplicerScreen(GeneSplicerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set before init so AbstractContainerScreen centres the 384 by 334 panel using these
        // sizes when it computes leftPos and topPos.
        this.imageWidth = SW;
        this.imageHeight = SH;
    }

    @Override
    protected void init() {
        super.init();
        // On windows smaller than the panel the centred offsets go negative; clamping to 0 keeps
        // the header and top-left panels on screen.
        this.topPos = Math.max(0, this.topPos);
        this.leftPos = Math.max(0, this.leftPos);
        // Widgets are not inside renderBg's translated pose, so they need absolute coordinates;
        // this lines the text up with the "_" placeholder drawn at NX + 7, 58.
        this.search = new EditBox(this.font, this.leftPos + NX + 7, this.topPos + 58,
                128, 10, Component.literal("SEARCH"));
        this.search.setBordered(false);
        this.search.setMaxLength(24);
        this.search.setTextColor(GREEN);
        // Typing lower case calls setValue with the upper-case text, which re-enters this
        // responder with a value that passes the check; scroll resets because the filtered list
        // may now be shorter.
        this.search.setResponder(text -> {
            String upper = text.toUpperCase(Locale.ROOT);
            if (!upper.equals(text)) this.search.setValue(upper);
            this.scroll = 0;
        });
        this.addRenderableWidget(this.search);
        // A re-init (such as a resize) builds a fresh label box, so the version is cleared to make
        // the next render reload the synced label into it.
        this.labelVersion = -1;
        this.labelBox = new EditBox(this.font, this.leftPos + RX + 39, this.topPos + BY + 47,
                RWID - 46, 10, Component.literal("LABEL"));
        this.labelBox.setBordered(false);
        this.labelBox.setMaxLength(24);
        this.labelBox.setTextColor(GREEN);
        // As with search, lower-case input is replaced and the nested responder call sends the
        // upper-case value, so each edit sends one payload rather than two.
        this.labelBox.setResponder(text -> {
            String upper = text.toUpperCase(Locale.ROOT);
            if (!upper.equals(text)) {
                this.labelBox.setValue(upper);
                return;
            }
            if (this.labelVersion >= 0) {
                Human.MOD.networking().sendToServer(new C2SSplicerLabelPayload(text));
            }
        });
        this.addRenderableWidget(this.labelBox);
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The label is cleared to -1 before setValue so the responder sees a server-synced value
        // as not typed and does not echo it back in a C2SSplicerLabelPayload. The version is
        // restored right after. init sets it to -1, so the first render after an init (or a resize)
        // loads the label into the new box.
        if (this.labelVersion != ClientSplicerLabel.version()) {
            this.labelVersion = -1;
            this.labelBox.setValue(ClientSplicerLabel.label());
            this.labelVersion = ClientSplicerLabel.version();
        }
        // super.render draws renderBg, then widgets and slots; renderTooltip comes last so the
        // hovered item's tooltip sits above everything.
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderSlot(@NotNull GuiGraphics g, @NotNull Slot slot) {
        // The first eight menu slots are drawn by drawBuild's custom art, so vanilla item
        // rendering is skipped for them; slots from index 8 on render normally over the boxes
        // drawBottom draws.
        if (slot.index >= 8) super.renderSlot(g, slot);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics g, int mouseX, int mouseY) {}

    /**
     * Reads slots 0 to 4 fresh on each call, so header, build and network drawing always see the
     * same live inventory within a frame.
     */
    private List<ItemStack> tubes() {
        List<ItemStack> list = new ArrayList<>();
        for (int slot = 0; slot < 5; slot++) {
            list.add(this.menu.items().getItem(slot));
        }
        return list;
    }

    private boolean running() {
        // A non-zero data slot 2 is what switches the header to PIPETTING, the button to STOP and
        // the status line to progress.
        return this.menu.data(2) != 0;
    }

    private int loadedCount() {
        // A tube counts only if GeneTubeItem.read returns contents, so empty or unfilled tubes in
        // holders are not counted as genes.
        int count = 0;
        for (ItemStack tube : tubes()) if (GeneTubeItem.read(tube) != null) count++;
        return count;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Recomputed every frame from the current slots, so the shown plan follows inventory
        // changes without any cached state.
        GeneSplicing.Plan plan = GeneSplicing.plan(tubes());
        g.pose().pushPose();
        // From here on all coordinates are panel-relative; mouseClicked and mouseScrolled subtract
        // the same offsets before hit-testing.
        g.pose().translate(this.leftPos, this.topPos, 0.0F);

        g.fill(0, 0, SW, SH, DARK);

        drawHeader(g, plan);
        drawBuild(g);
        drawNetwork(g);
        drawStatus(g, plan);
        // Order matters because later drawing covers earlier drawing: the DARK backdrop first,
        // then panels, with the edit boxes drawn afterwards by super.render.
        drawBottom(g, plan);

        g.pose().popPose();
    }

    private String cost(GeneSplicing.Plan plan) {
        // Always shown as a negative two-decimal number whatever the sign of integrityCost, e.g.
        // 0.2 or -0.2 both give "-0.20"; a refused plan shows "-".
        return plan.ok() ? String.format(Locale.ROOT, "%.2f", -Math.abs(plan.integrityCost())) : "-";
    }

    // ── Header ────────────────────────────────────────────────────────────

    private void drawHeader(GuiGraphics g, GeneSplicing.Plan plan) {
        box(g, 6, 6, SW - 12, 32, GREEN, PANEL_BORDER);
        box(g, 9, 9, 26, 26, GREEN, SLOT_BORDER);
        // Centres the art in the 26 px box: (26 - 10) / 2 = 8 across and (26 - 9) / 2 = 8 down.
        art(g, ICON, 9 + (26 - ICON[0].length()) / 2, 9 + (26 - ICON.length) / 2);
        text(g, 40, 11, "GENE SPLICER // SYRINGE ASSEMBLY", GREEN);
        boolean supplied = this.menu.data(3) != 0;
        textRight(g, SW - 10, 11, supplied
                ? (running() ? "POWER OK \u00b7 40 FE/T" : "POWER OK")
                : "NO POWER", MUTED);

        String status;
        int colour;
        // Checked in priority order: running, then no loaded tubes, then a blocker (data slot 5 is
        // -1 when there is none, as drawStatus's switch shows), otherwise READY.
        if (running()) { status = "PIPETTING"; colour = AMBER; }
        else if (loadedCount() == 0) { status = "IDLE"; colour = GREEN; }
        else if (this.menu.data(5) >= 0) { status = "WAITING"; colour = AMBER; }
        else { status = "READY"; colour = GREEN; }

        // Chips are laid out left to right, each as wide as its text plus 5 with a 3 px gap; only
        // the first is filled, in the status colour, with DARK text.
        String[] chips = {status, loadedCount() + " OF 5 GENES", "COST " + cost(plan)};
        int x = 40;
        for (int i = 0; i < chips.length; i++) {
            int w = this.font.width(chips[i]) + 5;
            if (i == 0) { box(g, x, 22, w, 11, colour, colour); text(g, x + 3, 24, chips[i], DARK); }
            else { box(g, x, 22, w, 11, MUTED, 0); text(g, x + 3, 24, chips[i], GREEN); }
            x += w + 3;
        }
    }

    // ── Panel 1: build ────────────────────────────────────────────────────

    private void drawBuild(GuiGraphics g) {
        box(g, 6, 42, 180, 146, GREEN, PANEL_BORDER);
        text(g, 10, 46, "SYRINGE BUILD", MUTED);
        int loaded = loadedCount();
        textRight(g, 181, 46, loaded + "/5", GREEN);

        for (int k = 0; k < 5; k++) {
            // Five 18 px holders 22 px apart at x 10, 32, 54, 76 and 98.
            int x0 = 10 + k * 22;
            ItemStack stack = this.menu.items().getItem(k);
            boolean full = GeneTubeItem.read(stack) != null;
            box(g, x0, 56, 18, 18, full ? GREEN : MUTED, SLOT_BORDER);
            // The tube colour is ORed with 0xFF000000 so a value with no alpha byte is still drawn
            // fully opaque.
            if (full) tube(g, x0 + 6, 60, 0xFF000000 | GeneTubeItem.colour(stack), false);
            String number = String.valueOf(k + 1);
            // Centres the holder number under its 18 px box by starting half its width left of x0
            // + 9.
            text(g, x0 + 9 - this.font.width(number) / 2, 76, number, MUTED);
        }

        box(g, 120, 56, 18, 18, MUTED, SLOT_BORDER);
        ItemStack in = this.menu.items().getItem(5);
        if (!in.isEmpty()) {
            art(g, SYRINGE, 123, 60);
            // A stack count is drawn only above 1, mirroring vanilla, which hides a count of 1.
            if (in.getCount() > 1) textRight(g, 137, 66, String.valueOf(in.getCount()), GREEN);
        }
        text(g, 129 - this.font.width("IN") / 2, 76, "IN", MUTED);
        text(g, 141, 61, ">", MUTED);
        box(g, 152, 54, 22, 22, GREEN, SLOT_BORDER);
        if (!this.menu.items().getItem(6).isEmpty()) {
            art(g, SYRINGE, 157, 60);
        }
        text(g, 163 - this.font.width("OUT") / 2, 78, "OUT", MUTED);

        g.fill(10, 88, 182, 89, MUTED);
        // One row per holder, 10 px apart from y 92 to 132, kept in holder order with "- EMPTY -"
        // so row n always matches holder n.
        int y = 92;
        for (int k = 0; k < 5; k++) {
            GeneTubeItem.Contents contents = GeneTubeItem.read(this.menu.items().getItem(k));
            if (contents == null) {
                text(g, 20, y, "- EMPTY -", MUTED);
            } else {
                tube(g, 10, y - 1, 0xFF000000 | GeneTubeItem.colour(this.menu.items().getItem(k)), false);
                // Undiscovered genes show "???" in MUTED with no value text, so their name,
                // operation and strength stay hidden.
                boolean known = ClientGeneDiscoveries.knowsGene(contents.gene());
                int kind = kind(contents.gene());
                int colour = kind == 1 ? AMBER : (kind == 2 ? RED : GREEN);
                String value = known ? value(contents.gene(), contents.operation(), contents.value(), kind) : "";
                int valueWidth = this.font.width(value);
                // The name gets whatever width the right-aligned value leaves, minus a 6 px gap
                // when there is a value; fit handles overlong names.
                fit(g, 20, y, 162 - valueWidth - (valueWidth > 0 ? 6 : 0),
                        known ? geneName(contents.gene()) : "???", known ? colour : MUTED, false);
                // Plain genes show their value in GREEN; mutations and defects use their kind
                // colour for both name and value.
                if (valueWidth > 0) textRight(g, 181, y, value, kind == 0 ? GREEN : colour);
            }
            y += 10;
        }

        // Pipetting progress: which tube the machine is sucking now.
        g.fill(10, 144, 182, 145, MUTED);
        int runTicks = this.menu.data(1);
        int progress = this.menu.data(0);
        boolean running = running();
        // Which tube is being drawn now, capped at loaded; e.g. loaded 3, runTicks 120, progress
        // 50 gives 1 + 150 / 120 = 2, and progress 120 would give 4, capped to 3; runTicks > 0
        // avoids dividing by zero.
        int stage = running && loaded > 0 && runTicks > 0
                ? Math.min(loaded, 1 + progress * loaded / runTicks) : 0;
        text(g, 10, 148, "PIPETTE", MUTED);
        textRight(g, 181, 148, running ? stage + " OF " + loaded : "-", GREEN);
        box(g, 10, 158, 172, 7, MUTED, DARK);
        // Filled width scales to the bar's 170 px interior, e.g. 60 of 120 ticks gives 85 px; min
        // keeps it inside the box if progress overshoots.
        int fill = running && runTicks > 0 ? 170 * Math.min(progress, runTicks) / runTicks : 0;
        if (fill > 0) g.fill(11, 159, 11 + fill, 164, AMBER);
        // Four dividers at x 44, 78, 112 and 146 split the bar into five 34 px sections regardless
        // of how many tubes are loaded.
        for (int k = 1; k < 5; k++) {
            g.fill(10 + k * 34, 158, 11 + k * 34, 165, MUTED);
        }

        // Empty tubes output (slot 7).
        text(g, 10, 170, "EMPTIES BACK", MUTED);
        box(g, 164, 166, 18, 18, MUTED, SLOT_BORDER);
        ItemStack empties = this.menu.items().getItem(7);
        if (!empties.isEmpty()) {
            // Drawn with empty = true so the icon has no liquid, followed by the stack count.
            tube(g, 170, 170, 0, true);
            textRight(g, 180, 177, String.valueOf(empties.getCount()), GREEN);
        }
    }

    // ── Panel 2: network storage ──────────────────────────────────────────

    private List<ClientNetworkTubes.Entry> filtered() {
        // The query is already upper case thanks to the search responder and geneName returns
        // upper case, so contains matches regardless of typed case; undiscovered entries are
        // matched against "???".
        String query = this.search.getValue().trim();
        List<ClientNetworkTubes.Entry> list = new ArrayList<>();
        for (ClientNetworkTubes.Entry entry : ClientNetworkTubes.entries()) {
            String name = ClientGeneDiscoveries.knowsGene(entry.gene()) ? geneName(entry.gene()) : "???";
            if (!query.isEmpty() && !name.contains(query)) continue;
            list.add(entry);
        }
        return list;
    }

    private void drawNetwork(GuiGraphics g) {
        box(g, NX, 42, NW, 146, GREEN, PANEL_BORDER);
        text(g, NX + 4, 46, "NETWORK STORAGE", MUTED);
        List<ClientNetworkTubes.Entry> list = filtered();
        // Sums counts over the filtered entries only, so the total follows the search; exactly 1
        // uses the singular.
        int tubes = list.stream().mapToInt(ClientNetworkTubes.Entry::count).sum();
        textRight(g, NX + NW - 5, 46, tubes + (tubes == 1 ? " TUBE" : " TUBES"), GREEN);

        box(g, NX + 4, 56, 180, 12, GREEN, DARK);
        // The placeholder is drawn under the edit box and only while it is empty and unfocused.
        if (this.search.getValue().isEmpty() && !this.search.isFocused()) {
            text(g, NX + 7, 58, "_", MUTED);
            textRight(g, NX + 180, 58, "SEARCH", MUTED);
        }

        // Genes already in the syringe, dimmed in the list.
        HashSet<ResourceLocation> inSyringe = new HashSet<>();
        for (ItemStack tube : tubes()) {
            GeneTubeItem.Contents contents = GeneTubeItem.read(tube);
            if (contents != null) inSyringe.add(contents.gene());
        }

        // Clamped each frame because the list can shrink after a search or a network update; e.g.
        // 12 entries and 9 rows allow scroll 0 to 3.
        int maxScroll = Math.max(0, list.size() - VISIBLE_ROWS);
        this.scroll = Math.max(0, Math.min(this.scroll, maxScroll));
        int y = ROWS_TOP;
        if (list.isEmpty()) {
            // Tells an empty grid apart from a search that matched nothing.
            text(g, NX + 6, y + 1, ClientNetworkTubes.entries().isEmpty()
                    ? "NO TUBES ON THIS GRID" : "NONE MATCH", MUTED);
        }
        for (int i = this.scroll; i < list.size() && i < this.scroll + VISIBLE_ROWS; i++) {
            ClientNetworkTubes.Entry entry = list.get(i);
            boolean known = ClientGeneDiscoveries.knowsGene(entry.gene());
            boolean dim = inSyringe.contains(entry.gene());
            int kind = kind(entry.gene());
            String right = dim ? "IN SYRINGE"
                    : (known ? value(entry.gene(),
                    GeneOperationType.valueOf(entry.operation()),
                    entry.value(), kind) : "");
            // Stack counts go first, e.g. count 3 with "+0.50" gives "x3  +0.50" and a dimmed pair
            // gives "x2  IN SYRINGE".
            if (entry.count() > 1) right = "x" + entry.count() + (right.isEmpty() ? "" : "  " + right);
            int rightWidth = this.font.width(right);
            fit(g, NX + 6, y + 1, NW - 13 - rightWidth - (rightWidth > 0 ? 6 : 0),
                    known ? geneName(entry.gene()) : "???",
                    dim ? MUTED : (known ? GREEN : MUTED), false);
            if (rightWidth > 0) textRight(g, NX + NW - 7, y + 1, right, MUTED);
            y += 10;
        }

        g.fill(NX + 4, 170, NX + NW - 4, 171, MUTED);
        text(g, NX + 4, 174, "CLICK A TUBE TO ADD IT", MUTED);
    }

    // ── Status line ───────────────────────────────────────────────────────

    private void drawStatus(GuiGraphics g, GeneSplicing.Plan plan) {
        String line1;
        String line2 = "";
        int colour1 = GREEN;
        int colour2 = MUTED;
        int border = MUTED;
        // -1 means nothing blocks a start; 5, 6 and 7 match the syringe input, finished syringe
        // and empties slot numbers, and 8 means no power.
        int blocker = this.menu.data(5);
        int genes = loadedCount();
        // Integer division by 20 ticks per second truncates, e.g. 150 ticks shows as 7 seconds.
        int seconds = GeneSplicing.runTicks(genes) / 20;

        boolean running = running();
        // Only the first problem is shown, in this order: refusal (only with tubes loaded),
        // mutation warnings, defect warnings, then the empty and ready prompts; refusedIndex is
        // zero-based, so 1 is added for the holder number.
        if (!plan.ok() && genes > 0) {
            line1 = plan.refusal().message;
            line2 = "TAKE THE TUBE IN HOLDER " + (plan.refusedIndex() + 1) + " OUT.";
            colour1 = AMBER;
            border = AMBER;
        } else if (!plan.mutationWarnings().isEmpty()) {
            String gene = plan.mutationWarnings().get(0);
            line1 = nameByPath(gene) + " WILL REPLACE THE TARGET'S " + category(gene) + " MUTATION";
            colour1 = AMBER;
            border = AMBER;
        } else if (!plan.defectWarnings().isEmpty()) {
            line1 = nameByPath(plan.defectWarnings().get(0)) + " IS A DEFECT \u00b7 IT WILL BE INJECTED TOO";
            colour1 = RED;
            border = RED;
        } else if (genes == 0) {
            line1 = "ADD UP TO 5 FILLED TUBES, ONE PER GENE";
            line2 = "CLICK A NETWORK TUBE, OR RIGHT-CLICK TUBES ONTO THE MACHINE.";
        } else {
            line1 = "READY \u00b7 " + genes + (genes == 1 ? " GENE" : " GENES") + " INTO ONE SYRINGE";
        }
        // Only branches that left line2 empty get the progress or blocker hint, so a refusal keeps
        // its take-it-out instruction.
        if (line2.isEmpty()) {
            if (running) {
                // Same stage formula as drawBuild, with Math.max guards in place of the runTicks
                // check; with 0 genes min returns 0.
                int stage = Math.min(genes, 1 + this.menu.data(0) * Math.max(1, genes)
                        / Math.max(1, this.menu.data(1)));
                line2 = "PIPETTING " + stage + " OF " + genes + " \u00b7 " + seconds
                        + " SECONDS \u00b7 USED TUBES COME BACK EMPTY";
            } else {
                line2 = switch (blocker) {
                    case -1 -> "PRESS START TO SPLICE.";
                    case 5 -> "PUT AN EMPTY SYRINGE IN.";
                    case 6 -> "TAKE THE FINISHED SYRINGE OUT.";
                    case 7 -> "TAKE THE EMPTY TUBES OUT.";
                    case 8 -> "NO POWER. CONNECT POWER UNDERNEATH.";
                    default -> "";
                };
                // Only real blockers turn amber; the -1 "press start" hint stays MUTED.
                if (blocker >= 5) colour2 = AMBER;
            }
        }
        box(g, 6, 192, SW - 12, 24, border, PANEL_BORDER);
        fit(g, 10, 196, SW - 20, line1, colour1, false);
        fit(g, 10, 206, SW - 20, line2, colour2, false);
    }

    // ── Bottom split ──────────────────────────────────────────────────────

    private void drawBottom(GuiGraphics g, GeneSplicing.Plan plan) {
        box(g, 6, BY, 170, 84, GREEN, PANEL_BORDER);
        // Outline-only boxes in a 3 by 9 grid plus a separate row at BY + 62; the items in them
        // come from vanilla renderSlot for menu indexes 8 and up.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                box(g, 10 + column * 18, BY + 4 + row * 18, 18, 18, MUTED, SLOT_BORDER);
            }
        }
        for (int column = 0; column < 9; column++) {
            box(g, 10 + column * 18, BY + 62, 18, 18, MUTED, SLOT_BORDER);
        }

        box(g, RX, BY, RWID, 84, GREEN, PANEL_BORDER);
        // A refused plan counts as zero genes, so every cost row shows "-".
        int genes = plan.ok() ? plan.entries().size() : 0;
        text(g, RX + 4, BY + 4, "INJECT COST", MUTED);
        textRight(g, RX + RWID - 5, BY + 4, genes == 0 ? "-" : GeneSplicing.runTicks(genes) / 20 + " S", MUTED);
        // BASE and EXTRA GENES are fixed text (-0.10, then -0.05 per gene after the first, e.g. 3
        // genes gives "-0.10"); TOTAL comes from the plan's own integrityCost via cost().
        kv(g, BY + 14, "BASE", genes == 0 ? "-" : "-0.10");
        kv(g, BY + 24, "EXTRA GENES X" + Math.max(0, genes - 1),
                genes <= 1 ? "-" : String.format(Locale.ROOT, "%.2f", -0.05 * (genes - 1)));
        kv(g, BY + 34, "TOTAL", genes == 0 ? "-" : cost(plan));

        text(g, RX + 4, BY + 46, "LABEL", MUTED);
        box(g, RX + 36, BY + 44, RWID - 40, 13, GREEN, DARK);
        // Placeholder drawn under the label box only while it is empty and unfocused.
        if (this.labelBox.getValue().isEmpty() && !this.labelBox.isFocused()) {
            text(g, RX + 39, BY + 47, "SPLICED", MUTED);
        }

        box(g, RX + 4, BY + 66, RWID - 8, 14, GREEN, DARK);
        // The label follows the running flag, but both states send the same button id 0 through
        // press.
        String label = running() ? "STOP" : "START";
        text(g, RX + 4 + (RWID - 8 - this.font.width(label)) / 2, BY + 69, label, GREEN);

        // BY + 88 = 308 puts the footer just below the 84 px bottom panels ending at 304.
        int footY = BY + 88;
        text(g, 6, footY, "ONE TUBE PER GENE \u00b7 MAX 5", MUTED);
        textRight(g, SW - 7, footY, "ITEM PORT TAKES EMPTY SYRINGES", MUTED);
    }

    // ── Interaction ───────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Converted to panel-relative coordinates so hit rectangles can reuse the drawing
        // coordinates directly.
        int x = (int) Math.floor(mouseX - this.leftPos);
        int y = (int) Math.floor(mouseY - this.topPos);
        if (button == 0) {
            // Hit areas match the drawn edit box rectangles; returning true consumes the click so
            // super does not refocus anything.
            if (inside(x, y, NX + 4, 56, NW - 8, 12)) { focus(this.search); return true; }
            if (inside(x, y, RX + 36, BY + 44, RWID - 40, 13)) { focus(this.labelBox); return true; }
            // Any other left click drops edit focus, so later keys go back to the screen's default
            // handling.
            this.search.setFocused(false);
            this.labelBox.setFocused(false);

            if (inside(x, y, NX + 4, ROWS_TOP, NW - 8, VISIBLE_ROWS * 10)) {
                // Row under the cursor offset by scroll, e.g. scroll 2 and y 95 gives 2 + 23 / 10
                // = 4; filtered() is recomputed so the index matches what was drawn, and clicks
                // below the last entry are consumed without sending.
                int row = this.scroll + (y - ROWS_TOP) / 10;
                List<ClientNetworkTubes.Entry> list = filtered();
                if (row < list.size()) {
                    Human.MOD.networking().sendToServer(
                            new C2SNetworkTubePullPayload(list.get(row).index()));
                    click();
                }
                return true;
            }
            if (inside(x, y, RX + 4, BY + 66, RWID - 8, 14)) {
                // Whether the machine is running or not, the button sends id 0.
                return press(0);
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void focus(EditBox box) {
        this.search.setFocused(box == this.search);
        this.labelBox.setFocused(box == this.labelBox);
        // Sets both boxes' focus flags and the screen's focused element so key and character
        // events reach the chosen box.
        this.setFocused(box);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int x = (int) (mouseX - this.leftPos);
        int y = (int) (mouseY - this.topPos);
        if (inside(x, y, NX, 42, NW, 146)) {
            // One row per wheel notch, scrolling back on positive scrollY; anywhere over the
            // network panel scrolls, and the upper limit is applied in the next drawNetwork.
            this.scroll = Math.max(0, this.scroll - (int) Math.signum(scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (EditBox box : new EditBox[]{this.search, this.labelBox}) {
            // While a box has focus, every key except 256 (GLFW's escape) goes to it, and
            // canConsumeInput keeps keys such as the inventory key from closing the screen; escape
            // falls through so it can still close.
            if (box.isFocused() && keyCode != 256) {
                return box.keyPressed(keyCode, scanCode, modifiers) || box.canConsumeInput();
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private boolean press(int id) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            // handleInventoryButtonClick forwards the id to the server-side menu's button handler;
            // the click sound plays and true is returned even without a game mode.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
        click();
        return true;
    }

    private void click() {
        if (this.minecraft != null && this.minecraft.player != null) {
            // Button click at a quarter volume and normal pitch.
            this.minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25F, 1.0F);
        }
    }

    private static boolean inside(int x, int y, int bx, int by, int w, int h) {
        // Half-open rectangle: the left and top edges are inside, the right and bottom edges are
        // not.
        return x >= bx && x < bx + w && y >= by && y < by + h;
    }

    /**
     * 0 for plain or unregistered genes, 1 for genes with an advanced definition, 2 for defects;
     * the advanced check comes first, so an advanced gene is never reported as a defect.
     */
    private static int kind(ResourceLocation id) {
        Gene gene = GeneRegistry.getValueOrNull(id);
        if (gene == null) return 0;
        if (AdvancedGenes.definition(gene) != null) return 1;
        return Genes.category(gene) == Genes.Category.DEFECT ? 2 : 0;
    }

    private static String category(String genePath) {
        // Warnings carry bare paths, so this scans every spec and matches on path alone, ignoring
        // namespace; it returns the first advanced category found, or "" if none matches.
        for (Gene gene : Genes.specs().keySet()) {
            if (gene.id().getPath().equals(genePath)) {
                AdvancedGenes.Definition definition = AdvancedGenes.definition(gene);
                if (definition != null) return definition.category().name();
            }
        }
        return "";
    }

    private static String nameByPath(String genePath) {
        // Path-only lookup like category; undiscovered or unmatched genes show "???".
        for (Gene gene : Genes.specs().keySet()) {
            if (gene.id().getPath().equals(genePath)) {
                return ClientGeneDiscoveries.knowsGene(gene.id()) ? geneName(gene.id()) : "???";
            }
        }
        return "???";
    }

    private static String geneName(ResourceLocation id) {
        Gene gene = GeneRegistry.getValueOrNull(id);
        // With no translation, Component returns the key itself, so the path is used instead, e.g.
        // "fast_heal" becomes "FAST HEAL"; unregistered ids use the path the same way.
        if (gene == null) return id.getPath().replace('_', ' ').toUpperCase(Locale.ROOT);
        String name = Component.translatable(gene.getTranslationKey()).getString();
        return (name.equals(gene.getTranslationKey()) ? id.getPath().replace('_', ' ') : name)
                .toUpperCase(Locale.ROOT);
    }

    private static String value(ResourceLocation id, GeneOperationType operation, double value, int kind) {
        // Mutations and defects show a word instead of a number; otherwise loot genes show a whole
        // percent (0.25 gives "+25% DROP"), multiplicative genes one decimal (0.15 gives "+15.0%")
        // and the rest a signed two-decimal value (2 gives "+2.00").
        if (kind == 1) return "MUTATION";
        if (kind == 2) return "DEFECT";
        Gene gene = GeneRegistry.getValueOrNull(id);
        if (gene != null && Genes.category(gene) == Genes.Category.LOOT) {
            return "+" + Math.round(value * 100.0) + "% DROP";
        }
        if (operation == GeneOperationType.MULTIPLICATIVE) {
            return String.format(Locale.ROOT, "%+.1f%%", value * 100.0);
        }
        return String.format(Locale.ROOT, "%+.2f", value);
    }

    private void kv(GuiGraphics g, int y, String key, String value) {
        // Key on the left, value right-aligned at the panel edge; "-" placeholders stay MUTED and
        // real figures turn AMBER.
        text(g, RX + 4, y, key, MUTED);
        textRight(g, RX + RWID - 5, y, value, value.equals("-") ? MUTED : AMBER);
    }

    private void tube(GuiGraphics g, int x, int y, int colour, boolean empty) {
        // A 2 by 2 MUTED cap, a 4 by 8 GREEN outline, and a 2 by 4 liquid fill unless empty.
        g.fill(x + 2, y, x + 4, y + 2, MUTED);
        g.renderOutline(x + 1, y + 2, 4, 8, GREEN);
        if (!empty) g.fill(x + 2, y + 5, x + 4, y + 9, colour);
    }

    private void art(GuiGraphics g, String[] art, int x, int y) {
        for (int row = 0; row < art.length; row++) {
            for (int column = 0; column < art[row].length(); column++) {
                char c = art[row].charAt(column);
                if (c == '.') continue;
                // Each non-'.' character becomes one 1 by 1 fill at its column and row offset.
                g.fill(x + column, y + row, x + column + 1, y + row + 1, c == 'g' ? GREEN : MUTED);
            }
        }
    }

    private void fit(GuiGraphics g, int x, int y, int width, String text, int colour, boolean right) {
        // Callers pass panel-relative coordinates from inside the translated pose, so the screen
        // offsets are handed to TerminalText alongside them.
        TerminalText.draw(g, this.font, this.leftPos, this.topPos, x, y, width, text, colour, right);
    }

    private void box(GuiGraphics g, int x, int y, int w, int h, int border, int fill) {
        // A fill of 0 means outline only; the outline is drawn after the fill so it stays visible.
        if (fill != 0) g.fill(x, y, x + w, y + h, fill);
        g.renderOutline(x, y, w, h, border);
    }

    private void text(GuiGraphics g, int x, int y, String text, int colour) {
        g.drawString(this.font, text, x, y, colour, false);
    }

    private void textRight(GuiGraphics g, int rightX, int y, String text, int colour) {
        // The text ends one pixel past rightX, e.g. a 20 px wide string at rightX 181 starts at x
        // 162.
        g.drawString(this.font, text, rightX - this.font.width(text) + 1, y, colour, false);
    }
}
