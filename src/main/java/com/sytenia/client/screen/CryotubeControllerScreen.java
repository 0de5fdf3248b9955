/*
 * Draws the cryotube controller console and turns clicks, drags and wheel scrolls on it into local
 * view changes or container button clicks. Every frame, renderBg reads a fresh NBT snapshot from
 * the controller block entity, clears the click-target map and draws the header, the tab row and
 * the active tab's panels. While drawing, each panel registers its clickable rectangles. The input
 * handlers and the hover check in render then test the mouse against those rectangles. Selection,
 * paging, gene-list scrolling and the deactivate confirmation live only in this screen's fields,
 * and the drawing code clamps them again each frame against what the snapshot holds.
 */
package com.sytenia.client.screen;

import com.sytenia.client.render.cryo.CryoIcon;
import com.sytenia.client.render.cryo.IconFit;
import com.sytenia.common.gameplay.block.cryo.CryotubeControllerBlockEntity;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.menu.cryo.CryotubeControllerMenu;
import com.sytenia.common.registry.init.HumanSoundEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cryotube controller console: four tabs that switch the panel below.
 * Everything the console shows comes from the {@link CryotubeControllerBlockEntity} client snapshot.
 */
public class CryotubeControllerScreen extends AbstractContainerScreen<CryotubeControllerMenu> {

    /**
     * Opaque ARGB colours with alpha FF. Several roles share one value, so a role's colour is
     * changed by editing its own constant, and only the places that use that name follow.
     */
    private static final int BG = 0xFF051008;
    private static final int PANEL = 0xFF09190F;
    private static final int HEAD = 0xFF09190F;
    private static final int GREEN = 0xFF6EF58C;
    private static final int BUTTON = 0xFF6EF58C;
    private static final int WELL = 0xFF0E2816;     // well interiors
    private static final int WHITE = 0xFF6EF58C;
    private static final int DARK = 0xFF051008;
    private static final int MUTED = 0xFF33974E;    // muted text / hints
    private static final int GOOD = 0xFF6EF58C;     // nominal / good values
    private static final int WARN = 0xFFF0BE5A;     // warning / attention
    private static final int FLUID = 0xFF6EF58C;    // fuel liquid level

    /**
     * Tab numbers are indexes into this array and build the tab translation keys. renderBg sends
     * index 3 and anything higher to the diagnostics panel, and only tab 3 shows the menu's slots.
     */
    private static final String[] TABS = {"overview", "cryotubes", "specimens", "diagnostics"};
    /**
     * Rows per page in both the tube list and the specimen list. It also sets the page count: 9
     * tubes give (9 + 3) / 4 = 3 pages.
     */
    private static final int TUBES_PER_PAGE = 4;
    /**
     * How long an armed deactivate waits for the confirming click. render disarms with a cancel
     * sound once the window has passed.
     */
    private static final long CONFIRM_WINDOW_MS = 3_000L;

    /**
     * Active tab index, changed only by "tab:N" clicks. It is not reset on reopen because init
     * keeps it.
     */
    private int tab;
    private int tubePage;
    /**
     * Index into the full tube list, not into the current page. cryotubes clamps it to the last
     * tube whenever the list shrinks.
     */
    private int selectedTube;
    private int specimenPage;
    /**
     * Index into the list of occupied tubes only, so the same number can point at a different tube
     * than selectedTube does.
     */
    private int selectedSpecimen;
    /**
     * Index into the alert list that is rebuilt each frame. diagnostics clamps it to that list's
     * last entry.
     */
    private int selectedAlert;
    /**
     * Time of the first deactivate click. It only matters while armedTube holds a tube index, and
     * -1 means nothing is armed.
     */
    private long armedAt = -1L;
    private int armedTube = -1;
    /**
     * Target key under the mouse as of the last render. It is used to highlight hovered buttons
     * and rows, and to play the hover sound only when the key changes.
     */
    @Nullable
    private String hovered;
    /**
     * Guards the open sound: init runs again when the window is resized, and without this flag
     * each resize would replay it.
     */
    private boolean openSoundPlayed;

    /** Click targets rebuilt every frame: key -> {left, top, right, bottom} in screen space. */
    private final Map<String, int[]> targets = new HashMap<>();
    /** Preview entities cached per species id. */
    private final Map<String, LivingEntity> previews = new HashMap<>();

    private static final float HOVER_PITCH = 0.75F;

    /**
     * Fixed 296x236 console. Every drawing and hit offset below is relative to leftPos/topPos of
     * this area.
     */
    public CryotubeControllerScreen(CryotubeControllerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 296;
        this.imageHeight = 236;
    }

    @Override
    protected void init() {
        super.init();
        // Slots are only shown on the Diagnostics tab.
        this.menu.setSlotsShown(this.tab == 3);
        // The flag is cleared in removed, so the sound plays once per opening of the screen.
        if (!openSoundPlayed) {
            openSoundPlayed = true;
            ui(HumanSoundEvents.TERMINAL_MENU_OPEN.get());
        }
    }

    @Override
    public void removed() {
        // Clearing the flag lets the same screen instance play the open sound again if init runs
        // after a close.
        ui(HumanSoundEvents.TERMINAL_MENU_CLOSE.get());
        openSoundPlayed = false;
        super.removed();
    }

    /** The controller block entity's synced client snapshot. */
    private CompoundTag snapshot() {
        // Returns an empty tag when there is no level, when the block at the menu's position is
        // not a controller, or when it has no snapshot yet. Every reader then sees empty lists and
        // zero values instead of failing.
        if (this.minecraft == null || this.minecraft.level == null) return new CompoundTag();
        BlockEntity be = this.minecraft.level.getBlockEntity(this.menu.controllerPos());
        CompoundTag snap = be instanceof CryotubeControllerBlockEntity cc ? cc.getClientSnapshot() : null;
        return snap == null ? new CompoundTag() : snap;
    }

    private static List<CompoundTag> tubes(CompoundTag snap) {
        List<CompoundTag> out = new ArrayList<>();
        // getList with TAG_COMPOUND yields an empty list when "tubes" is missing or holds another
        // element type, so the cast only ever sees compounds.
        for (Tag t : snap.getList("tubes", Tag.TAG_COMPOUND)) out.add((CompoundTag) t);
        return out;
    }

    private static List<CompoundTag> occupied(CompoundTag snap) {
        List<CompoundTag> out = new ArrayList<>();
        // Keeps snapshot order, so specimen list indexes follow tube order with the empty tubes
        // skipped.
        for (CompoundTag t : tubes(snap)) if (t.contains("specimen")) out.add(t);
        return out;
    }

    private static Component speciesName(CompoundTag tube) {
        String id = tube.getString("specimen");
        // An id that does not resolve to a registered entity type shows the shared "unknown"
        // translation instead of the raw string.
        return EntityType.byString(id).map(EntityType::getDescription)
                .orElse(Component.translatable("gui.avp_human.cryo.unknown"));
    }

    private static String tubeLabel(CompoundTag tube) {
        // Zero-pads the tube's "n" field to two digits, for example n = 3 gives "TUBE 03". A
        // missing "n" reads as 0.
        return String.format("TUBE %02d", tube.getInt("n"));
    }

