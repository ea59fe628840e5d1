/*
 * Builds the More screen. onCreateView binds every row and wires taps to activities, dialogs,
 * share and email intents or external links, then calls updateTexts to fill the labels from
 * LocalizedStrings. Several taps first log a title through trackEvent. The view fields exist so
 * updateTexts can reach them again; it runs once at creation and again on each CocktailListItem
 * event received between onStart and onStop, and that handler also dismisses an open language
 * dialog. updateTexts needs every field it touches to be assigned, so onCreateView must finish
 * before any such event is handled.
 */
package app.mybar;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.billing.LocalizedStrings;
import app.billing.Session;
import app.billing.UserSession;
import app.events.CocktailListItem;
import app.mybar.dialog.LoginRequiredDialog;
import app.mybar.dialog.PreviouslyPurchasedPackagesDialog;
import app.mybar.dialog.RateDialog;
import app.mybar.dialog.SettingsDialog;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.PromoCodeActivity;
import hu.garvetro.cflow.activitites.ReferralActivity;
import hu.garvetro.cflow.activitites.SubscriptionActivity;
import hu.garvetro.cflow.activitites.WhatsNewActivity;
import hu.garvetro.cflow.receivers.ShareBroadcastReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.crashlytics.android.Crashlytics;

public class MoreFragment extends Fragment {

    /**
     * Views are kept as fields so updateTexts can relabel them after a language change without
     * looking them up again.
     */
    public TextView updatesTitle;
    public TextView publicBetaText;

    public TextView subscriptionTitle;
    public TextView joinPremiumButton;
    public TextView restoreButton;
    public TextView enterPromoButton;

    public TextView privacyButton;
    public TextView purchasedPackageButton;
    public TextView localisationTitle;
    public TextView selectLanguageButton;

    public TextView currentLanguageText;
    public TextView shareTitle;
    public TextView shareButton;
    public TextView feedbackTitle;

    public TextView feedbackButton;
    public TextView emailButton;
    public TextView rateButton;
    public TextView aboutTitle;

    public TextView twitterButton;
    public TextView facebookButton;

    /**
     * Set on each language tap so onLanguageUpdated can close the picker that was opened last;
     * null until the first tap.
     */
    public SettingsDialog languageDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final NestedScrollView view = (NestedScrollView) inflater.inflate(R.layout.fragment_main_more, container, false);

        updatesTitle = (TextView) view.findViewById(R.id.updates_title);

