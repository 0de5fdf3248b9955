/*
 * Draws the quarry terminal's container screen and turns mouse input into numbered button presses
 * that are sent through the game's inventory-button channel. renderBg fills the background, draws
 * the header with its Start/Stop buttons and tab strip, then picks one tab painter from
 * menu.tab(). render draws tooltips on top of that. The click handlers repeat the painters'
 * coordinates through shared constants, so a layout change must be made in both places. The screen
 * itself keeps only a pixel scroll for the settings list and a status note. The settings tab can
 * save the chosen options to a properties file under the game's config folder and load them back,
 * replaying each differing value as a press.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.quarry.QuarryArea;
import com.sytenia.common.gameplay.quarry.QuarrySettings;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalMenu;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;

/** Quarry terminal screen with work area, settings, progress and storage tabs. */
public class QuarryTerminalScreen extends AbstractContainerScreen<QuarryTerminalMenu> {
    /**
     * Opaque ARGB palette (alpha 0xFF) used for every fill and text in the screen; TEXT_DARK
     * equals BG and serves as label colour on lit buttons.
     */
    private static final int BG = 0xFF051008, PANEL = 0xFF09190F, WELL = 0xFF0E2816, GREEN = 0xFF6EF58C,
            MUTED = 0xFF33974E, DIM = 0xFF16351F, WARN = 0xFFF0BE5A, TEXT_DARK = 0xFF051008;
    /**
     * Tab order: the array index is the tab number passed to menu.setTab and compared with
     * menu.tab(), so 0 is the work area and 3 is storage.
     */
    private static final String[] TAB_KEYS = {"work_area", "settings", "progress", "storage"};
    /**
     * Settings viewport: rows are clipped to SETTINGS_HEIGHT pixels starting SETTINGS_TOP below
     * the screen top, and SETTING_ROW is the minimum height of one option block.
     */
    private static final int SETTINGS_TOP = 60, SETTINGS_HEIGHT = 146, SETTING_ROW = 36;
    /**
     * Header Start/Stop button geometry, read by both header() and mouseClicked() so drawn and
     * clickable areas match.
     */
    private static final int START_X = 132, START_W = 34, STOP_X = 168, STOP_W = 28;
    /**
     * X offsets of the bottom-Y minus and plus buttons on the work-area tab, shared by drawing and
     * click handling.
     */
    private static final int BOTTOM_MINUS_X = 219, BOTTOM_PLUS_X = 268;
    /**
     * File name resolved under the game directory's config folder by saveFile().
     */
    private static final String SAVE_FILE = "avp_human_quarry_settings.properties";
    /**
     * Pixel offset of the settings list, clamped to 0..maxSettingsScroll() whenever it is drawn or
     * scrolled.
     */
    private int settingsScroll;
    /**
     * Feedback from the last save or load; drawn only while its text is non-empty, so the initial
     * empty component shows nothing.
     */
    private Component saveNote = Component.empty();

    public QuarryTerminalScreen(QuarryTerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 296;
        imageHeight = 236;
        // Opens on tab 2, the progress view; renderBg also falls back to progress for any tab
        // number it does not list.
        menu.setTab(2);
    }

    /**
     * Prefixes every key with the mod's quarry GUI namespace, e.g. t("start") looks up
     * gui.avp_human.quarry.start.
     */
    private static Component t(String key, Object... args) {
        return Component.translatable("gui.avp_human.quarry." + key, args);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Tooltips are drawn after super.render so they appear above slots and item stacks.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // Hint for the empty enchant slot (menu slot 45) on the progress tab; it disappears once
        // the slot holds an item.
        if (menu.tab() == 2 && !menu.getSlot(45).hasItem()
                && inside(mouseX, mouseY, leftPos + 16, topPos + 192, 18, 18))
            GuiText.tooltip(graphics, font, t("enchant.takes"), mouseX, mouseY);
        // The upgrades note shows only while nothing is carried and the hovered slot is empty, so
        // it never covers an item's own tooltip.
        if (menu.tab() == 2 && menu.getCarried().isEmpty()
                && inside(mouseX, mouseY, leftPos + 16, topPos + 152, 36, 36)
                && (hoveredSlot == null || !hoveredSlot.hasItem()))
            GuiText.tooltip(graphics, font, t("upgrades.note"), mouseX, mouseY);
        if (menu.tab() == 0) {
            int size = 7;
            // floorDiv rather than division keeps a pointer left of or above the grid negative
            // (e.g. -5/18 gives -1, not 0), so the range check below rejects it instead of mapping
            // it onto the first cell.
            int col = Math.floorDiv(mouseX - leftPos - 20, 18), row = Math.floorDiv(mouseY - topPos - 63, 18);
            if (row >= 0 && row < size && col >= 0 && col < size) {
                int cell = menu.data(QuarryTerminalMenu.DATA_MAP + row * size + col);
                // The cell code is clamped into CELL_KEYS, so an unexpected code shows the last
                // key's text instead of throwing.
                graphics.renderTooltip(font, font.split(t("cell." + CELL_KEYS[Math.clamp(cell, 0, CELL_KEYS.length - 1)]), 160), mouseX, mouseY);
            }
        }
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the custom layout.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = leftPos, top = topPos;
        graphics.fill(left, top, left + imageWidth, top + imageHeight, BG);
        header(graphics, left, top, mouseX, mouseY);
        // Tab 2 and any unlisted tab number fall to the default branch and draw the progress view.
        switch (menu.tab()) {
            case 0 -> workArea(graphics, left, top, mouseX, mouseY);
            case 1 -> settings(graphics, left, top, mouseX, mouseY);
            case 3 -> storage(graphics, left, top);
            default -> progress(graphics, left, top);
        }
    }

