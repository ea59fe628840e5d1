/*
 * Shows an edit/delete popup for a user-created cocktail, anchored to the activity's more icon,
 * with both titles from localized strings. Edit starts the creation screen with the cocktail key
 * under "cocktailId", and delete shows a confirmation dialog.
 */
package app.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.billing.LocalizedStrings;
import app.mybar.dialog.DeleteOwnCocktailDialog;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;

public class MyCocktailPreparationsMenuClickListener implements View.OnClickListener
{
    private final MyCocktailPreparationsActivity activity;

    public MyCocktailPreparationsMenuClickListener(MyCocktailPreparationsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        @SuppressWarnings("RestrictedApi")
        PopupMenu popup = new PopupMenu(activity, activity.moreIcon);
        popup.getMenuInflater().inflate(R.menu.menu_own_cocktail, popup.getMenu());

        // Titles are set by position, so items 0 and 1 of menu_own_cocktail must stay edit and
        // delete in that order. Unlike the preparations menu, no try/catch guards these calls.
        popup.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("ui_edit"));
        popup.getMenu().getItem(1).setTitle(LocalizedStrings.getInstance().getSingular("ui_delete"));

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        Intent intent = new Intent(activity, CreateNewCocktailActivity.class);
                        // The extra is named "cocktailId", not the "cocktail_key" used when
                        // opening the note editor.
                        intent.putExtra("cocktailId", activity.cocktailKey);
                        activity.startActivity(intent);
                        break;
                    case R.id.action_delete:
                        // The dialog is shown without arguments; no cocktail key is passed to it
                        // here.
                        DeleteOwnCocktailDialog deleteCocktailDialog = new DeleteOwnCocktailDialog();
                        deleteCocktailDialog.show(activity.getSupportFragmentManager(), "dialog");
                        break;
                }
                // Returns true for any item, handled or not.
                return true;
            }
        });
    }
}
