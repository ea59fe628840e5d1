/*
 * A list of ingredients to buy, paired with the cocktails that buying them would make possible;
 * sets sort by that cocktail count, largest first.
 */
package hu.garvetro.cflow.shopsassist;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.Ingredient;

import java.util.ArrayList;

public class IngredientSet extends ArrayList<Ingredient> implements Comparable<IngredientSet> {
    private ArrayList<Cocktail> mCocktails = Lists.newArrayList();

    public ArrayList<Cocktail> getCocktails() {
        return mCocktails;
    }


    @Override
    public int compareTo(IngredientSet another) {
        // The arguments are swapped so sorting is descending: a set unlocking 4 cocktails comes
        // before one unlocking 2.
        return Integer.valueOf(another.mCocktails.size()).compareTo(mCocktails.size());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IngredientSet{");
        sb.append("Ingredients=[").append(Joiner.on(",").join(this)).append("], ");
        sb.append("CocktailsSize=").append(mCocktails.size()).append(", ");
        sb.append("}");
        return sb.toString();
    }
}
