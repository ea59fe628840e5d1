/*
 * Runs the e-mail login flow against the test base's server. requestCode opens the screen, sends
 * an address and waits until the server records a code for it. type enters digits as the keyboard
 * would. The tests cover a correct code, which verifies the address and pulls the account's
 * favourites, a wrong code, a failing connection and the link from the mail. Each test reads its
 * code back with server.lastCodeSentTo.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.cocktail.model.CocktailKeys;
import app.mybar.dialog.LoginHelpDialog;
import app.network.ApiClient;
import app.network.ApiService;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

public class LoginActivityTest extends AppTestBase {

    /** Opens the login screen and sends the e-mail address; the server stand-in "mails" a code. */
    static ActivityController<LoginActivity> requestCode(String email) {
        synced();
        // The controller is returned rather than only the activity, so a test can deliver a new
        // intent to the running screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.emailEdit.setText(email);
        activity.loginButton.performClick();
        // A code exists only once the request reaches the server, so reading it earlier would give
        // null.
        waitFor(() -> server.lastCodeSentTo(email) != null);
        return controller;
    }

    /** Types into the hidden code field as the keyboard would (at the cursor, before its closing space). */
    static void type(LoginActivity activity, String code) {
        EditText codeText = activity.findViewById(R.id.verification_number_et);
        // Inserting keeps the text already in the field, so two calls append their digits one
        // after the other, as the wrong-code test relies on.
        codeText.getText().insert(codeText.getSelectionStart(), code);
    }

    @Test
    public void theMailedCodeVerifiesTheEmailAndSyncs() throws Exception {
        // the account already holds a favourite, stored from another device
        ApiService api = ApiClient.getInstance().getService();
        // The anonymous token from createUser is needed for both requestAuth and signIn; execute
        // runs each call synchronously on the test thread.
        String anonymous = api.createUser().execute().body().accessToken;
        api.requestAuth("ann@example.com", anonymous).execute();
        // Signing in with the code mailed for this request gives the account's token.
        String token = api.signIn("ann@example.com", server.lastCodeSentTo("ann@example.com"), anonymous).execute().body().accessToken;
        // The favourite is stored on the account before the app logs in, so only the sync after
        // verification can bring it into the store.
        api.addFavourites(token, new CocktailKeys("cocktail_mojito")).execute();

        LoginActivity activity = requestCode("ann@example.com").get();
        assertEquals(View.VISIBLE, activity.verificationPage.getVisibility());
        activity.findViewById(R.id.help_button).performClick();
        // Idling the main looper runs the pending fragment transaction, so the help dialog is
        // findable by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginHelpDialog);
        activity.findViewById(R.id.email_app_button).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_EMAIL));

        // The mailed code contains a hyphen that the digit field does not take, so it is removed
        // before typing.
        type(activity, server.lastCodeSentTo("ann@example.com").replace("-", ""));
        waitFor(() -> activity.successLayout.getVisibility() == View.VISIBLE);
        assertEquals("ann@example.com", AppPreferences.getInstance().getVerifiedEmailAddress(activity));
        // After verification, the favourite saved from the other session appears in the local
        // store.
        waitFor(() -> AppDataStore.getInstance().favouriteCocktailKeys.contains("cocktail_mojito"));
    }

    @Test
    public void aWrongOrEmptyCodeIsRefused() {
        LoginActivity activity = requestCode("bob@example.com").get();
        // The wrong code always differs from the real one in its first digit: a code starting with
        // 9 gets 000000, and any other code gets 999999.
        String wrong = server.lastCodeSentTo("bob@example.com").startsWith("9") ? "000000" : "999999";
        // Five digits leave the verification page in place without an answer.
        type(activity, wrong.substring(0, 5));
        assertEquals(View.VISIBLE, activity.verificationPage.getVisibility());
        // The sixth digit completes the code and sends it.
        type(activity, wrong.substring(5));
        waitFor(() -> activity.unsuccessLayout.getVisibility() == View.VISIBLE);
        // The last box keeps showing the sixth digit after the refusal.
        assertEquals(wrong.substring(5), ((TextView) activity.findViewById(R.id.vn_6)).getText().toString());
        // A refused code saves no verified address.
        assertNull(AppPreferences.getInstance().getVerifiedEmailAddress(activity));
    }

    @Test
    public void aCodeSentWithoutAConnectionShowsTheFailure() {
        LoginActivity activity = requestCode("dee@example.com").get();
        String url = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://localhost:1/");   // nothing listens there
        ApiClient.service = null;
        try {
            type(activity, server.lastCodeSentTo("dee@example.com").replace("-", ""));
            waitFor(() -> activity.unsuccessLayout.getVisibility() == View.VISIBLE);
        } finally {
            // The base URL property is restored even when the wait fails.
            System.setProperty("api.base.url", url);
        }
    }

    @Test
    public void theMailedLinkLogsIn() {
        ActivityController<LoginActivity> controller = requestCode("cy@example.com");
        // The link's last path segment is the mailed code, and newIntent delivers it to the
        // already running login screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://mixapp.example/login/" + server.lastCodeSentTo("cy@example.com"))));
        waitFor(() -> controller.get().successLayout.getVisibility() == View.VISIBLE);
        // Logging in by the link saves the same verified address as typing the code.
        assertEquals("cy@example.com", AppPreferences.getInstance().getVerifiedEmailAddress(controller.get()));
    }
}
