/*
 * Routes note-card actions on the cocktail details screen. Edit opens the note editor with both
 * the cocktail key and the chosen note key. Delete shows a confirmation dialog that receives the
 * note key through its arguments bundle.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import app.cocktail.ui.NoteCardWidget;
import app.mybar.dialog.DeleteCocktailNoteDialog;
import hu.garvetro.cflow.activitites.AddCocktailNoteActivity;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;

public class CocktailDetailsNoteListener implements NoteCardWidget.NoteActionListener
{
    private final CocktailDetailsActivity activity;

    public CocktailDetailsNoteListener(CocktailDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onEditNote(String noteKey)
    {
        Intent intent = new Intent(activity, AddCocktailNoteActivity.class);
        intent.putExtra("cocktail_key", activity.cocktailKey);
        // Sending note_key together with cocktail_key is what separates editing from the add flow,
        // which sends cocktail_key alone.
        intent.putExtra("note_key", noteKey);
        activity.startActivity(intent);
    }

    @Override
    public void onDeleteNote(String noteKey)
    {
        DeleteCocktailNoteDialog dialog = new DeleteCocktailNoteDialog();
        Bundle arguments = new Bundle();
        // The bundle key is spelled "noteKey", unlike the "note_key" intent extra above; whatever
        // reads these arguments must use this spelling.
        arguments.putString("noteKey", noteKey);
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
