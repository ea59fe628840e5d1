/*
 * Gson reply carrying ingredient keys as a single string named ingredientKeys.
 */
package app.cocktail.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IngredientKeysSync {

    @Expose
    @SerializedName("ingredientKeys")
    public String ingredientKeys;
}
