/*
 * Draws a typed promo code into six digit slots and, once six non-space characters are present,
 * sends it for verification. Each change redraws every slot. On completion it hides the keyboard,
 * switches the activity from the entry page to the in-progress page with a localized message, and
 * passes a hyphenated code to SyncManager.
 */
package app.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.PromoCodeActivity;

import java.util.List;

public class PromoCodeTextWatcher implements TextWatcher {
    public final PromoCodeActivity activity;
    /**
     * Indexed by code position; each list needs at least six views because every change updates
     * all six slots.
     */
    public final List boxViews;
    public final List digitViews;
    public final EditText codeText;

    public PromoCodeTextWatcher(PromoCodeActivity activity, List boxViews, List digitViews, EditText codeText) {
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
        // An empty field leaves the slots as they were instead of resetting them.
        if (charSequence.length() == 0) return;
        // Spaces are removed before counting, so "12 34 56" counts as six characters.
        String editedCodeText = charSequence.toString().replace(" ", "");

        String logMessage = "TEXT CHANGED ------- " + editedCodeText;

        // a promo code has six characters
        for (int codeIndex = 0; codeIndex < 6; codeIndex++) {
            if (editedCodeText.length() <= codeIndex) {
                ((View) boxViews.get(codeIndex)).setVisibility(View.VISIBLE);
                ((TextView) digitViews.get(codeIndex)).setVisibility(View.INVISIBLE);
                ((TextView) digitViews.get(codeIndex)).setText("8");
            } else {
                ((View) boxViews.get(codeIndex)).setVisibility(View.INVISIBLE);
                String codeLetter = String.valueOf(editedCodeText.charAt(codeIndex));
                ((TextView) digitViews.get(codeIndex)).setText(codeLetter);
                ((TextView) digitViews.get(codeIndex)).setVisibility(View.VISIBLE);
            }
        }
        // Only a length of exactly six submits; seven characters fill the six slots but send
        // nothing.
        if (editedCodeText.length() == 6) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the service lookup returned a manager.
            if (imm != null) imm.hideSoftInputFromWindow(codeText.getWindowToken(), 0);
            // "123456" becomes "123-456" before it is sent.
            editedCodeText = editedCodeText.substring(0, 3) + "-" + editedCodeText.substring(3, editedCodeText.length());
            activity.enterCodePage.setVisibility(View.GONE);
            activity.verificationInProgressPage.setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.verification_pending_description))
                    .setText(LocalizedStrings.getInstance().getSingular("ui_promo_code_verification_in_progress"));
            SyncManager.getInstance().sendPromotionCode(editedCodeText);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
