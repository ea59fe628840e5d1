/*
 * Bundles list-filter settings: favourites-only, own-only and available-only switches, an integer
 * sort mode, search text and a category. The constructor copies all six arguments into public,
 * mutable fields, and nothing is validated, so null text or category passes through as given.
 */
package app.events;

public class CocktailFilter {

    public CocktailFilter( boolean onlyFavourites, boolean onlyOwn, int sortMode, String searchText, boolean onlyAvailable, String category )
    {
        this.onlyFavourites = onlyFavourites;
        this.onlyOwn = onlyOwn;
        this.sortMode = sortMode;
        this.searchText = searchText;
        this.onlyAvailable = onlyAvailable;
        this.category = category;

    }
    public boolean onlyFavourites;
    public boolean onlyOwn;
    public int sortMode;
    public boolean onlyAvailable;
    public String searchText;
    public String category;
}
