/*
 * Draws the container screen for an electric machine, taking the background texture name,
 * indicator position, tank geometry and upgrade-slot rows from the menu's machine kind. renderBg
 * paints the grey side panel first, then the background, hub symbols in empty upgrade slots, the
 * fluid gauge and a progress indicator that fills upward. render then lays out and draws the side
 * controls and picks one tooltip source: the controls when open or hovered, otherwise the item
 * tooltip plus the panel tooltips. The uranium processor kind also eases three read-outs on every
 * container tick and prints them in renderLabels. The controls field is only created in init, so
 * render and the input handlers need init to have run first.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.fluid.FluidClientInfo;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.client.screen.widget.MachineSideControls;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic electric machine screen: the machine's background texture, a grey side
 * panel holding the upgrade slots, a progress indicator, an optional fluid tank
 * gauge and the side controls.
 */
public class ElectricMachineScreen extends AbstractContainerScreen<ElectricMachineMenu> {
    private static final ResourceLocation INDICATOR =
            HumanResources.location("textures/gui/container/machine_indicator.png");
    // Symbol drawn in empty upgrade slots
    private static final ResourceLocation HUB_SYMBOL =
            HumanResources.location("textures/gui/container/slot/hub_chip.png");
    /** Progress indicator size; its position comes from the machine kind's layout. */
    private static final int INDICATOR_W = 11;
    /**
     * Also the number of progress steps: progress 0.5 gives round(7.5) = 8 lit rows out of 15.
     */
    private static final int INDICATOR_H = 15;
    /** Side panel offsets relative to the GUI origin. */
    private static final int PANEL_X = -26;
    /**
     * The panel runs from 26 px left of the GUI origin to 2 px inside it; renderBg blits the
     * background after the panel, so that 2 px overlap is covered.
     */
    private static final int PANEL_TOP = 4;
    private static final int PANEL_W = 28;

    /**
     * Read from the kind's layout on every call, so renderBg and the indicator tooltip hit test
     * always use the same rectangle.
     */
    private int indicatorX() {
        return this.menu.getKind().layout().indicatorX();
    }

    private int indicatorY() {
        return this.menu.getKind().layout().indicatorY();
    }

    /**
     * Static cache shared by every screen instance and keyed by the full overlay path; it keeps
     * misses as well as hits, so each machine/fluid pair hits the resource manager only once, and
     * this class never clears an entry.
     */
    private static final Map<ResourceLocation, Boolean> OVERLAY_EXISTS = new HashMap<>();

    // Grey machine palette (ARGB)
    private static final int BG = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;   // top / left bevel
    private static final int SHADOW = 0xFF555555;  // bottom / right bevel
    private static final int OUTLINE = 0xFF000000;
    private static final int SLOT_DARK = 0xFF373737;   // recessed-well top-left shade
    private static final int SLOT_FILL = 0xFF8B8B8B;   // well interior
    private static final int SCREEN_MINT = 0xFF6EF68D; // labels/GUI readouts

    protected MachineSideControls controls;
    private final ResourceLocation texture;

