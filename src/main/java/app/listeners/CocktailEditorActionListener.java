/*
 * When the keyboard's Done action fires on the name field, copies the typed name into the display
 * label and swaps the edit field for it.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class CocktailEditorActionListener implements TextView.OnEditorActionListener {

    public final CreateNewCocktailActivity activity;

    public CocktailEditorActionListener(CreateNewCocktailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.cocktailNameView.setVisibility(View.VISIBLE);
            activity.cocktailNameView.setText(activity.cocktailNameEdit.getText().toString());
            activity.cocktailNameEdit.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for it
        // still runs.
        return false;
    }
}
