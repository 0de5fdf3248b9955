package com.sytenia.client.screen.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * A column of side-config buttons left of the GUI; a choice button pops its
 * options out right beside it.
 *
 * <p>Using it takes five calls — {@code layout} on init, {@code render} /
 * {@code renderTooltip} to paint (the latter draws nothing while {@code isOpen}),
 * {@code mouseClicked} / {@code keyPressed} before the screen sees them. All
 * state is client-only; each picked option rides vanilla's
 * {@code handleInventoryButtonClick}. Fields with no options ({@link Field#action})
 * run their action on click instead of popping anything.
 */
public final class OptionSideControls {
    /** Side length of the column buttons. */
    private static final int BUTTON = 18;
    /**
     * Gap between the column and the GUI's left edge, and between a button and its popup.
     */
    private static final int GAP = 2;
    /**
     * Height of one popup row; text sits 3 pixels below the row's top.
     */
    private static final int ROW = 14;
    /**
     * Inset of popup rows inside the popup border, and the column's drop below the GUI top.
     */
    private static final int PAD = 4;
    private static final int TEXT = 0xFF404040;

    private final int containerId;
    private final Font font;
    private final List<Field> fields;
    private int columnX;
    private int columnY;
    /**
     * Field whose popup is showing, or null; visible() clears it once that field is hidden.
     */
    private Field open;

    /**
     * buttonId goes unchanged to handleInventoryButtonClick for this menu's containerId.
     */
    public record Option(Component label, boolean selected, int buttonId) {}

    /** A button's icon, drawn with its top-left at the given position. */
    @FunctionalInterface
    public interface Icon {
        void draw(GuiGraphics graphics, int sx, int sy);
    }

    /**
     * One toggle, shown only while {@code visible} holds. Either an action
     * ({@code action} runs on the click — a button) or a choice (it pops
     * {@code options}, each a button press sent to the server).
     */
    public record Field(
            Component name,
            BooleanSupplier visible,
            Icon icon,
            Supplier<List<Option>> options,
            @Nullable Runnable action) {

        /** A choice: clicking the button pops all {@code options} out. */
        public Field(Component name, BooleanSupplier visible, Icon icon, Supplier<List<Option>> options) {
            this(name, visible, icon, options, null);
        }

        /** A plain button: clicking runs {@code action} and nothing else. */
        public static Field action(Component name, BooleanSupplier visible, Icon icon, Runnable action) {
            return new Field(name, visible, icon, List::of, action);
        }

        /** The click, if this is a button and not a choice. */
        public @Nullable Runnable action() {
            return action;
        }
    }

    public OptionSideControls(int containerId, Font font, List<Field> fields) {
        this.containerId = containerId;
        this.font = font;
        this.fields = fields;
    }

    /**
     * Puts the column left of the GUI; with left 100 and top 50 it sits at x 80, y 54.
     */
    public void layout(int left, int top) {
        this.columnX = left - BUTTON - GAP;
        this.columnY = top + PAD;
    }

    /**
     * Rebuilt on every call, so a field's visibility can change between frames. Dropping a hidden
     * open field here keeps indexOf(open) from returning -1 later.
     */
    private List<Field> visible() {
        var out = new ArrayList<Field>();
        for (var f : fields) {
            if (f.visible().getAsBoolean()) out.add(f);
        }
        if (open != null && !out.contains(open)) open = null;
        return out;
    }

    private int buttonY(int index) {
        // Stride is 20 (18 plus 2 pixels), so index 2 sits 40 below columnY; isMouseOver uses the
        // same stride.
        return columnY + index * (BUTTON + 2);
    }

    /**
     * Returns {x, y, width, height}. The width's extra 18 covers 4 padding, the 10-pixel arrow
     * gutter and 4 padding after the label. Three options give a height of 8 + 42 = 50.
     */
    private int[] popupBox(Field field, int buttonY) {
        int width = 0;
        var options = field.options().get();
        for (var o : options) width = Math.max(width, font.width(o.label()));
        // Sits just right of the button and opens downward from it.
        return new int[] { columnX + BUTTON + GAP, buttonY, BUTTON + width, PAD * 2 + options.size() * ROW };
    }

    public void render(GuiGraphics graphics, int mx, int my) {
        var vis = visible();
        for (int i = 0; i < vis.size(); i++) {
            var field = vis.get(i);
            int y = buttonY(i);
            // The open field's button stays lit while its popup shows.
            boolean hot = field == open || inside(mx, my, columnX, y, BUTTON, BUTTON);
            raised(graphics, columnX, y, BUTTON, BUTTON, hot);
            field.icon().draw(graphics, columnX + 1, y + 1);
        }

        if (open == null) return;
        // Safe index: visible() above has already cleared open if its field went hidden.
        int[] box = popupBox(open, buttonY(vis.indexOf(open)));
        var options = open.options().get();

        graphics.pose().pushPose();
        // Lifts the popup in depth so it draws over what the screen drew at normal depth; the pop
        // below undoes it.
        graphics.pose().translate(0, 0, 400);
        raised(graphics, box[0], box[1], box[2], box[3], false);
        // A fixed gutter for the arrow, so the labels line up whether a row is selected or not.
        for (int i = 0; i < options.size(); i++) {
            var o = options.get(i);
            int rx = box[0] + PAD;
            int ry = box[1] + PAD + i * ROW;
            if (o.selected()) {
                // A selected row keeps its highlight and gets no hover colour.
                graphics.fill(rx - 1, ry, box[0] + box[2] - PAD + 1, ry + ROW - 1, 0xFF9DB3C8);
            } else if (inside(mx, my, rx, ry, box[2] - PAD * 2, ROW)) {
                graphics.fill(rx - 1, ry, box[0] + box[2] - PAD + 1, ry + ROW - 1, 0xFFB8B8B8);
            }
            graphics.drawString(font, o.selected() ? "▶" : " ", rx, ry + 3, TEXT, false);
            graphics.drawString(font, o.label(), rx + 10, ry + 3, TEXT, false);
        }
        graphics.pose().popPose();
    }

    /** Whether the click took a control. Any click while the popup is open is swallowed. */
    public boolean mouseClicked(double mx, double my) {
        var vis = visible();
        if (open != null) {
            int[] box = popupBox(open, buttonY(vis.indexOf(open)));
            if (inside(mx, my, box[0], box[1], box[2], box[3])) {
                var options = open.options().get();
                // Row from height inside the popup. With a box top of 60, a click at 75 gives (75
                // - 60 - 4) / 14 = 0.78, so row 0. A click in the bottom padding gives a row equal
                // to the option count and is ignored but still swallowed.
                int row = (int) ((my - box[1] - PAD) / ROW);
                if (row >= 0 && row < options.size()) {
                    send(options.get(row).buttonId());
                    open = null;
                }
                return true;
            }
            var hit = buttonAt(vis, mx, my);
            if (hit != null && hit.action() != null) {
                open = null;
                click();
                hit.action().run();
                return true;
            }
            // Another button switches the popup; the same button or empty space closes it. No
            // click sound plays on this path.
            open = (hit != null && hit != open) ? hit : null;
            return true;
        }

        // With nothing open, only the column buttons take clicks.
        var hit = buttonAt(vis, mx, my);
        if (hit != null) {
            click();
            if (hit.action() != null) {
                hit.action().run();
            } else {
                open = hit;
            }
            return true;
        }
        return false;
    }

    private Field buttonAt(List<Field> vis, double mx, double my) {
        for (int i = 0; i < vis.size(); i++) {
            if (inside(mx, my, columnX, buttonY(i), BUTTON, BUTTON)) return vis.get(i);
        }
        return null;
    }

    /** Whether the key was spent closing the popup. */
    public boolean keyPressed(int keyCode) {
        // Escape is taken only while a popup is open, so otherwise the screen still gets it.
        if (open != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            open = null;
            return true;
        }
        return false;
    }

    public boolean isOpen() {
        return open != null;
    }

    public boolean isMouseOver(double mx, double my) {
        var vis = visible();
        if (open != null) {
            int[] box = popupBox(open, buttonY(vis.indexOf(open)));
            if (inside(mx, my, box[0], box[1], box[2], box[3])) return true;
        }
        // Column height is count × 20, covering the 2-pixel gaps and the gap after the last
        // button.
        return inside(mx, my, columnX, columnY, BUTTON, vis.size() * (BUTTON + 2));
    }

    public void renderTooltip(GuiGraphics graphics, int mx, int my) {
        // No tooltip while the popup is open, so it never covers the options.
        if (open != null) return;
        var hit = buttonAt(visible(), mx, my);
        if (hit != null) {
            GuiText.tooltip(graphics, font, List.of(
                    hit.name(),
                    Component.translatable("gui.avp_human.machine.side.click").withStyle(ChatFormatting.DARK_GRAY)
            ), mx, my);
        }
    }

    private void send(int buttonId) {
        var minecraft = Minecraft.getInstance();
        // Without a game mode nothing is sent, yet the click sound still plays.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(containerId, buttonId);
        }
        click();
    }

    private static void click() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /** A vanilla-style raised panel with a black border and bevelled edges. */
    private static void raised(GuiGraphics graphics, int x, int y, int w, int h, boolean hot) {
        // Later fills paint over earlier ones: black border, face, white top and left edges, grey
        // bottom and right edges.
        graphics.fill(x, y, x + w, y + h, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, hot ? 0xFFDADADA : 0xFFC6C6C6);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFFFFFFFF);
        graphics.fill(x + 1, y + 1, x + 2, y + h - 1, 0xFFFFFFFF);
        graphics.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, 0xFF555555);
        graphics.fill(x + w - 2, y + 2, x + w - 1, y + h - 1, 0xFF555555);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are excluded, so touching boxes never both claim a pixel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
