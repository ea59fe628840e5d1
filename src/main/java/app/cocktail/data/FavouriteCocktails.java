package app.cocktail.data;

import java.util.HashSet;

/**
 * Stored as a single row whose uuid defaults to a fixed key.
 */
public class FavouriteCocktails {
  /**
   * A fresh instance always names the same row. All three sets start empty, not null.
   */
  public String uuid = "favouriteCocktails";

  public HashSet<String> favouriteCocktailKeys = new HashSet<>();

  public HashSet<String> addedFavouriteCocktailKeys = new HashSet<>();

  public HashSet<String> removedFavouriteCocktailKeys = new HashSet<>();

}