    private void header(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        // The push/pop pair confines the 1.5x title scale; without popPose the subtitle and
        // buttons would be drawn scaled too.
        graphics.pose().pushPose();
        graphics.pose().translate(left + 8, top + 4, 0.0F);
        graphics.pose().scale(1.5F, 1.5F, 1.0F);
        graphics.drawString(font, t("title"), 0, 0, GREEN, false);
        graphics.pose().popPose();
        graphics.drawString(font, t("subtitle"), left + 8, top + 22, MUTED, false);
        // Data index 1 equal to 1 lights Start; Stop is lit in every other case, so exactly one of
        // the two is highlighted.
        boolean running = menu.data(1) == 1;
        button(graphics, left + START_X, top + 10, START_W, 11, t("start"), running, mouseX, mouseY);
        button(graphics, left + STOP_X, top + 10, STOP_W, 11, t("stop"), !running, mouseX, mouseY);
        Component brand = t("brand." + menu.edition().textureKey());
        Component terminal = t("terminal");
        // Brand and terminal labels are right-aligned 8 pixels in from the right edge by
        // subtracting their rendered widths.
        graphics.drawString(font, brand, left + imageWidth - 8 - font.width(brand), top + 5, GREEN, false);
        graphics.drawString(font, terminal, left + imageWidth - 8 - font.width(terminal), top + 15, MUTED, false);
        // Tabs are 66 wide on a 70-pixel pitch, e.g. tab 3 spans left+218 to left+284;
        // mouseClicked tests the same rectangles.
        for (int i = 0; i < TAB_KEYS.length; i++)
            button(graphics, left + 8 + i * 70, top + 32, 66, 12, t("tab." + TAB_KEYS[i]), menu.tab() == i, mouseX, mouseY);
    }

    /** Tooltip keys for each map cell code. */
    private static final String[] CELL_KEYS = {"available", "selected", "out_of_range", "claimed", "xeno", "near_quarry", "other_quarry", "terminal", "behind"};
    /**
     * Refill panel geometry shared by refillPanel() and refillClicked(); the Y values are the rows
     * of the min and max steppers.
     */
    private static final int REFILL_BUTTONS_X = 220, REFILL_START_W = 34, REFILL_STOP_X = 256, REFILL_STOP_W = 28;
    private static final int REFILL_MINUS_X = 230, REFILL_PLUS_X = 269;
    private static final int REFILL_MIN_Y = 64, REFILL_MAX_Y = 80;

    /**
     * Paints the work-area tab: a 7x7 map of cell codes read from menu data, a legend, the
     * selection summary with a status line, and the depth controls.
     */
    private void workArea(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        int size = 7, cell = 18;
        panel(graphics, left + 8, top + 48, 152, 180, t("site_map"));
        for (int row = 0; row < size; row++)
            for (int col = 0; col < size; col++) {
                // Map data is stored row-major from DATA_MAP, e.g. row 2 col 3 reads DATA_MAP +
                // 17.
                int state = menu.data(QuarryTerminalMenu.DATA_MAP + row * size + col);
                int x = left + 20 + col * cell, y = top + 63 + row * cell;
                cell(graphics, x, y, state, inside(mouseX, mouseY, x, y, cell, cell));
            }
        legend(graphics, left + 14, top + 192, "#", GREEN, true, t("legend.selected"));
        legend(graphics, left + 84, top + 192, " ", MUTED, false, t("legend.available"));
        legend(graphics, left + 14, top + 201, "X", WARN, false, t("legend.claimed"));
        legend(graphics, left + 84, top + 201, "!", WARN, false, t("legend.xeno"));
        legend(graphics, left + 14, top + 210, "Q", WARN, false, t("legend.quarry"));
        legend(graphics, left + 84, top + 210, ".", DIM, false, t("legend.out_of_range"));
        legend(graphics, left + 14, top + 219, "T", GREEN, false, t("legend.terminal"));

        int selection = menu.data(QuarryTerminalMenu.DATA_SELECTION);
        QuarryArea.Shape shape = QuarryArea.shape(selection);
        int needed = menu.data(QuarryTerminalMenu.DATA_NEEDED), held = menu.data(4);
        boolean confirmed = menu.data(QuarryTerminalMenu.DATA_CONFIRMED) == 1;
        // The frame-state index is clamped to 0..3 before indexing FrameState.values().
        QuarryTerminalBlockEntity.FrameState state = QuarryTerminalBlockEntity.FrameState.values()[
                Math.clamp(menu.data(QuarryTerminalMenu.DATA_FRAME_STATE), 0, 3)];

        panel(graphics, left + 164, top + 48, 124, 100, t("tab.work_area"));
        row(graphics, left + 169, top + 63, 114, t("size"),
                shape.width() == 0 ? Component.literal("-") : t("size.value", shape.width(), shape.depth()), GREEN);
        row(graphics, left + 169, top + 74, 114, t("footprint"),
                shape.width() == 0 ? Component.literal("-") : Component.literal((shape.width() * 16) + " x " + (shape.depth() * 16)), GREEN);
        row(graphics, left + 169, top + 85, 114, t("frames_needed"), Component.literal(String.valueOf(needed)), GREEN);
        row(graphics, left + 169, top + 96, 114, t("frames_in_place"), Component.literal(String.valueOf(menu.data(QuarryTerminalMenu.DATA_IN_PLACE))), MUTED);
        // The held count turns WARN when it is below the number needed.
        row(graphics, left + 169, top + 107, 114, t("frames_held_short"), Component.literal(String.valueOf(held)), held < needed ? WARN : GREEN);
        int lineColour = GREEN;
        Component line;
        // Status line priority: before confirmation the problem code's text (green only for
        // "ready"), then a blocked count while building, otherwise the frame state's lowercase
        // name as the key.
        if (!confirmed) {
            String problem = QuarryTerminalBlockEntity.PROBLEMS[Math.clamp(
                    menu.data(QuarryTerminalMenu.DATA_PROBLEM), 0, QuarryTerminalBlockEntity.PROBLEMS.length - 1)];
            line = t("problem." + problem);
            lineColour = problem.equals("ready") ? GREEN : WARN;
        } else if (menu.data(QuarryTerminalMenu.DATA_BLOCKED) > 0
                && state == QuarryTerminalBlockEntity.FrameState.BUILDING) {
            line = t("frame.blocked", menu.data(QuarryTerminalMenu.DATA_BLOCKED));
            lineColour = WARN;
        } else line = t("frame." + state.name().toLowerCase(Locale.ROOT));
        graphics.drawWordWrap(font, line, left + 169, top + 119, 114, lineColour);

        panel(graphics, left + 164, top + 152, 124, 76, t("depth"));
        int start = menu.data(QuarryTerminalMenu.DATA_START_Y), bottom = menu.data(QuarryTerminalMenu.DATA_BOTTOM_Y);
        row(graphics, left + 169, top + 166, 114, t("starting_y"), Component.literal(String.valueOf(start)), GREEN);
        graphics.drawString(font, t("bottom_y"), left + 169, top + 178, GREEN, false);
        button(graphics, left + BOTTOM_MINUS_X, top + 177, 13, 10, Component.literal("-"), false, mouseX, mouseY);
        centered(graphics, String.valueOf(bottom), left + BOTTOM_MINUS_X + 28, top + 178, GREEN);
        button(graphics, left + BOTTOM_PLUS_X, top + 177, 13, 10, Component.literal("+"), false, mouseX, mouseY);
        // Layers are inclusive of both ends and never negative, e.g. start 64 and bottom 10 give
        // 55, and bottom above start gives 0.
        row(graphics, left + 169, top + 190, 114, t("layers"), Component.literal(String.valueOf(Math.max(0, start - bottom + 1))), MUTED);
        Component confirmLabel = !confirmed ? t("confirm") : t("edit");
        boolean canEdit = !confirmed || state == QuarryTerminalBlockEntity.FrameState.NONE;
        // Passing -1 as mouseX only removes the hover highlight; the confirm button is lit when
        // unconfirmed with a valid shape.
        button(graphics, left + 169, top + 202, 56, 11, confirmLabel, !confirmed && shape.valid(), canEdit ? mouseX : -1, mouseY);
        button(graphics, left + 228, top + 202, 56, 11, t("retract"), false, state != QuarryTerminalBlockEntity.FrameState.NONE ? mouseX : -1, mouseY);
        graphics.drawString(font, t("bottom_y.shift"), left + 169, top + 216, DIM, false);
    }

