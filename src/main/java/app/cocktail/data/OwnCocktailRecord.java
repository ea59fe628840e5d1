/*
 * Holds one cocktail's key, name, alcohol percentage, ingredient and preparation-step lists and
 * two long timestamps as public mutable fields, all set by one constructor.
 */
package app.cocktail.data;

import app.model.GrammarRule;
import app.model.IngredientQuantity;

import java.util.List;

public class OwnCocktailRecord {
  public String cocktailKey;

  public String name;

  public int alcoholPercentage;

  public List<IngredientQuantity> ingredients;

  public List<GrammarRule> preparationSteps;

  public long createdTimestamp;

  public long updatedTimestamp;

  /**
   * Keeps the given lists by reference, so the caller's later changes to them show through this
   * object.
   */
  public OwnCocktailRecord(
      String cocktailKey,
      String name,
      int alcoholPercentage,
      List<IngredientQuantity> ingredients,
      List<GrammarRule> preparationSteps,
      long createdTimestamp,
      long updatedTimestamp) {
    this.cocktailKey = cocktailKey;
    this.name = name;
    this.alcoholPercentage = alcoholPercentage;
    this.ingredients = ingredients;
    this.preparationSteps = preparationSteps;
    this.createdTimestamp = createdTimestamp;
    this.updatedTimestamp = updatedTimestamp;
  }
}
