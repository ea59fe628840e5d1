/*
 * Focuses the promo code field and asks the input method manager to toggle the keyboard, so the
 * code slots receive typing.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.garvetro.cflow.activitites.PromoCodeActivity;

public class ShowPromoKeyboardClickListener implements View.OnClickListener {
    public final PromoCodeActivity activity;
    public final EditText promoCodeText;

    public ShowPromoKeyboardClickListener(PromoCodeActivity activity, EditText promoCodeText) {
        this.activity = activity;
        this.promoCodeText = promoCodeText;
    }

    @Override
    public void onClick(View v) {
        // Focus must move first, otherwise keystrokes would reach whichever view held focus
        // before.
        promoCodeText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
