/*
 * Converts a list of IngredientQuantity to JSON text and back with one shared Gson instance, so
 * the list fits in one text column. Null text reads as an empty list. The TypeToken keeps the
 * element type, so Gson builds IngredientQuantity objects.
 */
package app.cocktail.removed.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.model.IngredientQuantity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CocktailIngredientConverter {

    public static Gson gson = new Gson();

    public static String cocktailIngredientModelToString(List<IngredientQuantity> ingredientQuantities){
        return gson.toJson(ingredientQuantities);
    }

    public static List<IngredientQuantity> stringToCocktailIngredientModel(String string){
        if(string == null){
            return new ArrayList<IngredientQuantity>();
        }
        Type type = new TypeToken<List<IngredientQuantity>>(){}.getType();
        return gson.fromJson(string, type);
    }

}
