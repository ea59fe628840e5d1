/*
 * Plain data holder for one cocktail: key, name, whole-number alcohol percentage, ingredient
 * quantities, preparation steps, and creation and update times as longs; every field is public and
 * mutable.
 */
package app.cocktail.data;

import java.util.List;

import app.model.GrammarRule;
import app.model.IngredientQuantity;

/**
 * Cocktail model
 */
public class Cocktail {
  public String cocktailKey;

  public String name;

  public int alcoholPercentage;

  public List<IngredientQuantity> ingredients;

  public List<GrammarRule> preparationSteps;

  // Creation and last-update timestamps
  public long createdTimestamp;

  public long updatedTimestamp;

  public Cocktail(String cocktailKey, String name, int alcoholPercentage, List<IngredientQuantity> ingredients,
                       List<GrammarRule> preparationSteps, long createdTimestamp, long updatedTimestamp) {
    this.cocktailKey = cocktailKey;
    this.name = name;
    this.alcoholPercentage = alcoholPercentage;
    // Both lists are kept by reference, so later changes the caller makes to them show through
    // this object.
    this.ingredients = ingredients;
    this.preparationSteps = preparationSteps;
    this.createdTimestamp = createdTimestamp;
    this.updatedTimestamp = updatedTimestamp;
  }

}
