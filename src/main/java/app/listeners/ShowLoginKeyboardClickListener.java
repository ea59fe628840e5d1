/*
 * Focuses the login code field and toggles the soft keyboard, so tapping the code slots starts
 * input there.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.garvetro.cflow.activitites.LoginActivity;

public class ShowLoginKeyboardClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final EditText loginCodeText;

    public ShowLoginKeyboardClickListener(LoginActivity activity, EditText loginCodeText) {
        this.activity = activity;
        this.loginCodeText = loginCodeText;
    }

    @Override
    public void onClick(View v) {
        loginCodeText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a tap while the keyboard is already open
        // closes it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
