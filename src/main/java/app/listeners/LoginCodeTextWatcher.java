/*
 * Mirrors typed login code characters into six digit slots and submits the code once six
 * characters are present. On every text change it draws each slot as either an empty box or a
 * visible digit. When the code is complete it hides the keyboard and passes a hyphenated code to
 * LoginActivity.submitVerificationCode.
 */
package app.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.garvetro.cflow.activitites.LoginActivity;

import java.util.List;

public class LoginCodeTextWatcher implements TextWatcher {
    public final LoginActivity activity;
    /**
     * The box and digit lists are indexed by code position, and each must hold at least six views
     * because every change touches all six.
     */
    public final List boxViews;
    public final List digitViews;
    public final EditText codeText;

    public LoginCodeTextWatcher(LoginActivity activity, List boxViews, List digitViews, EditText codeText) {
        this.activity = activity;
        this.boxViews = boxViews;
        this.digitViews = digitViews;
        this.codeText = codeText;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Drops the field's final character, so only the text before it is shown and submitted.
        charSequence = charSequence.subSequence(0, charSequence.length() - 1);

        String logMessage = "TEXT CHANGED ------- " + charSequence;

        // a login code has six characters
        for (int codeIndex = 0; codeIndex < 6; codeIndex++) {
            // Positions past the typed length show the box and hide the digit, resetting its text
            // to a placeholder.
            if (charSequence.length() <= codeIndex) {
                ((View) boxViews.get(codeIndex)).setVisibility(View.VISIBLE);
                ((TextView) digitViews.get(codeIndex)).setVisibility(View.INVISIBLE);
                ((TextView) digitViews.get(codeIndex)).setText("8");
            } else {
                ((View) boxViews.get(codeIndex)).setVisibility(View.INVISIBLE);
                String codeLetter = String.valueOf(charSequence.charAt(codeIndex));
                ((TextView) digitViews.get(codeIndex)).setText(codeLetter);
                ((TextView) digitViews.get(codeIndex)).setVisibility(View.VISIBLE);
            }
        }
        if (charSequence.length() == 6) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeText.getWindowToken(), 0);
            String editedCodeText = charSequence.toString();
            // Splits the code after its third character, so "123456" is submitted as "123-456".
            editedCodeText = editedCodeText.substring(0, 3) + "-" + editedCodeText.substring(3, editedCodeText.length());
            LoginActivity.submitVerificationCode(activity, editedCodeText);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
