package app.cocktail.response;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

/**
 * Ingredient keys as one string, under the same JSON name as IngredientKeys.
 */
public class IngredientKeysSync {

    @Expose
    @SerializedName("ingredientKeys")
    public String ingredientKeys;
}
