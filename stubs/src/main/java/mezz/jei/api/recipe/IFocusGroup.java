// Stand-in for JEI's IFocusGroup: only what this project calls.
package mezz.jei.api.recipe;

/** The ingredients the player is looking up; the mod's categories do not read it. */
public interface IFocusGroup {
}
