/*
 * Draws a container screen that lists the positions bound to a panel, five rows at a time, plus a
 * priority cell and a side control for choosing priority. The list is rebuilt from the client-side
 * panel on every call to devices(), so every draw, click and tooltip check sees the current
 * bindings. The scroll index row is shared by rendering, wheel and drag handling, and is clamped
 * against maxRow() each time because the list can shrink between frames. Clicks become menu button
 * ids sent through the game mode: the row's list index for unbind, 1000 for the priority cell, and
 * 2000 plus ordinal for a side option. The side controls get first claim on keys, clicks and
 * tooltips, and are laid out again before each render.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.client.screen.widget.OptionSideControls;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.power.fuse.FusePanelMenu;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Fuse panel screen: a list of the bound devices and sentry turrets
 * (icon + label + unbind) with a scroller, plus the priority cycle
 * button. Devices are read from the client panel block entity.
 */
public class FusePanelScreen extends AbstractContainerScreen<FusePanelMenu> {
    /**
     * Drawn from the top-left of a 256×256 sheet at the screen's full image size.
     */
    private static final ResourceLocation TEXTURE = HumanResources.location(
        "textures/gui/container/fuse_panel.png");
    /**
     * Stock stonecutter scroller sprites, drawn at 12×15. The disabled one is shown while the list
     * fits without scrolling.
     */
    private static final net.minecraft.resources.ResourceLocation SCROLLER =
        net.minecraft.resources.ResourceLocation.withDefaultNamespace("container/stonecutter/scroller");
    private static final net.minecraft.resources.ResourceLocation SCROLLER_DISABLED =
        net.minecraft.resources.ResourceLocation.withDefaultNamespace("container/stonecutter/scroller_disabled");

    /**
     * Offsets relative to leftPos/topPos. Rows are 18 px high, so five rows span 90 px, which is
     * the same as BAR_H.
     */
    private static final int LIST_X = 8;
    private static final int LIST_Y = 18;
    private static final int LIST_W = 144;
    private static final int ROWS = 5;
    private static final int BAR_X = 156;
    private static final int BAR_Y = 18;
    private static final int BAR_H = 90;
    private static final int UNBIND_W = 10;
    private static final int PRIORITY_X = 152;
    private static final int PRIORITY_Y = 115;

    /**
     * Index of the first visible entry. It is kept within 0..maxRow() by renderBg, dragTo and
     * mouseScrolled.
     */
    private int row;
    /**
     * Set only when a press lands on a scrollable bar. Every press and release clears it, so a
     * drag never outlives its button.
     */
    private boolean dragging;
    private OptionSideControls controls;

    public FusePanelScreen(FusePanelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 222;
        // Moves the inventory label below the list and the priority cell.
        this.inventoryLabelY = 130;
    }

    private record Row(BlockPos pos, boolean sentry) {}

    /** Bound devices followed by bound sentry turrets. */
    private List<Row> devices() {
        // With no level or no client panel this yields an empty list, not null. Devices come
        // first, then sentries, and a row's position in this combined order is the id sent to
        // unbind it.
        var panel = minecraft != null && minecraft.level != null
            ? menu.clientPanel(minecraft.level) : null;
        if (panel == null) return List.of();
        List<Row> out = new ArrayList<>(panel.getBoundCount());
        for (BlockPos pos : panel.getDevices()) {
            out.add(new Row(pos, false));
        }
        for (var sentry : panel.getSentries()) {
            out.add(new Row(sentry.pos(), true));
        }
        return out;
    }

    private int maxRow() {
        // For example, 8 entries give maxRow 3, so rows 3 to 7 show at the bottom. Five or fewer
        // entries give 0.
        return Math.max(0, devices().size() - ROWS);
    }

    @Override
    protected void init() {
        super.init();
        // A single field that is always shown. Its icon draws the bars for the current priority,
        // and its options are rebuilt on each request through priorityOptions.
        controls = new OptionSideControls(menu.containerId, font, List.of(
            new OptionSideControls.Field(
                net.minecraft.network.chat.Component.translatable("gui.avp_human.machine.side.priority"),
                () -> true,
                (g, x, y) -> drawBars(g, x, y, menu.getPriority()),
                this::priorityOptions)));
    }

