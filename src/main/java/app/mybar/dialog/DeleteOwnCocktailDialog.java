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
 * Asks the user to confirm deleting their own cocktail, with localized title, message and button
 * labels. Confirming posts a SettingsItem on the default event bus and closes. The event is built
 * with no arguments, so this dialog does not say which cocktail is meant. Cancelling only closes.
 * onStart sizes the window to the screen width less a fixed margin.
 */
public class DeleteOwnCocktailDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_delete_own_cocktail, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_delete_own_cocktail"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);
        contentView.setText(LocalizedStrings.getInstance().getSingular("ui_delete_own_cocktail_description"));
        TextView cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_delete"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginHelpDialog posts the same SettingsItem type, so any subscriber to it is
                // triggered by either dialog.
                EventBus.getDefault().post(new SettingsItem());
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

            // Margin of 36 density-independent pixels, cast down to whole pixels; at density 3.0
            // this is 108 px.
            int dialogMargin = (int) (36 * metrics.density);

            // Screen width minus the margin; for example, 1440 px less 108 px gives 1332 px, while
            // the height stays WRAP_CONTENT.
            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
