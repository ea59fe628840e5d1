/*
 * Builds My Bar ingredient suggestions once the query has at least two characters. Each
 * search-visible ingredient's localized name is stripped of accents, lower-cased and checked for
 * the lower-cased query as a substring. Matches are title-cased word by word and added with type
 * 1. The list then replaces the suggestions, and the query and count go to analytics.
 */
package app.listeners;

import android.util.Log;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.Ingredient;
import hu.garvetro.cflow.activitites.MyBarActivity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import com.crashlytics.android.Crashlytics;

public class MyBarSearchQueryListener implements FloatingSearchView.OnQueryChangeListener
{
    private final MyBarActivity activity;

    public MyBarSearchQueryListener(MyBarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery)
    {
        // Queries of 0 or 1 characters return early, leaving the previous suggestions on screen
        // and logging nothing.
        if (newQuery.length() < 2) {
            return;
        }

        List searchResults = new ArrayList<>();
        List<Ingredient> ingredientList = new ArrayList<>(AppDataStore.getInstance().ingredients.values());

        for (Ingredient ingredient : ingredientList) {
            try {
                if (ingredient.displayInSearch) {
                    String name = LocalizedStrings.getInstance().getSingular(ingredient.nameKey);
                    // NFD splits an accented letter into its base letter and a combining mark, and
                    // the regex drops every non-ASCII character, so "Crème" becomes "creme". The
                    // query is only lower-cased, so a query that itself contains accents finds no
                    // match.
                    String removeAccentName = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
                    boolean result = removeAccentName.contains(newQuery.toLowerCase());
                    if (result) {
                        String[] nameArray = name.split(" ");
                        StringBuilder sb = new StringBuilder();
                        for (String string : nameArray) {
                            // Upper-cases the first character of each space-separated word, so
                            // "lime juice" becomes "Lime Juice". A double space yields an empty
                            // word, and substring(0, 1) then throws, which skips this ingredient
                            // through the catch below.
                            String nameParts = string.substring(0, 1).toUpperCase() + string.substring(1);
                            sb.append(nameParts + " ");
                        }
                        // Drops the one trailing space left by the loop.
                        sb.setLength(sb.length() - 1);
                        searchResults.add(new search.model.SearchResult(1, ingredient.key, sb.toString(),
                                LocalizedStrings.getInstance().getSingular(ingredient.overviewKey), ingredient.color, ""));
                    }
                }
            } catch (Exception ex) {
                // A failure logs a warning with the ingredient key and moves on, so one bad entry
                // does not stop the rest of the search.
                Crashlytics.log(Log.WARN, "DEBUG", "Search issue " + ingredient.key);
            }
        }

        activity.searchView.swapSuggestions(searchResults);
        activity.searchView.scrollTo(0, 0);

        AnalyticsTracker.getInstance().logSearchQuery(newQuery, searchResults.size());
    }
}
