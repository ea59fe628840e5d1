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

/**
 * Shows the verified email and the subscription state, and hosts the logout, join, restore and
 * manage-subscription actions.
 */
public class ProfileDialog extends a.b.f.a.d_2 {

    /**
     * Links the LogOutDialog result back to a(int, int, Intent). Both sides read it through
     * getRequestCode(), so only this constant has to change.
     */
    private static final int requestCode = 101;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_profile, container, false);

        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_profile"));
        TextView emailTitleView = rootView.findViewById(R.id.email_address_title);
        emailTitleView.setText(LocalizedStrings.getInstance().getSingular("ui_email_address"));


        TextView emailText = rootView.findViewById(R.id.email_address);
        emailText.setText(AppPreferences.getInstance().getVerifiedEmailAddress(l()));

        TextView logoutTV = rootView.findViewById(R.id.logout);
        logoutTV.setText(LocalizedStrings.getInstance().getSingular("ui_log_out"));
        logoutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogOutDialog dialog = new LogOutDialog();
                Fragment target = ProfileDialog.this;
                int code = ProfileDialog.getRequestCode();
                // The target must share the dialog's FragmentManager and must not form a target cycle
                a.b.f.a.i_2 dialogManager = dialog.q();
                a.b.f.a.i_2 targetManager;
                if (target != null) {
                    targetManager = target.q();
                } else {
                    targetManager = null;
                }
                if (dialogManager != null && targetManager != null && dialogManager != targetManager) {
                    throw new IllegalArgumentException("Fragment " + target
                            + " must share the same FragmentManager to be set as a target fragment");
                }
                // Follows the chain reached through B() from the target. If the new dialog appears
                // anywhere on it, the target is rejected before any field is set.
                for (Fragment current = target; current != null; current = current.B()) {
                    if (current == dialog) {
                        throw new IllegalArgumentException("Setting " + target + " as the target of " + dialog
                                + " would create a target cycle");
                    }
                }
                // Target and code are written only after both checks pass, so a rejected target
                // leaves the new dialog untouched.
                dialog.j_4 = target;
                dialog.l = code;
                dialog.a(e().d(), "dialog");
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
                // Any exception from building or launching the view intent goes to c.e.a.a_2.a
                // instead of propagating, and this dialog stays open.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://play.google.com/store/account/subscriptions"));
                    ProfileDialog.this.a(browserIntent, null);
                } catch (Exception e) {
                    c.e.a.a_2.a(e);
                }
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileDialog.this.e(), SubscriptionActivity.class);
                ProfileDialog.this.e().startActivity(intent);
                ProfileDialog.this.f(false);
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingManager.getInstance().restorePurchases();
                ProfileDialog.this.f(false);
            }
        });

        // A null activeSubscription shows join and restore; otherwise the premium logo and manage
        // button show. Every one of these views is set in both branches, so the two sets never
        // show together.
        if (BillingManager.getInstance().activeSubscription == null) {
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
    public void g0() {
        super.g0();
        Dialog dialog = this.f0;
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) e().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // The margin is the same 36 dp total as the other plain dialogs. At density 3.0 on a
            // 1440 px display the window is 1440 − 108 = 1332 px wide.
            int dialogMargin = (int) (36 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - dialogMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        // Only result code 1 for this request code posts the LogoutEvent. Any other result or
        // request code is ignored and the profile stays as it is.
        if (requestCode == getRequestCode() && resultCode == 1) {
            j.a.a.c_2.b().a(new LogoutEvent());
            f(false);
        }
    }

    public static int getRequestCode() {
        return requestCode;
    }
}
