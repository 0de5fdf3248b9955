// Stand-in for JEI's IRecipeLayoutBuilder: only what this project calls.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);

    /** Slots linked here cycle through their ingredients in step. */
    void createFocusLink(IRecipeSlotBuilder... slots);
}
