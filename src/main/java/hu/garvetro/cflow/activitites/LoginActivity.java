/*
 * Runs an email login confirmed by a code typed into six digit boxes, and can also carry a
 * referral code from an invite link. onCreate keeps a progress bar up until the dictionary is
 * loaded, either already or through DictionaryLoadedEvent, and then showEmailPage enables
 * Continue. A valid email triggers requestPasswordReset and shows the code page. A code, entered
 * through submitVerificationCode or through a login link in onNewIntent, goes to
 * AppDataStore.login. The FlagHolder result either shows success, or, when a referral code exists,
 * sends that code, whose CocktailFilter result decides the final page. All events arrive only
 * between onStart and onStop.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.events.CocktailFilter;
import app.events.DictionaryLoadedEvent;
import app.events.FlagHolder;
import app.listeners.FinishActivityClickListener;
import app.listeners.LoginCodeTextWatcher;
import app.listeners.OpenEmailAppClickListener;
import app.listeners.OpenHelpDialogClickListener;
import app.listeners.OpenSubscriptionClickListener;
import app.listeners.ShowLoginKeyboardClickListener;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.List;
import com.crashlytics.android.Crashlytics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AppCompatActivity {
    public ProgressBar initialProgress;
    public TextView descriptionView;

    /**
     * These are sibling pages switched by visibility. Each transition hides only the pages it
     * names, so the order in which the handlers run decides which page ends up showing.
     */
    public RelativeLayout enterEmailPage;
    public RelativeLayout verificationPage;
    public RelativeLayout verificationInProgressPage;
    public RelativeLayout successLayout;
    public RelativeLayout unsuccessLayout;

    public EditText emailEdit;
    public TextView emailError;

    public CardView loginButton;
    public TextView loginButtonText;

    public TextView privacyPolicyView;

    /**
     * email is set only when Continue passes validation, and showVerificationInProgress and onAuth
     * read it later. referralCode is the last path segment of an invite link. When it is non-empty
     * it changes the description and makes a successful login send it as a promotion code.
     */
    public String email;
    public String referralCode = null;

    /**
     * Static entry point that forwards a finished code to showVerificationInProgress on the given
     * activity.
     */
    public static void submitVerificationCode(LoginActivity activity, String verificationCode) {
        activity.showVerificationInProgress(verificationCode);
    }

    /**
     * When an email was verified before, the email page is hidden and the failure page shown
     * instead. It is called only when a referral code exists.
     */
    public final void checkSession()
    {
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getVerifiedEmailAddress(this)))
        {
            enterEmailPage.setVisibility(View.GONE);
            showVerificationFailed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Makes the status bar translucent so the layout draws beneath it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ImageView backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initialProgress = (ProgressBar) findViewById(R.id.initial_progressbar);
        descriptionView = (TextView) findViewById(R.id.description);

        enterEmailPage = (RelativeLayout) findViewById(R.id.page_enter_email);
        verificationPage = (RelativeLayout) findViewById(R.id.page_enter_verification);
        verificationInProgressPage = (RelativeLayout) findViewById(R.id.page_verification_in_progress);
        successLayout = (RelativeLayout) findViewById(R.id.page_verification_successful);
        unsuccessLayout = (RelativeLayout) findViewById(R.id.page_verification_unsuccessful);

        emailEdit = (EditText) findViewById(R.id.email_et);
        emailError = (TextView) findViewById(R.id.email_error);

        loginButton  = (CardView) findViewById(R.id.login_button);
        // Stays hidden until showEmailPage runs, so Continue cannot be pressed before the
        // dictionary is loaded and the texts are set.
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects empty input and any text that does not match Patterns.EMAIL_ADDRESS.
                // Only a valid address moves on to the code request.
                if (TextUtils.isEmpty(emailEdit.getText()) || !Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText()).matches()) {
                    emailError.setVisibility(View.VISIBLE);
                } else {
                    email = emailEdit.getText().toString();
                    // The code request goes out before the verification page is set up, and the
                    // page description names this same address.
                    AppDataStore.getInstance().requestPasswordReset(email);

                    TextView verificationDescription = (TextView) findViewById(R.id.verification_description);
                    verificationDescription.setText(LocalizedStrings.getInstance().getSingular("ui_login_enter_code") + " " + email);

                    EditText numbersEditText = (EditText) findViewById(R.id.verification_number_et);

                    RelativeLayout numbersLayout = (RelativeLayout) LoginActivity.this.findViewById(R.id.verification_numbers_layout);
                    numbersLayout.setOnClickListener(new ShowLoginKeyboardClickListener(LoginActivity.this, numbersEditText));

                    // Boxes v_1 to v_6 and digits vn_1 to vn_6 are added in matching order, so
                    // both lists line up by index when handed to LoginCodeTextWatcher.
                    List<View> boxViews = new ArrayList<View>();
                    {
                        View v1 = LoginActivity.this.findViewById(R.id.v_1);
                        View v2 = LoginActivity.this.findViewById(R.id.v_2);
                        View v3 = LoginActivity.this.findViewById(R.id.v_3);
                        View v4 = LoginActivity.this.findViewById(R.id.v_4);
                        View v5 = LoginActivity.this.findViewById(R.id.v_5);
                        View v6 = LoginActivity.this.findViewById(R.id.v_6);

                        boxViews.add(v1);
                        boxViews.add(v2);
                        boxViews.add(v3);
                        boxViews.add(v4);
                        boxViews.add(v5);
                        boxViews.add(v6);

                    }

                    List<TextView> digitViews = new ArrayList<TextView>();
                    {
                        TextView vn1 = (TextView) LoginActivity.this.findViewById(R.id.vn_1);
                        TextView vn2 = (TextView) LoginActivity.this.findViewById(R.id.vn_2);
                        TextView vn3 = (TextView) LoginActivity.this.findViewById(R.id.vn_3);
                        TextView vn4 = (TextView) LoginActivity.this.findViewById(R.id.vn_4);
                        TextView vn5 = (TextView) LoginActivity.this.findViewById(R.id.vn_5);
                        TextView vn6 = (TextView) LoginActivity.this.findViewById(R.id.vn_6);

                        digitViews.add(vn1);
                        digitViews.add(vn2);
                        digitViews.add(vn3);
                        digitViews.add(vn4);
                        digitViews.add(vn5);
                        digitViews.add(vn6);
                    }

                    Button helpButton = (Button) findViewById(R.id.help_button);
                    helpButton.setText(LocalizedStrings.getInstance().getSingular("ui_help"));
                    helpButton.setOnClickListener(new OpenHelpDialogClickListener(LoginActivity.this));

                    // The email page is hidden only after every view of the code page is wired.
                    enterEmailPage.setVisibility(View.GONE);
                    verificationPage.setVisibility(View.VISIBLE);

                    CardView emailAppButton = (CardView) findViewById(R.id.email_app_button);
                    emailAppButton.setOnClickListener(new OpenEmailAppClickListener(LoginActivity.this));
                    TextView emailAppButtonText = (TextView) findViewById(R.id.email_app_button_text);
                    emailAppButtonText.setText(LocalizedStrings.getInstance().getSingular("ui_open_default_mail_app"));

                    numbersEditText.addTextChangedListener(new LoginCodeTextWatcher(LoginActivity.this, boxViews, digitViews, numbersEditText));
                }
            }
        });

        loginButtonText = (TextView) findViewById(R.id.login_button_text);
        privacyPolicyView = (TextView) findViewById(R.id.privacy_policy);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://data.mixing-app.example/privacy-policy.pdf"));
                startActivity(i);
            }
        });

        // Reads the launch URI for an invite link. A path containing "invite" supplies its last
        // segment as the referral code; for example, /invite/ABC gives ABC. The try block reports
        // any exception to Crashlytics instead of crashing, including one thrown when the URI has
        // no path.
        Uri data = getIntent().getData();
        StringBuilder s = new StringBuilder().append("DATA ").append(data); s.toString();

        if (data != null) {
            try {
                if (data.getPath().contains("invite")) {
                    referralCode = data.getLastPathSegment();
                    s = new StringBuilder().append("referralCode ").append(referralCode);
                    s.toString();
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        // If the dictionary is already loaded the email page shows at once; otherwise the progress
        // bar stays until onModelGeneratingFinished runs.
        if (AppDataStore.getInstance().dictionaryLoaded) {
            showEmailPage();
        } else {
            initialProgress.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onModelGeneratingFinished(DictionaryLoadedEvent event) {
        showEmailPage();
    }

    /**
     * With a referral code this uses the first-time description and also runs checkSession, which
     * can replace the email page with the failure page straight away.
     */
    public final void showEmailPage() {
        initialProgress.setVisibility(View.GONE);
        if (TextUtils.isEmpty(referralCode ))
            descriptionView.setText(Html.fromHtml(LocalizedStrings.getInstance().getSingular("ui_login_description")));
        else {
            descriptionView.setText(Html.fromHtml(LocalizedStrings.getInstance().getSingular("ui_login_first_description")));
            checkSession();
        }
        emailEdit.setHint(LocalizedStrings.getInstance().getSingular("ui_enter_email"));
        emailError.setText(LocalizedStrings.getInstance().getSingular("ui_invalid_email_format"));

        loginButton.setVisibility(View.VISIBLE);
        loginButtonText.setText(LocalizedStrings.getInstance().getSingular("ui_continue"));

        privacyPolicyView.setText(LocalizedStrings.getInstance().getSingular("ui_accept_terms_and_services"));
    }

    @Subscribe
    public void onPromoCodeResult(final CocktailFilter c) {
        enterEmailPage.setVisibility(View.GONE);
        verificationInProgressPage.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);

        if (c.onlyFavourites && c.onlyAvailable) {
            TextView successTitle = (TextView) findViewById(R.id.success_title);
            successTitle.setText(LocalizedStrings.getInstance().getSingular("ui_success"));

            TextView successDescription = (TextView) findViewById(R.id.success_description);
            // category is used twice: its localized name goes into the message, and the raw value
            // is the collectionKey passed to CollectionDetailsActivity.
            successDescription.setText(LocalizedStrings.getInstance().getFormatted("ui_referral_succesful_unlock", LocalizedStrings.getInstance().getSingular(c.category)));

            CardView premiumInfoButton = (CardView) findViewById(R.id.join_premium_btn);
            premiumInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs before startActivity. The new activity still starts, and this
                    // screen does not remain behind it.
                    finish();
                    Intent i = new Intent(LoginActivity.this, CollectionDetailsActivity.class);
                    i.putExtra("collectionKey", c.category);
                    startActivity(i);
                }
            });
            TextView premiumInfoButtonTitle = (TextView) findViewById(R.id.title);
            premiumInfoButtonTitle.setText(LocalizedStrings.getInstance().getSingular("ui_referral_open"));
            TextView notNowButton = (TextView) findViewById(R.id.not_now);
            notNowButton.setText(Html.fromHtml(LocalizedStrings.getInstance().getSingular("ui_not_now_thanks")));
            notNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
         showVerificationFailed();
        }
    }

    /**
     * Both input pages are hidden before the login call, so only the in-progress page of this flow
     * is visible while the result is pending.
     */
    public final void showVerificationInProgress(String verificationCode) {
        enterEmailPage.setVisibility(View.GONE);
        verificationPage.setVisibility(View.GONE);
        verificationInProgressPage.setVisibility(View.VISIBLE);

        TextView pendingDescription = (TextView) findViewById(R.id.verification_pending_description);
        pendingDescription.setText(LocalizedStrings.getInstance().getSingular("ui_verification_in_progress"));

        AppDataStore.getInstance().login(email, verificationCode);
    }

    /**
     * Hides the in-progress and success pages. Callers coming from the email page hide that page
     * themselves, as checkSession does.
     */
    public final void showVerificationFailed() {
        verificationInProgressPage.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        unsuccessLayout.setVisibility(View.VISIBLE);

        TextView pendingTitle = (TextView) findViewById(R.id.unsuccess_title);
        pendingTitle.setText(LocalizedStrings.getInstance().getSingular("ui_verification_failed"));

        TextView pendingDescription = (TextView) findViewById(R.id.unsuccess_description);
        pendingDescription.setText(LocalizedStrings.getInstance().getSingular("ui_verification_failed_description"));
    }

    @Subscribe
    public void onAuth(FlagHolder auth) {
        // On success the email is saved as verified before anything else. With a referral code the
        // success page is not built here; the screen waits for the promotion-code result in
        // onPromoCodeResult.
        if (auth.flag) {
            AppPreferences.getInstance().setVerifiedEmailAddress(this, email);
            if (!TextUtils.isEmpty(referralCode)) {
                SyncManager.getInstance().sendPromotionCode(referralCode);
            } else {
                verificationInProgressPage.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                TextView successTitle = (TextView) findViewById(R.id.success_title);
                successTitle.setText(LocalizedStrings.getInstance().getSingular("ui_success"));
                TextView successDescription = (TextView) findViewById(R.id.success_description);
                successDescription.setText(LocalizedStrings.getInstance().getSingular("ui_successful_login"));
                TextView premiumInfo = (TextView) findViewById(R.id.premium_info);
                premiumInfo.setText(Html.fromHtml(LocalizedStrings.getInstance().getSingular("ui_premium_extended_info")));
                CardView premiumInfoButton = (CardView) findViewById(R.id.join_premium_btn);
                premiumInfoButton.setOnClickListener(new OpenSubscriptionClickListener(LoginActivity.this));
                TextView premiumInfoButtonTitle = (TextView) findViewById(R.id.title);
                premiumInfoButtonTitle.setText(LocalizedStrings.getInstance().getSingular("ui_button_join_premium"));
                TextView notNowButton = (TextView) findViewById(R.id.not_now);
                notNowButton.setText(Html.fromHtml(LocalizedStrings.getInstance().getSingular("ui_not_now_thanks")));
                // Here Not now only closes the screen, while the premium button opens the
                // subscription flow.
                notNowButton.setOnClickListener(new FinishActivityClickListener(LoginActivity.this));
            }
        } else {
            // A failed result replaces the in-progress page with the failure page.
            showVerificationFailed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the handlers above run only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri appLinkData = intent.getData();
        if (appLinkData != null) {
            if (appLinkData.getPath().contains("login")){
                String verificationCode = appLinkData.getLastPathSegment();
                showVerificationInProgress(verificationCode);
                StringBuilder s = new StringBuilder().append("------------------- ").append(verificationCode); s.toString();
            } else if (appLinkData.getPath().contains("invite")) {
                referralCode = appLinkData.getLastPathSegment();
                checkSession();
            }
        }
    }

}
