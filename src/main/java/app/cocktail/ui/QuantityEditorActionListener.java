package app.cocktail.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * When the done action is triggered, the soft keyboard is toggled and,
 * if the quantity still reads "qty", the quantity menu is shown.
 */
public class QuantityEditorActionListener implements TextView.OnEditorActionListener {
    public final IngredientEditView owner;
    public final Context context;

    public QuantityEditorActionListener(final IngredientEditView owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE.
        if (actionId == 6) {
            InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles rather than hides, so the result depends on whether the keyboard is
            // shown at that moment.
            lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            if (owner.quantityDropdownText.getText().equals("qty")){
                owner.showQuantityMenu();
            }
        }
        // Returning false lets the default done handling run as well.
        return false;
    }
}
