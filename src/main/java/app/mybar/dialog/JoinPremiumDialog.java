package app.mybar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.billing.LocalizedStrings;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.SubscriptionActivity;

/**
 * Prompts the user to learn about premium for own cocktails, with localized title, message and
 * button labels. The confirm button starts SubscriptionActivity from the hosting activity and then
 * dismisses; cancel only dismisses. Nothing is posted to the event bus, so the caller is not told
 * which button was pressed. onStart sets the window width to the screen width less a margin and
 * lets the height fit the content.
 */
public class JoinPremiumDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_join_premium, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_join_premium_own_cocktails"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);
        contentView.setText(LocalizedStrings.getInstance().getSingular("ui_join_premium_own_cocktails_description"));
        TextView cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_learn_about_premium"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the intent and startActivity use getActivity(), so the dialog must still be
                // attached when clicked. The activity is started before dismiss().
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                getActivity().startActivity(intent);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            // Margin of 36 dp scaled by density. A density of 2.625 gives 94.5, which the int cast
            // truncates to 94 px.
            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
