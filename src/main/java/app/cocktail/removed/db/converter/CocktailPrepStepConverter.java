/*
 * Converts lists of GrammarRule, used as preparation steps, to JSON and back with a shared Gson
 * instance. A TypeToken gives Gson the element type when parsing, and null text reads as an empty
 * list.
 */
package app.cocktail.removed.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.model.GrammarRule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CocktailPrepStepConverter {

    public static Gson gson = new Gson();

    public static String cocktailPrepStepModelToString(List<GrammarRule> grammarRules){
        return gson.toJson(grammarRules);
    }

    public static List<GrammarRule> stringToCocktailPrepStepModel(String string){
        if(string == null){
            return new ArrayList<GrammarRule>();
        }
        Type type = new TypeToken<List<GrammarRule>>(){}.getType();
        return gson.fromJson(string, type);
    }

}
