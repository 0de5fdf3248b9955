// Stand-in for JEI's IRecipeExtrasBuilder: only what this project calls.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface IRecipeExtrasBuilder {
    /** An arrow that fills over the given number of ticks. */
    IPlaceable<?> addAnimatedRecipeArrow(int ticksPerCycle);
}
