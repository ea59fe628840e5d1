/*
 * Suggests small shopping lists of ingredients that would let the user's cabinet make more
 * cocktails. loadDatabaseData fills the enabled cocktails with their recipe ingredients, collects
 * the cabinet's ingredient keys into a field, and gathers the keys from AvailableCocktails; it
 * must run before getShoppingDescription, which reads those cabinet keys. calculate tallies
 * missing ingredients, randomly picks frequently missing ones and extends each with up to two
 * companions. It then counts the cocktails each resulting set unlocks and returns the distinct
 * useful sets, most productive first.
 */
package hu.garvetro.cflow.shopsassist;

import android.content.Context;
import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.functions.BasicCabinetIngredientPredicate;
import hu.garvetro.cflow.functions.OptionToIngredientPredicate;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.model.RecipeIngredient;
import hu.garvetro.cflow.util.DBUtil;
import hu.garvetro.cflow.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class ShoppingAssistant {

    private static final String TAG = "CFShoppingAssistant";
    private Context mContext;

    /**
     * Keys of ingredients in the current cabinet; refilled by each loadDatabaseData call and read
     * by getShoppingDescription and calculate.
     */
    private  HashSet<String> cabinetIngKeys = Sets.newHashSet();

    /**
     * Result of the latest calculate call, also returned to the caller.
     */
    private ArrayList<IngredientSet> shoppingAssitant;

    public ShoppingAssistant(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Reruns the whole database load and the random selection on every call, so two calls can
     * return different sets.
     */
    public ArrayList<IngredientSet> assist() {
        return calculate();
    }

    /**
     * Tallies each ingredient that passes isInCabinet, is not skipped and whose key is not in
     * cabinetIngKeys, over cocktails missing between one and (3 minus skipped count) such
     * ingredients. The result is sorted by usage descending, with ties by key ascending.
     */
    private List<IngredientShoppingDescription> getShoppingDescription(Collection<Cocktail> cocktails, Collection<Ingredient> skipIngredients) {
        List<IngredientShoppingDescription> ingredientDescription = Lists.newArrayList();
        for (Cocktail cocktail : cocktails) {
            IngredientSet set = new IngredientSet();

            for (RecipeIngredient ingredient : cocktail.getIngredients()) {
                if (ingredient.getIngredient().isInCabinet() && !skipIngredients.contains(ingredient.getIngredient()) && !cabinetIngKeys.contains(ingredient.getIngredient().getKey())) {
                    set.add(ingredient.getIngredient());
                }
            }

            // With nothing skipped, a cocktail missing 3 ingredients counts and one missing 4 is
            // ignored. With one skipped ingredient the limit drops to 2, since the skipped one is
            // already in the set being built.
            if (set.isEmpty() == false && set.size() <= 3 - skipIngredients.size()) {
                for (Ingredient ingredient : set) {
                    IngredientShoppingDescription desc = new IngredientShoppingDescription();
                    desc.ingredient = ingredient;
                    desc.cocktailUsage = 1;
                    desc.missingIngredients = set.size();
                    desc.cocktails.add(cocktail);

                    // The lookup relies on key-only equality. An existing tally gets one more
                    // cocktail and adds this cocktail's missing count, so missingIngredients is a
                    // sum: two cocktails missing 2 and 3 give 5.
                    int index = ingredientDescription.indexOf(desc);
                    if (index >= 0) {
                        ingredientDescription.get(index).cocktailUsage++;
                        ingredientDescription.get(index).missingIngredients += set.size();
                        ingredientDescription.get(index).cocktails.add(cocktail);
                    } else {
                        ingredientDescription.add(desc);
                    }
                }
            }
        }

        // Collections.sort is stable, so sorting by key first and then by usage leaves equal-usage
        // ingredients in key order, which keeps the top-ten pool deterministic.
        Collections.sort(ingredientDescription, new NameComparator());
        Collections.sort(ingredientDescription);

        return ingredientDescription;
    }

    private ArrayList<IngredientSet> calculate() {
        int i 					= 0;
        CFLog.i(TAG, "Start assisting");

        Random random				= new Random();
        ArrayList<Cocktail> cocktails = Lists.newArrayList();
        ArrayList<String> mybar = Lists.newArrayList();
        loadDatabaseData(cocktails, mybar);
        Collections.sort(cocktails);

        List<IngredientShoppingDescription> ingredientDescription = getShoppingDescription(cocktails, new ArrayList<Ingredient>());

        // pick up to 5 distinct random entries among the 10 most used ingredients
        List<Integer> selectedInt = Lists.newArrayList();
        // Picks min(5, n) distinct indexes from the first min(10, n) entries; with n = 3 all three
        // indexes are drawn, so the retry loop always terminates.
        for (i = 0; i < Math.min(5, ingredientDescription.size()); i++) {
            int rand;
            do {
                rand = random.nextInt(Math.min(10, ingredientDescription.size()));
            } while (selectedInt.contains(rand));

            selectedInt.add(rand);
        }

        shoppingAssitant = Lists.newArrayList();
        for (i = 0; i < selectedInt.size(); i++) {
            IngredientShoppingDescription desc = ingredientDescription.get(selectedInt.get(i));
            IngredientSet set = new IngredientSet();
            set.add(desc.ingredient);

            // Repeats the tally over only the cocktails that need this ingredient, with it passed
            // as skipped. It then adds up to two of the most used companions, giving sets of one
            // to three ingredients.
            List<IngredientShoppingDescription> subIngredDsc = getShoppingDescription(desc.cocktails, Arrays.asList(desc.ingredient));
            if (subIngredDsc.size() > 0) {
                set.add(subIngredDsc.get(0).ingredient);
            }
            if (subIngredDsc.size() > 1) {
                set.add(subIngredDsc.get(1).ingredient);
            }

            for (Cocktail cocktail : cocktails) {
                // Cocktails listed in AvailableCocktails are skipped, so only newly unlocked
                // cocktails are counted.
                if (mybar.contains(cocktail.getKey())) continue;

                boolean available = true;
                // A cocktail counts as unlocked only if every ingredient kept by
                // BasicCabinetIngredientPredicate has at least one entry, among those
                // OptionToIngredientPredicate matches, that passes the set-or-cabinet check.
                Collection<RecipeIngredient> cabinetIngredients = Collections2.filter(cocktail.getIngredients(), BasicCabinetIngredientPredicate.i());
                List<RecipeIngredient> sortedCabinetIngredients = new ArrayList<RecipeIngredient>(cabinetIngredients);
                Collections.sort(sortedCabinetIngredients);

                for (RecipeIngredient ingredient : sortedCabinetIngredients) {
                    boolean optionAvailable = false;
                    OptionToIngredientPredicate predicate = new OptionToIngredientPredicate(ingredient);

                    for (RecipeIngredient ingredient2: Collections2.filter(cocktail.getIngredients(), predicate)) {
                        boolean aInSet = set.contains(ingredient.getIngredient());
                        boolean aInCabinet = cabinetIngKeys.contains(ingredient2.getIngredientKey());
                        if (aInSet || aInCabinet)
                            optionAvailable = true;
                    }

                    if (!optionAvailable)
                        available = false;
                }

                if (available) {
                    set.getCocktails().add(cocktail);
                }

                Collections.sort(set.getCocktails());
            }

            // Rejects a set whose ingredients equal those of an earlier accepted set, meaning
            // every earlier ingredient is present and the sizes match. Different picks can end in
            // the same combination through their companions.
            boolean availablleSameSet = false;
            for (IngredientSet currentSet : shoppingAssitant) {
                boolean allIngredientFound = true;
                for (Ingredient curentIngredient : currentSet) {
                    if (!set.contains(curentIngredient)) {
                        allIngredientFound = false;
                    }
                }
                if (allIngredientFound && currentSet.size() == set.size()) {
                    availablleSameSet = true;
                }
            }

            // Sets that unlock no cocktail are dropped.
            if (set.getCocktails().size() > 0 && !availablleSameSet) {
                shoppingAssitant.add(set);
            }
        }

        // Orders the sets by unlocked cocktail count, highest first, via IngredientSet.compareTo.
        Collections.sort(shoppingAssitant);

        CFLog.i(TAG, "Assisting ended");
        return shoppingAssitant;
    }

    /**
     * Fills the two output lists and cabinetIngKeys from four queries. Both lists must be non-null
     * and are appended to, not cleared.
     */
    private void loadDatabaseData(ArrayList<Cocktail> cocktails, ArrayList<String> mybar) {
        Preconditions.checkNotNull(cocktails);
        Preconditions.checkNotNull(mybar);

        CFSQLiteDatabase db = CFSQLiteDatabase.instance(mContext);

        HashMap<String, Cocktail> cocktailMap = Maps.newHashMap();

        // Only cocktails whose Enabled column matches true are loaded, ordered by key; each one
        // starts with just its key.
        Cursor cursor = db.getDatabase().query("Lib_Cocktails", new String[] {
                "[Key]"
        }, DBUtil.where("[Enabled]"), new String[] {
                Integer.toString(DBUtil.boolToInt(true))
        }, null, null, "[Key]");
        try {
            while (cursor.moveToNext()) {
                Cocktail cocktail = new Cocktail.Builder().key(cursor.getString(0)).build();
                cocktailMap.put(cocktail.getKey(), cocktail);
            }
        } finally {
            cursor.close();
        }

        {
            StringBuilder sb = new StringBuilder();
            sb.append("Lib_Ingredients").append(DBUtil.join("Lib_Recipe_Ingredients", "FKIngredientKey", "[Key]"));

            String[] select = new String[] {"FKCocktailKey", "FKIngredientKey", "OptionTo", "CabinetShelf"};

            cursor = db.getDatabase().query(sb.toString(), select, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    // Recipe rows of cocktails not loaded above give null here and are ignored.
                    // CabinetShelf.valueOf throws if the column holds a name the enum lacks.
                    Cocktail cocktail = cocktailMap.get(cursor.getString(0));

                    if (cocktail != null) {
                        Ingredient ingredient = new Ingredient();
                        ingredient.setCabinetShelf(Ingredient.CabinetShelf.valueOf(cursor.getString(3)));
                        ingredient.setKey(cursor.getString(1));
                        RecipeIngredient ri = new RecipeIngredient();
                        ri.setIngredient(ingredient);
                        ri.setIngredientKey(cursor.getString(1));
                        ri.setOptionTo(cursor.getString(2));
                        cocktail.addIngredient(ri);
                    }
                }
            }
            finally {
                cursor.close();
            }
        }

        cocktails.addAll(cocktailMap.values());

        String[] select = new String[] {
                "FK_IngredientKey"
        };
        String where = DBUtil.where("FK_CabinetKey");

        // The cabinet is chosen by the saved cabinetname preference, which defaults to null when
        // it was never set.
        String cabinetKey = Prefs.getPrefs(mContext.getApplicationContext()).getString("cabinetname", null);
        // Cleared first so a repeated load does not keep keys from a previously selected cabinet.
        cabinetIngKeys.clear();
        cursor = db.getDatabase().query("AvailableIngredients", select, where, new String[] {cabinetKey}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                cabinetIngKeys.add(cursor.getString(0));
            }

        } finally {
            cursor.close();
        }

        select = new String[] { "FK_CocktailKey"};
        cursor = db.getDatabase().query("AvailableCocktails", select, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                mybar.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }
    /**
     * Key order, used only as the tie-break before the usage sort.
     */
    private static class NameComparator implements Comparator<IngredientShoppingDescription>  {
        @Override
        public int compare(IngredientShoppingDescription object1, IngredientShoppingDescription object2) {
            return object1.ingredient.getKey().compareTo(object2.ingredient.getKey());
        }
    }
}
