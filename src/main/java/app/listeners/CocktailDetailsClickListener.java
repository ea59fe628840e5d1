/*
 * Opens the current cocktail's page by passing the details activity's cocktail key to its
 * navigateTo method, with false as the second argument.
 */
package app.listeners;

import android.view.View;

import hu.garvetro.cflow.activitites.CocktailDetailsActivity;

public class CocktailDetailsClickListener implements View.OnClickListener
{
    private final CocktailDetailsActivity activity;

    public CocktailDetailsClickListener(CocktailDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.navigateTo(activity.cocktailKey, false);
    }
}
