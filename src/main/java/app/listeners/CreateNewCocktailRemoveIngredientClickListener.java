/*
 * Removes the last preparation step from the new-cocktail form, shows the add button again and
 * hides the cancel button.
 */
package app.listeners;

import android.view.View;

import app.cocktail.ui.PreparationStepView;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class CreateNewCocktailRemoveIngredientClickListener implements View.OnClickListener
{
    private final CreateNewCocktailActivity activity;

    public CreateNewCocktailRemoveIngredientClickListener(CreateNewCocktailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.addPreparationButton.setVisibility(View.VISIBLE);
        activity.cancelPreparationButton.setVisibility(View.GONE);

        // Needs at least one step: with an empty list, get(-1) throws IndexOutOfBoundsException.
        // Removing the step from both the layout and the list keeps the two in step.
        PreparationStepView lastStep = activity.preparationViews.get(activity.preparationViews.size() - 1);
        activity.preparationsLayout.removeView(lastStep);
        activity.preparationViews.remove(lastStep);
    }
}
