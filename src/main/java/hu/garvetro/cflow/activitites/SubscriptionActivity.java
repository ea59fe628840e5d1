/*
 * Shows a subscription offer with localized texts and up to two purchase options, then replaces it
 * with a verification progress page and finally a success or failure page as billing events
 * arrive. onCreate fills the texts and wires each option card only when BillingManager holds that
 * product's details, and a click starts the billing flow with that option's product id. While
 * started, the activity is registered on the default EventBus: a ReferralItem event hides the
 * offer and shows the progress page, and a later BoolHolder event swaps it for the success or
 * failure page based on its flag. The finished handler uses the progress layout that the started
 * handler looks up, so the started event must come first.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.billing.BillingManager;
import app.billing.LocalizedStrings;

import app.events.BoolHolder;
import app.events.ReferralItem;

import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubscriptionActivity extends AppCompatActivity {

    /**
     * The screen title, filled from localized text in onCreate and overwritten later by the result
     * handler with the success or issue title.
     */
    public TextView titleView;

    /**
     * Kept as fields so the event handlers can hide both offer sections once verification starts.
     */
    public ScrollView overviewLayout;
    public CardView optionsLayout;
    /**
     * Null until onSubscriptionVerificationStarted looks it up, and
     * onSubscriptionVerificationFinished reads it.
     */
    public RelativeLayout verificationProgressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // color the status bar
        Window window = this.getWindow();
        // The status bar color only takes effect when the window draws system bar backgrounds, so
        // the flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#c8a900"));

        titleView = findViewById(R.id.title);

        // Every text is fetched from LocalizedStrings by key: ui_subscription_1 is the title, then
        // keys 2 to 9 fill four benefit title and text pairs in order.
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_subscription_1"));
        ((TextView)findViewById(R.id.benefit_1_title)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_2"));
        ((TextView)findViewById(R.id.benefit_1_text)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_3"));
        ((TextView)findViewById(R.id.benefit_2_title)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_4"));
        ((TextView)findViewById(R.id.benefit_2_text)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_5"));
        ((TextView)findViewById(R.id.benefit_3_title)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_6"));
        ((TextView)findViewById(R.id.benefit_3_text)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_7"));
        ((TextView)findViewById(R.id.benefit_4_title)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_8"));
        ((TextView)findViewById(R.id.benefit_4_text)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_9"));

        ((TextView)findViewById(R.id.subscription_title)).setText(LocalizedStrings.getInstance().getSingular("ui_join_now"));
        ((TextView)findViewById(R.id.subscription_description)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_limited_time"));

        overviewLayout = findViewById(R.id.subscription_overview_layout);
        optionsLayout = findViewById(R.id.subscription_options_layout);

        CardView optionView = findViewById(R.id.option_1);
        // Without loaded monthly details the card is hidden, so no option is offered that cannot
        // be bought. Price and period go to separate views, and the period view gets " / " before
        // the label, so a label "month" would read " / month" after the price.
        if(BillingManager.getInstance().monthlyDetails != null) {
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the purchase from this activity; the outcome comes back later through
                    // the EventBus handlers below, not through this call.
                    BillingManager.getInstance().launchBillingFlow(SubscriptionActivity.this, "cf_monthly");
            }});
            ((TextView)findViewById(R.id.option_1_price)).setText(
                    BillingManager.getInstance().monthlyDetails.getPrice());
            ((TextView)findViewById(R.id.option_1_period)).setText(
                    " / " + BillingManager.getInstance().getPeriodLabel(
                            BillingManager.getInstance().monthlyDetails.getSubscriptionPeriod()));
        } else {
            optionView.setVisibility(View.GONE);
        }

        // Reuses the card variable for the yearly option, with the same hide-or-wire rule as the
        // monthly one but the "cf_yearly" product id.
        optionView = findViewById(R.id.option_2);
        if(BillingManager.getInstance().yearlyDetails != null) {
            ((TextView) findViewById(R.id.option_2_price)).setText(
                    BillingManager.getInstance().yearlyDetails.getPrice());
            ((TextView) findViewById(R.id.option_2_period)).setText(
                    " / " + BillingManager.getInstance().getPeriodLabel(
                            BillingManager.getInstance().yearlyDetails.getSubscriptionPeriod()));
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillingManager.getInstance().launchBillingFlow(SubscriptionActivity.this, "cf_yearly");
                }});
        } else {
            optionView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up button is handled, and it behaves like Back; any other item returns
        // false and is left unconsumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means verification events reach this
        // activity only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSubscriptionVerificationStarted(ReferralItem item) {
        // Any ReferralItem posted on the default bus triggers this handler; its content is not
        // read, it only marks the start of verification.
        overviewLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        verificationProgressLayout = findViewById(R.id.page_verification_in_progress);
        verificationProgressLayout.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.verification_pending_description)).setText(LocalizedStrings.getInstance().getSingular("ui_verification_in_progress"));
    }

    @Subscribe
    public void onSubscriptionVerificationFinished(BoolHolder boolHolder) {
        // Relies on verificationProgressLayout having been set by the started handler.
        verificationProgressLayout.setVisibility(View.GONE);
        // A true flag selects the success page and a false one the failure page; in both cases the
        // title view gets the same text as the page title.
        if(boolHolder.flag) {
            RelativeLayout successLayout = findViewById(R.id.page_verification_successful);
            successLayout.setVisibility(View.VISIBLE);
            titleView.setText(LocalizedStrings.getInstance().getSingular("ui_success"));

            ((TextView)findViewById(R.id.success_title)).setText(LocalizedStrings.getInstance().getSingular("ui_success"));
            ((TextView)findViewById(R.id.success_description)).setText(LocalizedStrings.getInstance().getSingular("ui_subscription_successful"));
            CardView successButton = findViewById(R.id.start_use_premium_btn);
            successButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the activity is the only action of the success button; no result is
                    // set for the caller.
                    finish();
                }
            });
            ((TextView) findViewById(R.id.start_use_premium_text)).setText(LocalizedStrings.getInstance().getSingular("ui_button_start_using_premium"));
        } else {
            // The failure page gets no button here, so the user leaves it with Up or Back.
            RelativeLayout failLayout = findViewById(R.id.page_verification_unsuccessful);
            failLayout.setVisibility(View.VISIBLE);
            titleView.setText(LocalizedStrings.getInstance().getSingular("ui_verification_issue"));

            ((TextView)findViewById(R.id.verification_issue_title)).setText(LocalizedStrings.getInstance().getSingular("ui_verification_issue"));
            ((TextView)findViewById(R.id.verification_issue_description)).setText(LocalizedStrings.getInstance().getSingular("ui_verification_issue_description"));
        }
    }
}
