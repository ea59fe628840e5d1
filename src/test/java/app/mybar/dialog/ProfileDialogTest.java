/*
 * Tests logging out from the profile dialog. It sets a verified address, the premium flag and a
 * favourite, opens the assistant tab, taps the logged-in row, taps logout in ProfileDialog and
 * confirms in LogOutDialog. It then checks that the address and premium flag are cleared, the
 * favourites are empty, the login row is shown again and the access token has changed.
 */
package app.mybar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.billing.AppDataStore;
import app.billing.AppPreferences;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.MainActivity;

public class ProfileDialogTest extends AppTestBase {

    @Test
    public void loggingOutClearsTheUserDataAndFlags() {
        AppDataStore store = synced();
        Context context = store.context;
        AppPreferences.getInstance().setVerifiedEmailAddress(context, "ann@example.com");
        AppPreferences.getInstance().setPremiumUser(context, true);
        store.favouriteCocktailKeys.add("cocktail_mojito");
        String oldToken = AppPreferences.getInstance().getAccessToken(context);
        // setup takes the activity through create, start and resume so that its views exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_assistant).performClick();
        // The logged-in row appears only after the screen has reacted to the stored address, so
        // the tap waits for it.
        waitFor(() -> main.findViewById(R.id.logged_in_layout).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.logged_in_layout).performClick();
        waitFor(() -> ((ProfileDialog) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView() != null);
        ((ProfileDialog) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.logout).performClick();
        // Logout puts the confirmation dialog under the same "dialog" tag in place of the profile
        // dialog.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LogOutDialog);
        main.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.button_ok).performClick();

        assertNull(AppPreferences.getInstance().getVerifiedEmailAddress(context));
        assertFalse(AppPreferences.getInstance().isPremiumUser(context));
        assertTrue(AppDataStore.getInstance().favouriteCocktailKeys.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        // The new token is set asynchronously, so the test waits for it rather than checking at
        // once.
        waitFor(() -> !oldToken.equals(AppPreferences.getInstance().getAccessToken(context)));
    }
}