    /**
     * Draws one 18-pixel map cell. Codes follow CELL_KEYS order: 1 selected, 3–6 warnings, 7
     * terminal, 0 available, and any other code is drawn dim with a dot.
     */
    private void cell(GuiGraphics graphics, int x, int y, int state, boolean hover) {
        int border = switch (state) {
            case 1, 7 -> GREEN;
            case 3, 4, 5, 6 -> WARN;
            case 0 -> MUTED;
            default -> DIM;
        };
        int fill = switch (state) {
            case 1 -> GREEN;
            case 0 -> hover ? WELL : PANEL;
            case 7 -> WELL;
            case 3, 4, 5, 6 -> 0xFF1E1806;
            default -> BG;
        };
        String mark = switch (state) {
            case 1 -> "#";
            case 3 -> "X";
            case 4 -> "!";
            case 5, 6 -> "Q";
            case 7 -> "T";
            case 0 -> "";
            default -> ".";
        };
        graphics.fill(x, y, x + 18, y + 18, border);
        graphics.fill(x + 1, y + 1, x + 18 - 1, y + 18 - 1, fill);
        // A selected cell is filled GREEN, so its mark uses BG to stay visible; other marks take
        // the border colour.
        centered(graphics, mark, x + 9, y + 5, state == 1 ? BG : border);
    }

    /**
     * Draws an 8-pixel legend swatch with its glyph, then the text 11 pixels to the right.
     */
    private void legend(GuiGraphics graphics, int x, int y, String glyph, int colour, boolean fill, Component text) {
        graphics.fill(x, y, x + 8, y + 8, colour);
        graphics.fill(x + 1, y + 1, x + 7, y + 7, fill ? colour : BG);
        centered(graphics, glyph, x + 4, y, fill ? BG : colour);
        // DIM text is raised to MUTED so the out-of-range entry stays readable on the panel.
        graphics.drawString(font, text, x + 11, y, colour == DIM ? MUTED : colour, false);
    }

    /**
     * Paints the settings tab: a scrolled, clipped list of option selectors, a scrollbar,
     * save/load buttons with their note, the refill panel and the connections panel.
     */
    private void settings(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        panel(graphics, left + 8, top + 48, 160, 180, t("operation"));
        // Clamped on every draw because row heights depend on the selected choice's description
        // length, so a new choice can shorten the list below the stored scroll.
        settingsScroll = Math.clamp(settingsScroll, 0, maxSettingsScroll());
        // Scissor clips rows to the viewport; everything drawn before disableScissor outside it is
        // hidden.
        graphics.enableScissor(left + 9, top + SETTINGS_TOP, left + 167, top + SETTINGS_TOP + SETTINGS_HEIGHT);
        QuarrySettings.Option[] options = QuarrySettings.Option.values();
        int offset = 0;
        for (int i = 0; i < options.length; i++) {
            QuarrySettings.Option option = options[i];
            // Each row's y is taken before its own height is added to offset, so the first row
            // sits 2 pixels below SETTINGS_TOP; settingsClicked repeats this arithmetic.
            int y = top + SETTINGS_TOP + 2 + offset - settingsScroll;
            int selected = menu.setting(option);
            offset += settingRowHeight(option);
            graphics.drawString(font, t("setting." + option.key()), left + 12, y, GREEN, false);
            // Choices split 146 pixels with 3-pixel gaps, e.g. three choices give (146 - 6) / 3 =
            // 46 pixels each.
            int width = (146 - (option.choices() - 1) * 3) / option.choices();
            for (int choice = 0; choice < option.choices(); choice++)
                button(graphics, left + 12 + choice * (width + 3), y + 10, width, 10,
                        t("setting." + option.key() + "." + choice), selected == choice, mouseX, mouseY);
            graphics.drawWordWrap(font, t("setting." + option.key() + "." + selected + ".desc"),
                    left + 12, y + 22, 146, MUTED);
        }
        graphics.disableScissor();
        // Thumb height is proportional to the visible share with a 12-pixel minimum, e.g. a
        // 292-pixel list gives 144 * 146 / 292 = 72.
        int track = SETTINGS_HEIGHT - 2, thumb = Math.max(12, track * SETTINGS_HEIGHT / settingsHeight());
        // Thumb position scales scroll into the free track, e.g. scroll 73 of a maximum 146 with a
        // 72-pixel thumb gives (144 - 72) * 73 / 146 = 36; a zero maximum keeps it at the top.
        int thumbY = maxSettingsScroll() == 0 ? 0 : (track - thumb) * settingsScroll / maxSettingsScroll();
        graphics.fill(left + 160, top + SETTINGS_TOP, left + 166, top + SETTINGS_TOP + SETTINGS_HEIGHT, WELL);
        graphics.fill(left + 161, top + SETTINGS_TOP + 1 + thumbY, left + 165, top + SETTINGS_TOP + 1 + thumbY + thumb, GREEN);
        button(graphics, left + 12, top + 212, 72, 11, t("save"), false, mouseX, mouseY);
        button(graphics, left + 88, top + 212, 72, 11, t("load"), false, mouseX, mouseY);
        if (!saveNote.getString().isEmpty())
            graphics.drawString(font, saveNote, left + 12, top + 50 + 180 - 30, MUTED, false);
        refillPanel(graphics, left, top, mouseX, mouseY);
        panel(graphics, left + 172, top + 172, 116, 56, t("connections"));
        row(graphics, left + 178, top + 186, 104, t("port.item"), t("port.item.where"), GREEN);
        row(graphics, left + 178, top + 198, 104, t("port.liquid"), t("port.liquid.where"), GREEN);
        row(graphics, left + 178, top + 210, 104, t("port.power"), t("port.power.where"), GREEN);
    }

