/*
 * Fits text into a fixed width. draw prints text that fits aligned left or right; wider text is
 * clipped to the box and scrolled back and forth on the system clock, pausing at each end. joinFit
 * joins the entries and, when the result is too wide, drops entries from the end and shows how
 * many were dropped.
 */
package com.sytenia.client.screen;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class TerminalText {

    private static final float SPEED = 20.0F;
    private static final float HOLD_SECONDS = 1.5F;

    private TerminalText() {}

    public static void draw(GuiGraphics graphics, Font font, int originX, int originY,
                            int x, int y, int width, String text, int colour, boolean right) {
        int textWidth = font.width(text);
        if (textWidth <= width) {
            int drawX = right ? x + width - textWidth : x;
            graphics.drawString(font, text, drawX, y, colour, false);
            return;
        }

        int overflow = textWidth - width;
        // slide is the time needed to cross the overflow at 20 pixels a second; one cycle is hold,
        // slide, hold, slide back, so a 40-pixel overflow gives a 2 s slide and a 7 s cycle.
        float slide = overflow / SPEED;
        float cycle = 2.0F * (slide + HOLD_SECONDS);
        float t = Util.getMillis() / 1000.0F % cycle;

        float offset;
        if (t < HOLD_SECONDS) {
            offset = 0.0F;
        } else if (t < HOLD_SECONDS + slide) {
            offset = (t - HOLD_SECONDS) * SPEED;
        } else if (t < 2.0F * HOLD_SECONDS + slide) {
            offset = overflow;
        } else {
            offset = overflow - (t - 2.0F * HOLD_SECONDS - slide) * SPEED;
        }

        // The scissor uses screen coordinates, so the origin is added; it spans from one pixel
        // above the line to nine below.
        graphics.enableScissor(originX + x, originY + y - 1, originX + x + width, originY + y + 9);
        graphics.drawString(font, text, x - Math.round(offset), y, colour, false);
        graphics.disableScissor();
    }

    public static String joinFit(Font font, List<String> entries, String separator, int width) {
        if (entries.isEmpty()) {
            return "";
        }
        String all = String.join(separator, entries);
        if (font.width(all) <= width) {
            return all;
        }
        // Tries fewer entries each time, ending with a count of the rest: with five entries it
        // tries four plus " +1" first and one plus " +4" last.
        for (int count = entries.size() - 1; count >= 1; count--) {
            String text = String.join(separator, entries.subList(0, count)) + " +"
                + (entries.size() - count);
            if (font.width(text) <= width) {
                return text;
            }
        }
        // If nothing fits, the first entry and, when others were dropped, the count are returned
        // even though the result may still be too wide.
        return entries.size() == 1 ? entries.get(0) : entries.get(0) + " +" + (entries.size() - 1);
    }
}
