/*
 * Runs a short rating flow inside one dialog. The user first picks one to five stars, then
 * selectRating swaps the visible panels in place: a feedback box for one to four stars, and a
 * store rating prompt for five. Sending feedback logs the text through the analytics tracker,
 * shows a thank-you message and closes the dialog a second later. Rating in the store opens the
 * app's store page. The static selectRating reaches the public view fields through the dialog
 * instance, so it must run only after onCreateView has filled them.
 */
package app.mybar.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AnalyticsTracker;
import app.billing.LocalizedStrings;
import hu.garvetro.cflow.R;

public class RateDialog extends android.support.v4.app.DialogFragment {

    /**
     * These fields stay null until onCreateView runs; selectRating and the click handlers read
     * them afterwards.
     */
    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout ratingLayout;
    public RelativeLayout rateInStoreLayout;
    public Button rateButton;
    public Button noRateButton;
    public RelativeLayout feedbackLayout;
    public EditText feedbackEditText;
    public Button noFeedbackButton;
    public Button sendFeedbackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rate, container, false);

        titleView = rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_how_do_you_like_the_app"));
        descriptionView = rootView.findViewById(R.id.description);
        descriptionView.setText(LocalizedStrings.getInstance().getSingular("ui_pick_rating"));

        ratingLayout = rootView.findViewById(R.id.rating_ll);
        ImageView rate1Iv = rootView.findViewById(R.id.rate_1);
        // Each star image passes its own count to selectRating; the five listeners differ only in
        // that number.
        rate1Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRating(RateDialog.this, 1);
            }
        });
        ImageView rate2Iv = rootView.findViewById(R.id.rate_2);
        rate2Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRating(RateDialog.this, 2);
            }
        });
        ImageView rate3Iv = rootView.findViewById(R.id.rate_3);
        rate3Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRating(RateDialog.this, 3);
            }
        });
        ImageView rate4Iv = rootView.findViewById(R.id.rate_4);
        rate4Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRating(RateDialog.this, 4);
            }
        });
        ImageView rate5Iv = rootView.findViewById(R.id.rate_5);
        rate5Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRating(RateDialog.this, 5);
            }
        });

        rateInStoreLayout = rootView.findViewById(R.id.rate_in_store_layout);
        rateButton = rootView.findViewById(R.id.rate_button);
        rateButton.setText(LocalizedStrings.getInstance().getSingular("ui_rate_in_google_play"));
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged before the intent is started, so it is counted even when no
                // app can open the link.
                AnalyticsTracker.getInstance().logEvent("rate_google_play");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.app"));
                try {
                    RateDialog.this.startActivity(intent, null);
                } catch (ActivityNotFoundException e) {
                    // No app can open the store link; the dialog is closed anyway.
                }
                RateDialog.this.dismiss();
            }
        });
        noRateButton = rootView.findViewById(R.id.no_rate_button);
        noRateButton.setText(LocalizedStrings.getInstance().getSingular("ui_no_thanks"));
        noRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.dismiss();
            }
        });

        feedbackLayout = rootView.findViewById(R.id.feedback_layout);
        feedbackEditText = rootView.findViewById(R.id.feedback_et);
        feedbackEditText.setHint(LocalizedStrings.getInstance().getSingular("ui_suggestions"));
        noFeedbackButton = rootView.findViewById(R.id.no_feedback_button);
        noFeedbackButton.setText(LocalizedStrings.getInstance().getSingular("ui_no_thanks"));
        noFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.dismiss();
            }
        });
        sendFeedbackButton = rootView.findViewById(R.id.send_feedback_button);
        sendFeedbackButton.setText(LocalizedStrings.getInstance().getSingular("ui_send_feedback"));
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().logRateFeedback(feedbackEditText.getText().toString());
                // Hides the heading and the feedback panel and reuses the description line for the
                // confirmation, leaving the dialog open for one more second.
                titleView.setVisibility(View.GONE);
                descriptionView.setText(LocalizedStrings.getInstance().getSingular("ui_feedback_sent"));
                feedbackLayout.setVisibility(View.GONE);
                feedbackEditText.setVisibility(View.GONE);
                // A Handler created here binds to the looper of the click thread, the main thread,
                // so the delayed close runs there. isAdded skips the close if the dialog was
                // already dismissed. dismissAllowingStateLoss avoids an exception if the activity
                // state was saved in the meantime.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (RateDialog.this.isAdded()) {
                            RateDialog.this.dismissAllowingStateLoss();
                        }
                    }
                }, 1000);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getMetrics(displayMetrics);
            // Uses a wider 48 dp margin; at density 2.0 on a 1080 px screen the dialog is 984 px
            // wide.
            int dialogMargin = (int) (48 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - dialogMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which is why it
        // is done here rather than in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside taps are ignored; the back key can still cancel, since cancelable is left
        // unchanged.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Always hides the star row and logs the chosen count, even for a value outside 1 to 5, which
     * changes nothing else. For example, 2 stars shows the apology title with the feedback box. 4
     * shows the glad title with the same box. 5 shows the store prompt without a feedback box.
     */
    public static void selectRating(RateDialog dialog, int starsSelected) {
        dialog.ratingLayout.setVisibility(View.GONE);
        switch (starsSelected) {
            case 1:
            case 2:
            case 3:
                dialog.titleView.setText(LocalizedStrings.getInstance().getSingular("ui_sorry_to_hear"));
                dialog.descriptionView.setText(LocalizedStrings.getInstance().getSingular("ui_send_suggestion"));
                dialog.feedbackLayout.setVisibility(View.VISIBLE);
                dialog.feedbackEditText.setVisibility(View.VISIBLE);
                break;
            case 4:
                dialog.titleView.setText(LocalizedStrings.getInstance().getSingular("ui_glad_to_hear"));
                dialog.descriptionView.setText(LocalizedStrings.getInstance().getSingular("ui_send_suggestion"));
                dialog.feedbackLayout.setVisibility(View.VISIBLE);
                dialog.feedbackEditText.setVisibility(View.VISIBLE);
                break;
            case 5:
                dialog.rateInStoreLayout.setVisibility(View.VISIBLE);
                dialog.titleView.setText(LocalizedStrings.getInstance().getSingular("ui_glad_to_hear"));
                dialog.descriptionView.setText(LocalizedStrings.getInstance().getSingular("ui_ask_to_rate_in_google_play"));
                break;
        }
        AnalyticsTracker.getInstance().logRateSent(starsSelected);
    }
}
