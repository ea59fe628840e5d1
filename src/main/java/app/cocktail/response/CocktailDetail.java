/*
 * Gson reply with the same fields as CocktailRequest: timestamps, name, key, alcohol percentage,
 * ingredient quantities and preparation steps. With no constructor declared, Gson fills the
 * fields, and values missing from the JSON keep null or zero.
 */
package app.cocktail.response;

import app.model.GrammarRule;
import app.model.IngredientQuantity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CocktailDetail {

    @Expose
    @SerializedName("createdTimestamp")
    public long createdTimestamp;

    @Expose
    @SerializedName("updatedTimestamp")
    public long updatedTimestamp;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("alcoholPercentage")
    public int alcoholPercentage;

    @Expose
    @SerializedName("ingredients")
    public List<IngredientQuantity> ingredients;

    @Expose
    @SerializedName("preparationSteps")
    public List<GrammarRule> preparationSteps;
}
