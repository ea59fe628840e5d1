package app.cocktail.response;

import c.f.c.y.Expose;
import c.f.c.y.SerializedName;

import java.util.List;

/**
 * Unlocked cocktail keys as a list rather than one string.
 */
public class CocktailKeysUnlocked {

    @Expose
    @SerializedName("cocktailKeysUnlocked")
    public List<String> cocktailKeysUnlocked;
}