    private java.util.List<OptionSideControls.Option> priorityOptions() {
        java.util.ArrayList<OptionSideControls.Option> options = new java.util.ArrayList<>();
        for (MachinePriority priority : MachinePriority.values()) {
            // Ids start at 2000 so they cannot collide with unbind indices or the 1000
            // priority-cell id. The flag marks the current priority.
            options.add(new OptionSideControls.Option(
                net.minecraft.network.chat.Component.translatable(
                    "gui.avp_human.machine.priority." + priority.id()),
                menu.getPriority() == priority,
                2000 + priority.ordinal()));
        }
        return options;
    }

    /** The signal-strength bars for a priority on a 16px cell. */
    private static void drawBars(GuiGraphics graphics, int x, int y, MachinePriority priority) {
        // These are exhaustive switches over the enum, so a new priority constant needs a case in
        // both, and in renderBg's copy too.
        int lit = switch (priority) {
            case CRITICAL -> 3;
            case DEFAULT -> 2;
            case DEFERRABLE -> 1;
        };
        int colour = switch (priority) {
            case CRITICAL -> 0xFFD04040;
            case DEFAULT -> 0xFFE0C040;
            case DEFERRABLE -> 0xFF60B060;
        };
        // Bar i is 4 + 3i px tall (4, 7, 10), 3 px wide, on a 4 px pitch, with bottoms 2 px above
        // the 16 px cell's base. The first lit bars take the colour and the rest are grey.
        for (int i = 0; i < 3; i++) {
            int height = 4 + i * 3;
            int bx = x + 3 + i * 4;
            int by = y + 16 - 2;
            graphics.fill(bx, by - height, bx + 3, by, i < lit ? colour : 0xFF6A6A6A);
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Layout runs first so the controls track the current leftPos/topPos before they draw and
        // before any hit test this frame.
        controls.layout(leftPos, topPos);
        super.render(graphics, mouseX, mouseY, partialTick);
        controls.render(graphics, mouseX, mouseY);
        // While the controls are open or hovered, only their tooltip shows, so slot and list
        // tooltips never stack on top of it.
        if (controls.isOpen() || controls.isMouseOver(mouseX, mouseY)) {
            controls.renderTooltip(graphics, mouseX, mouseY);
        } else {
            renderTooltip(graphics, mouseX, mouseY);
            renderOwnTooltips(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return controls.keyPressed(keyCode) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // The controls can sit beyond the image bounds, so clicks on them must not count as clicks
        // outside the window.
        return !controls.isMouseOver(mouseX, mouseY)
            && super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        int count = devices().size();
        // The count turns red once it reaches or exceeds the menu's capacity.
        boolean full = count >= menu.getCapacity();
        graphics.drawString(font, Component.translatable(
            "gui.avp_human.fuse_panel.devices", count, menu.getCapacity()),
            82, 121, full ? 0xB02020 : 0x404040, false);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        List<Row> devices = devices();
        // Clamped here because an unbind can shrink the list. For example, row 3 with the list
        // dropping to 6 entries gives maxRow 1, so row becomes 1.
        row = Mth.clamp(row, 0, maxRow());
        if (devices.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("gui.avp_human.fuse_panel.empty"),
                leftPos + LIST_X + LIST_W / 2, topPos + LIST_Y + 38, 0xE0E0E0);
        }
        BlockPos panelPos = menu.getPanelPos();
        // Stops early when fewer than five entries remain below row.
        for (int r = 0; r < ROWS; r++) {
            int index = row + r;
            if (index >= devices.size()) break;
            Row entry = devices.get(index);
            BlockPos pos = entry.pos();
            int rx = leftPos + LIST_X;
            int ry = topPos + LIST_Y + r * 18;
            // Compares squared distances against RANGE_SQR, 32 blocks. Rows beyond it get a
            // translucent red fill.
            boolean ranged = pos.distSqr(panelPos) <= FusePanelScreen.RANGE_SQR;
            BlockState state = minecraft != null && minecraft.level != null
                ? minecraft.level.getBlockState(pos) : null;
            // Sentry rows always show the turret. Other rows use the item of the block now at the
            // position, and a block without an item form gives an empty stack, which is labelled
            // unknown.
            ItemStack icon = entry.sentry()
                ? new ItemStack(HumanBlocks.SENTRY_TURRET.get())
                : (state == null ? ItemStack.EMPTY : new ItemStack(state.getBlock().asItem()));
            if (!ranged) graphics.fill(rx, ry, rx + LIST_W, ry + 18, 0x60D03030);
            graphics.renderItem(icon, rx + 1, ry + 1);
            Component name = icon.isEmpty() ? Component.translatable("gui.avp_human.fuse_panel.unknown")
                : icon.getHoverName();
            // The name is cut to 108 px and the coordinates are fitted to the same width, keeping
            // both clear of the unbind box.
            graphics.drawString(font, font.plainSubstrByWidth(name.getString(), 108),
                rx + 20, ry + 1, 0xFFFFFF, true);
            graphics.drawString(font, GuiText.fit(font,
                pos.getX() + ", " + pos.getY() + ", " + pos.getZ(), 108),
                rx + 20, ry + 10, 0xC0C0C0, false);
            // The unbind box sits 2 px from the row's right edge. mouseClicked and
            // renderOwnTooltips repeat this geometry, so all three must change together.
            int ux = rx + LIST_W - UNBIND_W - 2;
            int uy = ry + 4;
            boolean hover = mouseX >= ux && mouseX < ux + UNBIND_W
                && mouseY >= uy && mouseY < uy + UNBIND_W;
            graphics.fill(ux, uy, ux + UNBIND_W, uy + UNBIND_W, hover ? 0xFF803030 : 0xFF503030);
            // For i from 1 to 8 this plots one pixel on each diagonal, drawing a cross inside the
            // box.
            for (int i = 1; i < UNBIND_W - 1; i++) {
                graphics.fill(ux + i, uy + i, ux + i + 1, uy + i + 1, 0xFFFF6060);
                graphics.fill(ux + UNBIND_W - 1 - i, uy + i, ux + UNBIND_W - i, uy + i + 1, 0xFFFF6060);
            }
        }
        // The thumb travels 0 to 75 px (BAR_H − 15). For example, row 1 of maxRow 3 puts it 25 px
        // down.
        int slider = maxRow() > 0 ? (int) ((BAR_H - 15) * ((float) row / maxRow())) : 0;
        graphics.blitSprite(maxRow() > 0 ? SCROLLER : SCROLLER_DISABLED,
            leftPos + BAR_X, topPos + BAR_Y + slider, 12, 15);
        // Repeats drawBars for the fixed priority cell inside the panel image.
        int lit = switch (menu.getPriority()) {
            case CRITICAL -> 3;
            case DEFAULT -> 2;
            case DEFERRABLE -> 1;
        };
        int colour = switch (menu.getPriority()) {
            case CRITICAL -> 0xFFD04040;
            case DEFAULT -> 0xFFE0C040;
            case DEFERRABLE -> 0xFF60B060;
        };
        for (int i = 0; i < 3; i++) {
            int height = 4 + i * 3;
            int bx = leftPos + PRIORITY_X + 3 + i * 4;
            int by = topPos + PRIORITY_Y + 16 - 2;
            graphics.fill(bx, by - height, bx + 3, by, i < lit ? colour : 0xFF6A6A6A);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        dragging = false;
        // The side controls take the click first, before the list, priority cell or bar.
        if (controls.mouseClicked(mouseX, mouseY)) return true;
        // Without a player or game mode no button click can be sent, so the press goes to the base
        // screen.
        if (minecraft == null || minecraft.player == null || minecraft.gameMode == null) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        List<Row> devices = devices();
        for (int r = 0; r < ROWS && row + r < devices.size(); r++) {
            int ux = leftPos + LIST_X + LIST_W - UNBIND_W - 2;
            int uy = topPos + LIST_Y + r * 18 + 4;
            if (mouseX >= ux && mouseX < ux + UNBIND_W && mouseY >= uy && mouseY < uy + UNBIND_W) {
                // Sends the absolute list index, not the visible slot. For example, with row 2,
                // the third visible cross sends 4.
                click(row + r);
                return true;
            }
        }
        if (inArea(mouseX, mouseY, PRIORITY_X, PRIORITY_Y, 16, 16)) {
            click(1000);
            return true;
        }
        // A press on the bar only starts a drag when the list can scroll, and it jumps the thumb
        // to the cursor at once.
        if (inArea(mouseX, mouseY, BAR_X, BAR_Y, 12, BAR_H) && maxRow() > 0) {
            dragging = true;
            dragTo(mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void click(int id) {
        // Without a game mode nothing is sent and no sound plays.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            dragTo(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void dragTo(double mouseY) {
        // Subtracting 7.5, half the thumb height, centres the thumb on the cursor, and dividing by
        // 75 maps the travel to 0..1. For example, mouseY − topPos = 63 gives 0.5; with maxRow 3
        // that is 1.5, which rounds to row 2. The clamp handles a cursor above or below the bar.
        float slider = ((float) mouseY - topPos - BAR_Y - 7.5f) / (BAR_H - 15.0f);
        row = Mth.clamp(Math.round(slider * maxRow()), 0, maxRow());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The area covers the list and the bar with a 1 px margin: x 7 to 168 and y 17 to 109
        // relative to the panel.
        if (inArea(mouseX, mouseY, LIST_X - 1, LIST_Y - 1, LIST_W + 17, ROWS * 18 + 2)) {
            // Each scroll event moves exactly one row, whatever its magnitude.
            row = Mth.clamp(row + (scrollY > 0 ? -1 : 1), 0, maxRow());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean inArea(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= leftPos + x && mouseX < leftPos + x + w
            && mouseY >= topPos + y && mouseY < topPos + y + h;
    }

    /**
     * 32 blocks squared, which is 1024.
     */
    private static final double RANGE_SQR = 32.0 * 32.0;

    private void renderOwnTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // The priority tooltip wins and ends the search. After it, each visible row is checked for
        // the unbind hint first and the out-of-range hint second.
        if (inArea(mouseX, mouseY, PRIORITY_X, PRIORITY_Y, 16, 16)) {
            var priority = menu.getPriority();
            GuiText.tooltip(graphics, font, List.of(
                Component.translatable("gui.avp_human.machine.priority." + priority.id()),
                Component.translatable("gui.avp_human.machine.priority."
                    + priority.id() + ".desc").withStyle(ChatFormatting.GRAY),
                Component.translatable("gui.avp_human.machine.priority.cycle")
                    .withStyle(ChatFormatting.DARK_GRAY)), mouseX, mouseY);
            return;
        }
        List<Row> devices = devices();
        for (int r = 0; r < ROWS && row + r < devices.size(); r++) {
            int ux = leftPos + LIST_X + LIST_W - UNBIND_W - 2;
            int uy = topPos + LIST_Y + r * 18 + 4;
            if (mouseX >= ux && mouseX < ux + UNBIND_W && mouseY >= uy && mouseY < uy + UNBIND_W) {
                GuiText.tooltip(graphics, font, Component.translatable("gui.avp_human.fuse_panel.unbind"),
                    mouseX, mouseY);
                return;
            }
            int ry = topPos + LIST_Y + r * 18;
            BlockPos pos = devices.get(row + r).pos();
            if (mouseX >= leftPos + LIST_X && mouseX < leftPos + LIST_X + LIST_W
                && mouseY >= ry && mouseY < ry + 18
                && pos.distSqr(menu.getPanelPos()) > RANGE_SQR) {
                GuiText.tooltip(graphics, font,
                    Component.translatable("gui.avp_human.fuse_panel.out_of_range"), mouseX, mouseY);
                return;
            }
        }
    }
}
