/*
 * Discards the most recently added ingredient row and restores the add button, undoing
 * AddIngredientClickListener.
 */
package app.listeners;

import android.view.View;

import app.cocktail.ui.IngredientEditView;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class RemoveIngredientClickListener implements View.OnClickListener {
    public final CreateNewCocktailActivity activity;

    public RemoveIngredientClickListener(CreateNewCocktailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addIngredientButton.setVisibility(View.VISIBLE);
        // Uses GONE rather than INVISIBLE, so the cancel button stops taking up layout space.
        activity.cancelIngredientButton.setVisibility(View.GONE);

        // Requires at least one row in ingredientViews; with an empty list this index is -1 and
        // get throws.
        final IngredientEditView ingredientEditView = activity.ingredientViews.get(activity.ingredientViews.size() - 1);
        activity.ingredientsLayout.removeView(ingredientEditView);
        activity.ingredientViews.remove(ingredientEditView);
    }
}
