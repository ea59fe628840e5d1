/*
 * Tests the promo-code entry on the main screen's More tab. tapInMore() is shared with
 * ReferralActivityTest: it opens the tab, clears the intent already pending, taps a view and
 * returns what that tap started. Without a verified email the entry shows a login dialog that
 * leads to LoginActivity. With one, five rejected codes count the remaining attempts down to zero,
 * and the user does not become premium.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.mybar.dialog.LoginRequiredDialog;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

public class PromoCodeActivityTest extends AppTestBase {

    /** Opens the main screen's More tab and taps the view; returns the activity it starts, or null. */
    public static Intent tapInMore(MainActivity main, int id) {
        main.findViewById(R.id.navigation_more).performClick();
        // The More tab's views can appear after the tab click, so waitFor polls until the view
        // exists.
        waitFor(() -> main.findViewById(id) != null);
        shadowOf(main).getNextStartedActivity();   // the first launch's onboarding
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity, for example when it only showed a dialog.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutAVerifiedEmailThePromoEntryAsksToLogIn() {
        synced();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(tapInMore(main, R.id.enter_promo_code_button));
        LoginRequiredDialog dialog = (LoginRequiredDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.button_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPromoCodeIsRefusedWithTheAttemptsLeft() {
        // synced() returns the store, whose context is used to mark the email as verified.
        AppPreferences.getInstance().setVerifiedEmailAddress(synced().context, "ann@example.com");
        Intent started = tapInMore(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.enter_promo_code_button);
        for (int left = 4; left >= 0; left--) {
            // Each round builds a fresh PromoCodeActivity from the same intent. Setting the code
            // text starts verification, so the in-progress page is visible at once.
            PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class, started).setup().get();
            ((EditText) activity.findViewById(R.id.verification_number_et)).setText("ABC123");
            assertEquals(View.VISIBLE, activity.verificationInProgressPage.getVisibility());
            waitFor(() -> activity.verificationUnsuccessfulPage.getVisibility() == View.VISIBLE);
            // The remaining count is the last word of the text and runs 4, 3, 2, 1, 0. The lock
            // date is visible only in the round where it reaches 0.
            assertTrue(((TextView) activity.findViewById(R.id.remaining_attempts)).getText().toString().endsWith(" " + left));
            assertEquals(left == 0, activity.findViewById(R.id.lock_date).getVisibility() == View.VISIBLE);
        }
        assertFalse(AppPreferences.getInstance().isPremiumUser(AppDataStore.getInstance().context));
    }
}
