/*
 * Gson body that carries ingredient keys as a single string named ingredientKeys, set by its
 * constructor.
 */
package app.cocktail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IngredientKeys {
    @Expose
    @SerializedName("ingredientKeys")
    public String ingredientKeys;

    public IngredientKeys( String ingredientKeys ) {
        this.ingredientKeys = ingredientKeys;
    }
}
