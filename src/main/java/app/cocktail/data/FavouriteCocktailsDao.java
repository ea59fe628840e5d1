/*
 * Contract to read, insert, update and bulk delete the FavouriteCocktails record.
 */
package app.cocktail.data;

public interface FavouriteCocktailsDao {
    public FavouriteCocktails get();

    public void insert(FavouriteCocktails favouriteCocktails);

    public void update(FavouriteCocktails favouriteCocktails);

    void deleteAll();
}
