/*
 * Tests the invite and share flows. First, a user with a verified email opens sharing from More.
 * ReferralActivity gets the invite code from the server and lists three cocktails, its invite
 * button opens a chooser whose link carries the code, and a broadcast to ShareBroadcastReceiver
 * logs the app that was picked. Next, a code made by another user is opened as a link into
 * LoginActivity, where the email login unlocks the collection's cocktail. An unknown code shows
 * only the failure layout. When there is no user session, the More tab's share button sends the
 * store link instead.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import app.adapters.ReferralCocktailsAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.SyncManager;
import app.billing.UserSession;
import app.network.ApiClient;
import app.network.ApiService;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.receivers.ShareBroadcastReceiver;

public class ReferralActivityTest extends AppTestBase {

    @Test
    public void invitingFriendsSharesTheLinkWithTheServersCode() throws Exception {
        AppDataStore store = synced();
        waitFor(() -> UserSession.getInstance().user != null);   // the campaign of the content's invite card
        AppPreferences.getInstance().setVerifiedEmailAddress(store.context, "ann@example.com");
        Intent started = PromoCodeActivityTest.tapInMore(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.share_button);
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class, started).setup().get();
        waitFor(() -> activity.nestedScrollView.getVisibility() == View.VISIBLE);
        // Requests the code from the server with the same token and campaign. The equality check
        // relies on the server giving the same code to repeated requests.
        String code = ApiClient.getInstance().getService().inviteUser(AppPreferences.getInstance().getAccessToken(activity),
                "collection_summer").execute().body().code;
        assertEquals(code, activity.referralCode);
        // The referral list shows three cocktails, and the first is the mojito.
        assertEquals(3, activity.referralAdapter.getItemCount());
        // Measuring and laying out with an explicit 1080 by 1920 box gives position 0 a view
        // holder.
        activity.recyclerView.measure(1080, 1920);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(store.cocktails.get("cocktail_mojito").name, ((ReferralCocktailsAdapter.CocktailViewHolder)
                activity.recyclerView.findViewHolderForAdapterPosition(0)).nameView.getText().toString());

        activity.inviteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared link is taken as the text after its last space. The invite address sits in
        // its "link" query parameter, ending with the code.
        Uri link = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));
        assertEquals("https://mixapp.example/invite/" + code, link.getQueryParameter("link"));

        // the chooser tells the (manifest's) ShareBroadcastReceiver the picked app, which logs it
        activity.sendBroadcast(new Intent(activity, ShareBroadcastReceiver.class).putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "Compose")));
        shadowOf(Looper.getMainLooper()).idle();
        // The log check passes only if some log message contains both the event name and the
        // package of the picked component.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("share_option_picked") && log.msg.contains("com.example.mail")));
    }

    @Test
    public void anInviteLinkUnlocksTheCollectionOnLogin() throws Exception {
        synced();
        ApiService api = ApiClient.getInstance().getService();
        // The code belongs to a separately created user, so the login that follows is a different
        // person accepting the invite.
        String friend = api.createUser().execute().body().accessToken;
        String code = api.inviteUser(friend, "collection_summer").execute().body().code;

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://mixapp.example/invite/" + code))).setup().get();
        activity.emailEdit.setText("dan@example.com");
        activity.loginButton.performClick();
        waitFor(() -> server.lastCodeSentTo("dan@example.com") != null);
        // The server records the code it sent to the address, and LoginActivityTest.type enters it
        // with its dashes removed.
        LoginActivityTest.type(activity, server.lastCodeSentTo("dan@example.com").replace("-", ""));
        waitFor(() -> activity.successLayout.getVisibility() == View.VISIBLE);
        // The unlock arrives asynchronously after the login, so waitFor polls SyncManager.
        waitFor(() -> SyncManager.getInstance().unlockedCocktailKeys.contains("cocktail_mojito"));
        activity.findViewById(R.id.join_premium_btn).performClick();
        // The join button passes the invite's collection key to the screen it starts.
        assertEquals("collection_summer", shadowOf(activity).getNextStartedActivity().getStringExtra("collectionKey"));
    }

    @Test
    public void aRefusedInviteLinkShowsTheFailureAlone() {
        synced();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://mixapp.example/invite/NOSUCH"))).setup().get();
        activity.emailEdit.setText("eve@example.com");
        activity.loginButton.performClick();
        waitFor(() -> server.lastCodeSentTo("eve@example.com") != null);
        LoginActivityTest.type(activity, server.lastCodeSentTo("eve@example.com").replace("-", ""));
        waitFor(() -> activity.unsuccessLayout.getVisibility() == View.VISIBLE);
        // A refused code shows the failure layout, and the success layout stays gone.
        assertEquals(View.GONE, activity.successLayout.getVisibility());
    }

    @Test
    public void sharingTheAppWithoutACampaignSendsTheStoreLink() {
        synced();
        waitFor(() -> UserSession.getInstance().user != null);
        // The user is cleared after it has loaded, so the share button has no campaign to use. The
        // chooser then comes straight from MainActivity, not from ReferralActivity.
        UserSession.getInstance().user = null;
        Intent chooser = PromoCodeActivityTest.tapInMore(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.share_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the app's store page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }
}
