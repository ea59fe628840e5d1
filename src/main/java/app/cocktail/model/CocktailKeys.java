/*
 * Gson body that carries cocktail keys as a single string named cocktailKeys, set by its
 * constructor.
 */
package app.cocktail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CocktailKeys {
    @Expose
    @SerializedName("cocktailKeys")
    public String cocktailKeys;

    public CocktailKeys( String cocktailKeys ) {
        this.cocktailKeys = cocktailKeys;
    }
}
