/*
 * Toggles a cocktail's favourite state from the details screen. Whether the activity's cocktail
 * key is in the shared favourite set picks the branch. That branch swaps the star icon and its
 * accessibility text to the opposite state, hands a flag to the sync manager and shows a toast.
 * This class never changes the set itself, so the branch on the next tap depends on whatever
 * updates it.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;

public class CocktailDetailsFavouriteClickListener implements View.OnClickListener
{
    private final CocktailDetailsActivity activity;

    public CocktailDetailsFavouriteClickListener(CocktailDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String message;
        if (AppDataStore.getInstance().favouriteCocktailKeys.contains(activity.cocktailKey))
        {
            String messageBase = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
            // Upper-cases only the first character of the localized text, so "removed from
            // favourites" becomes "Removed from favourites". The text needs at least one character
            // for substring(0, 1).
            message = messageBase.substring(0, 1).toUpperCase() + messageBase.substring(1, messageBase.length());
            activity.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
            activity.favouriteIcon.setContentDescription(activity.getResources().getString(R.string.cd_add_to_favourites));

            // Sends 1 from this already-favourite branch and 0 from the other branch, with the
            // same "cocktailDetails" label in both.
            SyncManager.getInstance().updateFavourite(activity.cocktailKey, 1, "cocktailDetails");
        }
        else
        {
            String messageBase = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
            message = messageBase.substring(0, 1).toUpperCase() + messageBase.substring(1, messageBase.length());
            activity.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
            activity.favouriteIcon.setContentDescription(activity.getResources().getString(R.string.cd_remove_from_favourites));

            SyncManager.getInstance().updateFavourite(activity.cocktailKey, 0, "cocktailDetails");
        }

        // Exactly one toast per tap, carrying whichever message the chosen branch built.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
