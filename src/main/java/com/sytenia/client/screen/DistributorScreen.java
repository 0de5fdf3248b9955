/*
 * Draws an electric machine's screen entirely from the menu's extra data values: a chamber fill
 * bar scaled against 1000 mB, a vertical stack of mode buttons, and tooltips for the chamber, each
 * mode button and the empty tank slot. Drawing, tooltips and clicks each rebuild the button
 * rectangles from modeTop and inside, so what is lit, what shows a tooltip and what reacts to a
 * click always line up. A click on a mode other than the current one sends an inventory button
 * click, and the screen only shows the new mode once the synced value changes. Tooltips are
 * skipped while the inherited controls panel is open or under the cursor.
 */
package com.sytenia.client.screen;

import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.distributor.DistributorMode;
import com.sytenia.common.gameplay.distributor.DistributorRemote;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.gameplay.vapor.VaporKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * The Electric Distributor screen: a translucent chamber showing the stored
 * vapour with graduation ticks, a right-hand mode rail and the tank slot.
 *
 * <p>Menu data slots: 0 chamber mB, 1 vapour ordinal, 2 mode ordinal,
 * 3 remote ordinal, 4 hostile detected.</p>
 */
public class DistributorScreen extends ElectricMachineScreen {

    // Chamber well and its graduation ticks.
    private static final int CHAMBER_X = 62;
    private static final int CHAMBER_Y = 20;
    private static final int CHAMBER_W = 45;
    private static final int CHAMBER_H = 53;
    private static final int TICK_X = 102;
    private static final int TICK_W = 4;
    /**
     * Six one-pixel ticks 8 px apart, all inside the chamber's vertical span of 20 to 73; they are
     * drawn only while the chamber holds vapour.
     */
    private static final int[] TICK_ROWS = {26, 34, 42, 50, 58, 66};

    private static final int MODE_X = 116;
    private static final int MODE_Y = 8;
    private static final int MODE_W = 53;
    private static final int MODE_H = 9;

    private static final int SLOT_X = 131;
    private static final int SLOT_Y = 38;

    private static final int PANEL = 0xFF09180F;
    private static final int MINT = 0xFF6EF68D;
    private static final int MID = 0xFF33974F;
    private static final int LINE = 0xFF23573A;
    /**
     * OR-ed into the top byte of kind.colour() as the ARGB alpha, 0xC0 of 0xFF, so the vapour is
     * drawn about 75% opaque.
     */
    private static final int CHAMBER_ALPHA = 0xC0;

    public DistributorScreen(ElectricMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Draws only the title, with no inventory label; it is centred on the 116 px left of the mode
     * rail, so x = (116 - width) / 2.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Centred in the space left of the mode rail.
        graphics.drawString(font, SCREEN_TITLE, (MODE_X - font.width(SCREEN_TITLE)) / 2,
                titleLabelY, TITLE_MINT, false);
    }

    private static final Component SCREEN_TITLE =
            Component.translatable("block.avp_human.electric_distributor");
    private static final int TITLE_MINT = 0xFF6EF68D;

    /**
     * Each accessor reads the menu's data slot on every call, so a frame always shows the latest
     * synced values; vapor() may yield null, which both renderBg and chamberTooltip treat as
     * empty.
     */
    private int chamber() { return menu.getExtraData(0); }
    private VaporKind vapor() { return VaporKind.byOrdinal(menu.getExtraData(1)); }
    private DistributorMode mode() { return DistributorMode.byOrdinal(menu.getExtraData(2)); }
    private DistributorRemote remote() { return DistributorRemote.byOrdinal(menu.getExtraData(3)); }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(graphics, partialTick, mouseX, mouseY);
        int x = this.leftPos;
        int y = this.topPos;

        // --- chamber: the stored vapour, drawn translucent.
        VaporKind kind = vapor();
        int amount = chamber();
        if (kind != null && amount > 0) {
            // Scales the amount to pixels against 1000: 500 mB gives 26.5, which rounds to 27. The
            // clamp keeps at least one row visible, so 1 mB still shows 1 px, and caps anything
            // over 1000 at the full 53.
            int fill = Math.max(1, Math.min(CHAMBER_H, Math.round(amount / 1000.0f * CHAMBER_H)));
            // Filled from the chamber's bottom edge upward, so the top edge is bottom minus fill.
            graphics.fill(x + CHAMBER_X, y + CHAMBER_Y + CHAMBER_H - fill,
                    x + CHAMBER_X + CHAMBER_W, y + CHAMBER_Y + CHAMBER_H, (CHAMBER_ALPHA << 24) | kind.colour());
            for (int row : TICK_ROWS) {
                graphics.fill(x + TICK_X, y + row, x + TICK_X + TICK_W, y + row + 1, MID);
            }
        }

