package app.cocktail.model;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

/**
 * Wraps all cocktail keys as one string under "cocktailKeys".
 */
public class CocktailKeys {
    @Expose
    @SerializedName("cocktailKeys")
    public String cocktailKeys;

    public CocktailKeys( String cocktailKeys ) {
        this.cocktailKeys = cocktailKeys;
    }
}
