/*
 * Per-ingredient tally built while scanning cocktails: how many cocktails lack the ingredient, the
 * summed count of missing ingredients across those cocktails, and the cocktails themselves.
 * Identity is the ingredient key and order is by usage.
 */
package hu.garvetro.cflow.shopsassist;

import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.Ingredient;

import java.util.ArrayList;
import java.util.Collection;

class IngredientShoppingDescription implements Comparable<IngredientShoppingDescription> {
    public IngredientShoppingDescription() {
    }
    Ingredient ingredient;
    int cocktailUsage;
    int missingIngredients;
    Collection<Cocktail> cocktails = new ArrayList<Cocktail>();

    @Override
    public int hashCode() {
        // Hash and equals use only the ingredient key, so a list lookup finds an existing tally
        // whatever its counts; ingredient must be set before either is called.
        return ingredient.getKey().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof  IngredientShoppingDescription) {
            IngredientShoppingDescription other = (IngredientShoppingDescription) obj;
            result = this.ingredient.getKey().equals(other.ingredient.getKey());
        }
        return result;
    }

    @Override
    public int compareTo(IngredientShoppingDescription another) {
        if (another == null) throw new NullPointerException("null is not an instance of IngredientShoppingDescription");
        // Descending, so higher usage comes first.
        return  Integer.valueOf(another.cocktailUsage).compareTo(this.cocktailUsage);
    }
}