    /** A cached living of the species for the specimen box, or null when the entity can't be built. */
    @Nullable
    private LivingEntity preview(String typeId) {
        if (this.minecraft == null || this.minecraft.level == null) return null;
        // When the lambda returns null, computeIfAbsent stores no mapping. An id that cannot build
        // a living entity is therefore tried again on every frame that asks for it.
        return previews.computeIfAbsent(typeId, id -> {
            Entity e = EntityType.byString(id)
                    .map(t -> t.create(this.minecraft.level)).orElse(null);
            if (e instanceof LivingEntity le) {
                CryoIcon.mark(le);
                return le;
            }
            return null;
        });
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hive id area is tested first, then the gene scroll bar, then the registered targets.
        // hiveX0 >= 0 only when the genetics panel drew a copyable hive line in the last frame,
        // and its bounds are already in screen space.
        if (button == 0 && hiveX0 >= 0 && mouseX >= hiveX0 && mouseX < hiveX1
                && mouseY >= hiveY0 && mouseY < hiveY1) {
            if (this.minecraft != null) {
                this.minecraft.keyboardHandler.setClipboard(hiveFullId);
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            }
            hiveCopiedAt = System.currentTimeMillis();
            return true;
        }
        // A left click on the bar strip starts a drag and jumps the list to the clicked position
        // at once. mouseDragged keeps following until mouseReleased clears the flag.
        if (button == 0 && overGeneBar(mouseX, mouseY)) {
            draggingGeneBar = true;
            scrollGeneBarTo(mouseY);
            return true;
        }
        // Targets come from the frame just drawn, so a click can only hit controls visible on the
        // current tab.
        String hit = hitTarget(mouseX, mouseY);
        if (hit != null && button == 0) {
            click(hit);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Nullable
    private String hitTarget(double mouseX, double mouseY) {
        // Returns the first rectangle found in HashMap order, which is unspecified. Registered
        // rectangles therefore must not overlap, or the wrong key may win.
        for (Map.Entry<String, int[]> e : targets.entrySet()) {
            int[] r = e.getValue();
            if (mouseX >= r[0] && mouseX < r[2] && mouseY >= r[1] && mouseY < r[3]) return e.getKey();
        }
        return null;
    }

    private void click(String id) {
        CompoundTag snap = snapshot();
        if (id.startsWith("tab:")) {
            // The key text after the prefix is the number that was drawn, for example "tab:2"
            // selects the specimens tab. Changing tab also drops any armed deactivate, silently.
            this.tab = Integer.parseInt(id.substring(4));
            this.menu.setSlotsShown(this.tab == 3);
            disarm(false);
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.startsWith("tube:")) {
            this.selectedTube = Integer.parseInt(id.substring(5));
            disarm(false);
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.startsWith("spec:")) {
            this.selectedSpecimen = Integer.parseInt(id.substring(5));
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.startsWith("alert:")) {
            this.selectedAlert = Integer.parseInt(id.substring(6));
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.equals("tubes:prev") || id.equals("tubes:next")) {
            // Ceiling division, with at least one page for an empty list. The page count is
            // recomputed from the current snapshot, not from what was drawn.
            int pages = Math.max(1, (tubes(snap).size() + TUBES_PER_PAGE - 1) / TUBES_PER_PAGE);
            // floorMod wraps both ways: with 3 pages, "prev" on page 0 gives floorMod(-1, 3) = 2
            // and "next" on page 2 gives 0.
            this.tubePage = Math.floorMod(tubePage + (id.endsWith("next") ? 1 : -1), pages);
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.equals("specs:prev") || id.equals("specs:next")) {
            int pages = Math.max(1, (occupied(snap).size() + TUBES_PER_PAGE - 1) / TUBES_PER_PAGE);
            this.specimenPage = Math.floorMod(specimenPage + (id.endsWith("next") ? 1 : -1), pages);
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.equals("prio:up")) {
            // The button id is a fixed base plus the selected tube index: 100 toggles, 200 is sent
            // for "prio:up" and 300 for "prio:down". With tube 2 selected, "prio:up" sends 202.
            send(200 + selectedTube);
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.equals("prio:down")) {
            send(300 + selectedTube);
            ui(HumanSoundEvents.TERMINAL_SELECT.get());
        } else if (id.equals("toggle")) {
            List<CompoundTag> all = tubes(snap);
            // The index is checked against the live list because selectedTube may point past a
            // list that shrank since the last frame. A missing or empty tube ends the click with
            // no sound and nothing sent.
            CompoundTag sel = selectedTube < all.size() ? all.get(selectedTube) : null;
            if (sel == null || !sel.contains("specimen")) return;
            // State 3 is the "deactivated" state in tubeStateKey. Reactivating it takes one click,
            // with no arming step.
            boolean wasStopped = sel.getInt("state") == 3;
            // A second click counts only for the same tube and only within the window. For
            // example, arm at t = 10,000 ms and click at 12,500 ms, and it sends 100 + index.
            // Clicking at 13,100 ms arms the tube again instead.
            if (wasStopped || (armedTube == selectedTube
                    && System.currentTimeMillis() - armedAt <= CONFIRM_WINDOW_MS)) {
                armedTube = -1;
                ui(HumanSoundEvents.TERMINAL_CONFIRM.get());
                send(100 + selectedTube);
            } else {
                // First click: only arms and records the time. cryotubes then relabels the button
                // as the confirm action.
                armedTube = selectedTube;
                armedAt = System.currentTimeMillis();
                ui(HumanSoundEvents.TERMINAL_SELECT.get());
            }
        }
    }

    /** Drops a pending deactivate confirmation (selection changed or the 3 s window ran out). */
    private void disarm(boolean withSound) {
        // Does nothing when nothing is armed, so tab and tube switches stay silent unless a
        // confirmation was pending.
        if (armedTube >= 0) {
            armedTube = -1;
            if (withSound) ui(HumanSoundEvents.TERMINAL_CANCEL.get());
        }
    }

    /** Sends a menu button click; the id encodes the action and the tube index. */
    private void send(int id) {
        // Goes through the vanilla container button-click path with this menu's id. Without a game
        // mode the click is dropped silently.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    /** Hover sound. */
    private void playHover() {
        if (this.minecraft != null) {
            // Pitch 0.75 at 0.8 volume, lower than the 1.0 pitch of the other console sounds.
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    HumanSoundEvents.TERMINAL_MOUSEOVER.get(), HOVER_PITCH, 0.8F));
        }
    }

    /** Console UI sound at 80% volume. */
    private void ui(SoundEvent sound) {
        if (this.minecraft != null) {
            // Pitch 1.0 and volume 0.8 for every console action sound.
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F, 0.8F));
        }
    }

    /** Registers a click target given in GUI-relative coordinates. */
    private void target(String id, int x0, int y0, int x1, int y1) {
        // Stores the rectangle in screen space, with the right and bottom edges exclusive (see
        // hitTarget). A later call with the same key replaces the earlier rectangle.
        targets.put(id, new int[]{leftPos + x0, topPos + y0, leftPos + x1, topPos + y1});
    }

    private void frame(GuiGraphics g, int x0, int y0, int x1, int y1, int fill, int border) {
        // Fills the whole rectangle with the border colour, then paints the fill 1 px inside it,
        // which leaves a 1 px outline. A rectangle narrower than 2 px shows only border.
        g.fill(leftPos + x0, topPos + y0, leftPos + x1, topPos + y1, border);
        g.fill(leftPos + x0 + 1, topPos + y0 + 1, leftPos + x1 - 1, topPos + y1 - 1, fill);
    }

    private void panel(GuiGraphics g, int x0, int y0, int x1, int y1, String titleKey) {
        frame(g, x0, y0, x1, y1, PANEL, GREEN);
        if (titleKey != null) {
            // The title sits 2 px below the top edge, and the divider line is drawn at y0 + 11 so
            // it spans the panel's full width under the title.
            text(g, Component.translatable(titleKey), x0 + 4, y0 + 2, GREEN);
            g.fill(leftPos + x0, topPos + y0 + 11, leftPos + x1, topPos + y0 + 12, GREEN);
        }
    }

    private void text(GuiGraphics g, Component c, int x, int y, int color) {
        g.drawString(this.font, c, leftPos + x, topPos + y, color, false);
    }

    private void text(GuiGraphics g, String s, int x, int y, int color) {
        g.drawString(this.font, s, leftPos + x, topPos + y, color, false);
    }

    private void textRight(GuiGraphics g, String s, int rightX, int y, int color) {
        // Right-aligns by subtracting the measured text width, so the last glyph ends at rightX.
        g.drawString(this.font, s, leftPos + rightX - this.font.width(s), topPos + y, color, false);
    }

    private void textRight(GuiGraphics g, Component c, int rightX, int y, int color) {
        g.drawString(this.font, c, leftPos + rightX - this.font.width(c), topPos + y, color, false);
    }

    /**
     * Label on the left, value ending at x1. The two can overlap if both are long, because neither
     * is clipped here.
     */
    private void row(GuiGraphics g, String labelKey, String value, int x0, int x1, int y, int valueColor) {
        text(g, Component.translatable(labelKey), x0, y, GREEN);
        textRight(g, value, x1, y, valueColor);
    }

    private void bar(GuiGraphics g, int x0, int y, int x1, float fraction, int fill) {
        frame(g, x0, y, x1, y + 6, WELL, GREEN);
        // The fill gets the interior width (x1 - x0 - 2) times the fraction clamped to 0..1. For
        // x0 = 12 and x1 = 142 that is 128 px, so a charge of 0.5 fills 64 px and 1.7 fills all
        // 128 px.
        int w = (int) ((x1 - x0 - 2) * Math.max(0f, Math.min(1f, fraction)));
        g.fill(leftPos + x0 + 1, topPos + y + 1, leftPos + x0 + 1 + w, topPos + y + 5, fill);
    }

    private void button(GuiGraphics g, String id, Component label, int x0, int y0, int x1, int y1,
                        boolean primary, int mouseX, int mouseY) {
        target(id, x0, y0, x1, y1);
        boolean hover = id.equals(hovered);
        // Registers the target before drawing, so the button is clickable on the frame it is
        // drawn. A primary button shows its solid selected fill whether or not it is hovered.
        frame(g, x0, y0, x1, y1, primary ? BUTTON : hover ? WELL : PANEL, GREEN);
        int w = this.font.width(label);
        // Centres the label horizontally by width and vertically on an 8 px glyph height. Primary
        // buttons invert the text to the background colour.
        g.drawString(this.font, label, leftPos + (x0 + x1 - w) / 2, topPos + (y0 + y1 - 8) / 2,
                primary ? BG : GREEN, false);
    }

    private static String clock(long dayTime) {
        // Turns world day time into a 24-hour clock, with 1000 ticks per hour and tick 0 at 06:00.
        // For example 6500 gives hour (6 + 6) % 24 = 12 and minute 500 * 60 / 1000 = 30, so
        // "12:30". 18000 gives "00:00".
        long t = Math.floorMod(dayTime, 24000L);
        int h = (int) (((t / 1000L) + 6L) % 24L);
        int m = (int) ((t % 1000L) * 60L / 1000L);
        return String.format("%02d:%02d", h, m);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The expiry check runs before drawing, so the toggle button loses its confirm label on
        // the same frame the cancel sound plays.
        if (armedTube >= 0 && System.currentTimeMillis() - armedAt > CONFIRM_WINDOW_MS) {
            disarm(true);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tested after super.render has run renderBg, so the hover key reflects this frame's
        // targets. The sound plays only when the mouse enters a different target, not while it
        // stays on one.
        String now = hitTarget(mouseX, mouseY);
        if (now != null && !now.equals(hovered)) playHover();
        this.hovered = now;
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Targets left over from the previous tab must go; otherwise hidden buttons would stay
        // clickable.
        targets.clear();
        // The hive copy area only exists while the genetics panel draws it this frame.
        hiveX0 = -1;
        CompoundTag snap = snapshot();
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BG);

        // Header: title, subtitle, brand.
        g.pose().pushPose();
        // The title is drawn at twice its size by scaling the pose around the header origin. Push
        // and pop keep the scale from leaking into later drawing.
        g.pose().translate(leftPos + 8, topPos + 5, 0);
        g.pose().scale(2f, 2f, 1f);
        g.drawString(this.font, "/// CRYOLINK", 0, 0, GREEN, false);
        g.pose().popPose();
        text(g, Component.translatable("gui.avp_human.cryo.subtitle"), 8, 22, MUTED);
        textRight(g, "WEYLAND-YUTANI", 288, 6, GREEN);
        textRight(g, Component.translatable("gui.avp_human.cryo.controller"), 288, 15, MUTED);

        // Tab buttons.
        for (int i = 0; i < TABS.length; i++) {
            // Each tab is 66 px wide on a 70 px pitch, so the four tabs span x 8..284. The active
            // tab is drawn as primary.
            int x0 = 8 + i * 70;
            button(g, "tab:" + i, Component.translatable("gui.avp_human.cryo.tab." + TABS[i]),
                    x0, 32, x0 + 66, 44, i == tab, mouseX, mouseY);
        }

        // Any tab value other than 0 to 2 falls through to diagnostics.
        switch (tab) {
            case 0 -> overview(g, snap);
            case 1 -> cryotubes(g, snap, mouseX, mouseY);
            case 2 -> specimens(g, snap, mouseX, mouseY);
            default -> diagnostics(g, snap, mouseX, mouseY);
        }
    }

    /**
     * Left empty so the vanilla title and inventory labels are not drawn over the console.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {}

    // ----- Overview ---------------------------------------------------------------------------

    private void overview(GuiGraphics g, CompoundTag snap) {
        // One pass counts occupied tubes as active, and empty tubes in state 0 as standby. Empty
        // tubes in other states are counted in neither.
        List<CompoundTag> all = tubes(snap);
        int status = snap.getInt("status");
        int active = 0, stopped = 0;
        for (CompoundTag t : all) {
            if (t.contains("specimen")) active++;
            else if (t.getInt("state") == 0) stopped++;
        }

        // Left: system status (x8..146).
        panel(g, 8, 48, 146, 228, "gui.avp_human.cryo.panel.system");
        text(g, Component.translatable("gui.avp_human.cryo.label.status"), 12, 63, GREEN);
        // Status 0 (idle) and 1 (running) draw the pill in the good colour; paused, thawing,
        // battery and unknown codes draw it in the warning colour.
        boolean ok = status == 1 || status == 0;
        Component pill = Component.translatable("gui.avp_human.cryo.status." + statusKey(status));
        // The pill's left edge is measured from the translated text plus 8 px, so it keeps its
        // right edge at 142 and grows leftward with longer translations.
        frame(g, 142 - this.font.width(pill) - 8, 61, 142, 72,
                ok ? GOOD : WARN, ok ? GOOD : WARN);
        textRight(g, pill, 138, 63, BG);
        row(g, "gui.avp_human.cryo.label.connected",
                String.format("%02d / %02d", all.size(), snap.getInt("tubeCap")), 12, 142, 78, GREEN);
        row(g, "gui.avp_human.cryo.label.active", String.format("%02d", active), 12, 142, 88, GREEN);
        row(g, "gui.avp_human.cryo.label.standby", String.format("%02d", stopped), 12, 142, 98, GREEN);

        g.fill(leftPos + 12, topPos + 109, leftPos + 142, topPos + 110, GREEN);
        int cells = snap.getInt("cells");
        // With no cells the percentage reads "--", yet the bar below still draws whatever "charge"
        // holds. Charge is treated as a 0..1 fraction, so 0.42 shows "42%".
        row(g, "gui.avp_human.cryo.label.battery",
                cells == 0 ? "--" : Math.round(snap.getFloat("charge") * 100) + "%", 12, 142, 113, GREEN);
        bar(g, 12, 123, 142, snap.getFloat("charge"), GREEN);
        row(g, "gui.avp_human.cryo.label.draw", snap.getLong("draw") + " FE/t", 12, 142, 132, GREEN);
        // Full supply wins over partial supply. Anything below full is coloured as a warning in
        // the row below.
        String grid = snap.getBoolean("gridSupplied") ? "supplied"
                : snap.getBoolean("gridPartly") ? "partly" : "none";
        row(g, "gui.avp_human.cryo.label.grid",
                Component.translatable("gui.avp_human.cryo.grid." + grid).getString(), 12, 142, 142,
                grid.equals("supplied") ? GOOD : WARN);

        g.fill(leftPos + 12, topPos + 153, leftPos + 142, topPos + 154, GREEN);
        int fuel = snap.getInt("fuel");
        row(g, "gui.avp_human.cryo.label.cryofluid", String.format("%,d mB", fuel), 12, 142, 157, GREEN);
        // The bar is scaled against a 16,000 mB full tank: 4,000 mB fills a quarter. Anything
        // above 16,000 is clamped by bar.
        bar(g, 12, 167, 142, fuel / 16_000f, FLUID);
        double usage = snap.getDouble("usage");
        row(g, "gui.avp_human.cryo.label.usage", String.format("%.1f mB/s", usage), 12, 142, 176, GREEN);
        // Usage is read as mB per second, so fuel / usage is the time left in seconds: 7,200 mB at
        // 1.0 mB/s gives 7,200 s, shown as "2h 00m". Zero or negative usage shows "--".
        long fuelLeft = usage > 0 ? (long) (fuel / usage) : -1;
        row(g, "gui.avp_human.cryo.label.time_left",
                fuelLeft < 0 ? "--" : fuelLeft / 3600 + "h " + String.format("%02d", fuelLeft / 60 % 60) + "m",
                12, 142, 186, GREEN);

        // Top right: network layout (x150..288, y48..128) - the console icon above the connector
        // line, one block per tube (up to eight) with its short strut.
        panel(g, 150, 48, 288, 128, "gui.avp_human.cryo.panel.network");
        frame(g, 209, 62, 229, 70, GREEN, GREEN); // console body
        g.fill(leftPos + 218, topPos + 70, leftPos + 220, topPos + 76, GREEN); // connector stem
        // The connector line is sized for 1 to 8 blocks. With three tubes the pitch is 40 and the
        // line runs from x 158 to 160 + 80 + 8 = 248. With no tubes the line is a stub and no
        // blocks are drawn.
        final int nets = Math.max(1, Math.min(8, all.size()));
        // At most 8 blocks are drawn; tubes past the eighth do not appear in this layout.
        final int pitch = 120 / nets;
        g.fill(leftPos + 158, topPos + 76, leftPos + 160 + pitch * (nets - 1) + 8, topPos + 77, GREEN); // line
        for (int i = 0; i < Math.min(8, all.size()); i++) {
            int x = 158 + i * pitch;
            int state = all.get(i).getInt("state");
            boolean full = all.get(i).contains("specimen");
            g.fill(leftPos + x + 4, topPos + 76, leftPos + x + 5, topPos + 80, GREEN); // strut
            frame(g, x, 80, x + 9, 120,
                    PANEL, state == 2 || state == 3 ? WARN : GREEN);
            // An occupied tube gets a filled inner column; the border alone shows thawing or
            // deactivated (state 2 or 3) in amber.
            if (full) g.fill(leftPos + x + 2, topPos + 82, leftPos + x + 7, topPos + 118, GREEN);
        }

        // Bottom right: event stream with world-day timestamps.
        panel(g, 150, 132, 288, 228, "gui.avp_human.cryo.panel.events");
        ListTag events = snap.getList("events", Tag.TAG_COMPOUND);
        // Shows at most nine events in snapshot order on a 9 px line pitch. Each message is cut to
        // 102 px so it stays inside the panel.
        for (int i = 0; i < Math.min(9, events.size()); i++) {
            CompoundTag ev = events.getCompound(i);
            int y = 147 + i * 9;
            text(g, clock(ev.getLong("t")), 154, y, GREEN);
            Component msg = eventText(ev);
            text(g, this.font.plainSubstrByWidth(msg.getString(), 102), 182, y, eventColor(ev.getString("k")));
        }
    }

    /** Builds the event line from its key + args so it follows the language in use. */
    private static Component eventText(CompoundTag ev) {
        // Every argument is read as a string, so numbers in event text are formatted by whoever
        // wrote the snapshot.
        ListTag args = ev.getList("a", Tag.TAG_STRING);
        Object[] a = new Object[args.size()];
        for (int i = 0; i < args.size(); i++) a[i] = args.getString(i);
        return Component.translatable("gui.avp_human.cryo.event." + ev.getString("k"), a);
    }

    /** Warning events in amber, everything else in green. */
    private static int eventColor(String k) {
        // Keys not listed here fall to the default green, so a new event kind needs a case here to
        // stand out.
        return switch (k) {
            case "broke_out", "escaped", "broken", "broken_by", "broken_near", "thawing",
                 "fuel_empty", "on_battery" -> WARN;
            case "power_restored", "frozen", "reactivated" -> GOOD;
            default -> GREEN;
        };
    }

    // ----- Cryotubes --------------------------------------------------------------------------

    private void cryotubes(GuiGraphics g, CompoundTag snap, int mouseX, int mouseY) {
        List<CompoundTag> all = tubes(snap);
        // Clamps the selection and page every frame, because the tube list can shrink between
        // snapshots. With an empty list the selection becomes 0.
        selectedTube = Math.min(selectedTube, Math.max(0, all.size() - 1));
        int pages = Math.max(1, (all.size() + TUBES_PER_PAGE - 1) / TUBES_PER_PAGE);
        tubePage = Math.min(tubePage, pages - 1);

        // List (x8..110, y48..228).
        panel(g, 8, 48, 110, 228, "gui.avp_human.cryo.panel.tubes");
        for (int i = 0; i < TUBES_PER_PAGE; i++) {
            // Converts the row on this page to an index into the whole list. Page 2, row 1 is tube
            // index 9.
            int index = tubePage * TUBES_PER_PAGE + i;
            if (index >= all.size()) break;
            CompoundTag tube = all.get(index);
            int y = 62 + i * 36;
            boolean sel = index == selectedTube;
            // Rows are 30 px tall on a 36 px pitch, and each registers a "tube:index" target with
            // its full-list index.
            target("tube:" + index, 14, y, 104, y + 30);
            frame(g, 14, y, 104, y + 30, sel ? GREEN : ("tube:" + index).equals(hovered) ? WELL : PANEL, GREEN);
            text(g, tubeLabel(tube), 18, y + 5, sel ? BG : GREEN);
            textRight(g, "P" + tube.getInt("priority"), 100, y + 5, sel ? BG : GREEN);
            Component who = tube.contains("specimen")
                    ? speciesName(tube) : Component.translatable("gui.avp_human.cryo.empty");
            text(g, this.font.plainSubstrByWidth(who.getString(), 84), 18, y + 17,
                    sel ? BG : tube.contains("specimen") ? GREEN : MUTED);
        }
        if (all.isEmpty()) {
            text(g, Component.translatable("gui.avp_human.cryo.no_tubes"), 16, 64, MUTED);
        }
        pager(g, "tubes", tubePage, pages, 59, 213, mouseX, mouseY);

        // Detail (main panel, x114..288, y48..228).
        panel(g, 114, 48, 288, 228, null);
        if (all.isEmpty()) return;
        // The early return above and the clamp at the top keep this index inside a non-empty list.
        CompoundTag tube = all.get(selectedTube);
        frame(g, 114, 48, 288, 59, PANEL, GREEN);
        text(g, tubeLabel(tube), 118, 50, GREEN);

        // Schematic: shell, base and liquid level.
        int state = tube.getInt("state");
        // The tube shell is drawn even when empty. The liquid below is drawn only for an occupied
        // tube.
        frame(g, 124, 66, 150, 166, PANEL, GREEN);                 // body
        g.fill(leftPos + 124, topPos + 162, leftPos + 150, topPos + 166, GREEN); // base
        if (tube.contains("specimen")) {
            g.fill(leftPos + 127, topPos + 69, leftPos + 147, topPos + 161,
                    state == 1 ? MUTED : WARN); // liquid: muted while active, amber otherwise
        }

        boolean occupied = tube.contains("specimen");
        // Power and fuel read zero unless the tube is active.
        int blocks = tube.getInt("blocks");
        // Only state 1 counts as drawing power and fuel. Every other state shows zero, whatever
        // "blocks" holds.
        boolean charging = state == 1;
        row(g, "gui.avp_human.cryo.label.size", tube.getString("size"), 160, 284, 64, GREEN);
        row(g, "gui.avp_human.cryo.label.status",
                Component.translatable("gui.avp_human.cryo.tube." + tubeStateKey(state)).getString(),
                160, 284, 74, tubeStateColor(state));
        row(g, "gui.avp_human.cryo.label.specimen",
                occupied ? speciesName(tube).getString() : Component.translatable("gui.avp_human.cryo.none").getString(),
                160, 284, 84, occupied ? GREEN : MUTED);
        row(g, "gui.avp_human.cryo.label.power", charging ? blocks + " FE/t" : "0 FE/t", 160, 284, 94, GREEN);
        // Fuel is 0.1 mB/s per block: 12 blocks show "1.2 mB/s" and power shows "12 FE/t".
        row(g, "gui.avp_human.cryo.label.fuel",
                charging ? String.format("%.1f mB/s", blocks * 0.1) : "0 mB/s",
                160, 284, 104, GREEN);
        row(g, "gui.avp_human.cryo.label.thaw",
                tube.getInt("thaw") > 0 ? tube.getInt("thaw") + "%" : "--", 160, 284, 114,
                tube.getInt("thaw") > 0 ? WARN : MUTED);

        text(g, Component.translatable("gui.avp_human.cryo.label.priority"), 160, 132, GREEN);
        // The "-" button registers "prio:up" (base 200) and the "+" button "prio:down" (base 300);
        // click maps each key to its base.
        button(g, "prio:up", Component.literal("-"), 232, 129, 243, 140, false, mouseX, mouseY);
        textRight(g, String.valueOf(tube.getInt("priority")), 256, 131, GREEN);
        button(g, "prio:down", Component.literal("+"), 262, 129, 273, 140, false, mouseX, mouseY);
        text(g, Component.translatable("gui.avp_human.cryo.priority_hint"), 160, 143, MUTED);

        if (occupied) {
            // Two-step deactivation: the first click arms, a second within 3 s confirms;
            // reactivating a deactivated tube takes one click.
            String key = state == 3 ? "reactivate"
                    : (armedTube == selectedTube ? "confirm_deactivate" : "deactivate");
            button(g, "toggle", Component.translatable("gui.avp_human.cryo.action." + key),
                    160, 192, 282, 206, true, mouseX, mouseY);
            // Wraps the hint at 122 px and draws no more than two lines, at 209 and 218. Any
            // further text is dropped.
            List<FormattedCharSequence> chunk = this.font.split(
                    Component.translatable("gui.avp_human.cryo.deactivate_hint"), 122);
            for (int i = 0; i < Math.min(2, chunk.size()); i++) {
                g.drawString(this.font, chunk.get(i), leftPos + 160, topPos + 209 + i * 9, MUTED, false);
            }
        } else {
            frame(g, 160, 192, 282, 206, PANEL, GREEN);
            Component standby = Component.translatable("gui.avp_human.cryo.action.standby");
            // Centres on x = 221, the middle of the 160..282 frame: (442 - width) / 2 equals 221 -
            // width / 2.
            text(g, standby, (442 - this.font.width(standby)) / 2, 195, GREEN);
        }
    }

    /** Pager: [<  1 / 2  >]. */
    private void pager(GuiGraphics g, String id, int page, int pages, int centerX, int y, int mouseX, int mouseY) {
        // Each arrow is 12 px wide, 28 to 40 px either side of the centre. The ids become
        // "tubes:prev" and so on, the keys that click looks for.
        button(g, id + ":prev", Component.literal("<"), centerX - 40, y - 2, centerX - 28, y + 9, false, mouseX, mouseY);
        String label = (page + 1) + " / " + pages;
        text(g, label, centerX - this.font.width(label) / 2, y, GREEN);
        button(g, id + ":next", Component.literal(">"), centerX + 28, y - 2, centerX + 40, y + 9, false, mouseX, mouseY);
    }

    // ----- Specimens --------------------------------------------------------------------------

    private void specimens(GuiGraphics g, CompoundTag snap, int mouseX, int mouseY) {
        List<CompoundTag> all = occupied(snap);
        // Same clamping as the tube list, but over occupied tubes only, so a tube that loses its
        // specimen shifts later indexes down by one.
        selectedSpecimen = Math.min(selectedSpecimen, Math.max(0, all.size() - 1));
        int pages = Math.max(1, (all.size() + TUBES_PER_PAGE - 1) / TUBES_PER_PAGE);
        specimenPage = Math.min(specimenPage, pages - 1);

        // List with a small preview box per specimen.
        panel(g, 8, 48, 110, 228, "gui.avp_human.cryo.panel.specimens");
        for (int i = 0; i < TUBES_PER_PAGE; i++) {
            int index = specimenPage * TUBES_PER_PAGE + i;
            if (index >= all.size()) break;
            CompoundTag tube = all.get(index);
            int y = 62 + i * 36;
            boolean sel = index == selectedSpecimen;
            target("spec:" + index, 14, y, 104, y + 30);
            frame(g, 14, y, 104, y + 30, sel ? GREEN : ("spec:" + index).equals(hovered) ? WELL : PANEL, GREEN);
            // A 24 px preview box. Its border turns dark when the row is selected, so it stays
            // visible on the green fill.
            frame(g, 17, y + 3, 41, y + 27, PANEL, sel ? BG : GREEN);
            // May return null for an id that cannot be built; the box is then left empty.
            LivingEntity ghost = preview(tube.getString("specimen"));
            if (ghost != null) entity(g, ghost, 17, y + 3, 41, y + 27, mouseX, mouseY);
            text(g, this.font.plainSubstrByWidth(speciesName(tube).getString(), 58), 45, y + 6,
                    sel ? BG : GREEN);
            text(g, tubeLabel(tube), 45, y + 17, sel ? BG : MUTED);
        }
        if (all.isEmpty()) {
            text(g, Component.translatable("gui.avp_human.cryo.no_specimens"), 16, 64, MUTED);
        }
        pager(g, "specs", specimenPage, pages, 59, 213, mouseX, mouseY);
        panel(g, 114, 48, 288, 128, "gui.avp_human.cryo.panel.specimen_data");
        panel(g, 114, 132, 288, 228, "gui.avp_human.cryo.panel.genetics");
        if (all.isEmpty()) return;
        CompoundTag tube = all.get(selectedSpecimen);
        // A missing "card" yields an empty compound, so every field below reads 0, an empty string
        // or an empty list.
        CompoundTag card = tube.getCompound("card");

        // Card data from the snapshot.
        frame(g, 118, 63, 178, 124, PANEL, GREEN);
        LivingEntity ghost = preview(tube.getString("specimen"));
        if (ghost != null) entity(g, ghost, 118, 63, 178, 124, mouseX, mouseY);
        row(g, "gui.avp_human.cryo.label.species",
                this.font.plainSubstrByWidth(speciesName(tube).getString(), 60), 184, 284, 63, GREEN);
        row(g, "gui.avp_human.cryo.label.tube",
                String.format("%02d (%s)", tube.getInt("n"), tube.getString("size")), 184, 284, 73, GREEN);
        row(g, "gui.avp_human.cryo.label.health",
                Math.round(card.getFloat("health")) + " / " + Math.round(card.getFloat("maxHealth")),
                184, 284, 83, GREEN);
        row(g, "gui.avp_human.cryo.label.armor", String.format("%.1f", card.getFloat("armor")),
                184, 284, 93, GREEN);
        // A negative attack or speed means no value and shows "--". Zero is shown as a number.
        row(g, "gui.avp_human.cryo.label.attack",
                card.getDouble("attack") < 0 ? "--" : String.format("%.1f", card.getDouble("attack")),
                184, 284, 103, GREEN);
        row(g, "gui.avp_human.cryo.label.speed",
                card.getDouble("speed") < 0 ? "--" : String.format("%.2f", card.getDouble("speed")),
                184, 284, 113, GREEN);

        geneticLines(g, card, mouseX, mouseY);
    }

    // ----- Genetics panel: eight visible lines plus a drag-able scroll bar --------------------

    private static final int GENE_TOP = 146;
    private static final int GENE_BOTTOM = 225;
    private static final int GENE_LINE = 9;
    /**
     * (225 - 146 + 1) / 9 = 80 / 9, which rounds down to 8 full lines.
     */
    private static final int GENE_VISIBLE = (GENE_BOTTOM - GENE_TOP + 1) / GENE_LINE; // 8
    private static final int GENE_BAR_X = 281;

    private int geneScroll;
    /**
     * The specimen index the scroll offset belongs to. -1 forces a reset on first draw, and
     * picking a different specimen scrolls back to the top.
     */
    private int geneScrollFor = -1;
    private int geneLineCount;
    /**
     * Screen-space bounds of the hive line's value area. They are set only while that line is
     * drawn with something to copy; otherwise hiveX0 stays -1 and mouseClicked skips the copy.
     */
    private int hiveX0 = -1, hiveY0, hiveX1, hiveY1; // hive id rect, when the line is on screen
    private String hiveFullId = "";
    private long hiveCopiedAt;
    private boolean draggingGeneBar;

    /** "#XXXXXX": the first six characters of the hive id, shown without the dashes. */
    private static String hiveNickname(String id) {
        // Takes the text after the last '/', or the whole id when there is none, and removes the
        // dashes. For example "x/abc-def-12" gives "abcdef12".
        String hex = id.substring(id.lastIndexOf('/') + 1).replace("-", "");
        // Keeps at most six characters, upper-cased with the root locale, so "abcdef12" becomes
        // "#ABCDEF". An id with nothing left shows "--".
        return hex.isEmpty() ? "--" : "#" + hex.substring(0, Math.min(6, hex.length())).toUpperCase(Locale.ROOT);
    }

    private record GeneLine(Component label, String value, int labelColor, int valueColor, int indent) {}

    private void geneticLines(GuiGraphics g, CompoundTag card, int mouseX, int mouseY) {
        // Flatten everything first - identity rows included - so the bar knows the real length.
        if (geneScrollFor != selectedSpecimen) { geneScrollFor = selectedSpecimen; geneScroll = 0; }

        // All rows, headings and identity rows included, go into one list first, so the scroll
        // limit and bar size count every line.
        List<GeneLine> lines = new ArrayList<>();
        int hiveLine = -1; // line index of the hive id, for hover/copy
        hiveX0 = -1;
        if (card.contains("strain")) {
            lines.add(new GeneLine(Component.translatable("gui.avp_human.cryo.label.strain"), card.getString("strain"), GREEN, GREEN, 0));
            lines.add(new GeneLine(Component.translatable("gui.avp_human.cryo.label.stage"), card.getString("stage"), GREEN, GREEN, 0));
            // The raw id is kept for the clipboard. The label may show a name or short form
            // instead.
            hiveFullId = card.getString("hive");
            // Replaces the hive value with the "copied" text for 1.5 s after a copy, counted from
            // hiveCopiedAt set in mouseClicked.
            boolean copied = System.currentTimeMillis() - hiveCopiedAt < 1500L;
            String displayName = card.getString("hiveName");
            // A display name is preferred. Without one, the short "#XXXXXX" form is shown, and
            // "NONE" is shown as it is.
            String hiveText = !displayName.isEmpty() ? displayName : (!"NONE".equals(hiveFullId) ? hiveNickname(hiveFullId) : "NONE");
            if ("NONE".equals(hiveFullId)) hiveFullId = ""; // nothing to copy
            String shown = copied ? Component.translatable("gui.avp_human.cryo.copied").getString() : hiveText;
            // Records the hive row's index before adding it, so the draw loop can tell which
            // visible row holds it after scrolling.
            hiveLine = lines.size();
            lines.add(new GeneLine(Component.translatable("gui.avp_human.cryo.label.hive"), shown, GREEN, copied ? GREEN : GREEN, 0));
        }
        ListTag defaults = card.getList("defaultGenes", Tag.TAG_COMPOUND);
        ListTag bonus = card.getList("bonusGenes", Tag.TAG_COMPOUND);
        geneLines(lines, defaults, "gui.avp_human.cryo.label.default_genes");
        geneLines(lines, bonus, "gui.avp_human.cryo.label.bonus_genes");
        if (defaults.isEmpty() && bonus.isEmpty()) {
            lines.add(new GeneLine(Component.translatable("gui.avp_human.cryo.no_genes"), "", MUTED, MUTED, 0));
        }
        // Stored so the input handlers can tell whether the list scrolls without rebuilding it.
        // For example, 12 lines allow scrolling by 12 - 8 = 4.
        geneLineCount = lines.size();
        int maxScroll = Math.max(0, geneLineCount - GENE_VISIBLE);
        geneScroll = Math.max(0, Math.min(geneScroll, maxScroll));

        // With the bar there the value right edge steps in.
        boolean scrolls = maxScroll > 0;
        int valueRight = scrolls ? 278 : 284;
        // Draws up to eight rows starting at the scroll offset, and stops early at the end of the
        // list.
        for (int row = 0; row < GENE_VISIBLE && geneScroll + row < lines.size(); row++) {
            GeneLine line = lines.get(geneScroll + row);
            int y = GENE_TOP + row * GENE_LINE;
            if (geneScroll + row == hiveLine && !hiveFullId.isEmpty()) {
                // The copy area spans from the label column to the value's right edge. It is set
                // only when the hive row is on screen and its id is not "NONE".
                hiveX0 = leftPos + 120;      // origin (label column start)
                hiveY0 = topPos + y - 1; hiveX1 = leftPos + valueRight; hiveY1 = topPos + y + GENE_LINE - 1;
                // Hover over the hive id (the click itself is routed by mouseClicked).
                boolean hovered = mouseX >= hiveX0 && mouseX < hiveX1
                        && mouseY >= hiveY0 && mouseY < hiveY1 && line.valueColor() == GREEN;
                if (hovered) line = new GeneLine(line.label(), line.value(), line.labelColor(), GOOD, line.indent());
            }
            int valueWidth = this.font.width(line.value());
            // The label is clipped so it ends 4 px before the value, but it is allowed at least 10
            // px even when the value is wide.
            int labelRoom = (valueRight - (120 + line.indent())) - valueWidth - 4;
            text(g, this.font.plainSubstrByWidth(line.label().getString(), Math.max(10, labelRoom)),
                    120 + line.indent(), y, line.labelColor());
            if (!line.value().isEmpty()) textRight(g, line.value(), valueRight, y, line.valueColor());
        }
        // Scroll bar (drag the thumb or click the track).
        if (scrolls) {
            g.fill(leftPos + GENE_BAR_X, topPos + GENE_TOP - 1, leftPos + GENE_BAR_X + 3, topPos + GENE_BOTTOM, WELL);
            int track = GENE_BOTTOM - GENE_TOP + 1;
            // The thumb is the track times the visible share, and never less than 8 px. With 12
            // lines it is 80 * 8 / 12 = 53 px.
            int thumb = Math.max(8, track * GENE_VISIBLE / geneLineCount);
            // Moves the thumb over the spare track in proportion to the scroll. With a 53 px thumb
            // and a limit of 4, scroll 2 puts it at 145 + 27 * 2 / 4 = 158.
            int thumbY = GENE_TOP - 1 + (track - thumb) * geneScroll / maxScroll;
            boolean hot = draggingGeneBar || overGeneBar(mouseX, mouseY);
            g.fill(leftPos + GENE_BAR_X, topPos + thumbY, leftPos + GENE_BAR_X + 3, topPos + thumbY + thumb,
                    hot ? GREEN : MUTED);
        }
    }

    private void geneLines(List<GeneLine> out, ListTag genes, String headingKey) {
        if (genes.isEmpty()) return;
        // A heading row with no value goes before the genes. An empty list adds neither the
        // heading nor any rows.
        out.add(new GeneLine(Component.translatable(headingKey), "", GREEN, GREEN, 0));
        for (int i = 0; i < genes.size(); i++) {
            CompoundTag gene = genes.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(gene.getString("id"));
            Gene value = id == null ? null : GeneRegistry.getValueOrNull(id);
            Component name = value != null
                    ? Component.translatable(value.getTranslationKey()) : Component.literal(gene.getString("id"));
            // A multiplicative gene is shown as a percentage, for example v = 0.15 gives
            // "+15.00%". Any other op shows v as it is, for example -2 gives "-2.00" in amber.
            boolean mult = "MULTIPLICATIVE".equals(gene.getString("op"));
            double v = gene.getDouble("v");
            // Only a positive value gets a "+". Zero shows "0.00" in green, and a negative value
            // carries its own minus sign.
            String number = (v > 0 ? "+" : "") + String.format("%.2f", mult ? v * 100.0 : v) + (mult ? "%" : "");
            out.add(new GeneLine(name, number, GREEN, v >= 0 ? GREEN : WARN, 6));
        }
    }

    private boolean overGenePanel(double mouseX, double mouseY) {
        // The genetics panel rectangle, active only on the specimens tab. Wheel scrolling anywhere
        // in it moves the gene list.
        return tab == 2 && mouseX >= leftPos + 114 && mouseX < leftPos + 288
                && mouseY >= topPos + 132 && mouseY < topPos + 228;
    }

    /** The thumb/track strip only: arming a drag over the whole panel would eat value clicks. */
    private boolean overGeneBar(double mouseX, double mouseY) {
        // Only when the list really scrolls. The strip reaches 1 px to each side of the 3 px bar,
        // so x 280..284.
        return tab == 2 && geneLineCount > GENE_VISIBLE
                && mouseX >= leftPos + GENE_BAR_X - 1 && mouseX < leftPos + GENE_BAR_X + 4
                && mouseY >= topPos + GENE_TOP - 1 && mouseY < topPos + GENE_BOTTOM;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (overGenePanel(mouseX, mouseY) && geneLineCount > GENE_VISIBLE) {
            // signum moves exactly one line per wheel event, whatever the delta. Scrolling up
            // (positive) reduces the offset toward the top.
            setGeneScroll(geneScroll - (int) Math.signum(scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The drag was started in mouseClicked on the bar strip, so dragging elsewhere on the
        // screen keeps its normal handling.
        if (draggingGeneBar) {
            scrollGeneBarTo(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared on any button release, so a drag can never stay active after the mouse is let
        // go.
        draggingGeneBar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void scrollGeneBarTo(double mouseY) {
        int maxScroll = Math.max(0, geneLineCount - GENE_VISIBLE);
        double f = (mouseY - (topPos + GENE_TOP)) / (double) (GENE_BOTTOM - GENE_TOP);
        setGeneScroll((int) Math.round(Math.max(0, Math.min(1, f)) * maxScroll));
    }

    /** Plays a quiet tick once per line actually moved. */
    private void setGeneScroll(int target) {
        // Clamps to 0..max scroll, so calls that land on the current offset leave it unchanged and
        // make no sound.
        int clamped = Math.max(0, Math.min(target, Math.max(0, geneLineCount - GENE_VISIBLE)));
        if (clamped != geneScroll) {
            geneScroll = clamped;
            if (this.minecraft != null) {
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                        HumanSoundEvents.TERMINAL_MOUSEOVER.get(), 1.4F, 0.3F));
            }
        }
    }

    /** Draws the entity fitted inside the frame's interior. */
    private void entity(GuiGraphics g, LivingEntity e, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        // Insets the draw area by 1 px so the entity stays inside the frame's border, and passes
        // the raw mouse position through to the icon renderer.
        IconFit.draw(g, e, leftPos + x0 + 1, topPos + y0 + 1, leftPos + x1 - 1, topPos + y1 - 1, mouseX, mouseY);
    }

    // ----- Diagnostics ------------------------------------------------------------------------

    private record Alert(String key, int color, String icon, Component detail) {}

    /**
     * Builds the alert list in a fixed order: fuel, battery, grid, one alert per thawing or
     * deactivated tube, capacity, then broken events.
     */
    private List<Alert> alerts(CompoundTag snap) {
        List<Alert> out = new ArrayList<>();
        int fuel = snap.getInt("fuel");
        // An empty tank counts as empty only while some tube is occupied. With no specimens, 0 mB
        // is reported as low instead, like any level under 1,600 mB.
        if (fuel <= 0 && !occupied(snap).isEmpty()) {
            out.add(new Alert("fuel_empty", WARN, "!", Component.translatable("gui.avp_human.cryo.alert.fuel_empty.detail")));
        } else if (fuel < 1600) {
            out.add(new Alert("fuel_low", WARN, "!", Component.translatable("gui.avp_human.cryo.alert.fuel_low.detail")));
        }
        if (snap.getInt("status") == 4) { // on battery
            out.add(new Alert("on_battery", WARN, "!", Component.translatable("gui.avp_human.cryo.alert.on_battery.detail")));
        }
        if (snap.getBoolean("gridPartly")) {
            out.add(new Alert("grid_partly", WARN, "i", Component.translatable("gui.avp_human.cryo.alert.grid_partly.detail")));
        }
        for (CompoundTag t : tubes(snap)) {
            int s = t.getInt("state");
            // States 2 and 3 each add a separate alert carrying the tube label and its thaw value,
            // so three such tubes give three rows.
            if (s == 2 || s == 3) {
                out.add(new Alert("tube_thawing", WARN, "!",
                        Component.translatable("gui.avp_human.cryo.alert.tube_thawing.detail", tubeLabel(t), t.getInt("thaw"))));
            }
        }
        // Reported when the connected count reaches the cap. A cap of 0 or a missing cap never
        // raises it.
        if (tubes(snap).size() >= snap.getInt("tubeCap") && snap.getInt("tubeCap") > 0) {
            out.add(new Alert("at_capacity", MUTED, "i", Component.translatable("gui.avp_human.cryo.alert.at_capacity.detail")));
        }
        ListTag events = snap.getList("events", Tag.TAG_COMPOUND);
        for (int i = 0; i < events.size(); i++) {
            CompoundTag ev = events.getCompound(i);
            // Matches "broken", "broken_by" and "broken_near", and reuses the event's own
            // translated text as the detail.
            if (ev.getString("k").startsWith("broken")) {
                out.add(new Alert("tube_broken", WARN, "!", eventText(ev)));
            }
        }
        // The nominal entry appears only when nothing else was raised, so the list is never empty
        // and the clamp and get below always have an entry.
        if (out.isEmpty()) {
            out.add(new Alert("nominal", GOOD, "O", Component.translatable("gui.avp_human.cryo.alert.nominal.detail")));
        }
        return out;
    }

    private void diagnostics(GuiGraphics g, CompoundTag snap, int mouseX, int mouseY) {
        List<Alert> alerts = alerts(snap);
        // Clamps against the full list, but only the first four rows are clickable. A selected
        // alert past the fourth shows its details with no highlighted row.
        selectedAlert = Math.min(selectedAlert, alerts.size() - 1);

        // Alerts from the snapshot, capped at four rows.
        panel(g, 8, 48, 160, 128, "gui.avp_human.cryo.panel.alerts");
        // At most four rows on a 16 px pitch; alerts past the fourth are not listed.
        for (int i = 0; i < Math.min(4, alerts.size()); i++) {
            Alert a = alerts.get(i);
            int y = 62 + i * 16;
            boolean sel = i == selectedAlert;
            target("alert:" + i, 12, y, 156, y + 13);
            frame(g, 12, y, 156, y + 13, sel ? GREEN : ("alert:" + i).equals(hovered) ? WELL : PANEL, GREEN);
            int ink = sel ? BG : a.color();
            frame(g, 14, y + 2, 23, y + 11, sel ? GREEN : PANEL, ink);
            text(g, a.icon(), 17, y + 3, ink);
            text(g, this.font.plainSubstrByWidth(
                    Component.translatable("gui.avp_human.cryo.alert." + a.key()).getString(), 128),
                    27, y + 3, sel ? BG : GREEN);
        }

        // Details of the selected alert, then grid and temperature readouts.
        panel(g, 164, 48, 288, 128, "gui.avp_human.cryo.panel.details");
        // Detail text wraps at 118 px and shows up to five lines, which keeps it above the grid
        // row at y 108.
        List<FormattedCharSequence> lines = this.font.split(
                alerts.get(Math.max(0, selectedAlert)).detail(), 118);
        for (int i = 0; i < Math.min(5, lines.size()); i++) {
            g.drawString(this.font, lines.get(i), leftPos + 168, topPos + 62 + i * 9, GREEN, false);
        }
        row(g, "gui.avp_human.cryo.label.grid",
                Component.translatable("gui.avp_human.cryo.grid."
                        + (snap.getBoolean("gridSupplied") ? "supplied" : snap.getBoolean("gridPartly") ? "partly" : "none"))
                        .getString(),
                168, 284, 108, snap.getBoolean("gridSupplied") ? GOOD : WARN);
        // Fixed readout: the snapshot carries no temperature.
        row(g, "gui.avp_human.cryo.label.temperature", "-196 C", 168, 284, 117, GREEN);

        // Inventory: frames drawn behind the menu's slots (18px pitch).
        panel(g, 8, 132, 288, 228, "gui.avp_human.cryo.panel.inventory");
        text(g, Component.translatable("gui.avp_human.cryo.label.batteries"), 14, 148, GREEN);
        text(g, Component.translatable("gui.avp_human.cryo.label.hub"), 14, 182, GREEN);
        // Three battery frames on a 19 px pitch, each extending 1 px around a 16 px slot. They
        // only line up if the menu puts its slots at these offsets.
        for (int i = 0; i < 3; i++) frame(g, 14 + i * 19 - 1, 157, 14 + i * 19 + 17, 175, WELL, GREEN);
        frame(g, 13, 191, 31, 209, WELL, GREEN);
        // Frames on an 18 px pitch, each 1 px larger than a slot on every side, for a 3x9 grid
        // from (118, 146) and a hotbar row at y 204.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                frame(g, 118 + col * 18 - 1, 146 + row * 18 - 1, 118 + col * 18 + 17, 146 + row * 18 + 17, WELL, GREEN);
        for (int col = 0; col < 9; col++)
            frame(g, 118 + col * 18 - 1, 203, 118 + col * 18 + 17, 221, WELL, GREEN);
        text(g, Component.translatable("gui.avp_human.cryo.label.inventory"), 72, 148, MUTED);
        text(g, Component.translatable("gui.avp_human.cryo.label.hotbar"), 72, 208, MUTED);
    }

    // ----- Labels -----------------------------------------------------------------------------

    private static String statusKey(int psuStatus) {
        // Unknown status codes fall back to "idle". Codes 0 and 1 are the ones overview draws in
        // the good colour.
        return switch (psuStatus) {
            case 1 -> "running";
            case 2 -> "paused";
            case 3 -> "thawing";
            case 4 -> "battery";
            default -> "idle";
        };
    }

    private static String tubeStateKey(int tubeState) {
        // Codes with no case, 0 included, show as "standby".
        return switch (tubeState) {
            case 1 -> "active";
            case 2 -> "thawing";
            case 3 -> "deactivated";
            case 4 -> "paused";
            case 5 -> "unloaded";
            default -> "standby";
        };
    }

    private static int tubeStateColor(int tubeState) {
        // Unlisted states, including 4 and 5, are drawn muted.
        return switch (tubeState) {
            case 1, 0 -> GREEN;  // active / standby
            case 2, 3 -> WARN;   // thawing / deactivated
            default -> MUTED;
        };
    }
}
