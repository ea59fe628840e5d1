/*
 * Shows the user's profile: the verified email address, a log-out entry, and a subscription
 * section whose content depends on whether the user is subscribed. Logging out goes through a
 * second dialog that gets this fragment as its target with request code 101. Its answer comes back
 * through onActivityResult, which posts a LogoutEvent and closes this dialog. Subscribers get a
 * store link for managing the subscription. Others can open the subscription screen or ask the
 * billing manager to check for an existing subscription. onStart sizes the window to the screen
 * width less 36 dp.
 */
package app.mybar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.billing.LocalizedStrings;
import app.events.LogoutEvent;
import hu.garvetro.cflow.R;

import hu.garvetro.cflow.activitites.SubscriptionActivity;
import com.crashlytics.android.Crashlytics;
import org.greenrobot.eventbus.EventBus;

public class ProfileDialog extends android.support.v4.app.DialogFragment {

    /**
     * Request code shared by the log-out dialog's target setup and onActivityResult; both read it
     * through getRequestCode.
     */
    private static final int requestCode = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_profile, container, false);

        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_profile"));
        TextView emailTitleView = rootView.findViewById(R.id.email_address_title);
        emailTitleView.setText(LocalizedStrings.getInstance().getSingular("ui_email_address"));


        TextView emailText = rootView.findViewById(R.id.email_address);
        emailText.setText(AppPreferences.getInstance().getVerifiedEmailAddress(getContext()));

        TextView logoutTV = rootView.findViewById(R.id.logout);
        logoutTV.setText(LocalizedStrings.getInstance().getSingular("ui_log_out"));
        logoutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogOutDialog dialog = new LogOutDialog();
                // Setting the target fragment is what routes the log-out dialog's result back to
                // onActivityResult below.
                dialog.setTargetFragment(ProfileDialog.this, ProfileDialog.getRequestCode());
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        //---------------- Subscription ----------------//
        TextView subscriptionTitleText = rootView.findViewById(R.id.subscription_title);
        subscriptionTitleText.setText(LocalizedStrings.getInstance().getSingular("ui_subscription"));
        TextView subscriptionText = rootView.findViewById(R.id.subscription);
        ImageView premiumLogo = rootView.findViewById(R.id.premium_logo);

        TextView joinButton = rootView.findViewById(R.id.join_cocktail_flow_premium);
        joinButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_subscription_join_button"));
        TextView restoreButton = rootView.findViewById(R.id.restore_subscription);
        restoreButton.setText(LocalizedStrings.getInstance().getSingular("ui_more_subscription_restore_button"));
        TextView manageSubscriptionButton = rootView.findViewById(R.id.manage_subscription);
        manageSubscriptionButton.setText(LocalizedStrings.getInstance().getSingular("ui_manage_subscription"));
        manageSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to start the store page, including no app handling the link, is
                // reported to Crashlytics and the dialog stays open.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://play.google.com/store/account/subscriptions"));
                    ProfileDialog.this.startActivity(browserIntent, null);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileDialog.this.getActivity(), SubscriptionActivity.class);
                ProfileDialog.this.getActivity().startActivity(intent);
                // Both join and restore close the profile dialog right away. The restore check
                // itself runs in the billing manager, so its outcome is not shown here.
                ProfileDialog.this.dismiss();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingManager.getInstance().checkSubscription();
                ProfileDialog.this.dismiss();
            }
        });

        // Exactly one set of controls is visible. Non-subscribers see join and restore;
        // subscribers see the premium logo and the manage button.
        if (!AppPreferences.getInstance().isSubscribedUser(getContext())) {
            subscriptionText.setText(LocalizedStrings.getInstance().getSingular("ui_no_subscription"));
            premiumLogo.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.VISIBLE);
            manageSubscriptionButton.setVisibility(View.GONE);
        } else {
            subscriptionText.setText(LocalizedStrings.getInstance().getSingular("ui_premium_member"));
            premiumLogo.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
            manageSubscriptionButton.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // With density 2.0 the 36 dp margin is 72 px, so on a 1080 px screen the window
            // becomes 1008 px wide.
            int dialogMargin = (int) (36 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - dialogMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 for this request is acted on; any other result leaves the
        // profile dialog open.
        if (requestCode == getRequestCode() && resultCode == 1) {
            EventBus.getDefault().post(new LogoutEvent());
            dismiss();
        }
    }

    public static int getRequestCode() {
        return requestCode;
    }
}
