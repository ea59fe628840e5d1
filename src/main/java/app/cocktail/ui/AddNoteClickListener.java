/*
 * Handles a click on the add-note button by looking up the cocktail in the shared data store when
 * the click happens. If it already has too many notes, a limit dialog is shown; otherwise the
 * note-adding activity is started with the key as an extra.
 */
package app.cocktail.ui;

import android.content.Intent;
import android.view.View;

import app.model.Cocktail;
import app.billing.AppDataStore;
import app.mybar.dialog.MaxCocktailNoteDialog;

import android.support.v4.app.FragmentManager;

import hu.garvetro.cflow.activitites.AddCocktailNoteActivity;

public class AddNoteClickListener implements View.OnClickListener {

  public final AddNoteButton button;
  public final String cocktailKey;
  public final FragmentManager fragmentManager;

  public AddNoteClickListener(AddNoteButton button, String cocktailKey, FragmentManager fragmentManager) {
    this.button = button;
    this.cocktailKey = cocktailKey;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onClick(View v) {
    Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
    // An unknown key makes the click a silent no-op, with no dialog and no activity.
    if (cocktail == null)
      return;
    // The limit is inclusive. With 9 notes the activity opens, and with 10 or more the dialog
    // appears instead.
    if (cocktail.getNotes().values().size() >= 10) {
      MaxCocktailNoteDialog dialog = new MaxCocktailNoteDialog();
      dialog.show(fragmentManager, "dialog");
    } else {
      // The button's context starts the activity, so it must be able to launch activities, as an
      // activity context can.
      Intent intent = new Intent(button.getContext(), AddCocktailNoteActivity.class);
      intent.putExtra("cocktail_key", cocktailKey);
      button.getContext().startActivity(intent);
    }
  }
}
