/*
 * Gson reply carrying cocktail keys as a single string named cocktailKeys.
 */
package app.cocktail.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CocktailKeysSync {

    @Expose
    @SerializedName("cocktailKeys")
    public String cocktailKeys;
}
