/*
 * Shows an update prompt whose title, description and button text come from the fragment
 * arguments, with fixed fallbacks when a key is missing. The button logs a click event, tries to
 * open the app's store page and then closes the dialog. The window has no title bar, ignores taps
 * outside and is sized in onStart to the screen width less 48 dp.
 */
package app.mybar.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AnalyticsTracker;
import hu.garvetro.cflow.R;

public class UpdateAppDialog extends android.support.v4.app.DialogFragment {

    public TextView titleView;
    public TextView descriptionView;
    public Button updateButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_update_app, container, false);

        titleView = rootView.findViewById(R.id.title);
        // Arguments must be set before showing; the fallback only covers a missing key, not a
        // missing bundle.
        titleView.setText(getArguments().getString("title", "Title"));

        descriptionView = rootView.findViewById(R.id.description);
        descriptionView.setText(getArguments().getString("description", "Description"));

        updateButton = rootView.findViewById(R.id.update_app_button);
        updateButton.setText(getArguments().getString("buttonText", "Update"));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the intent starts, so the click is counted whether or not a store
                // app opens.
                AnalyticsTracker.getInstance().logEvent("update_app_clicked");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.app"));
                try {
                    UpdateAppDialog.this.startActivity(intent, null);
                } catch (ActivityNotFoundException e) {
                    // No app can open the store link; the dialog is closed anyway.
                }
                UpdateAppDialog.this.dismiss();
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
            // At density 2.0 the margin is 96 px, so a 1080 px screen gives a 984 px wide dialog
            // with its height wrapping the content.
            int dialogMargin = (int) (48 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - dialogMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the prompt, so it closes only through the button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
