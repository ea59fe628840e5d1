package app.cocktail.data;

import java.util.List;

import app.model.GrammarRule;
import app.model.IngredientQuantity;

/**
 * A snapshot of a cocktail's attributes
 */
public class CocktailSnapshot {
    /**
     * Holds the same fields as Cocktail.
     */
    public String cocktailKey;
    public String name;
    /**
     * An int, so fractional percentages cannot be held.
     */
    public int alcoholPercentage;
    public List<IngredientQuantity> ingredients;
    public List<GrammarRule> preparationSteps;
    public long createdTimestamp;
    public long updatedTimestamp;

    /**
     * Constructor
     * @param cocktailKey key associated with a cocktail
     * @param name name of the cocktail
     * @param alcoholPercentage alcohol percentage of a cocktail
     * @param ingredients a list of ingredients with specific measurements used of the relevant cocktail
     * @param preparationSteps a list of preparation steps to make the cocktail
     * @param createdTimestamp the timestamp of when the cocktail entry was created
     * @param updatedTimestamp the timestamp of when the cocktail entry was last updated
     */
    public CocktailSnapshot(String cocktailKey, String name, int alcoholPercentage, List<IngredientQuantity> ingredients,
                         List<GrammarRule> preparationSteps, long createdTimestamp, long updatedTimestamp) {
        // The lists are kept as the passed references, not copied, so later changes the caller
        // makes to them show up in this snapshot.
        this.cocktailKey = cocktailKey;
        this.name = name;
        this.alcoholPercentage = alcoholPercentage;
        this.ingredients = ingredients;
        this.preparationSteps = preparationSteps;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
    }
}
