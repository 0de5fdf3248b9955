/*
 * Draws the battery screen: a stored-power bar, stored, capacity and rate text, and a side panel
 * of option fields built from OptionSideControls. The mode field is always shown; each of the
 * other three shows only while its upgrade is fitted, as the menu reports. Picking an option
 * yields a button id from a fixed base plus an index: 10 for modes, 20 for reserve levels, 30 for
 * redstone settings and 40 for alarm levels. The side controls get the first try at clicks and
 * keys, and the screen's own tooltip is shown only while they are closed and not hovered.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.client.screen.widget.OptionSideControls;
import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.gameplay.power.StoreMode;
import com.sytenia.common.gameplay.power.menu.BatteryMenu;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.RedstoneControl;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * One bar: stored power over the bank's capacity, with a tick at the
 * emergency reserve level and another at the alarm level when those upgrades
 * are fitted. Mode, reserve, redstone and alarm settings live on the side
 * controls.
 */
public class BatteryScreen extends AbstractContainerScreen<BatteryMenu> {
    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/gui/container/battery.png");

    private static final int BAR_X = 8;
    private static final int BAR_Y = 18;
    private static final int BAR_WIDTH = 106;
    private static final int BAR_HEIGHT = 12;

    private static final int BAR_FILL = 0xFF3FA34D;
    private static final int BAR_FILL_TOP = 0xFF72D17F;
    private static final int RESERVE_MARK = 0xFFA24CD0;
    private static final int ALARM_MARK = 0xFFF0F0F0;
    private static final int TEXT = 0x404040;

    private OptionSideControls controls;

    public BatteryScreen(BatteryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 166;
        // Standard container layout: the inventory label ends up at y 72.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // Built in init, which the screen runs again when it is resized, so the controls are
        // recreated with the current font. Option lists are passed as methods, so each call
        // rebuilds the list from the menu's current values.
        controls = new OptionSideControls(menu.containerId, font, List.of(
                new OptionSideControls.Field(
                        Component.translatable("gui.avp_human.battery.side.mode"),
                        () -> true, item(new ItemStack(HumanBlockItems.BATTERY.get())), this::modeOptions),
                new OptionSideControls.Field(
                        Component.translatable("gui.avp_human.battery.side.reserve"),
                        () -> menu.has(BatteryUpgrade.EMERGENCY),
                        item(new ItemStack(HumanItems.EMERGENCY_UPGRADE.get())), this::reserveOptions),
                new OptionSideControls.Field(
                        Component.translatable("gui.avp_human.battery.side.redstone"),
                        () -> menu.has(BatteryUpgrade.REDSTONE),
                        item(new ItemStack(HumanItems.REDSTONE_UPGRADE.get())), this::redstoneOptions),
                new OptionSideControls.Field(
                        Component.translatable("gui.avp_human.battery.side.alarm"),
                        () -> menu.has(BatteryUpgrade.ALARM),
                        item(new ItemStack(HumanItems.ALARM_UPGRADE.get())), this::alarmOptions)));
    }

    private static OptionSideControls.Icon item(ItemStack stack) {
        // Each icon keeps the one stack created in init and draws it at the position the controls
        // give it.
        return (graphics, x, y) -> graphics.renderItem(stack, x, y);
    }

    private List<OptionSideControls.Option> modeOptions() {
        List<OptionSideControls.Option> options = new ArrayList<>();
        for (StoreMode mode : StoreMode.values()) {
            options.add(new OptionSideControls.Option(
                    Component.translatable("gui.avp_human.battery.mode." + mode.id()),
                    menu.mode() == mode, 10 + mode.ordinal()));
        }
        return options;
    }

    private List<OptionSideControls.Option> reserveOptions() {
        List<OptionSideControls.Option> options = new ArrayList<>();
        for (int index = 0; index < BatteryBlockEntity.RESERVE_PERCENT.length; index++) {
            int percent = BatteryBlockEntity.RESERVE_PERCENT[index];
            options.add(new OptionSideControls.Option(
                    Component.translatable("gui.avp_human.battery.reserve", percent),
                    menu.reservePercent() == percent, 20 + index));
        }
        return options;
    }

    private List<OptionSideControls.Option> redstoneOptions() {
        List<OptionSideControls.Option> options = new ArrayList<>();
        for (RedstoneControl control : RedstoneControl.values()) {
            options.add(new OptionSideControls.Option(
                    Component.translatable("gui.avp_human.battery.redstone." + control.name().toLowerCase(Locale.ROOT)),
                    menu.redstone() == control, 30 + control.ordinal()));
        }
        return options;
    }

