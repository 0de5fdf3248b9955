// Stand-in for Minecraft 1.21.1's EditBox: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: typing inserts at the cursor (replacing the selection), Backspace/Delete,
 * arrows, Home/End and Ctrl+A/C/V/X edit it, a filter may refuse a new value, a responder hears
 * each change, and the text never grows past the maximum length.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259, KEY_DELETE = 261, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_HOME = 268, KEY_END = 269;
    private static final int KEY_A = 65, KEY_C = 67, KEY_V = 86, KEY_X = 88;
    private static final int MOD_SHIFT = 1, MOD_CONTROL = 2;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    private Component hint;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { this(font, x, y, width, height, null, message); }

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (previous != null) setValue(previous.getValue());
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public String getValue() { return value; }

    public String getHighlighted() {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        return value.substring(start, end);
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        String clean = filterText(text);
        int length = clean.length();
        if (room < length) {
            clean = clean.substring(0, Math.max(0, room));
            length = room;
        }
        String next = new StringBuilder(value).replace(start, end, clean).toString();
        if (!filter.test(next)) return;
        this.value = next;
        setCursorPosition(start + Math.max(0, length));
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowedChatCharacter(c)) out.append(c);
        return out.toString();
    }

    private static boolean isAllowedChatCharacter(char c) { return c != '\u00a7' && c >= ' ' && c != 127; }

    public void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        // This stub counts UTF-16 chars here and in moveCursor, so a step can split a surrogate
        // pair. Minecraft steps by code points.
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos), end = Math.max(target, cursorPos);
        if (start == end) return;
        String next = new StringBuilder(value).delete(start, end).toString();
        if (!filter.test(next)) return;
        this.value = next;
        moveCursorTo(start, false);
        onValueChange(value);
    }

    public void moveCursor(int delta, boolean select) { moveCursorTo(cursorPos + delta, select); }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) setHighlightPos(cursorPos);
    }

    public void setCursorPosition(int pos) { this.cursorPos = Math.max(0, Math.min(value.length(), pos)); }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    public void setHighlightPos(int pos) { this.highlightPos = Math.max(0, Math.min(value.length(), pos)); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & MOD_SHIFT) != 0, control = (modifiers & MOD_CONTROL) != 0;
        if (control && keyCode == KEY_A) {
            moveCursorToEnd(false);
            setHighlightPos(0);
            return true;
        }
        if (control && keyCode == KEY_C) {
            Minecraft.getInstance().keyboardHandler.setClipboard(getHighlighted());
            return true;
        }
        if (control && keyCode == KEY_V) {
            if (isEditable) insertText(Minecraft.getInstance().keyboardHandler.getClipboard());
            return true;
        }
        if (control && keyCode == KEY_X) {
            Minecraft.getInstance().keyboardHandler.setClipboard(getHighlighted());
            if (isEditable) insertText("");
            return true;
        }
        switch (keyCode) {
            case KEY_BACKSPACE -> { if (isEditable) deleteChars(-1); return true; }
            case KEY_DELETE -> { if (isEditable) deleteChars(1); return true; }
            // The arrows move one char in this stub. In Minecraft, holding Ctrl makes the arrows
            // jump a word and makes Backspace and Delete remove whole words.
            case KEY_RIGHT -> { moveCursor(1, shift); return true; }
            case KEY_LEFT -> { moveCursor(-1, shift); return true; }
            case KEY_HOME -> { moveCursorToStart(shift); return true; }
            case KEY_END -> { moveCursorToEnd(shift); return true; }
            default -> { return false; }
        }
    }

    public boolean canConsumeInput() { return isVisible() && isFocused() && isEditable(); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (isAllowedChatCharacter(codePoint)) {
            if (isEditable) insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) mouseX - getX() - (bordered ? 4 : 0);
        // This stub measures from the first character of the value. Minecraft measures from the
        // scrolled display position, so a click on a scrolled field lands on a different character
        // here.
        moveCursorTo(font.plainSubstrByWidth(value, offset).length(), false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = visible && mouseX >= getX() && mouseX < getX() + width && mouseY >= getY() && mouseY < getY() + height;
        if (canLoseFocus) setFocused(inside);
        if (!inside || button != 0) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) super.setFocused(focused);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This stub draws only the whole value or the hint. Minecraft also draws the border,
        // cursor, selection highlight and suggestion, and shows only the part of the text that
        // fits the width.
        int x = bordered ? getX() + 4 : getX(), y = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(font, hint, x, y, textColor);
        else graphics.drawString(font, value, x, y, isEditable ? textColor : textColorUneditable);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { this.textColor = color; }

    public void setTextColorUneditable(int color) { this.textColorUneditable = color; }

    public boolean isEditable() { return isEditable; }

    public void setEditable(boolean editable) { this.isEditable = editable; }

    public boolean isVisible() { return visible; }

}
