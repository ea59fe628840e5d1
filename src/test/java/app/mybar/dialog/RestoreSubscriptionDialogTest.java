/*
 * Tests that MainActivity's single verification dialog reports the right restore outcome in three
 * states: no subscription, right after a purchase made through subscribe(), and a second restore
 * while subscribed. Before each new showing, the dialog is dismissed and the test waits until it
 * is detached, so the message read afterwards is the new one.
 */
package app.mybar.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.billing.LocalizedStrings;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.MainActivity;
import hu.garvetro.cflow.activitites.PromoCodeActivityTest;

public class RestoreSubscriptionDialogTest extends AppTestBase {

    @Test
    public void restoringWithNothingToRestoreSaysSo() {
        synced();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PromoCodeActivityTest.tapInMore(main, R.id.restore_subscription);
        // The dialog has a view only once the fragment has been added and created, so the message
        // is read after that.
        waitFor(() -> main.verificationDialog.getView() != null);
        assertEquals(LocalizedStrings.getInstance().getSingular("ui_no_active_subscription"), message(main));

        // shown again, the same dialog tells the new state: after a purchase, and restoring once more
        main.verificationDialog.dismiss();
        waitFor(() -> !main.verificationDialog.isAdded());
        // No restore tap follows this line; the purchase itself shows the dialog with the success
        // text.
        subscribe();
        waitFor(() -> main.verificationDialog.getView() != null);
        assertEquals(LocalizedStrings.getInstance().getSingular("ui_subscription_restore_success"), message(main));
        main.verificationDialog.dismiss();
        waitFor(() -> !main.verificationDialog.isAdded());
        main.findViewById(R.id.restore_subscription).performClick();
        waitFor(() -> main.verificationDialog.getView() != null);
        assertEquals(LocalizedStrings.getInstance().getSingular("ui_subscription_already_active"), message(main));
    }

    /**
     * Reads the text of the dialog's message view, which requires the dialog to have a view.
     */
    static String message(MainActivity main) {
        return ((TextView) main.verificationDialog.getView().findViewById(R.id.message)).getText().toString();
    }
}
