package app.cocktail.response;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

/**
 * Cocktail keys as one string, under the same JSON name as CocktailKeys.
 */
public class CocktailKeysSync {

    @Expose
    @SerializedName("cocktailKeys")
    public String cocktailKeys;
}
