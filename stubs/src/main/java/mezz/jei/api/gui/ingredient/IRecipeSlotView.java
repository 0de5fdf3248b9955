// Stand-in for JEI's IRecipeSlotView: only what this project calls.
package mezz.jei.api.gui.ingredient;

/** One slot of a shown recipe; the mod does not read it. */
public interface IRecipeSlotView {
}
