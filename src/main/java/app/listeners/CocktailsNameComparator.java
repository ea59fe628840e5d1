/*
 * Sorts cocktail names with String.compareTo, which compares UTF-16 code units, so "Zombie" sorts
 * before "daiquiri". The activity argument is ignored.
 */
package app.listeners;

import hu.garvetro.cflow.activitites.CocktailsActivity;

import java.util.Comparator;

public class CocktailsNameComparator implements Comparator
{
    public CocktailsNameComparator(CocktailsActivity cocktailsActivity)
    {

    }

    @Override
    public int compare(Object a, Object b)
    {
        String cocktailNameA = (String) a;
        String cocktailNameB = (String) b;

        return cocktailNameA.compareTo(cocktailNameB);
    }
}