        // Any exception in this block, for example get(0) on an empty releaseNotes list, is
        // swallowed. The remaining steps are skipped, the date label keeps its layout text and
        // gets no listener, and onCreateView carries on.
        try {
            publicBetaText = (TextView) view.findViewById(R.id.public_beta_text);
            publicBetaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent("whats_new");

                    final Intent intent = new Intent(getActivity(), WhatsNewActivity.class);
                    startActivity(intent);
                }
            });

            final TextView lastUpdate = (TextView) view.findViewById(R.id.public_beta_last_update);
            // Shows the date of the first release-notes entry.
            lastUpdate.setText(AppDataStore.getInstance().releaseNotes.get(0).date);
            lastUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent("whats_new");

                    final Intent intent = new Intent(getActivity(), WhatsNewActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception ignored) {
        }

        subscriptionTitle = (TextView) view.findViewById(R.id.subscription_title);

        final LinearLayout subscribe = (LinearLayout) view.findViewById(R.id.subscribe);
        // The whole subscribe row opens SubscriptionActivity; joinPremiumButton inside it only
        // gets its text in updateTexts.
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                getActivity().startActivity(intent);
            }
        });

        joinPremiumButton = (TextView) view.findViewById(R.id.join_cocktail_flow_premium_button);

        restoreButton = (TextView) view.findViewById(R.id.restore_subscription);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore hands off to BillingManager.checkSubscription without tracking or a
                // login check.
                BillingManager.getInstance().checkSubscription();
            }
        });

        enterPromoButton = (TextView) view.findViewById(R.id.enter_promo_code_button);
        enterPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Promo codes need a verified email address. Without one, a login-required dialog
                // opens with the "promo" argument instead of the activity.
                if (TextUtils.isEmpty(AppPreferences.getInstance().getVerifiedEmailAddress(getContext()))) {
                    LoginRequiredDialog.newInstance("promo").show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    final Intent intent = new Intent(getActivity(), PromoCodeActivity.class);
                    startActivity(intent);
                }
            }
        });

        purchasedPackageButton = (TextView) view.findViewById(R.id.purchased_cocktail_package);
        purchasedPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PreviouslyPurchasedPackagesDialog dialog = new PreviouslyPurchasedPackagesDialog();
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        localisationTitle = (TextView) view.findViewById(R.id.localisation_title);

        selectLanguageButton = (TextView) view.findViewById(R.id.select_your_language);
        selectLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is created on every tap and stored, replacing the reference to any
                // earlier one.
                languageDialog = SettingsDialog.newInstance();
                languageDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        currentLanguageText = (TextView) view.findViewById(R.id.current_language);

        // The native name is shown only when the current language code has an entry in languages;
        // otherwise the layout text stays.
        if (AppDataStore.getInstance().languages.get(AppDataStore.currentLanguage) != null) {
            currentLanguageText.setText(AppDataStore.getInstance().languages.get(AppDataStore.currentLanguage).getNativeLanguageName());
        }

        currentLanguageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog = SettingsDialog.newInstance();
                languageDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        final TextView currentLanguageTextClickable = (TextView) view.findViewById(R.id.current_language);
        currentLanguageTextClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog = SettingsDialog.newInstance();
                languageDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        shareTitle = (TextView) view.findViewById(R.id.share_title);
        shareButton = (TextView) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("app_share");

                // A signed-in user goes to the referral screen, or to login first if no verified
                // email is stored. With no user, a generic text share opens instead.
                if (UserSession.getInstance().user != null) {
                    if (TextUtils.isEmpty(AppPreferences.getInstance().getVerifiedEmailAddress(getActivity()))) {
                        LoginRequiredDialog.newInstance("referral").show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        final Intent intent = new Intent(getActivity(), ReferralActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    final Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, app.billing.LocalizedStrings.getInstance().getStrengthLabel("share_title"));

                    // Add link to google play:
                    final String googlePlayLink = "https://play.google.com/store/apps/details?id=com.example.app&referrer=utm_source%3Dapp_share%26utm_medium%3Dgoogle_play";

                    // The referrer value in the store link is percent-encoded so it travels as one
                    // query parameter. The text is the localized description, a dash, then the
                    // link.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, LocalizedStrings.getInstance().getStrengthLabel("share_description") + " - " + googlePlayLink);

                    sendIntent.setType("text/plain");

                    // Stores "app_share" in the shared Session token before the chooser opens.
                    Session.getInstance().token = "app_share";

                    final Intent broadcastIntent = new Intent(getActivity(), ShareBroadcastReceiver.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing
                    // PendingIntent for ShareBroadcastReceiver instead of adding another.
                    final PendingIntent shareCallbackIntent = PendingIntent.getBroadcast(getActivity(), 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The createChooser overload that takes an IntentSender exists from API 22, so
                    // on 22 and later the receiver is told which target was picked. On 21 and
                    // earlier the chooser opens without that callback.
                    if (Build.VERSION.SDK_INT > 21) {
                        startActivity(Intent.createChooser(sendIntent, LocalizedStrings.getInstance().getSingular("ui_more_share_via"), shareCallbackIntent.getIntentSender()));
                    } else {
                        startActivity(Intent.createChooser(sendIntent, LocalizedStrings.getInstance().getSingular("ui_more_share_via")));
                    }
                }
            }
        });

        feedbackTitle = (TextView) view.findViewById(R.id.feedback_title);
        feedbackButton = (TextView) view.findViewById(R.id.feedback_button);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                trackEvent("feedback");

                // Feedback opens RateDialog rather than an external screen.
                final RateDialog dialog = new RateDialog();
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        emailButton = (TextView) view.findViewById(R.id.email_button);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Any exception in this handler, such as NameNotFoundException from
                // getPackageInfo, is caught and reported instead of leaving onClick.
                try {
                    trackEvent("feedback_email");

                    // Flag 0 requests no extra package data; only versionName and versionCode are
                    // read.
                    final PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                    final String versionName = pInfo.versionName;
                    final String versionCode = String.valueOf(pInfo.versionCode);

                    final String userId = AppPreferences.getInstance().getUserId(getContext());

                    // For versionName 2.2.1, versionCode 45 and user id u7, this gives (v2.2.1 45,
                    // u7), which is passed to getFormatted with the feedback_email_body key.
                    final String specName = "(v" + versionName + " " + versionCode + ", " + userId + ")";
                    final String body = LocalizedStrings.getInstance().getFormatted("feedback_email_body", specName);
                    // Subject and body are each run through Uri.encode, so spaces, ampersands and
                    // line breaks cannot break the mailto query.
                    final String uriText = "mailto:" + "team@app.example" +
                            "?subject=" + Uri.encode(LocalizedStrings.getInstance().getStrengthLabel("feedback_email_title")) +
                            "&body=" + Uri.encode(body);


                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with mailto data targets email apps only. If none is
                    // installed, startActivity throws ActivityNotFoundException and the
                    // surrounding catch logs it.
                    intent.setData(Uri.parse(uriText));

                    startActivity(intent);
                } catch (final Exception exception) {
                    Crashlytics.logException(exception);
                }
            }
        });

        rateButton = (TextView) view.findViewById(R.id.rate_button);
        // The market scheme hands the link to a store app; if no app handles it, the listener
        // swallows ActivityNotFoundException.
        rateButton.setOnClickListener(new LinkClickListener("rate_us", "market://details?id=com.example.app"));

        aboutTitle = (TextView) view.findViewById(R.id.about_the_team_title);

        twitterButton = (TextView) view.findViewById(R.id.twitter_button);
        twitterButton.setOnClickListener(new LinkClickListener("twitter", "https://twitter.com/ExampleApp"));

        facebookButton = (TextView) view.findViewById(R.id.facebook_button);
        facebookButton.setOnClickListener(new LinkClickListener("facebook", "https://facebook.com/exampleapp"));

        privacyButton = (TextView) view.findViewById(R.id.privacy_policy);
        privacyButton.setOnClickListener(new LinkClickListener("privacy", "https://data.app.example/privacy-policy.pdf"));

        final TextView appVersion = (TextView) view.findViewById(R.id.app_version_name);
        appVersion.setText("v2.2.1");

        // Runs last, since it writes to every field assigned above.
        updateTexts();

        return view;
    }

    /**
     * A non-static inner class, so onClick can call the fragment's trackEvent and startActivity.
     * It logs the tap title before launching, so the tap is counted even when no app can open the
     * link.
     */
    public class LinkClickListener implements View.OnClickListener {

        public String title;
        public String url;

        public LinkClickListener(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            trackEvent(this.title);

            final Intent broswerIntent = new Intent(Intent.ACTION_VIEW);
            broswerIntent.setData(Uri.parse(url));
            try {
                startActivity(broswerIntent);
            } catch (ActivityNotFoundException e) {
                // No app can open the link.
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are delivered only while registered, so a language change made while stopped does
        // not relabel this screen until a later event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe
    public void onLanguageUpdated(final CocktailListItem event) {
        if (languageDialog != null) {
            // Dismisses only a picker that is added, not hidden, and has a visible view attached
            // to a window; a closed or detached dialog is left alone.
            if (languageDialog.isAdded() && !languageDialog.isHidden() && languageDialog.getView() != null && languageDialog.getView().getWindowToken() != null && languageDialog.getView().getVisibility() == View.VISIBLE) {
                languageDialog.dismiss();
            }
        }

        // Relabels the screen whether or not a dialog was dismissed.
        updateTexts();
    }

    /**
     * Rereads each label from LocalizedStrings, so calling it again picks up a newly selected
     * language. Section titles all get the same capitalization: first character upper-cased and
     * the rest lower-cased, both using the default locale.
     */
    public final void updateTexts() {
        // Localisation:
        String localisationTitleText = LocalizedStrings.getInstance().getSingular("ui_more_localisation_settings_title");
        // Example: "LOCALISATION SETTINGS" becomes "Localisation settings". An empty string makes
        // substring(0, 1) throw StringIndexOutOfBoundsException and a null one throws
        // NullPointerException, so every title key must resolve to non-empty text.
        localisationTitleText = localisationTitleText.substring(0, 1).toUpperCase() + localisationTitleText.substring(1, localisationTitleText.length()).toLowerCase();
        localisationTitle.setText(localisationTitleText);

        selectLanguageButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_language_title"));

        // Same guard as in onCreateView: the name updates only when the language entry exists.
        if (AppDataStore.getInstance().languages.get(AppDataStore.currentLanguage) != null) {
            currentLanguageText.setText(AppDataStore.getInstance().languages.get(AppDataStore.currentLanguage).getNativeLanguageName());
        }

        // Updates:
        String updatesTitleText = LocalizedStrings.getInstance().getSingular("ui_more_updates_title");
        updatesTitleText = updatesTitleText.substring(0, 1).toUpperCase() + updatesTitleText.substring(1, updatesTitleText.length()).toLowerCase();
        updatesTitle.setText(updatesTitleText);
        // publicBetaText is assigned inside the try block in onCreateView, and this call relies on
        // that assignment having happened.
        publicBetaText.setText(LocalizedStrings.getInstance().getSingular("ui_more_updates_button"));

        // Subscription:
        String subscriptionTitleText = LocalizedStrings.getInstance().getSingular("ui_more_subscription_title");
        subscriptionTitleText = subscriptionTitleText.substring(0, 1).toUpperCase() + subscriptionTitleText.substring(1, subscriptionTitleText.length()).toLowerCase();
        subscriptionTitle.setText(subscriptionTitleText);
        joinPremiumButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_subscription_join_button"));

        restoreButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_subscription_restore_button"));
        enterPromoButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_subscription_enter_promo_code_button"));

        purchasedPackageButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_subscription_previous_purchase_button"));

        String shareTitleText = LocalizedStrings.getInstance().getSingular("ui_more_share_title");
        shareTitleText = shareTitleText.substring(0, 1).toUpperCase() + shareTitleText.substring(1, shareTitleText.length()).toLowerCase();
        shareTitle.setText(shareTitleText);
        shareButton.setText(LocalizedStrings.getInstance().getSingular("ui_referral_invite_friends"));

        String feedbackTitleText = LocalizedStrings.getInstance().getSingular("ui_more_feedback_title");
        feedbackTitleText = feedbackTitleText.substring(0, 1).toUpperCase() + feedbackTitleText.substring(1, feedbackTitleText.length()).toLowerCase();
        feedbackTitle.setText(feedbackTitleText);
        feedbackButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_feedback_button"));

        emailButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_contact_button"));
        rateButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_rate_button"));

        String aboutTitleText = LocalizedStrings.getInstance().getSingular("ui_more_about_title");
        aboutTitleText = aboutTitleText.substring(0, 1).toUpperCase() + aboutTitleText.substring(1, aboutTitleText.length()).toLowerCase();
        aboutTitle.setText(aboutTitleText);
        twitterButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_twitter_button"));

        facebookButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_facebook_button"));
        privacyButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_privacy_policy_button"));
    }

    public final void trackEvent(final String title) {
        // Each tracked tap is reported by its title, such as "twitter" or "feedback_email", to
        // AnalyticsTracker.logMoreItemTapped.
        AnalyticsTracker.getInstance().logMoreItemTapped(title);
    }
}
