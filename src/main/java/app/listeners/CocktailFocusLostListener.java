/*
 * Commits the cocktail name when its edit field loses focus: it copies the text into the label and
 * swaps visibility, as CocktailEditorActionListener does on Done.
 */
package app.listeners;

import android.view.View;

import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class CocktailFocusLostListener implements View.OnFocusChangeListener {

    public final CreateNewCocktailActivity activity;

    public CocktailFocusLostListener(CreateNewCocktailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus changes nothing here.
        if (!hasFocus) {
            activity.cocktailNameView.setVisibility(View.VISIBLE);
            activity.cocktailNameView.setText(activity.cocktailNameEdit.getText().toString());
            activity.cocktailNameEdit.setVisibility(View.INVISIBLE);
        }
    }
}
