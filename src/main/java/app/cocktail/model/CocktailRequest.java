/*
 * Gson body for a cocktail: key, name, whole-number alcohol percentage, ingredient quantities,
 * grammar-rule preparation steps, and created and updated timestamps as longs, each under a JSON
 * name equal to its field name. The constructor sets every field and stores the two lists by
 * reference without copying them. Every field carries @Expose, so it stays in the JSON even when
 * Gson is set to keep only exposed fields.
 */
package app.cocktail.model;

import app.model.GrammarRule;
import app.model.IngredientQuantity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CocktailRequest {
    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("alcoholPercentage")
    public int alcoholPercentage;

    @Expose
    @SerializedName("ingredients")
    public List<IngredientQuantity> ingredients;

    @Expose
    @SerializedName("preparationSteps")
    public List<GrammarRule> preparationSteps;

    @Expose
    @SerializedName("createdTimestamp")
    public long createdTimestamp;

    @Expose
    @SerializedName("updatedTimestamp")
    public long updatedTimestamp;

    public CocktailRequest( String key, String name, int alcoholPercentage, List<IngredientQuantity> ingredients, List<GrammarRule> preparationSteps, long createdTimestamp, long updatedTimestamp ) {
        this.key = key;
        this.name = name;
        this.alcoholPercentage = alcoholPercentage;
        this.ingredients = ingredients;
        this.preparationSteps = preparationSteps;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
    }
}