    private List<OptionSideControls.Option> alarmOptions() {
        List<OptionSideControls.Option> options = new ArrayList<>();
        for (int index = 0; index < BatteryBlockEntity.ALARM_PERCENT.length; index++) {
            int percent = BatteryBlockEntity.ALARM_PERCENT[index];
            options.add(new OptionSideControls.Option(
                    Component.translatable("gui.avp_human.battery.alarm", percent),
                    menu.alarmPercent() == percent, 40 + index));
        }
        return options;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Laid out before drawing, with the current leftPos and topPos, so the panel follows the
        // screen when it moves.
        controls.layout(leftPos, topPos);
        super.render(graphics, mouseX, mouseY, partialTick);
        controls.render(graphics, mouseX, mouseY);
        // While the side controls are open or hovered, show their tooltip
        // instead of the slot tooltip.
        if (!controls.isOpen() && !controls.isMouseOver(mouseX, mouseY)) {
            renderTooltip(graphics, mouseX, mouseY);
            // Extra line for an item in a locked capacity slot.
            if (hoveredSlot != null && hoveredSlot.hasItem() && menu.isLockedCapacitySlot(hoveredSlot)) {
                // Drawn 20 pixels below the cursor so it sits under the standard slot tooltip
                // rather than on top of it.
                GuiText.tooltip(graphics, font,
                        Component.translatable("gui.avp_human.battery.capacity_locked"), mouseX, mouseY + 20);
            }
        } else {
            controls.renderTooltip(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The controls are given only the position, so any mouse button they hit is consumed
        // before the slots see it.
        return controls.mouseClicked(mouseX, mouseY) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return controls.keyPressed(keyCode) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // A click on the side controls must not count as outside the screen, which the container
        // screen would otherwise treat as a click to drop the carried stack.
        return !controls.isMouseOver(mouseX, mouseY)
                && super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        graphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

        long capacity = menu.capacity();
        // Zero or negative capacity draws an empty bar, and overfill is capped at a full bar. For
        // example 750,000 stored of 1,500,000 gives 0.5, which is 53 of the 106 pixels.
        double fraction = capacity <= 0 ? 0.0 : Math.min(1.0, menu.stored() / (double) capacity);
        int width = (int) Math.round(BAR_WIDTH * fraction);
        if (width > 0) {
            graphics.fill(x + BAR_X, y + BAR_Y, x + BAR_X + width, y + BAR_Y + BAR_HEIGHT, BAR_FILL);
            // A brighter top row on the fill.
            graphics.fill(x + BAR_X, y + BAR_Y, x + BAR_X + width, y + BAR_Y + 1, BAR_FILL_TOP);
        }

        // Ticks at the reserve and alarm levels.
        if (menu.has(BatteryUpgrade.EMERGENCY)) mark(graphics, x, y, menu.reservePercent(), RESERVE_MARK);
        if (menu.has(BatteryUpgrade.ALARM)) mark(graphics, x, y, menu.alarmPercent(), ALARM_MARK);
    }

    /** A one-pixel tick on the bar at the given percentage of capacity. */
    private static void mark(GuiGraphics graphics, int x, int y, int percent, int colour) {
        // Integer arithmetic truncates: 25 percent lands 106 * 25 / 100 = 26 pixels into the bar.
        int at = x + BAR_X + BAR_WIDTH * percent / 100;
        graphics.fill(at, y + BAR_Y, at + 1, y + BAR_Y + BAR_HEIGHT, colour);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The superclass draws the title and the inventory label; the power text is drawn beneath
        // them.
        super.renderLabels(graphics, mouseX, mouseY);

        graphics.drawString(font,
                Component.translatable("gui.avp_human.battery.stored",
                        format(menu.stored()), format(menu.capacity())),
                8, 34, TEXT, false);
        graphics.drawString(font,
                Component.translatable("gui.avp_human.battery.rate", format(menu.rate())),
                8, 44, TEXT, false);
    }

    private static String format(long value) {
        // Locale.ROOT gives comma grouping regardless of the player's locale, so 1500000 becomes
        // 1,500,000.
        return String.format(Locale.ROOT, "%,d", value);
    }

    /** The base battery's capacity. */
    public static long baseCapacity() {
        return 1_500_000;
    }
}
