/*
 * Shows the invite-friends screen. onCreate starts a referral-info fetch through SyncManager for
 * the user's campaign key. The result arrives as a ReferralInfoEvent that either reveals the
 * scroll content, with the campaign image and reward cocktails, or replaces the loading text with
 * a network error. Once a referral code is known, tapping invite builds a short Firebase Dynamic
 * Link for that code; completion goes to DynamicLinkCallback, and the failure path posts a
 * LabelHolder carrying the bare code. onShareLinkAvailable turns a LabelHolder into a text share
 * sheet. Both event handlers depend on EventBus registration, which lasts only from onStart to
 * onStop.
 */
package hu.garvetro.cflow.activitites;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapters.ReferralCocktailsAdapter;
import app.billing.AnalyticsTracker;
import app.billing.DynamicLinkCallback;
import app.billing.LocalizedStrings;
import app.billing.Session;
import app.billing.SyncManager;
import app.billing.UserSession;
import app.events.LabelHolder;
import app.events.ReferralInfoEvent;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.squareup.picasso.Picasso;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.receivers.ShareBroadcastReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class ReferralActivity extends AppCompatActivity {

    public TextView description;
    public TextView inviteText;
    public TextView unlockTitle;
    public TextView loadingText;
    public ImageView image;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public ReferralCocktailsAdapter referralAdapter;
    /**
     * Holds the campaign key from the user session, set in onCreate and used both for the fetch
     * and for the campaign image in onReferralInfoResult.
     */
    public String campaignKey;
    public CardView inviteButton;

    /**
     * Null until a successful ReferralInfoEvent arrives; the invite button does nothing while it
     * is null or empty.
     */
    public String referralCode;
    /**
     * Hidden in onCreate and shown only on a successful referral-info result, so until then the
     * user sees only the spinner and loading text.
     */
    public NestedScrollView nestedScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(LocalizedStrings.getInstance().getSingular("ui_referral_invite_friends"));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        loadingText = (TextView) findViewById(R.id.loading);
        loadingText.setText(LocalizedStrings.getInstance().getSingular("ui_loading"));
        image = (ImageView) findViewById(R.id.image);
        description = (TextView) findViewById(R.id.description);
        inviteButton = (CardView) findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty covers both null and "", so taps made before the info loads
                // are ignored.
                if (!TextUtils.isEmpty(referralCode)) {

                    Session target = Session.getInstance();
                    // This local shadows the campaignKey field and holds the referral code
                    // instead. The code forms the last path segment of the invite link and is
                    // passed on both to the callback and to the fallback event.
                    String campaignKey = referralCode;
                    target.token = "";
                    String referLink = "https://mixapp.example/invite/" + campaignKey;
                    String description = LocalizedStrings.getInstance().getSingular("ui_referral_download");
                    String sharedImageUrl = "https://s3-eu-west-1.amazonaws.com/images.mixapp.example/v1/assets/cf_banner.png";

                    // Any exception from the builder calls or buildShortDynamicLink is logged as a
                    // failed share-URL generation, using the cause's message when there is one.
                    try {
                        DynamicLink.Builder appSharingLink;
                        appSharingLink = FirebaseDynamicLinks.getInstance().createDynamicLink();
                        appSharingLink.setLink(Uri.parse(referLink));

                        appSharingLink.setDynamicLinkDomain("links.mixapp.example");

                        // Android app parameters
                        appSharingLink.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.mixapp")
                                .setMinimumVersion(46).setFallbackUrl(Uri.parse(referLink)).build());

                        // iOS app parameters
                        appSharingLink.setIosParameters(new DynamicLink.IosParameters.Builder("com.example.mixapp.ios")
                                .setMinimumVersion("1.1.0").setAppStoreId("000000000").setFallbackUrl(Uri.parse(referLink)).build());

                        // Analytics parameters
                        appSharingLink.setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder("app_android", "referral", "").build());

                        // Social meta tag parameters
                        appSharingLink.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("Mix App").setDescription(description).setImageUrl(Uri.parse(sharedImageUrl)).build());

                        // Short-link creation completes asynchronously; DynamicLinkCallback
                        // receives the result along with the session and the code.
                        appSharingLink.buildShortDynamicLink().addOnCompleteListener(new DynamicLinkCallback(target, campaignKey));
                    } catch (Exception ex) {
                        Throwable cause = ex.getCause();
                        AnalyticsTracker.getInstance().logShareUrlGenerated(false, campaignKey,
                                cause != null ? cause.getMessage() : ex.getMessage());
                        // On failure the raw referral code is posted as the share label, so
                        // onShareLinkAvailable still opens the share sheet, carrying the code
                        // instead of a link.
                        EventBus.getDefault().post(new LabelHolder(campaignKey));
                    }
                }
            }
        });
        inviteText = (TextView) findViewById(R.id.invite_text);
        inviteText.setText(LocalizedStrings.getInstance().getSingular("ui_referral_invite_friends"));

        unlockTitle = (TextView) findViewById(R.id.unlock_title);
        unlockTitle.setText(LocalizedStrings.getInstance().getSingular("ui_referral_unlock"));

        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        nestedScrollView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        campaignKey = UserSession.getInstance().user.campaignKey;
        String campaignName = LocalizedStrings.getInstance().getSingular(campaignKey);
        // The result comes back through onReferralInfoResult rather than from this call.
        SyncManager.getInstance().fetchReferralInfo(campaignKey);
    }

    @Subscribe
    public void onReferralInfoResult(ReferralInfoEvent event) {
        // On success the spinner and loading text go, the content appears, the campaign image
        // loads by campaign key, and the adapter is built from the event's cocktails. On failure
        // only the spinner is hidden, and the loading text is reused for the connection error, so
        // the content stays hidden.
        if (event.success) {
            referralCode = event.referralCode;
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
            String assetUrl = "https://images.mixapp.example/v1/collection/original/" + campaignKey + ".png";
            Picasso.with(this).load(assetUrl).into(image, null);
            description.setText(LocalizedStrings.getInstance().getSingular("ui_referral_description"));

            referralAdapter = new ReferralCocktailsAdapter(this, (ArrayList) event.cocktails);
            recyclerView.setAdapter(referralAdapter);

        } else {
            progressBar.setVisibility(View.GONE);
            TextView noInternetConnection = loadingText;
            noInternetConnection.setText(LocalizedStrings.getInstance().getSingular("ui_network_connection_failed"));

        }
    }

    @Subscribe
    public void onShareLinkAvailable(LabelHolder event) {
        String downloadText = LocalizedStrings.getInstance().getSingular("ui_referral_sign_up_description");

        // The message is the localized sign-up text, a space, then the label; a label "abc" ends
        // the text with " abc".
        StringBuilder message = new StringBuilder().append(downloadText).append(" ");
        message.append(event.label);

        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, LocalizedStrings.getInstance().getSingular("ui_referral_get_cocktails"));
        send.putExtra(Intent.EXTRA_TEXT, message.toString());
        send.setType("text/plain");
        Intent receiver = new Intent(this, ShareBroadcastReceiver.class);
        // Chooser results are reported to ShareBroadcastReceiver through this PendingIntent.
        // FLAG_UPDATE_CURRENT with request code 0 reuses any existing one and replaces its extras.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
        // The three-argument createChooser reports the chosen target to the IntentSender and needs
        // API 22, which is what SDK_INT > LOLLIPOP (21) selects. Older devices get a plain chooser
        // with no callback.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Intent chooser = Intent.createChooser(send, LocalizedStrings.getInstance().getSingular("ui_more_share_via"), sender.getIntentSender());

            startActivity(chooser);
        } else {
            Intent chooser = Intent.createChooser(send, LocalizedStrings.getInstance().getSingular("ui_more_share_via"));
            startActivity(chooser);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Paired with the register in onStart; events posted while the activity is stopped, such
        // as a late referral-info result, are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
