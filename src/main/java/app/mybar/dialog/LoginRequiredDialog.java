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
import hu.garvetro.cflow.activitites.LoginActivity;

/**
 * Tells the user to log in first and offers to open LoginActivity. newInstance stores a type
 * string in the arguments, and onCreateView picks the message from it. "promo" and "referral" each
 * select their own text; any other value leaves the message view with whatever the layout holds.
 * Login starts LoginActivity from the hosting activity and dismisses; cancel only dismisses.
 */
public class LoginRequiredDialog extends android.support.v4.app.DialogFragment {

    /**
     * Using this factory keeps the type in the arguments Bundle, which the fragment manager
     * restores when it recreates the dialog; a constructor parameter would not survive that.
     */
    public static LoginRequiredDialog newInstance(String type) {
        LoginRequiredDialog loginRequiredDialog = new LoginRequiredDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        loginRequiredDialog.setArguments(args);
        return loginRequiredDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_login_required, container, false);

        // Both a missing type and one passed as null come back as an empty string, so equals() is
        // never called on null.
        String type = getArguments().getString("type", "");

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_login_first"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);

        // Matching is exact and case-sensitive, so for example "Promo" gets no message text from
        // this code.
        if (type.equals("promo")) {
            contentView.setText(LocalizedStrings.getInstance().getSingular("ui_login_first_description"));
        } else if (type.equals("referral")) {
            contentView.setText(LocalizedStrings.getInstance().getSingular("ui_referral_login"));
        }

        TextView cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_login"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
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

            // For example, density 2.0 leaves the dialog 72 px narrower than the screen.
            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
