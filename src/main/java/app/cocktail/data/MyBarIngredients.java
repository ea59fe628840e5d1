package app.cocktail.data;

import java.util.HashSet;

/**
 * Stored as a single row whose uuid defaults to a fixed key.
 */
public class MyBarIngredients {
  /**
   * A fresh instance always names the same row. All three sets start empty, not null.
   */
  public String uuid = "myBarIngredients";

  public HashSet<String> myBarIngredientKeys = new HashSet<>();

  public HashSet<String> addedMyBarIngredientKeys = new HashSet<>();

  public HashSet<String> removedMyBarIngredientKeys = new HashSet<>();

}