    /**
     * Paints the refill panel; every control greys to DIM when refilling is off, and refillClicked
     * ignores clicks in that state.
     */
    private void refillPanel(GuiGraphics graphics, int left, int top, int mouseX, int mouseY) {
        boolean on = menu.data(QuarryTerminalMenu.DATA_REFILL_ON) == 1;
        boolean filling = menu.data(QuarryTerminalMenu.DATA_FILL_RUNNING) == 1;
        int text = on ? GREEN : DIM;
        panel(graphics, left + 172, top + 48, 116, 120, t("refill"));
        // Start is lit while a fill is running and Stop while it is not, but neither is lit when
        // refilling is off.
        smallButton(graphics, left + REFILL_BUTTONS_X, top + 49, REFILL_START_W, t("start"), on && filling, on, mouseX, mouseY);
        smallButton(graphics, left + REFILL_STOP_X, top + 49, REFILL_STOP_W, t("stop"), on && !filling, on, mouseX, mouseY);
        stepper(graphics, left, top + REFILL_MIN_Y, t("refill.min_y"), menu.data(QuarryTerminalMenu.DATA_REFILL_MIN), on, mouseX, mouseY);
        stepper(graphics, left, top + REFILL_MAX_Y, t("refill.max_y"), menu.data(QuarryTerminalMenu.DATA_REFILL_MAX), on, mouseX, mouseY);

        graphics.drawString(font, t("refill.fill_with"), left + 177, top + 97, text, false);
        wells(graphics, left + 178, top + 107, 3, 3);
        for (int slot = 0; slot < 9; slot++)
            graphics.drawString(font, String.valueOf(slot + 1),
                    left + 178 + (slot % 3) * 18 + 1, top + 107 + (slot / 3) * 18 + 1, on ? MUTED : DIM, false);
        graphics.drawWordWrap(font, t("refill.note"), left + 235, top + 107, 50, on ? MUTED : DIM);
        // A translucent overlay in the background colour dims the nine fill wells when refilling
        // is off.
        if (!on) graphics.fill(left + 178 - 1, top + 107 - 1, left + 178 + 53, top + 107 + 53, 0x99051008);
    }

