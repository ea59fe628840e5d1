package app.cocktail.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * When the done action is triggered and the amount field is empty,
 * the amount field gets focused.
 */
public class FocusEmptyFieldListener implements TextView.OnEditorActionListener {

    public final IngredientEditView owner;

    public FocusEmptyFieldListener(final IngredientEditView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent keyEvent) {

        // 6 is the value of EditorInfo.IME_ACTION_DONE, so every other editor action is ignored.
        if (actionId == 6) {
            if (TextUtils.isEmpty(owner.amountEdit.getText())){
                owner.amountEdit.requestFocus();
            }
        }
        // Returning false leaves the action unconsumed, so the default handling still runs after
        // the focus move.
        return false;
    }
}
