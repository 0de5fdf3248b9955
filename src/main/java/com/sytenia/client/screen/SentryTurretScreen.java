/*
 * Draws the sentry turret container screen in two layouts that share one menu. The main view has
 * slot wells, an entity preview, power and heat bars, a status line and side controls. The
 * targeting page has category checkboxes, a searchable entity list, favorite buttons, and apply
 * and cancel buttons. setPage flips showingPage and calls rebuildWidgets, so init runs again,
 * resizes the frame, hides or shows the menu slots and builds widgets for one layout. Edits go to
 * editingFilter, a copy of appliedFilter taken when the page opens, and a filter queued by the
 * client listener replaces both on the next init.
 */
package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.sytenia.client.network.HumanClientListener;
import com.sytenia.client.screen.sentry.SentryEntityList;
import com.sytenia.client.screen.sentry.SentryFavorites;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.client.screen.widget.OptionSideControls;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetCategory;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;
import com.sytenia.common.gameplay.entity.machine.SentryLoadout;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.menu.sentry.SentryTurretMenu;
import com.sytenia.common.network.packet.C2SMarineSentryFilterPayload;
import com.sytenia.common.network.packet.C2SSentryViewPayload;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class SentryTurretScreen extends AbstractContainerScreen<SentryTurretMenu> {

    private static final int BG = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SHADOW = 0xFF555555;
    private static final int OUTLINE = 0xFF000000;

    private static final int WELL_DARK = 0xFF373737;
    private static final int WELL_FILL = 0xFF8B8B8B;

    private static final int SCREEN_BG = 0xFF0B1A12;
    private static final int SCREEN_MINT = 0xFF6EF68D;
    private static final int SCREEN_DIM = 0xFF2E6B3E;

    private static final int DISPLAY_X = 28;
    private static final int DISPLAY_Y = 16;
    private static final int DISPLAY_W = 120;
    private static final int DISPLAY_H = 72;

    private static final int POWER_X = 128;
    private static final int HEAT_X = 138;
    private static final int BAR_Y = 20;
    private static final int BAR_H = 64;
    private static final int BAR_W = 6;

    private static final int MAIN_WIDTH = 176;

    private static final ResourceLocation SENTRY_TEXTURE = HumanResources.location(
        "textures/gui/container/marine_sentry.png");
    private static final int PAGE_WIDTH = 310;
    private static final int PAGE_HEIGHT = 228;
    private static final int PAGE_MARGIN_X = 8;

    private static final int LIST_X = 158;
    private static final int LIST_Y = 38;
    private static final int LIST_WIDTH = 144;
    private static final int LIST_HEIGHT = 148;

    private static final int FAVORITE_SIZE = 14;
    private static final int FAVORITE_GAP = 2;
    private static final int FAVORITES_Y = 192;

    private static final int FIRST_ROW_Y = 20;
    private static final int ROW_GAP = 2;
    private static final int CHECKBOX_HEIGHT = 16;
    private static final int MODE_BUTTON_WIDTH = 96;

    private static final int FOOTER_BUTTON_WIDTH = 70;
    private static final int FOOTER_Y = 192;
    private static final int BUTTON_HEIGHT = 16;
    private static final int BUTTON_GAP = 4;

    private static final Component WHITELIST_LABEL = Component.translatable("gui.avp.marine.sentry.whitelist");
    private static final Component BLACKLIST_LABEL = Component.translatable("gui.avp.marine.sentry.blacklist");
    private static final Component WHITELIST_TOOLTIP = Component.translatable(
        "gui.avp.marine.sentry.whitelist.tooltip");
    private static final Component BLACKLIST_TOOLTIP = Component.translatable(
        "gui.avp.marine.sentry.blacklist.tooltip");
    private static final Component APPLY_LABEL = Component.translatable("gui.avp.marine.sentry.apply");
    private static final Component CANCEL_LABEL = Component.translatable("gui.avp.marine.sentry.cancel");
    private static final Component PAGE_TITLE = Component.translatable("gui.avp.marine.sentry.title");
    private static final Component SEARCH_HINT = Component.translatable("gui.avp.marine.sentry.search");
    private static final Component NAMED_MOBS_LABEL = Component.translatable("gui.avp.marine.sentry.named");
    private static final Component FAVORITES_LABEL = Component.translatable("gui.avp.marine.sentry.favorites");
    private static final Component FAVORITE_EMPTY_TOOLTIP = Component.translatable(
        "gui.avp.marine.sentry.favorite.empty");
    private static final Component FAVORITE_OVERWRITE_HINT = Component.translatable(
        "gui.avp.marine.sentry.favorite.overwrite");

    /**
     * Picks which layout init builds; it changes only through setPage.
     */
    private boolean showingPage;
    /**
     * Last filter applied from this screen or pushed by the server; opening the page copies it
     * into editingFilter.
     */
    private SentryTargetFilter appliedFilter = new SentryTargetFilter();
    private SentryTargetFilter editingFilter = new SentryTargetFilter();
    /**
     * Set only while the page is shown: initPage creates it and leaving the page clears it, so
     * every use checks for null.
     */
    @Nullable
    private SentryEntityList entityList;
    /**
     * Null while the page is shown, which turns off the side controls' click, key, outside-click
     * and render handling.
     */
    @Nullable
    private OptionSideControls controls;

    /**
     * These sizes match the main-view branch of init, which sets them again on every rebuild.
     */
    public SentryTurretScreen(SentryTurretMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = MAIN_WIDTH;
        imageHeight = 196;
        inventoryLabelY = 104;
    }

    @Override
    protected void init() {
        // Size and slot visibility must be set before super.init, which centers the frame from
        // imageWidth and imageHeight into leftPos and topPos.
        imageWidth = showingPage ? PAGE_WIDTH : MAIN_WIDTH;
        imageHeight = showingPage ? PAGE_HEIGHT : 196;
        menu.setSlotsHidden(showingPage);
        super.init();
        // A queued filter becomes the applied filter, and the editor gets its own copy so edits do
        // not change it.
        SentryTargetFilter pushed = HumanClientListener.takePendingSentryFilter();
        if (pushed != null) {
            appliedFilter = pushed;
            editingFilter = pushed.copy();
        }

        // Clearing the controls keeps widgets from the main view from handling input on the page.
        if (showingPage) {
            controls = null;
            initPage();
            return;
        }

        // Targeting opens the page, view is enabled only while canView holds, and redstone opens a
        // mode list under an icon for the current mode.
        controls = new OptionSideControls(menu.containerId, font, List.of(
            OptionSideControls.Field.action(
                Component.translatable("gui.avp_human.sentry.side.targeting"), () -> true,
                (g, x, y) -> g.renderItem(new ItemStack(Items.TARGET), x, y), () -> setPage(true)),
            OptionSideControls.Field.action(
                Component.translatable("gui.avp_human.sentry.side.view"), this::canView,
                (g, x, y) -> g.renderItem(new ItemStack(HumanItems.CAMERA_SENSOR.get()), x, y), this::view),
            new OptionSideControls.Field(Component.translatable("gui.avp_human.machine.side.redstone"),
                () -> true, (g, x, y) -> g.renderItem(redstoneIcon(menu.getRedstoneMode()), x, y),
                this::redstoneOptions)
        ));
    }

    /**
     * View needs a camera sensor in menu slot 15 and any item in slot 14.
     */
    private boolean canView() {
        return menu.slots.get(15).getItem().is(HumanItems.CAMERA_SENSOR.get())
            && !menu.slots.get(14).getItem().isEmpty();
    }

    /**
     * Sends the turret's UUID only when the client level has the menu's turret loaded as a
     * SentryTurret; otherwise the click does nothing.
     */
    private void view() {
        if (minecraft == null || minecraft.level == null) {
            return;
        }
        if (minecraft.level.getEntity(menu.getTurretId()) instanceof SentryTurret turret) {
            Human.MOD.networking().sendToServer(new C2SSentryViewPayload(turret.getUUID()));
        }
    }

    /**
     * The switch expression has no default, so a new redstone mode needs a case here.
     */
    private static ItemStack redstoneIcon(MachineUpgrades.RedstoneMode mode) {
        return new ItemStack(switch (mode) {
            case IGNORE -> Items.GUNPOWDER;
            case HIGH -> Items.REDSTONE_TORCH;
            case LOW -> Items.LEVER;
        });
    }

    /**
     * One option per mode in declaration order, with the current mode marked; the id is 20 plus
     * the ordinal, so the first constant gives 20 and the third 22.
     */
    private List<OptionSideControls.Option> redstoneOptions() {
        ArrayList<OptionSideControls.Option> options = new ArrayList<>();
        for (MachineUpgrades.RedstoneMode mode : MachineUpgrades.RedstoneMode.values()) {
            options.add(new OptionSideControls.Option(Component.translatable("gui.avp_human.machine.redstone."
                + mode.name().toLowerCase(Locale.ROOT)), menu.getRedstoneMode() == mode,
                20 + mode.ordinal()));
        }
        return options;
    }

    /**
     * Widgets are built from editingFilter as it stands, so any change that should show in them is
     * followed by rebuildWidgets.
     */
    private void initPage() {
        int y = topPos + FIRST_ROW_Y;
        addRenderableWidget(Button.builder(
                editingFilter.isWhitelist() ? WHITELIST_LABEL : BLACKLIST_LABEL,
                button -> {
                    // The mode button's label and tooltip are fixed when it is built, so the
                    // toggle rebuilds to show the new mode.
                    editingFilter.setWhitelist(!editingFilter.isWhitelist());
                    rebuildWidgets();
                })
            .bounds(leftPos + PAGE_MARGIN_X, y, MODE_BUTTON_WIDTH, CHECKBOX_HEIGHT)
            .tooltip(Tooltip.create(editingFilter.isWhitelist()
                ? WHITELIST_TOOLTIP : BLACKLIST_TOOLTIP))
            .build());

        // The first checkbox sits one button height plus a gap below the mode button, at topPos +
        // 40, and each next one is 18 lower.
        int checkboxY = y + CHECKBOX_HEIGHT + BUTTON_GAP;
        for (SentryTargetCategory category : SentryTargetFilter.selectableCategories()) {
            // Each checkbox writes straight into editingFilter without a rebuild.
            addRenderableWidget(Checkbox.builder(
                    Component.translatable(category.getTranslationKey()), font)
                .pos(leftPos + PAGE_MARGIN_X, checkboxY)
                .selected(editingFilter.hasCategory(category))
                .onValueChange((checkbox, selected) -> editingFilter.setCategory(category, selected))
                .build());
            checkboxY += CHECKBOX_HEIGHT + ROW_GAP;
        }

        EditBox searchBox = new EditBox(font, leftPos + LIST_X, topPos + FIRST_ROW_Y,
            LIST_WIDTH, CHECKBOX_HEIGHT, SEARCH_HINT);
        searchBox.setHint(SEARCH_HINT);
        // The list is created after the box, so the responder checks it for null.
        searchBox.setResponder(text -> {
            if (entityList != null) {
                entityList.applySearch(text);
            }
        });
        addRenderableWidget(searchBox);
        // Not added as a widget; the screen passes clicks, scrolls and rendering to it directly.
        entityList = new SentryEntityList(leftPos + LIST_X, topPos + LIST_Y, LIST_WIDTH, LIST_HEIGHT);

        // One button per favorite slot, labelled from 1; x steps by 16, so slot 0 sits at the
        // margin and slot 2 at margin + 32.
        for (Integer slot : SentryFavorites.slots()) {
            // Read once for the tooltip; the click handler reads the slot again when clicked.
            SentryTargetFilter saved = SentryFavorites.get(slot);
            addRenderableWidget(Button.builder(
                    Component.literal(String.valueOf(slot + 1)),
                    button -> {
                        // Shift-click stores the current edit in the slot; a plain click loads a
                        // copy of the saved filter, and does nothing on an empty slot.
                        if (hasShiftDown()) {
                            SentryFavorites.set(slot, editingFilter);
                        } else {
                            SentryTargetFilter favorite = SentryFavorites.get(slot);
                            if (favorite == null) {
                                return;
                            }
                            editingFilter = favorite.copy();
                        }
                        // The rebuild refreshes the checkboxes and favorite tooltips from the
                        // changed data.
                        rebuildWidgets();
                    })
                .bounds(leftPos + PAGE_MARGIN_X + slot * (FAVORITE_SIZE + FAVORITE_GAP),
                    topPos + FAVORITES_Y, FAVORITE_SIZE, FAVORITE_SIZE)
                .tooltip(Tooltip.create(saved == null ? FAVORITE_EMPTY_TOOLTIP
                    : Component.literal(SentryFavorites.describe(saved))
                        .append(FAVORITE_OVERWRITE_HINT)))
                .build());
        }

        addRenderableWidget(Button.builder(APPLY_LABEL, button -> {
                // One copy is sent and another is kept, so later edits to editingFilter change
                // neither.
                Human.MOD.networking().sendToServer(new C2SMarineSentryFilterPayload(editingFilter.copy()));
                appliedFilter = editingFilter.copy();
                setPage(false);
            })
            .bounds(leftPos + LIST_X, topPos + FOOTER_Y, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
            .build());
        // Cancel leaves appliedFilter unchanged, and the next open copies it again, which drops
        // these edits.
        addRenderableWidget(Button.builder(CANCEL_LABEL, button -> setPage(false))
            .bounds(leftPos + LIST_X + FOOTER_BUTTON_WIDTH + BUTTON_GAP, topPos + FOOTER_Y,
                FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
            .build());
    }

    /**
     * Opening copies the applied filter into the editor and closing drops the entity list;
     * rebuildWidgets then reruns init for the new layout.
     */
    private void setPage(boolean showing) {
        showingPage = showing;
        if (showing) {
            editingFilter = appliedFilter.copy();
        } else {
            entityList = null;
        }
        rebuildWidgets();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Side controls get the first chance. On the page they are null, so the entity list is
        // tried, and only when the cursor is over it.
        if (controls != null && controls.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (showingPage && entityList != null && entityList.isOver(mouseX, mouseY)
            && entityList.mouseClicked(mouseX, mouseY, editingFilter)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling over the list is consumed even when the list cannot move further.
        if (showingPage && entityList != null && entityList.isOver(mouseX, mouseY)) {
            entityList.scroll(scrollY);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The side controls may consume keys before anything else sees them.
        if (controls != null && controls.keyPressed(keyCode)) {
            return true;
        }
        // Escape leaves the page instead of closing the whole screen.
        if (showingPage && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            setPage(false);
            return true;
        }
        // A focused box keeps typed keys, the inventory key included, from reaching the screen.
        if (showingPage && getFocused() instanceof EditBox box && box.isFocused()) {
            // Returns true when the box handled the key or can take input, so the key reaches
            // super only when the box is not accepting text.
            return box.keyPressed(keyCode, scanCode, modifiers) || box.canConsumeInput()
                || super.keyPressed(keyCode, scanCode, modifiers);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // The side controls lie outside the frame, so clicks on them do not count as outside.
        return (controls == null || !controls.isMouseOver(mouseX, mouseY))
            && super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (controls != null) {
            // Keeps the side controls attached to the current screen position.
            controls.layout(leftPos, topPos);
        }
        // The page draws its entity list over the base render and shows only the normal tooltip,
        // skipping the bar and slot hints.
        super.render(graphics, mouseX, mouseY, partialTick);
        if (showingPage) {
            if (entityList != null) {
                entityList.render(graphics, font, mouseX, mouseY, editingFilter);
            }
            renderTooltip(graphics, mouseX, mouseY);
            return;
        }
        if (controls != null) {
            controls.render(graphics, mouseX, mouseY);
            // While the side menu is open or hovered, only its tooltip is drawn, so slot and bar
            // tooltips cannot overlap it.
            if (controls.isOpen() || controls.isMouseOver(mouseX, mouseY)) {
                controls.renderTooltip(graphics, mouseX, mouseY);
                return;
            }
        }
        renderTooltip(graphics, mouseX, mouseY);

        // The hover areas are each bar plus its one-pixel border, relative to the frame; the
        // charge tooltip sets the energy against the same 100000 that renderBg divides by.
        if (hovering(mouseX, mouseY, POWER_X - 1, BAR_Y - 1, BAR_W + 2, BAR_H + 2)) {
            GuiText.tooltip(graphics, font, List.of(
                Component.translatable("gui.avp_human.sentry.charge"),
                Component.translatable("gui.avp_human.sentry.charge.amount", format(menu.getEnergy()),
                    format(100000L)).withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.avp_human.sentry.charge.cost",
                    50L).withStyle(ChatFormatting.DARK_GRAY)), mouseX, mouseY);
        } else if (hovering(mouseX, mouseY, HEAT_X - 1, BAR_Y - 1, BAR_W + 2, BAR_H + 2)) {
            GuiText.tooltip(graphics, font, Component.translatable("gui.avp_human.sentry.heat"),
                mouseX, mouseY);
        } else if (hoveredSlot != null && !hoveredSlot.hasItem()) {
            // An empty slot shows what it accepts.
            String key = slotKey(SentryTurretMenu.loadoutIndex(hoveredSlot), hoveredSlot.index);
            if (key != null) {
                GuiText.tooltip(graphics, font, Component.translatable(key), mouseX, mouseY);
            }
        }
    }


    /**
     * Checks run in order: menu index 16 first, then the ammo and card slots as SentryLoadout
     * reports them, then loadout indices 13 to 15; any other slot gets null and no tooltip.
     */
    @Nullable
    private static String slotKey(int loadoutIndex, int menuIndex) {
        if (menuIndex == 16) {
            return "gui.avp_human.sentry.slot.battery";
        }
        if (loadoutIndex >= 0 && SentryLoadout.isAmmoSlot(loadoutIndex)) {
            return "gui.avp_human.sentry.slot.ammo";
        }
        if (SentryLoadout.isCardSlot(loadoutIndex)) {
            return "gui.avp_human.sentry.slot.card";
        }
        return switch (loadoutIndex) {
            case 13 -> "gui.avp_human.sentry.slot.skin";
            case 14 -> "gui.avp_human.sentry.slot.network";
            case 15 -> "gui.avp_human.sentry.slot.sensor";
            default -> null;
        };
    }

    /**
     * The page is a single region of a 512 by 256 texture, while the main view is built from
     * fills.
     */
    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        if (showingPage) {
            graphics.blit(SENTRY_TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 512, 256);
            return;
        }
        int x = leftPos;
        int y = topPos;

        // Fills are stacked: a black outline, a grey body, light top and left edges, then dark
        // bottom and right edges for a raised look.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, OUTLINE);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, BG);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + 3, LIGHT);
        graphics.fill(x + 1, y + 1, x + 3, y + imageHeight - 1, LIGHT);
        graphics.fill(x + 3, y + imageHeight - 3, x + imageWidth - 1, y + imageHeight - 1, SHADOW);
        graphics.fill(x + imageWidth - 3, y + 3, x + imageWidth - 1, y + imageHeight - 1, SHADOW);

        // Wells are drawn only under active slots.
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                well(graphics, x + slot.x - 1, y + slot.y - 1);
            }
        }

        int dx = x + DISPLAY_X;
        int dy = y + DISPLAY_Y;
        graphics.fill(dx - 1, dy - 1, dx + DISPLAY_W + 1, dy + DISPLAY_H + 1, SCREEN_DIM);
        graphics.fill(dx, dy, dx + DISPLAY_W, dy + DISPLAY_H, SCREEN_BG);
        // The entity preview box runs from the display's left edge to just left of the power bar.
        if (minecraft != null && minecraft.level != null
            && minecraft.level.getEntity(menu.getTurretId()) instanceof SentryTurret turret) {
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                dx + 2, dy + 2, x + POWER_X - 4, dy + DISPLAY_H - 12, 24, 0.0625F,
                mouseX, mouseY, turret);
        }

        // Energy is scaled against 100000 and heat is used as a fraction directly; bar clamps
        // both, and heat turns from orange to red when overheated.
        bar(graphics, x + POWER_X, y + BAR_Y, menu.getEnergy() / 100000.0F,
            SCREEN_MINT);
        bar(graphics, x + HEAT_X, y + BAR_Y, menu.getHeat(),
            menu.isOverheated() ? 0xFFD03030 : 0xFFE08A2B);
    }

    /**
     * Fills from the bottom up: with BAR_H 64, a fraction of 0.5 gives 32 pixels from y + 32 to y
     * + 64; values outside 0 to 1 are clamped, and a zero height draws no fill.
     */
    private static void bar(GuiGraphics graphics, int x, int y, float fraction, int colour) {
        graphics.fill(x - 1, y - 1, x + BAR_W + 1, y + BAR_H + 1, SCREEN_DIM);
        graphics.fill(x, y, x + BAR_W, y + BAR_H, 0xFF050C08);
        int height = Math.round(BAR_H * Math.max(0.0F, Math.min(1.0F, fraction)));
        if (height > 0) {
            graphics.fill(x, y + BAR_H - height, x + BAR_W, y + BAR_H, colour);
        }
    }

    /**
     * An 18-pixel square: light under all of it, dark over all but the last row and column, then a
     * grey inside, so light shows only along the bottom and right edges.
     */
    private static void well(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, LIGHT);
        graphics.fill(x, y, x + 17, y + 17, WELL_DARK);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, WELL_FILL);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Label positions here are relative to the frame, because renderLabels draws with the
        // frame offset applied.
        if (showingPage) {
            graphics.drawString(font, PAGE_TITLE, titleLabelX, titleLabelY, 0x404040, false);
            graphics.drawString(font, NAMED_MOBS_LABEL, LIST_X, 8, 0x404040, false);
            graphics.drawString(font, FAVORITES_LABEL, PAGE_MARGIN_X, 181, 0x404040, false);
            return;
        }
        super.renderLabels(graphics, mouseX, mouseY);

        int status = menu.getStatus();
        Component line;
        int colour = SCREEN_MINT;
        // Status 0 reads ready; otherwise bit 1 wins over bit 4, and any other nonzero value shows
        // overheated.
        if (status == 0) {
            line = Component.translatable("gui.avp_human.sentry.ready");
        } else if ((status & 1) != 0) {
            line = Component.translatable("gui.avp_human.sentry.no_power");
            colour = 0xFFE05050;
        } else if ((status & 4) != 0) {
            line = Component.translatable("gui.avp_human.sentry.no_bullets");
            colour = 0xFFE05050;
        } else {
            line = Component.translatable("gui.avp_human.sentry.overheated");
            colour = 0xFFE08A2B;
        }
        graphics.drawString(font, line, DISPLAY_X + 3, DISPLAY_Y + DISPLAY_H - 10, colour, false);

        if (menu.isBound()) {
            graphics.drawString(font, Component.translatable("gui.avp_human.sentry.wired"),
                DISPLAY_X + 3, DISPLAY_Y + 3, SCREEN_DIM, false);
        }
    }

    /**
     * Takes coordinates relative to the frame; the right and bottom edges are exclusive.
     */
    private boolean hovering(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= leftPos + x && mouseX < leftPos + x + width
            && mouseY >= topPos + y && mouseY < topPos + y + height;
    }

    /**
     * Groups thousands with commas whatever the player's locale, so 100000 becomes 100,000.
     */
    private static String format(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }
}
