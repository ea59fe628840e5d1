/*
 * Opens a new, numbered preparation step row in the cocktail editor when clicked, and swaps the
 * add button for the cancel button.
 */
package app.listeners;

import android.view.View;

import app.cocktail.ui.PreparationStepView;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class AddAmountClickListener implements View.OnClickListener {
    public final CreateNewCocktailActivity activity;

    public AddAmountClickListener(CreateNewCocktailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addPreparationButton.setVisibility(View.INVISIBLE);
        activity.cancelPreparationButton.setVisibility(View.VISIBLE);

        final PreparationStepView preparationSteprView = new PreparationStepView(activity, activity.preparationListener);
        // Numbers the step one past the existing count, so with two steps already listed the new
        // row becomes step 3.
        preparationSteprView.enterEditMode(activity.preparationViews.size() + 1);
        activity.preparationViews.add(preparationSteprView);
        // Inserting at childCount - 1 places the row just before the layout's last child, so that
        // child stays at the bottom.
        activity.preparationsLayout.addView(preparationSteprView, activity.preparationsLayout.getChildCount() - 1);
    }
}
