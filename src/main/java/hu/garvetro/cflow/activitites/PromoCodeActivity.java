/*
 * Drives promo-code entry through a six-slot code display backed by an EditText, plus four
 * full-screen pages for entering, verifying, success and failure. Typing is handled by
 * PromoCodeTextWatcher, which receives the six marker views, the six digit TextViews and the
 * EditText. Tapping the digits row shows the keyboard through ShowPromoKeyboardClickListener. The
 * verification result arrives as a CocktailFilter event on the EventBus. The activity is
 * registered only between onStart and onStop, so a result posted while it is stopped is not
 * delivered to it.
 */
package hu.garvetro.cflow.activitites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.events.CocktailFilter;
import app.listeners.PromoCodeClickListener;
import app.listeners.PromoCodeTextWatcher;
import app.listeners.ShowPromoKeyboardClickListener;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PromoCodeActivity extends AppCompatActivity {

    /**
     * The four pages share the screen; onPromoCodeResult hides the in-progress page and shows
     * either the success page or the failure page.
     */
    public RelativeLayout enterCodePage;
    public RelativeLayout verificationInProgressPage;
    public RelativeLayout verificationSuccessfulPage;
    public RelativeLayout verificationUnsuccessfulPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        enterCodePage = (RelativeLayout) findViewById(R.id.page_enter_promocode);
        verificationInProgressPage = (RelativeLayout) findViewById(R.id.page_verification_in_progress);
        verificationSuccessfulPage = (RelativeLayout) findViewById(R.id.page_verification_successful);
        verificationUnsuccessfulPage = (RelativeLayout) findViewById(R.id.page_verification_unsuccessful);

        TextView enter_code_title = (TextView) findViewById(R.id.verification_description);
        enter_code_title.setText(LocalizedStrings.getInstance().getSingular("ui_enter_promo_code"));

        Button contactSupport = (Button) findViewById(R.id.help_button);
        contactSupport.setText(LocalizedStrings.getInstance().getSingular("ui_help"));
        // The help button's clicks go to PromoCodeClickListener, which is given this activity.
        contactSupport.setOnClickListener(new PromoCodeClickListener(this));

        EditText verificationNumberEt = (EditText) findViewById(R.id.verification_number_et);
        RelativeLayout verificationNumbers = (RelativeLayout) findViewById(R.id.verification_numbers_layout);
        verificationNumbers.setOnClickListener(new ShowPromoKeyboardClickListener(this, verificationNumberEt));

        // Both lists are filled in slot order 1 to 6, so index i in numberViews and in numberTOs
        // refers to the same position in the code.
        List<View> numberViews = new ArrayList<>();
        View checkmark1 = (View) findViewById(R.id.v_1);
        View checkmark2 = (View) findViewById(R.id.v_2);
        View checkmark3 = (View) findViewById(R.id.v_3);
        View checkmark4 = (View) findViewById(R.id.v_4);
        View checkmark5 = (View) findViewById(R.id.v_5);
        View checkmark6 = (View) findViewById(R.id.v_6);

        numberViews.add(checkmark1);
        numberViews.add(checkmark2);
        numberViews.add(checkmark3);
        numberViews.add(checkmark4);
        numberViews.add(checkmark5);
        numberViews.add(checkmark6);

        List<TextView> numberTOs = new ArrayList<>();
        TextView n1 = (TextView) findViewById(R.id.vn_1);
        TextView n2 = (TextView) findViewById(R.id.vn_2);
        TextView n3 = (TextView) findViewById(R.id.vn_3);
        TextView n4 = (TextView) findViewById(R.id.vn_4);
        TextView n5 = (TextView) findViewById(R.id.vn_5);
        TextView n6 = (TextView) findViewById(R.id.vn_6);

        numberTOs.add(n1);
        numberTOs.add(n2);
        numberTOs.add(n3);
        numberTOs.add(n4);
        numberTOs.add(n5);
        numberTOs.add(n6);

        // The watcher is attached last, after both lists hold all six slots.
        verificationNumberEt.addTextChangedListener(new PromoCodeTextWatcher(this, numberViews, numberTOs, verificationNumberEt));
    }

    /**
     * The result is read from CocktailFilter fields. onlyFavourites true means success, and
     * onlyOwn then picks the standard success message over the one-week message. On failure,
     * sortMode carries the remaining attempt count and searchText the lockout text.
     */
    @Subscribe
    public void onPromoCodeResult(CocktailFilter filter) {
        verificationInProgressPage.setVisibility(View.GONE);
        if (filter.onlyFavourites) {
            verificationSuccessfulPage.setVisibility(View.VISIBLE);
            TextView successTitle = (TextView) findViewById(R.id.success_title);
            successTitle.setText(LocalizedStrings.getInstance().getSingular("ui_success"));
            TextView successDescription = (TextView) findViewById(R.id.success_description);
            if (filter.onlyOwn) {
                successDescription.setText(LocalizedStrings.getInstance().getSingular("ui_promo_code_success"));
            } else {
                successDescription.setText(LocalizedStrings.getInstance().getSingular("ui_promo_code_success_1_week"));
            }
        } else {
            verificationUnsuccessfulPage.setVisibility(View.VISIBLE);
            TextView unSuccessTitle = (TextView) findViewById(R.id.unsuccess_title);
            unSuccessTitle.setText(LocalizedStrings.getInstance().getSingular("ui_promo_code_failed"));
            TextView unSuccessDescription = (TextView) findViewById(R.id.unsuccess_description);
            unSuccessDescription.setText(LocalizedStrings.getInstance().getSingular("ui_promo_code_failed_description"));

            // Each count shows or hides the two labels as follows. A count of 2 shows "remaining
            // attempts 2" and no lockout line. A count of 0 shows both the "0" label and the
            // lockout line. Any negative count shows neither.
            if (filter.sortMode >= 0) {
                TextView remainingAttemptsLabel = (TextView) findViewById(R.id.remaining_attempts);
                remainingAttemptsLabel.setVisibility(View.VISIBLE);
                remainingAttemptsLabel.setText(LocalizedStrings.getInstance().getSingular("ui_promo_remaining_attempts") + " " + filter.sortMode);
            }
            if (filter.sortMode == 0) {
                TextView lockoutDateLabel = (TextView) findViewById(R.id.lock_date);
                lockoutDateLabel.setVisibility(View.VISIBLE);
                lockoutDateLabel.setText(LocalizedStrings.getInstance().getSingular("ui_promo_locked_out") + " " + filter.searchText);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps each start to one registration,
        // since EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
