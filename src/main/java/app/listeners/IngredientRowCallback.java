/*
 * Holds the cocktail editor activity as an IngredientEditView callback; the class adds nothing
 * beyond storing that reference.
 */
package app.listeners;

import app.cocktail.ui.IngredientEditView;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class IngredientRowCallback implements IngredientEditView.Callback {
    public final CreateNewCocktailActivity activity;

    public IngredientRowCallback(CreateNewCocktailActivity activity) {
        this.activity = activity;
    }
}