    public ElectricMachineScreen(ElectricMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The kind's guiTexture value names a PNG under textures/gui/container.
        this.texture = HumanResources.location("textures/gui/container/" + menu.getKind().guiTexture() + ".png");
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 = 72, the inventory label row just above the player inventory slots.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // Centred here rather than in the constructor because font is only set by the time init
        // runs; a 60 px title gives (176 - 60) / 2 = 58.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
        if (isUraniumProcessor()) {
            this.titleLabelY = 8;
        }
        // A new controls instance is built each time init runs, so any state held by the controls
        // starts fresh then.
        this.controls = new MachineSideControls(this.menu, this.font);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Title in mint, centered
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, SCREEN_MINT, false);
        // Live machine read-outs; values ease on the tick
        if (isUraniumProcessor()) {
            // renderLabels draws relative to the GUI origin, so READOUT_X and READOUT_Y are
            // offsets from leftPos and topPos.
            drawProcessorReadouts(graphics);
        }
    }

    // Cosmetic read-outs shown on the uranium processor screen
    private static final int READOUT_LABEL = 0xFF33974F;
    private static final int READOUT_X = 104;
    /** Y of the three read-out rows, relative to the GUI top. */
    private static final int[] READOUT_Y = {20, 30, 64};
    /** Idle read-out values: ambient, low pressure, no spin. */
    private static final float[] READOUT_REST = {20f, 1f, 0f};
    /** Read-out values while the machine is working. */
    private static final float[] READOUT_WORKING = {850f, 12f, 100f};
    /** Per-tick approach factor toward the target values. */
    private static final float READOUT_EASE = 0.08f;
    /**
     * Cloned so that easing writes to this screen's own array and never changes the shared rest
     * constants; a new screen starts at rest.
     */
    private final float[] readouts = READOUT_REST.clone();

    private boolean isUraniumProcessor() {
        return this.menu.getKind() == ElectricMachineKind.URANIUM_PROCESSOR;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (isUraniumProcessor()) {
            // Status 3 means working
            float[] target = this.menu.getStatus() == 3
                    ? READOUT_WORKING : READOUT_REST;
            for (int i = 0; i < this.readouts.length; i++) {
                // Each tick closes 8% of the remaining gap. Heat going from 20 toward 850 becomes
                // 20 + 830 * 0.08 = 86.4 after one tick, so it approaches the target but never
                // reaches it exactly.
                this.readouts[i] += (target[i] - this.readouts[i]) * READOUT_EASE;
            }
        }
    }

    private void drawProcessorReadouts(GuiGraphics graphics) {
        // Math.round of a float yields an int, so 86.4 prints as " 86°C" after the label.
        drawReadout(graphics, "HEAT", " " + Math.round(this.readouts[0]) + "\u00B0C", READOUT_Y[0]);
        drawReadout(graphics, "PRES", " " + Math.round(this.readouts[1]) + " bar", READOUT_Y[1]);
        drawReadout(graphics, "SPIN", " " + Math.round(this.readouts[2]) + "%", READOUT_Y[2]);
    }

    /** Label followed by a mint value, at {@link #READOUT_X}. */
    private void drawReadout(GuiGraphics graphics, String label, String value, int y) {
        // drawString returns the x where the text ended, so the value starts right after the
        // label; each value string carries its own leading space.
        int end = graphics.drawString(this.font, label, READOUT_X, y, READOUT_LABEL, false);
        graphics.drawString(this.font, value, end, y, SCREEN_MINT, false);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Laid out before anything is drawn so that the controls' positions follow leftPos and
        // topPos, which can change whenever init runs again.
        this.controls.layout(this.leftPos, this.topPos, PANEL_X, PANEL_TOP);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.controls.render(graphics, mouseX, mouseY);
        if (this.controls.isOpen() || this.controls.isMouseOver(mouseX, mouseY)) {
            this.controls.renderTooltip(graphics, mouseX, mouseY);
        } else {
            this.renderTooltip(graphics, mouseX, mouseY);
            renderPanelTooltips(graphics, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        // Order matters: the panel goes first so the background blit covers the panel's right
        // edge, and the symbols, gauge and indicator go on top of the background.
        drawPanel(graphics, x, y);
        graphics.blit(this.texture, x, y, 0, 0, this.imageWidth, this.imageHeight);
        // Slot symbols are drawn only for empty slots
        drawSlotSymbols(graphics, x, y);
        drawTank(graphics, x, y);
        float progress = this.menu.getProgress();
        if (progress > 0) {
            // Math.max keeps any positive progress visible: 0.02 * 15 rounds to 0 but still lights
            // 1 row. v is the count of unlit rows at the top, used both as the screen offset and
            // as the texture row, so the lower part of the sprite is shown in place.
            int filled = Math.max(1, Math.round(progress * INDICATOR_H));
            int v = INDICATOR_H - filled;
            // Fill the indicator from bottom to top
            graphics.blit(INDICATOR, x + this.indicatorX(), y + this.indicatorY() + v, 0, v, INDICATOR_W, filled, INDICATOR_W, INDICATOR_H);
        }
    }

    /** Grey side panel with bevels and the four upgrade-slot wells. */
    private void drawPanel(GuiGraphics graphics, int x, int y) {
        int px = x + PANEL_X;
        int py = y + PANEL_TOP;
        int right = px + PANEL_W;
        int bottom = py + panelHeight();
        // Fill ends are exclusive. The black outline covers the whole rectangle, and the grey body
        // is inset on the top, left and bottom but runs to the right edge, where the background
        // hides it.
        graphics.fill(px, py, right, bottom, OUTLINE);
        graphics.fill(px + 1, py + 1, right, bottom - 1, BG);
        graphics.fill(px + 1, py + 1, right, py + 2, LIGHT);    // top bevel
        graphics.fill(px + 1, py + 1, px + 2, bottom - 1, LIGHT); // left
        graphics.fill(px + 2, bottom - 2, right, bottom - 1, SHADOW); // bottom-right
        for (int index = 0; index < 4; index++) {
            // Each 18 px well starts 1 px above and to the left of (x - 20, slot y), framing a 16
            // px area, and its rows come from upgradeSlotY for indices 0 to 3.
            drawWell(graphics, x - 20 - 1,
                    y + ElectricMachineMenu.upgradeSlotY(this.menu.getKind(), index) - 1, 18);
        }
    }

    /** Draws the hub symbol in each empty upgrade slot. */
    private void drawSlotSymbols(GuiGraphics graphics, int x, int y) {
        for (Slot slot : this.menu.slots) {
            if (slot.hasItem()) {
                continue; // a seated item hides the symbol
            }
            ResourceLocation symbol = null;
            // Every slot in the menu is checked, but only upgrade slots get a symbol; all other
            // empty slots are left as the background draws them.
            if (this.menu.isUpgradeSlot(slot)) {
                symbol = HUB_SYMBOL;
            }
            if (symbol != null) {
                graphics.blit(symbol, x + slot.x, y + slot.y, 0, 0, 16, 16, 16, 16);
            }
        }
    }

    private int panelHeight() {
        // Ends the panel below the last upgrade row: with PANEL_TOP 4 and a last row at y 62 the
        // height is 79, so the panel spans GUI y 4 to 83, leaving 4 px under that row's well.
        return ElectricMachineMenu.upgradeSlotY(this.menu.getKind(), 3) + 17 + PANEL_TOP - 4;
    }

    /** Draws the fluid-tank gauge: the per-machine, per-fluid overlay texture
     * ({@code fluid/<machine>_<fluid>_overlay.png}) when it exists, otherwise the
     * fluid's tinted still texture. Amounts map linearly to the gauge height;
     * tooltip in {@link #renderPanelTooltips}. */
    private void drawTank(GuiGraphics graphics, int x, int y) {
        ElectricMachineKind.Tank tank = this.menu.getKind().tank();
        FluidContent content = this.menu.getFluid();
        // Kinds without a tank never draw a gauge, and an empty tank draws nothing at all rather
        // than a zero-height bar.
        if (tank == null || content.isEmpty()) {
            return;
        }
        // The float cast avoids integer division. Capacity 8000, gauge height 52 and 2000 mB give
        // 13 px filled and 39 skipped; min caps an overfull tank at the full height and max shows
        // at least 1 px.
        int filled = Math.max(1, Math.min(tank.gaugeH(),
                Math.round((float) content.amount() / tank.capacity() * tank.gaugeH())));
        int skip = tank.gaugeH() - filled;
        int gx = x + tank.gaugeX();
        int gy = y + tank.gaugeY();
        ResourceLocation overlay = overlayFor(tank.overlay(), content);
        if (overlay != null) {
            // Same bottom-up crop as the progress indicator: the overlay is sampled from row skip,
            // with the full gauge size as the texture size.
            graphics.blit(overlay, gx, gy + skip, 0, skip,
                    tank.gaugeW(), filled, tank.gaugeW(), tank.gaugeH());
            return;
        }
        ResourceLocation still = FluidClientInfo.Holder.get().stillTexture(content.fluid());
        // With no still texture, or before the client is set, nothing is drawn.
        if (still == null || this.minecraft == null) {
            return;
        }
        TextureAtlasSprite sprite = this.minecraft.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(still);
        int tint = FluidClientInfo.Holder.get().tint(content.fluid());
        // The tint is split into its RGB channels; its alpha byte is ignored and the sprite is
        // drawn opaque.
        float red = ((tint >> 16) & 0xFF) / 255f;
        float green = ((tint >> 8) & 0xFF) / 255f;
        float blue = (tint & 0xFF) / 255f;
        // Tile the still texture 16px per tile from the gauge bottom
        int bottom = gy + tank.gaugeH();
        int boundary = gy + skip;
        // Tiles start at the gauge bottom and step up 16 px while above the fill line; the scissor
        // trims the top tile. With 13 px filled there is one pass, cut to its lower 13 rows.
        graphics.enableScissor(gx, boundary, gx + tank.gaugeW(), bottom);
        for (int y2 = bottom; y2 > boundary; y2 -= 16) {
            graphics.blit(gx, y2 - 16, 0, tank.gaugeW(), 16,
                    sprite, red, green, blue, 1f);
        }
        // Must pair with enableScissor above; the early returns leave the method before the
        // scissor is enabled.
        graphics.disableScissor();
    }

    @Nullable
    private static ResourceLocation overlayFor(String machine, FluidContent content) {
        // Only the fluid's registry path is used, with its namespace dropped, so machine "press"
        // with fluid "water" looks for fluid/press_water_overlay.png.
        String fluidName = BuiltInRegistries.FLUID.getKey(content.fluid()).getPath();
        ResourceLocation location = HumanResources.location(
                "textures/gui/container/fluid/" + machine + "_" + fluidName + "_overlay.png");
        Boolean exists = OVERLAY_EXISTS.computeIfAbsent(location, key ->
                Minecraft.getInstance().getResourceManager().getResource(key).isPresent());
        return exists ? location : null;
    }

    private static void drawWell(GuiGraphics graphics, int x, int y, int size) {
        // Three layered fills: white over the whole square, dark over all but the bottom and right
        // edges, then mid-grey inset on every side, leaving a dark top-left rim and a light
        // bottom-right rim.
        graphics.fill(x, y, x + size, y + size, LIGHT);              // bottom-right highlight
        graphics.fill(x, y, x + size - 1, y + size - 1, SLOT_DARK);  // top-left shadow
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT_FILL);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The controls get the click first; only an unconsumed click reaches the slots.
        if (this.controls.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Short-circuits, so a key the controls consume never reaches the base screen's key
        // handling, such as closing it.
        return this.controls.keyPressed(keyCode) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // Clicks on the side panel or the controls do not count as outside the container, so the
        // base screen does not treat them as throwing the carried stack.
        boolean insidePanel = mouseX >= guiLeft + PANEL_X && mouseX < guiLeft
                && mouseY >= guiTop + PANEL_TOP && mouseY < guiTop + PANEL_TOP + panelHeight();
        return !insidePanel && !this.controls.isMouseOver(mouseX, mouseY)
                && super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
    }

    private void renderPanelTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        ElectricMachineKind.Tank tank = this.menu.getKind().tank();
        // Suppressed over a slot that holds an item, so the item tooltip drawn just before is not
        // covered by a second one.
        if (tank != null && (this.hoveredSlot == null || !this.hoveredSlot.hasItem())) {
            int tx = this.leftPos + tank.gaugeX();
            int ty = this.topPos + tank.gaugeY();
            if (mouseX >= tx && mouseX < tx + tank.gaugeW()
                    && mouseY >= ty && mouseY < ty + tank.gaugeH()) {
                FluidContent content = this.menu.getFluid();
                // Locale.ROOT: the same thousands grouping regardless of locale
                String capacity = String.format(Locale.ROOT, "%,d", tank.capacity());
                GuiText.tooltip(graphics, this.font, content.isEmpty()
                        ? List.of(Component.translatable("gui.avp_human.machine.tank.empty"),
                                Component.translatable("gui.avp_human.machine.tank.amount", 0, capacity)
                                        .withStyle(ChatFormatting.GRAY))
                        : List.of(UniversalCanisterItem.fluidName(content.fluid()),
                                Component.translatable("gui.avp_human.machine.tank.amount",
                                        String.format(Locale.ROOT, "%,d", content.amount()), capacity)
                                        .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
                // Checks run in a fixed order (tank, empty fill slot, empty upgrade slot,
                // indicator), and the first match returns, so at most one panel tooltip is drawn
                // per frame.
                return;
            }
        }
        if (this.hoveredSlot != null && this.menu.isFillSlot(this.hoveredSlot) && !this.hoveredSlot.hasItem()) {
            GuiText.tooltip(graphics, this.font, List.of(
                    Component.translatable("gui.avp_human.machine.fill"),
                    Component.translatable("gui.avp_human.machine.fill.desc").withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
            return;
        }
        if (this.hoveredSlot != null && this.menu.isUpgradeSlot(this.hoveredSlot) && !this.hoveredSlot.hasItem()) {
            GuiText.tooltip(graphics, this.font, List.of(
                    Component.translatable("gui.avp_human.machine.upgrade"),
                    Component.translatable("gui.avp_human.machine.upgrade.desc").withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
            return;
        }
        // Indicator: machine status and power draw
        int ix = this.leftPos + this.indicatorX();
        int iy = this.topPos + this.indicatorY();
        if (mouseX < ix || mouseX >= ix + INDICATOR_W || mouseY < iy || mouseY >= iy + INDICATOR_H) {
            return;
        }
        // Only 3, 2 and 0 have their own keys; any other status value, including 1, is shown as no
        // power.
        String status = switch (this.menu.getStatus()) {
            case 3 -> "gui.avp_human.machine.status.working";
            case 2 -> "gui.avp_human.machine.status.idle";
            case 0 -> "gui.avp_human.machine.status.disabled";
            default -> "gui.avp_human.machine.status.no_power";
        };
        GuiText.tooltip(graphics, this.font, List.of(
                Component.translatable(status),
                Component.translatable("gui.avp_human.machine.power", this.menu.getDrawPerTick()).withStyle(ChatFormatting.GRAY)
        ), mouseX, mouseY);
    }
}
