/*
 * Builds main-screen search suggestions on each query change. The lower-cased query is matched as
 * a substring against normalised cocktail names and aliases, and against normalised names of
 * ingredients flagged for search. Cocktail matches, typed 3, come before ingredient matches, typed
 * 0. The list replaces the suggestions, scrolls to the top, and the raw query and result count go
 * to analytics. An empty query clears the suggestions and logs nothing.
 */
package app.listeners;

import android.text.TextUtils;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.Cocktail;
import app.model.Ingredient;
import hu.garvetro.cflow.activitites.MainActivity;
import search.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class MainSearchQueryListener implements FloatingSearchView.OnQueryChangeListener {

    private final MainActivity activity;

    public MainSearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        String query = newQuery.toLowerCase();

        if (query.length() == 0) {
            activity.searchView.swapSuggestions(new ArrayList<SearchResult>());
            activity.searchView.scrollTo(0, 0);
            return;
        }

        List searchResults = new ArrayList<>();
        // Copies of the store's value collections are iterated, so results follow the maps'
        // iteration order and are never sorted.
        List<Cocktail> cocktails = new ArrayList<>(AppDataStore.getInstance().cocktails.values());
        List<Ingredient> ingredientList = new ArrayList<>(AppDataStore.getInstance().ingredients.values());

        for (Cocktail cocktail : cocktails) {

            String name = cocktail.name;
            String normalisedName = cocktail.getNormalisedLowerCaseName();
            String normalisedNameAlias = cocktail.getNormalisedLowerCaseNameAlias();

            // With an alias, either the name or the alias may match, and the title shows both, as
            // in "Mojito (aka Mojito Cubano)".
            if (!TextUtils.isEmpty(cocktail.nameAlias)) {
                if (normalisedName.contains(query) || normalisedNameAlias.contains(query)) {
                    String image = AppDataStore.getInstance().getResizedImageUrl(0, cocktail.imageUrl);
                    searchResults.add(new SearchResult(3, cocktail.key, name + " (aka " + cocktail.nameAlias + ")", "Cocktail", "", image));
                }
            } else {
                if (normalisedName.contains(query)) {
                    String image = AppDataStore.getInstance().getResizedImageUrl(0, cocktail.imageUrl);
                    searchResults.add(new SearchResult(3, cocktail.key, name, "Cocktail", "", image));
                }
            }
        }

        for (Ingredient ingredient : ingredientList) {
            if (ingredient.displayInSearch) {
                String name = LocalizedStrings.getInstance().getSingular(ingredient.nameKey);
                // Matching uses the normalised name, while the shown title is the localized
                // singular name. The subtitle is the localized overview, passed with the
                // ingredient's colour.
                if (ingredient.getNormalisedLowerCaseName().contains(query)) {
                    searchResults.add(new SearchResult(0, ingredient.key, name, LocalizedStrings.getInstance().getSingular(ingredient.overviewKey), ingredient.color, ""));
                }
            }
        }

        activity.searchView.swapSuggestions(searchResults);
        activity.searchView.scrollTo(0, 0);

        // Logs newQuery as typed, not the lower-cased copy used for matching.
        AnalyticsTracker.getInstance().logSearchQuery(newQuery, searchResults.size());
    }
}