        // --- mode rail: one button per mode, the active one lit.
        DistributorMode current = mode();
        // Buttons are stacked by ordinal, so the enum's declaration order sets the order on
        // screen.
        for (DistributorMode m : DistributorMode.values()) {
            int top = y + modeTop(m);
            int bx = x + MODE_X;
            boolean active = (m == current);
            // Only inactive buttons get the hover shade; the active one stays solid mint.
            boolean hover = !active && inside(mouseX, mouseY, bx, top, MODE_W, MODE_H);
            // The full mint rectangle becomes a one-pixel border once the inner rectangle is
            // painted over it.
            graphics.fill(bx, top, bx + MODE_W, top + MODE_H, MINT);
            graphics.fill(bx + 1, top + 1, bx + MODE_W - 1, top + MODE_H - 1,
                    active ? MINT : (hover ? LINE : PANEL));
            MutableComponent label = Component.translatable(m.translationKey());
            int tx = bx + (MODE_W - font.width(label)) / 2;
            // Dark text on the lit button and mint text on the others keep the label readable on
            // either fill.
            graphics.drawString(font, label, tx, top + 1, active ? PANEL : MINT, false);
        }
    }

    private static int modeTop(DistributorMode m) {
        // Steps by MODE_H - 1 so neighbouring buttons share one border row: ordinal 0 spans rows 8
        // to 16, ordinal 1 starts at 16, ordinal 2 at 24.
        return MODE_Y + m.ordinal() * (MODE_H - 1);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open on the right and bottom. The shared border row of two buttons still falls
        // inside both, so the tooltip and click loops pick the lower ordinal there.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    // ------------------------------------------------------------------
    // Tooltips
    // ------------------------------------------------------------------

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Slots, the background and widgets are drawn first, so any tooltip below is layered on
        // top of them.
        if (controls.isOpen() || controls.isMouseOver(mouseX, mouseY)) return;

        // The chamber is checked first and returns at once, so its tooltip wins over the mode and
        // slot checks.
        if (inside(mouseX, mouseY, this.leftPos + CHAMBER_X, this.topPos + CHAMBER_Y, CHAMBER_W, CHAMBER_H)) {
            GuiText.tooltip(graphics, font, chamberTooltip(), mouseX, mouseY);
            return;
        }
        for (DistributorMode m : DistributorMode.values()) {
            if (inside(mouseX, mouseY, this.leftPos + MODE_X, this.topPos + modeTop(m), MODE_W, MODE_H)) {
                GuiText.tooltip(graphics, font, List.of(
                        Component.translatable(m.translationKey() + ".title"),
                        Component.translatable(m.translationKey() + ".desc").withStyle(ChatFormatting.GRAY)),
                        mouseX, mouseY);
                return;
            }
        }
        // The tank slot is recognised by its position rather than its index, and only while it is
        // empty; a held item shows its own tooltip from the superclass.
        if (hoveredSlot != null && !hoveredSlot.hasItem() && hoveredSlot.x == SLOT_X && hoveredSlot.y == SLOT_Y) {
            GuiText.tooltip(graphics, font, List.of(
                    Component.translatable("gui.avp_human.distributor.tank_slot"),
                    Component.translatable("gui.avp_human.distributor.tank_slot.desc")
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    private List<Component> chamberTooltip() {
        List<Component> lines = new ArrayList<>();
        VaporKind kind = vapor();
        int amount = chamber();
        lines.add(Component.translatable("gui.avp_human.distributor.chamber"));
        // The same rule as the fill bar: a null kind or a non-positive amount counts as empty.
        if (kind == null || amount <= 0) {
            lines.add(Component.translatable("gui.avp_human.machine.tank.empty").withStyle(ChatFormatting.GRAY));
        } else {
            lines.add(Component.translatable(kind.translationKey()).withStyle(ChatFormatting.GRAY));
        }
        // Negative amounts are shown as 0; "%,d" with Locale.ROOT groups digits with commas, so
        // the maximum appears as 1,000.
        lines.add(Component.translatable("gui.avp_human.distributor.chamber.amount",
                String.format(Locale.ROOT, "%,d", Math.max(0, amount)),
                String.format(Locale.ROOT, "%,d", 1000)).withStyle(ChatFormatting.GRAY));
        // Any status other than 0, 2 or 3, including 1, falls through to the no-power line.
        String status = switch (menu.getStatus()) {
            case 3 -> "gui.avp_human.distributor.status.pouring";
            case 2 -> "gui.avp_human.machine.status.idle";
            case 0 -> "gui.avp_human.machine.status.disabled";
            default -> "gui.avp_human.machine.status.no_power";
        };
        lines.add(Component.translatable(status));
        lines.add(Component.translatable("gui.avp_human.distributor.power", menu.getDrawPerTick())
                .withStyle(ChatFormatting.GRAY));
        DistributorRemote remote = remote();
        // The message key is built from the remote's id, so each non-NONE remote needs its own
        // translation.
        if (remote != DistributorRemote.NONE) {
            lines.add(Component.translatable("gui.avp_human.distributor.remote." + remote.id())
                    .withStyle(ChatFormatting.YELLOW));
        }
        // Data slot 4 is read only in sensor mode; any nonzero value counts as a hostile detected.
        if (mode() == DistributorMode.SENSOR) {
            lines.add(Component.translatable(menu.getExtraData(4) != 0
                    ? "gui.avp_human.distributor.sensor.hostile"
                    : "gui.avp_human.distributor.sensor.clear").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    // ------------------------------------------------------------------
    // Clicks
    // ------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks count, and only while the controls panel is closed and a game mode
        // exists to send the button click through.
        if (button == 0 && !controls.isOpen() && minecraft != null && minecraft.gameMode != null) {
            for (DistributorMode m : DistributorMode.values()) {
                if (inside(mouseX, mouseY, this.leftPos + MODE_X, this.topPos + modeTop(m), MODE_W, MODE_H)) {
                    // Clicking the mode that is already active still consumes the click but sends
                    // nothing and plays no sound.
                    if (m != mode()) {
                        // Mode button ids start at 300.
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                                300 + m.ordinal());
                        minecraft.getSoundManager().play(
                                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    }
                    // Returning true keeps the click from reaching the superclass, which would
                    // otherwise handle slots beneath.
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
