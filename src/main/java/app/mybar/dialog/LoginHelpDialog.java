package app.mybar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.events.SettingsItem;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a single-button notice about login problems, with localized title, message and button
 * text. Pressing the button posts a SettingsItem on the default event bus, the same event type
 * DeleteOwnCocktailDialog posts on confirm, and then dismisses. Closing the dialog by back press
 * or an outside touch posts nothing. onStart sets the window width to the screen width less a
 * margin.
 */
public class LoginHelpDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_login_help, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_login_problem"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);
        contentView.setText(LocalizedStrings.getInstance().getSingular("ui_login_problem_description"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_button_got_it"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SettingsItem());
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

            // For example, density 4.0 gives a 144 px margin.
            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
