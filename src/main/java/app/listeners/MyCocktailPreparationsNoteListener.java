/*
 * Routes note-card actions on the user-cocktail preparations screen. Edit starts the note editor
 * with the cocktail and note keys, and delete shows the delete dialog with the note key under
 * "noteKey". The extra and argument names match those used on the details screen.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import app.cocktail.ui.NoteCardWidget;
import app.mybar.dialog.DeleteCocktailNoteDialog;
import hu.garvetro.cflow.activitites.AddCocktailNoteActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;

public class MyCocktailPreparationsNoteListener implements NoteCardWidget.NoteActionListener
{
    private final MyCocktailPreparationsActivity activity;

    public MyCocktailPreparationsNoteListener(MyCocktailPreparationsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onEditNote(String noteKey)
    {
            Intent intent = new Intent(activity, AddCocktailNoteActivity.class);
            intent.putExtra("cocktail_key", activity.cocktailKey);
            // The presence of note_key is what separates editing an existing note from adding one.
            intent.putExtra("note_key", noteKey);

            activity.startActivity(intent);
    }

    @Override
    public void onDeleteNote(String noteKey)
    {
        DeleteCocktailNoteDialog dialog = new DeleteCocktailNoteDialog();
        Bundle arguments = new Bundle();
        arguments.putString("noteKey", noteKey);
        // Arguments are attached before show(), so the dialog has the note key from its creation.
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
