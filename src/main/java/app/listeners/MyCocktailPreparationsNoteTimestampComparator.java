/*
 * Sorts cocktail notes oldest first by createdTimestamp using Long.compare, which cannot overflow
 * the way subtracting two longs can. The activity parameter is unused, and non-note elements throw
 * ClassCastException.
 */
package app.listeners;

import app.model.CocktailNote;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;

import java.util.Comparator;

public class MyCocktailPreparationsNoteTimestampComparator implements Comparator
{
    public MyCocktailPreparationsNoteTimestampComparator(MyCocktailPreparationsActivity activity) {
    }

    @Override
    public int compare(Object a, Object b)
    {
        CocktailNote noteA = (CocktailNote) a;
        CocktailNote noteB = (CocktailNote) b;
        return Long.compare(noteA.createdTimestamp, noteB.createdTimestamp);
    }
}
