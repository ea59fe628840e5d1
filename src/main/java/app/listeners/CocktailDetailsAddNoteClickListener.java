/*
 * Handles the add-note button on the cocktail details screen. When the activity's cocktail already
 * holds ten or more notes it shows a limit dialog; otherwise it opens the note editor for the
 * current cocktail key.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.mybar.dialog.MaxCocktailNoteDialog;
import hu.garvetro.cflow.activitites.AddCocktailNoteActivity;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;

public class CocktailDetailsAddNoteClickListener implements View.OnClickListener
{
    private final CocktailDetailsActivity activity;

    public CocktailDetailsAddNoteClickListener(CocktailDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The limit is inclusive: with 9 notes the editor opens, and with 10 the dialog shows and
        // no editor starts.
        if(activity.cocktail.getNotes().values().size() >= 10){
            MaxCocktailNoteDialog maxCocktailNoteDialog = new MaxCocktailNoteDialog();
            maxCocktailNoteDialog.show(activity.getSupportFragmentManager(), "dialog");
        }
        else {
            Intent intent = new Intent(activity, AddCocktailNoteActivity.class);
            // Only the cocktail key is sent, with no note key, which sets this add path apart from
            // the edit path in the note listeners.
            intent.putExtra("cocktail_key", activity.cocktailKey);
            activity.startActivity(intent);
        }
    }
}
