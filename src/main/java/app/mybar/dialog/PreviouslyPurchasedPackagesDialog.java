/*
 * Shows a localized title and message about a previously purchased package, with a single
 * acknowledge button. Pressing it posts a SettingsItem event on the default EventBus, then closes
 * the dialog; the dialog itself does nothing else with the choice. In onStart the window is
 * widened to the screen width less a fixed margin.
 */
package app.mybar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.events.SettingsItem;
import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;

public class PreviouslyPurchasedPackagesDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_previously_purchased_packages, container, false);
        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_purchased_package"));
        TextView messageView = rootView.findViewById(R.id.message);
        messageView.setText(LocalizedStrings.getInstance().getSingular("ui_purchased_package_description"));
        TextView okButton = rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_button_got_it"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SettingsItem());
                PreviouslyPurchasedPackagesDialog.this.dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is used without a dialog, so the window is resized
        // only when one exists.
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(displayMetrics);
            // Converts 36 dp to pixels. At density 3.0 the margin is 108 px, so a 1080 px wide
            // screen gives a 972 px wide dialog whose height wraps its content.
            int dialogMargin = (int) (36 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - dialogMargin,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
