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

import hu.garvetro.cflow.R;
import com.crashlytics.android.Crashlytics;

/**
 * Asks the user to confirm logging out, with localized texts. Instead of using the event bus, the
 * answer goes to the target fragment. Confirming calls the target's onActivityResult with the
 * target request code, result code 1 and no data, then dismisses. The "not now" button only
 * dismisses and sends nothing. A target fragment must be set before the dialog is shown for the
 * confirm to have any effect.
 */
public class LogOutDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_log_out, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_log_out_question"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);
        contentView.setText(LocalizedStrings.getInstance().getSingular("ui_log_out_description"));
        TextView cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(LocalizedStrings.getInstance().getSingular("ui_not_now"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_log_out"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The target receives result code 1 on confirmation. With no target set,
                    // getTargetFragment() returns null, and the exception that follows is caught
                    // below.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1, null);
                } catch (Exception e) {
                    // Any exception, including one thrown by the target's own onActivityResult, is
                    // only logged to Crashlytics, and the dialog still dismisses.
                    Crashlytics.logException(e);
                }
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

            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            // Width is the screen width minus 36 dp, and the height wraps the content.
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
