// Stand-in for EMI's WidgetHolder: only what this project calls.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.util.FormattedCharSequence;

/** Where a recipe adds its widgets. */
public interface WidgetHolder {
    Widget addText(FormattedCharSequence text, int x, int y, int color, boolean shadow);

    SlotWidget addSlot(EmiIngredient stack, int x, int y);

    /** An arrow that fills over the given number of milliseconds. */
    Widget addFillingArrow(int x, int y, int time);

    Widget addTexture(EmiTexture texture, int x, int y);
}
