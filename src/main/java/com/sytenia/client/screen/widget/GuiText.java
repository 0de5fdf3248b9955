package com.sytenia.client.screen.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Small text helpers for screens and widgets. */
public final class GuiText {
	/** Wrap width used for tooltips. */
	public static final int TOOLTIP_WIDTH = 170;

	/** Vanilla font line spacing. */
	public static final int LINE_HEIGHT = 9;

	private static final String ELLIPSIS = "...";

	private GuiText() {
	}

	/** Draws a bounded, wrapped text block and returns the number of drawn lines. */
	public static int drawWrapped(GuiGraphics graphics, Font font, Component text, int x, int y,
			int width, int maxLines, int color, boolean shadow) {
		List<FormattedCharSequence> lines = font.split(text, Math.max(1, width));
		// At least one line is always drawn, and extra lines are dropped without an ellipsis.
		// Callers can use the returned count times LINE_HEIGHT to place what follows.
		int drawn = Math.min(lines.size(), Math.max(1, maxLines));
		for (int row = 0; row < drawn; row++) {
			graphics.drawString(font, lines.get(row), x, y + row * LINE_HEIGHT, color, shadow);
		}
		return drawn;
	}

	/** Draws a bounded, wrapped block centered on {@code centerX}. */
	public static int drawCenteredWrapped(GuiGraphics graphics, Font font, Component text,
			int centerX, int y, int width, int maxLines, int color) {
		List<FormattedCharSequence> lines = font.split(text, Math.max(1, width));
		int drawn = Math.min(lines.size(), Math.max(1, maxLines));
		for (int row = 0; row < drawn; row++) {
			FormattedCharSequence line = lines.get(row);
			// Each line is centered on its own width, and integer halving rounds odd widths.
			graphics.drawString(font, line, centerX - font.width(line) / 2,
					y + row * LINE_HEIGHT, color, true);
		}
		return drawn;
	}

	/** Fits a rich-text component into a single bounded row. */
	public static FormattedCharSequence fit(Font font, Component text, int width) {
		if (font.width(text) <= width) {
			return text.getVisualOrderText();
		}

		// Space for the ellipsis is reserved first: with width 100 and an ellipsis 9 wide, text is
		// cut to 91. Below the ellipsis width only "..." is left, which can overflow.
		int target = Math.max(0, width - font.width(ELLIPSIS));
		FormattedText clipped = font.substrByWidth(text, target);
		return Language.getInstance().getVisualOrder(FormattedText.composite(clipped, FormattedText.of(ELLIPSIS)));
	}

	/** Fits plain text into a single bounded row without touching Minecraft's component pipeline. */
	public static String fit(Font font, String text, int width) {
		if (font.width(text) <= width) {
			return text;
		}
		return font.plainSubstrByWidth(text, Math.max(0, width - font.width(ELLIPSIS)))
				+ ELLIPSIS;
	}

	/** Renders one component as a width-bounded tooltip. */
	public static void tooltip(GuiGraphics graphics, Font font, Component text, int x, int y) {
		graphics.renderTooltip(font, font.split(text, TOOLTIP_WIDTH), x, y);
	}

	/** Renders a multiline component tooltip with every line applying the shared width bound. */
	public static void tooltip(GuiGraphics graphics, Font font, List<? extends FormattedText> lines,
			int x, int y) {
		List<FormattedCharSequence> out = new ArrayList<>();
		for (FormattedText line : lines) {
			List<FormattedCharSequence> wrapped = font.split(line, TOOLTIP_WIDTH);
			// A blank source line splits to nothing, so an empty row is added to keep the line
			// breaks between entries.
			if (wrapped.isEmpty()) {
				out.add(FormattedCharSequence.EMPTY);
			} else {
				out.addAll(wrapped);
			}
		}
		graphics.renderTooltip(font, out, x, y);
	}
}
