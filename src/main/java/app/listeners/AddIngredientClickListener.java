/*
 * Appends an ingredient row in edit mode to the cocktail editor on click, and hides the add button
 * while showing cancel. RemoveIngredientClickListener undoes the latest such row.
 */
package app.listeners;

import android.view.View;

import app.cocktail.ui.IngredientEditView;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class AddIngredientClickListener implements View.OnClickListener {
    public final CreateNewCocktailActivity activity;

    public AddIngredientClickListener(CreateNewCocktailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addIngredientButton.setVisibility(View.INVISIBLE);
        activity.cancelIngredientButton.setVisibility(View.VISIBLE);

        final IngredientEditView ingredientEditView = new IngredientEditView(activity, activity.ingredientListener);
        ingredientEditView.enterEditMode(activity, activity.pendingText);
        // The row is kept in the activity's list as well as the layout, because removal finds the
        // last row through that list.
        activity.ingredientViews.add(ingredientEditView);
        activity.ingredientsLayout.addView(ingredientEditView, activity.ingredientsLayout.getChildCount() - 1);
    }
}
