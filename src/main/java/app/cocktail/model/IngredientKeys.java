package app.cocktail.model;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

/**
 * Wraps all ingredient keys as one string under "ingredientKeys".
 */
public class IngredientKeys {
    @Expose
    @SerializedName("ingredientKeys")
    public String ingredientKeys;

    public IngredientKeys( String ingredientKeys ) {
        this.ingredientKeys = ingredientKeys;
    }
}
