// Stand-in for JEI's IRecipeSlotsView: only what this project calls.
package mezz.jei.api.gui.ingredient;

/** The slots of a shown recipe; the mod does not read them. */
public interface IRecipeSlotsView {
}