    /**
     * Ten-pixel-high button that can be disabled: it takes no hover highlight and is drawn DIM
     * when not enabled.
     */
    private void smallButton(GuiGraphics graphics, int x, int y, int width, Component label,
                             boolean lit, boolean enabled, int mouseX, int mouseY) {
        boolean hover = enabled && inside(mouseX, mouseY, x, y, width, 10);
        int border = enabled ? GREEN : DIM;
        graphics.fill(x, y, x + width, y + 10, border);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 9, lit ? GREEN : (hover ? WELL : PANEL));
        graphics.drawString(font, label, x + (width - font.width(label)) / 2, y + 1, lit ? TEXT_DARK : border, false);
    }

    /**
     * Label, minus button, centred value and plus button on one line; the value is centred at
     * left+256, between the two buttons.
     */
    private void stepper(GuiGraphics graphics, int left, int y, Component label, int value, boolean enabled, int mouseX, int mouseY) {
        int colour = enabled ? GREEN : DIM;
        MutableComponent shown = Component.literal(String.valueOf(value));
        graphics.drawString(font, label, left + 177, y + 2, colour, false);
        button(graphics, left + REFILL_MINUS_X, y, 13, 11, Component.literal("-"), false, enabled ? mouseX : -1, mouseY);
        graphics.drawString(font, shown, left + 256 - font.width(shown) / 2, y + 2, colour, false);
        button(graphics, left + REFILL_PLUS_X, y, 13, 11, Component.literal("+"), false, enabled ? mouseX : -1, mouseY);
    }

    /**
     * Paints the progress tab; while a fill is running the refill variant replaces the mining
     * statistics, and the upgrades panel is drawn in both cases.
     */
    private void progress(GuiGraphics graphics, int left, int top) {
        if (menu.data(QuarryTerminalMenu.DATA_FILL_RUNNING) == 1) {
            progressRefill(graphics, left, top);
            upgradesPanel(graphics, left, top);
            return;
        }
        panel(graphics, left + 8, top + 48, 280, 82, t("progress.mining"));
        QuarryTerminalBlockEntity.Status status = menu.status();
        int statusColour = switch (status) {
            case NO_POWER, FRAME_BLOCKED, FRAME_SLOTS_FULL, STORAGE_FULL, REDSTONE, WAITING,
                 NO_AREA, NEED_FRAMES, TANK_FULL, NO_FILL -> WARN;
            default -> GREEN;
        };
        Component statusName = t("status." + status.name().toLowerCase(Locale.ROOT));
        int chunks = menu.data(QuarryTerminalMenu.DATA_CHUNKS);
        int layers = menu.data(QuarryTerminalMenu.DATA_LAYERS_LEFT);
        // Floored at 1 so the fraction below never divides by zero.
        int totalLayers = Math.max(1, menu.data(QuarryTerminalMenu.DATA_LAYERS_TOTAL));
        // Chunk, layer and time rows show a placeholder unless there are chunks and layers left.
        boolean running = chunks > 0 && layers > 0;
        Component blank = t("time_left.none");
        int lx = left + 13, lw = 129;
        graphics.drawString(font, t("status"), lx, top + 62, GREEN, false);
        // The status pill is sized to the name plus 6 pixels and right-aligned, with the name
        // inset 3 pixels in BG colour.
        graphics.fill(lx + lw - font.width(statusName) - 6, top + 60, lx + lw, top + 71, statusColour);
        graphics.drawString(font, statusName, lx + lw - font.width(statusName) - 3, top + 62, BG, false);
        row(graphics, lx, top + 72, lw, t("chunk"),
                running ? bracket(menu.data(QuarryTerminalMenu.DATA_CHUNK) + " OF " + chunks) : blank,
                running ? GREEN : MUTED);
        row(graphics, lx, top + 82, lw, t("layer"), running ? layerValue(lw - font.width(t("layer")) - 4) : blank, running ? GREEN : MUTED);
        row(graphics, lx, top + 92, lw, t("blocks_mined"),
                bracket(grouped(menu.wide(QuarryTerminalMenu.DATA_MINED_LO, QuarryTerminalMenu.DATA_MINED_HI))), GREEN);
        row(graphics, lx, top + 102, lw, t("blocks_left"),
                bracket(grouped(layers * 256)), running ? GREEN : MUTED);
        row(graphics, lx, top + 112, lw, t("time_left"),
                running ? bracket("~" + duration(layers * menu.data(5))) : blank,
                running ? GREEN : MUTED);

        int rx = left + 154, width = 129;
        // Done fraction is one minus the remaining share, e.g. 75 of 300 layers left gives 0.75
        // and "75%"; no chunks forces 0.
        float fraction = chunks == 0 ? 0.0F : 1.0F - (float) layers / totalLayers;
        int energy = menu.data(QuarryTerminalMenu.DATA_ENERGY), internal = menu.data(3);
        row(graphics, rx, top + 62, width, t("area_done"), bracket(Math.round(fraction * 100.0F) + "%"), GREEN);
        bar(graphics, rx, top + 72, width, fraction);
        // Energy is read as a percentage, shown in WARN below 100 and drawn as a bar of energy /
        // 100.
        row(graphics, rx, top + 81, width, t("energy"), bracket(energy + "%"), energy < 100 ? WARN : GREEN);
        bar(graphics, rx, top + 91, width, energy / 100.0F);
        row(graphics, rx, top + 100, width, t("internal"), bracket(internal + " / 128"), GREEN);
        bar(graphics, rx, top + 110, width, internal / 128.0F);
        upgradesPanel(graphics, left, top);
    }

    /**
     * Refill counterpart of progress(): same left-column layout fed from the fill counters, with
     * the filling slot and on-hand count in place of storage.
     */
    private void progressRefill(GuiGraphics graphics, int left, int top) {
        panel(graphics, left + 8, top + 48, 280, 82, t("progress.refill"));
        QuarryTerminalBlockEntity.Status status = menu.status();
        int statusColour = switch (status) {
            case NO_POWER, FRAME_BLOCKED, WAITING, REDSTONE, NO_AREA, NEED_FRAMES, NO_FILL -> WARN;
            default -> GREEN;
        };
        Component statusName = t("status." + status.name().toLowerCase(Locale.ROOT));
        int chunks = menu.data(QuarryTerminalMenu.DATA_CHUNKS);
        int layers = menu.data(QuarryTerminalMenu.DATA_FILL_LEFT);
        int totalLayers = Math.max(1, menu.data(QuarryTerminalMenu.DATA_FILL_TOTAL));
        boolean running = chunks > 0 && layers > 0;
        Component blank = t("time_left.none");
        int lx = left + 13, lw = 129;
        graphics.drawString(font, t("status"), lx, top + 62, GREEN, false);
        graphics.fill(lx + lw - font.width(statusName) - 6, top + 60, lx + lw, top + 71, statusColour);
        graphics.drawString(font, statusName, lx + lw - font.width(statusName) - 3, top + 62, BG, false);
        row(graphics, lx, top + 72, lw, t("chunk"),
                running ? bracket(menu.data(QuarryTerminalMenu.DATA_FILL_CHUNK) + " OF " + chunks) : blank,
                running ? GREEN : MUTED);
        MutableComponent refillLayer = Component.literal("[" + menu.data(QuarryTerminalMenu.DATA_FILL_LAYER_OF) + " OF "
                + menu.data(QuarryTerminalMenu.DATA_FILL_LAYERS) + "] Y ["
                + menu.data(QuarryTerminalMenu.DATA_FILL_Y) + "]");
        // Falls back to the shorter slash form when the "OF" text would not fit beside the label,
        // as layerValue does for mining.
        if (font.width(refillLayer) > lw - font.width(t("layer")) - 4)
            refillLayer = Component.literal("[" + menu.data(QuarryTerminalMenu.DATA_FILL_LAYER_OF) + "/"
                    + menu.data(QuarryTerminalMenu.DATA_FILL_LAYERS) + "] Y [" + menu.data(QuarryTerminalMenu.DATA_FILL_Y) + "]");
        row(graphics, lx, top + 82, lw, t("layer"),
                running ? refillLayer : blank, running ? GREEN : MUTED);
        row(graphics, lx, top + 92, lw, t("blocks_placed"),
                bracket(grouped(menu.wide(QuarryTerminalMenu.DATA_PLACED_LO, QuarryTerminalMenu.DATA_PLACED_HI))), GREEN);
        row(graphics, lx, top + 102, lw, t("blocks_left"),
                bracket(grouped(layers * 256)), running ? GREEN : MUTED);
        row(graphics, lx, top + 112, lw, t("time_left"),
                running ? bracket("~" + duration(layers * menu.data(5))) : blank,
                running ? GREEN : MUTED);

        int rx = left + 154, width = 129;
        float fraction = chunks == 0 ? 0.0F : 1.0F - (float) layers / totalLayers;
        int energy = menu.data(QuarryTerminalMenu.DATA_ENERGY);
        row(graphics, rx, top + 62, width, t("area_filled"), bracket(Math.round(fraction * 100.0F) + "%"), GREEN);
        bar(graphics, rx, top + 72, width, fraction);
        row(graphics, rx, top + 81, width, t("energy"), bracket(energy + "%"), energy < 100 ? WARN : GREEN);
        bar(graphics, rx, top + 91, width, energy / 100.0F);
        // Which refill slot is feeding the fill, with its item name when it holds one.
        int fillSlot = menu.data(QuarryTerminalMenu.DATA_FILL_SLOT);
        // Fill slots are 1-based and map to menu slots from 46, so slot 1 reads slot 46; zero or
        // less shows "-".
        String fillingWith = fillSlot <= 0 ? "-" : ("SLOT " + fillSlot + " ["
                + menu.getSlot(46 + fillSlot - 1).getItem().getHoverName().getString().toUpperCase(Locale.ROOT) + "]");
        // An empty slot shows only its number, replacing the bracketed item name built above.
        if (fillSlot > 0 && menu.getSlot(46 + fillSlot - 1).getItem().isEmpty()) fillingWith = "SLOT " + fillSlot;
        graphics.drawString(font, t("filling_with"), rx, top + 100, GREEN, false);
        // The text is cut to the column width and then right-aligned.
        String clipped = font.plainSubstrByWidth(fillingWith, width);
        graphics.drawString(font, clipped, rx + width - font.width(clipped), top + 110, GREEN, false);
        int onHand = menu.data(QuarryTerminalMenu.DATA_ON_HAND);
        row(graphics, rx, top + 120, width, t("on_hand"), bracket(grouped(onHand)), onHand > 0 ? GREEN : WARN);
    }

    /**
     * Draws the upgrades panel: a 2x2 upgrade grid, the enchant slot, a note and the player
     * inventory wells to the right.
     */
    private void upgradesPanel(GuiGraphics graphics, int left, int top) {
        panel(graphics, left + 8, top + 132, 280, 96, t("upgrades"));
        wells(graphics, left + 17, top + 153, 2, 2);
        enchantSlots(graphics, left, top);
        graphics.drawWordWrap(font, t("upgrades.place"), left + 57, top + 156, 58, MUTED);
        inventory(graphics, left + 118, top);
    }

    /** "[48 OF 300] Y [57]", falling back to a slash form when the column runs long. */
    private Component layerValue(int room) {
        // Room passed in is the column width minus the label width and 4 pixels, so the value
        // never overlaps its label.
        int mined = menu.data(QuarryTerminalMenu.DATA_LAYER_OF_CHUNK);
        int perChunk = menu.data(QuarryTerminalMenu.DATA_LAYERS_PER_CHUNK);
        String tail = "] Y [" + menu.data(QuarryTerminalMenu.DATA_LAYER_Y) + "]";
        MutableComponent full = Component.literal("[" + mined + " OF " + perChunk + tail);
        return font.width(full) <= room ? full : Component.literal("[" + mined + "/" + perChunk + tail);
    }

    private static Component bracket(String value) {
        return Component.literal("[" + value + "]");
    }

    /**
     * Locale.ROOT grouping uses commas regardless of the player's locale, e.g. 12345 becomes
     * "12,345".
     */
    private static String grouped(int value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    private static final ResourceLocation BOOK_OUTLINE = HumanResources.location("textures/gui/quarry/book_outline.png");

    /**
     * Draws the enchant slot well at menu slot 45, with the book outline texture as a placeholder
     * while it is empty.
     */
    private void enchantSlots(GuiGraphics graphics, int left, int top) {
        int x = left + 17;
        wells(graphics, x, top + 193, 1, 1);
        for (int i = 0; i < 1; i++) {
            int y = top + 193 + i * 18;
            if (!menu.getSlot(45 + i).hasItem()) graphics.blit(BOOK_OUTLINE, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
            graphics.drawString(font, t("enchant"), x + 20, y + 4, MUTED, false);
        }
    }

    /**
     * Hours drop the seconds: 3725 gives "1H 2M", 125 gives "2M 5S" and 45 gives "45S".
     */
    private static String duration(int seconds) {
        int hours = seconds / 3600, minutes = (seconds / 60) % 60;
        if (hours > 0) return hours + "H " + minutes + "M";
        return (minutes > 0 ? minutes + "M " + seconds % 60 + "S" : seconds + "S");
    }

    /**
     * Paints the storage tab: an 8x4 storage grid with its scrollbar, slot and frame counts, a 3x3
     * frame grid, the tank gauge and the player inventory.
     */
    private void storage(GuiGraphics graphics, int left, int top) {
        panel(graphics, left + 8, top + 48, 280, 180, t("internal_storage"));
        wells(graphics, left + 17, top + 69, 8, 4);
        // The custom scrollbar: up arrow, track, thumb, down arrow.
        int x = left + 162, y = top + 68;
        button(graphics, x, y, 13, 13, Component.literal("^"), false, -1, -1);
        graphics.fill(x, y + 14, x + 13, y + 58, WELL);
        // The 9-pixel thumb moves over 34 pixels across rows 0..12, e.g. row 6 gives an offset of
        // 17.
        int thumbY = (44 - 10) * menu.scrollRow() / 12;
        graphics.fill(x + 2, y + 15 + thumbY, x + 11, y + 24 + thumbY, GREEN);
        button(graphics, x, y + 59, 13, 13, Component.literal("v"), false, -1, -1);

        int internal = menu.data(3);
        row(graphics, left + 184, top + 70, 96, t("slots"), Component.literal(internal + "/128"), GREEN);
        graphics.drawWordWrap(font, t("storage.note"), left + 184, top + 84, 66, MUTED);
        graphics.drawString(font, t("frames"), left + 184, top + 134, GREEN, false);
        graphics.drawString(font, String.valueOf(menu.data(4)), left + 238, top + 134, GREEN, false);
        wells(graphics, left + 185, top + 146, 3, 3);
        graphics.drawString(font, t("frames.only"), left + 184, top + 203, MUTED, false);

        // Tank contents are shown by the amount of liquid present, not just by a number.
        int tenths = menu.data(QuarryTerminalMenu.DATA_TANK), fluidId = menu.data(QuarryTerminalMenu.DATA_TANK_FLUID);
        // A fluid is looked up only for a non-negative id and a positive amount; otherwise the
        // tank reads as empty.
        Fluid fluid = fluidId >= 0 && tenths > 0 ? BuiltInRegistries.FLUID.byId(fluidId) : null;
        graphics.drawString(font, t("tank"), left + 259, top + 82, GREEN, false);
        graphics.fill(left + 257, top + 93, left + 282, top + 178, GREEN);
        graphics.fill(left + 258, top + 94, left + 281, top + 177, WELL);
        if (fluid != null) {
            BlockState state = fluid.defaultFluidState().createLegacyBlock();
            // The fluid's colour comes from its block's map colour, with the alpha forced opaque.
            int colour = 0xFF000000 | state.getBlock().defaultMapColor().col;
            // Fill height is a share of 83 pixels capped at full, e.g. 640 tenths give round(83 *
            // 0.5) = 42 and the text "64/128".
            int height = Math.round(83 * Math.min(1.0F, tenths / 1280.0F));
            graphics.fill(left + 258, top + 177 - height, left + 281, top + 177, colour);
            String name = font.plainSubstrByWidth(state.getBlock().getName().getString().toUpperCase(Locale.ROOT), 30);
            graphics.drawString(font, name, left + 257, top + 182, GREEN, false);
        } else graphics.drawString(font, t("tank.empty"), left + 257, top + 182, MUTED, false);
        graphics.drawString(font, tenths / 10 + "/128", left + 257, top + 192, fluid != null ? GREEN : MUTED, false);
        inventory(graphics, left + 17, top);
    }

    /** Player inventory wells. Item stacks are drawn by the engine on top. */
    private void inventory(GuiGraphics graphics, int x, int top) {
        // Three main rows from top+146 fill 54 pixels, and the hotbar starts 4 pixels lower at
        // top+204.
        wells(graphics, x, top + 146, 9, 3);
        wells(graphics, x, top + 204, 9, 1);
    }

    /**
     * Bordered panel with its title and a one-pixel rule under the title strip.
     */
    private void panel(GuiGraphics graphics, int x, int y, int width, int height, Component title) {
        graphics.fill(x, y, x + width, y + height, GREEN);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, PANEL);
        graphics.drawString(font, title, x + 4, y + 2, GREEN, false);
        graphics.fill(x + 1, y + 11, x + width - 1, y + 12, GREEN);
    }

    /** Bordered button; labels scale down rather than being cut off. */
    private void button(GuiGraphics graphics, int x, int y, int width, int height, Component label, boolean on, int mouseX, int mouseY) {
        // Hover uses the same half-open test as inside(), so callers pass -1 as mouseX to suppress
        // it.
        boolean hover = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        graphics.fill(x, y, x + width, y + height, GREEN);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, on ? GREEN : (hover ? WELL : PANEL));
        int labelWidth = font.width(label), room = width - 4;
        if (labelWidth <= room) {
            centered(graphics, label, x + width / 2, y + (height - 8) / 2 + 1, on ? TEXT_DARK : GREEN);
            return;
        }
        // The scale is the fraction of the room the label needs, floored at 0.55, e.g. an 80-pixel
        // label in 62 pixels of room draws at 0.775.
        float scale = Math.max(0.55F, (float) room / labelWidth);
        graphics.pose().pushPose();
        graphics.pose().translate(x + width / 2.0F, y + height / 2.0F, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        // After translating to the button centre, -labelWidth/2 and -4 centre the 8-pixel-high
        // text on that point.
        graphics.drawString(font, label, -labelWidth / 2, -4, on ? TEXT_DARK : GREEN, false);
        graphics.pose().popPose();
    }

    private void centered(GuiGraphics graphics, Component text, int centre, int y, int colour) {
        graphics.drawString(font, text, centre - font.width(text) / 2, y, colour, false);
    }

    private void centered(GuiGraphics graphics, String text, int centre, int y, int colour) {
        graphics.drawString(font, text, centre - font.width(text) / 2, y, colour, false);
    }

    /**
     * Label on the left and value right-aligned at x + width, in the value's own colour.
     */
    private void row(GuiGraphics graphics, int x, int y, int width, Component label, Component value, int valueColour) {
        graphics.drawString(font, label, x, y, GREEN, false);
        graphics.drawString(font, value, x + width - font.width(value), y, valueColour, false);
    }

    private void bar(GuiGraphics graphics, int x, int y, int width, float fraction) {
        graphics.fill(x, y, x + width, y + 6, GREEN);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 5, WELL);
        // The filled part is clamped to 0..1 and rounded, e.g. 0.5 over a 129-wide bar fills 64 of
        // the 127 inner pixels.
        graphics.fill(x + 1, y + 1, x + 1 + Math.round((width - 2) * Math.clamp(fraction, 0.0F, 1.0F)), y + 5, GREEN);
    }

    /** A grid of empty slot wells; the engine renders items over these. */
    private void wells(GuiGraphics graphics, int x, int y, int columns, int rows) {
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++) {
                // Each well starts one pixel before the slot position, so a 16-pixel item sits
                // inside an 18-pixel frame with a 1-pixel border.
                int sx = x - 1 + c * 18, sy = y - 1 + r * 18;
                graphics.fill(sx, sy, sx + 18, sy + 18, GREEN);
                graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, WELL);
            }
    }

    /**
     * Half-open bounds: x = 10 with width 13 accepts 10 up to but not including 23, so
     * neighbouring buttons never both match.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Sends the id with this menu's container id; nothing is sent while the client or its game
     * mode is absent.
     */
    private void press(int id) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int left = leftPos, top = topPos;
        if (button == 0 && inside(mouseX, mouseY, left + START_X, top + 10, START_W, 11)) {
            press(1); return true;
        }
        if (button == 0 && inside(mouseX, mouseY, left + STOP_X, top + 10, STOP_W, 11)) {
            press(2); return true;
        }
        for (int i = 0; i < TAB_KEYS.length; i++)
            if (button == 0 && inside(mouseX, mouseY, left + 8 + i * 70, top + 32, 66, 12)) {
                // Tab changes are applied to the menu locally and are not sent with press().
                menu.setTab(i); return true;
            }
        if (button == 0 && menu.tab() == 0 && workAreaClicked(mouseX, mouseY, left, top)) return true;
        // Refill buttons are tested before the settings list on the settings tab.
        if (button == 0 && menu.tab() == 1 && (refillClicked(mouseX, mouseY, left, top) || settingsClicked(mouseX, mouseY, left, top)))
            return true;
        if (button == 0 && menu.tab() == 3) {
            if (inside(mouseX, mouseY, left + 162, top + 68, 13, 13)) {
                scrollStorage(-1); return true;
            }
            // top + 127 is the down arrow drawn at y + 59 in storage().
            if (inside(mouseX, mouseY, left + 162, top + 127, 13, 13)) {
                scrollStorage(1); return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // Refill panel buttons; they only respond while refilling is switched on.
    private boolean refillClicked(double mouseX, double mouseY, int left, int top) {
        if (menu.data(QuarryTerminalMenu.DATA_REFILL_ON) != 1) return false;
        if (inside(mouseX, mouseY, left + REFILL_BUTTONS_X, top + 49, REFILL_START_W, 10)) {
            press(6); return true;
        }
        if (inside(mouseX, mouseY, left + REFILL_STOP_X, top + 49, REFILL_STOP_W, 10)) {
            press(7); return true;
        }
        boolean fast = hasShiftDown();
        for (int[] row : new int[][]{{REFILL_MIN_Y, 50}, {REFILL_MAX_Y, 60}}) {
            if (inside(mouseX, mouseY, left + REFILL_MINUS_X, top + row[0], 13, 11)) {
                // For example, a plain minus on the min row sends 51, and Shift+plus on the max
                // row sends 63.
                press(row[1] + (fast ? 0 : 1)); return true;
            }
            if (inside(mouseX, mouseY, left + REFILL_PLUS_X, top + row[0], 13, 11)) {
                press(row[1] + (fast ? 3 : 2)); return true;
            }
        }
        return false;
    }

    private boolean workAreaClicked(double mouseX, double mouseY, int left, int top) {
        int size = 7, cell = 18;
        for (int row = 0; row < size - 1; row++)
            for (int col = 0; col < size; col++)
                if (inside(mouseX, mouseY, left + 20 + col * cell, top + 63 + row * cell, cell, cell)) {
                    // Map cells send 300 plus the row-major index, e.g. row 2 col 3 sends 317.
                    press(300 + row * size + col); return true;
                }
        boolean fast = hasShiftDown();
        if (inside(mouseX, mouseY, left + BOTTOM_MINUS_X, top + 177, 13, 10)) {
            // Bottom-Y stepper uses base 40 with the same Shift scheme as the refill steppers:
            // 40/41 for minus, 42/43 for plus.
            press(40 + (fast ? 0 : 1)); return true;
        }
        if (inside(mouseX, mouseY, left + BOTTOM_PLUS_X, top + 177, 13, 10)) {
            press(40 + (fast ? 3 : 2)); return true;
        }
        if (inside(mouseX, mouseY, left + 169, top + 202, 56, 11)) {
            // The confirm/edit button sends 4 once the area is confirmed and 3 before.
            press(menu.data(QuarryTerminalMenu.DATA_CONFIRMED) == 1 ? 4 : 3);
            return true;
        }
        if (inside(mouseX, mouseY, left + 228, top + 202, 56, 11)) {
            press(5); return true;
        }
        return false;
    }

    private boolean settingsClicked(double mouseX, double mouseY, int left, int top) {
        // Save and load sit below the list viewport, so they are tested before the bounds check
        // that rejects everything outside it.
        if (inside(mouseX, mouseY, left + 12, top + 212, 72, 11)) {
            saveSettings(); return true;
        }
        if (inside(mouseX, mouseY, left + 88, top + 212, 72, 11)) {
            loadSettings(); return true;
        }
        // The 150-pixel width stops short of the scrollbar at left+160, and the height limit stops
        // clicks on rows clipped out by the scissor.
        if (!inside(mouseX, mouseY, left + 9, top + SETTINGS_TOP, 150, SETTINGS_HEIGHT)) return false;
        QuarrySettings.Option[] options = QuarrySettings.Option.values();
        int offset = 0;
        for (int i = 0; i < options.length; i++) {
            int y = top + SETTINGS_TOP + 2 + offset - settingsScroll;
            int width = (146 - (options[i].choices() - 1) * 3) / options[i].choices();
            offset += settingRowHeight(options[i]);
            for (int choice = 0; choice < options[i].choices(); choice++)
                if (inside(mouseX, mouseY, left + 12 + choice * (width + 3), y + 10, width, 10)) {
                    // Option i and choice c send 100 + 10i + c, e.g. option 2 choice 1 sends 121;
                    // loadSettings builds the same ids.
                    press(100 + i * 10 + choice);
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (menu.tab() == 1) {
            // One notch moves 12 pixels by the sign of the wheel delta, clamped to the scrollable
            // range.
            settingsScroll = Math.clamp(settingsScroll - (int) Math.signum(vertical) * 12, 0, maxSettingsScroll());
            return true;
        }
        if (menu.tab() == 3) {
            // Wheel up (positive) scrolls the storage one row back, and wheel down one row
            // forward.
            scrollStorage(vertical > 0.0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    /** Client prediction plus a server packet. */
    private void scrollStorage(int rows) {
        // Rows clamp to 0..12; the menu is updated at once for the display, and 10 + row is sent,
        // e.g. row 12 sends 22.
        int row = Math.clamp(menu.scrollRow() + rows, 0, 12);
        // Nothing is sent when the clamp leaves the row unchanged, such as scrolling up at row 0.
        if (row != menu.scrollRow()) {
            menu.scrollTo(row);
            press(10 + row);
        }
    }

    /** Height of one setting block: label, selector, then the description beneath. */
    private int settingRowHeight(QuarrySettings.Option option) {
        // Height depends on the currently selected choice's description wrapped at 146 pixels.
        int lines = font.split(t("setting." + option.key() + "." + menu.setting(option) + ".desc"), 146).size();
        // Label and selector take 22 pixels, then 9 per description line plus 5, with SETTING_ROW
        // as the floor, e.g. 3 lines give 54 and 1 line gives 36.
        return Math.max(SETTING_ROW, 22 + lines * 9 + 5);
    }

    private int settingsHeight() {
        // The 4 covers the 2-pixel top inset used when placing rows, plus bottom padding.
        int height = 4;
        for (QuarrySettings.Option option : QuarrySettings.Option.values()) height += settingRowHeight(option);
        return height;
    }

    private int maxSettingsScroll() {
        return Math.max(0, settingsHeight() - SETTINGS_HEIGHT);
    }

    private Path saveFile() {
        // Resolves to <game directory>/config/avp_human_quarry_settings.properties.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(SAVE_FILE);
    }

    /**
     * Stores each option's key with its current choice index as a decimal string.
     */
    private void saveSettings() {
        Properties properties = new Properties();
        for (QuarrySettings.Option option : QuarrySettings.Option.values())
            properties.setProperty(option.key(), String.valueOf(menu.setting(option)));
        try {
            // The config folder is created first; a failure here sets the failure note and skips
            // the write.
            Files.createDirectories(saveFile().getParent());
        } catch (IOException failed) {
            saveNote = t("save_failed");
            return;
        }
        try (BufferedWriter out = Files.newBufferedWriter(saveFile(), StandardCharsets.UTF_8)) {
            properties.store(out, "Quarry-Com saved settings");
            saveNote = t("saved");
        } catch (IOException failed) {
            saveNote = t("save_failed");
        }
    }

    /**
     * Replays stored choices as presses, so the values change through the same ids as clicking the
     * selector.
     */
    private void loadSettings() {
        // A missing file only sets a note; no presses are sent.
        if (!Files.exists(saveFile())) {
            saveNote = t("nothing_saved");
            return;
        }
        Properties properties = new Properties();
        try (BufferedReader in = Files.newBufferedReader(saveFile(), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException failed) {
            saveNote = t("save_failed");
            return;
        }
        QuarrySettings.Option[] options = QuarrySettings.Option.values();
        for (int i = 0; i < options.length; i++)
            try {
                // A missing key falls back to "-1", which the range check rejects, so that option
                // is left alone.
                int value = Integer.parseInt(properties.getProperty(options[i].key(), "-1"));
                // Out-of-range values and values equal to the current choice are skipped, so only
                // real changes are sent.
                if (value >= 0 && value < options[i].choices() && value != menu.setting(options[i]))
                    press(100 + i * 10 + value);
            } catch (NumberFormatException ignored) {}
        // The loaded note is shown even when every value matched and nothing was sent.
        saveNote = t("loaded");
    }
}
