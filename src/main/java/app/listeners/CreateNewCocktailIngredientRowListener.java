/*
 * Implements PreparationStepView.Callback without adding methods of its own, and exposes the
 * new-cocktail activity through a public final field.
 */
package app.listeners;

import app.cocktail.ui.PreparationStepView;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class CreateNewCocktailIngredientRowListener implements PreparationStepView.Callback
{
    public final CreateNewCocktailActivity activity;

    public CreateNewCocktailIngredientRowListener(CreateNewCocktailActivity activity)
    {
        this.activity = activity;
    }
}
