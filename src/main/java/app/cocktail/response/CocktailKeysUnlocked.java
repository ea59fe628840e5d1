/*
 * Gson reply listing cocktail keys under cocktailKeysUnlocked, with one string per key.
 */
package app.cocktail.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CocktailKeysUnlocked {

    @Expose
    @SerializedName("cocktailKeysUnlocked")
    public List<String> cocktailKeysUnlocked;
}
