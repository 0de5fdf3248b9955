// Stand-in for JEI's IIngredientType: only what this project calls.
package mezz.jei.api.ingredients;

/** A kind of ingredient, known by its class. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
