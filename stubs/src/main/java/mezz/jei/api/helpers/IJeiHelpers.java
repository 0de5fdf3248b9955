// Stand-in for JEI's IJeiHelpers: only what this project calls.
package mezz.jei.api.helpers;

/** The helpers JEI lends its plugins. */
public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
