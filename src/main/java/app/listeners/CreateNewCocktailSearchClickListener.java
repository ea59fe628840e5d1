/*
 * Switches the cocktail name from a read-only view to an edit field holding the same text. It then
 * focuses the field, raises the soft keyboard and hides the name error.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;

public class CreateNewCocktailSearchClickListener implements View.OnClickListener
{
    private final CreateNewCocktailActivity activity;

    public CreateNewCocktailSearchClickListener(CreateNewCocktailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.cocktailNameEdit.setVisibility(View.VISIBLE);
        activity.cocktailNameEdit.setText(activity.cocktailNameView.getText().toString());
        // Setting the selection to the text length puts the cursor after the last character, for
        // example at position 6 for "Mojito".
        activity.cocktailNameEdit.setSelection(activity.cocktailNameEdit.getText().length());
        // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout does not
        // shift while editing.
        activity.cocktailNameView.setVisibility(View.INVISIBLE);

        activity.cocktailNameEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        activity.cocktailNameError.setVisibility(View.INVISIBLE);
    }
}
