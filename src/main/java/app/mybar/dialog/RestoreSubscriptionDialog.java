package app.mybar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import hu.garvetro.cflow.R;

/**
 * Restore-progress dialog. Its message and button follow a numeric state from 0 to 4.
 */
public class RestoreSubscriptionDialog extends android.support.v4.app.DialogFragment {

    public ProgressBar progressBar;
    public TextView messageView;
    public Button actionButton;

    /**
     * The state is stored under "state", the same key read back when the view is built.
     */
    public static RestoreSubscriptionDialog newInstance(int state) {
        RestoreSubscriptionDialog f = new RestoreSubscriptionDialog();
        Bundle args = new Bundle();
        args.putInt("state", state);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_restore_subscription, container, false);
        TextView titleTv = rootView.findViewById(R.id.title);
        titleTv.setText(LocalizedStrings.getInstance().getSingular("ui_restore_previous_purchase"));
        progressBar = rootView.findViewById(R.id.progressbar);
        messageView = rootView.findViewById(R.id.message);
        messageView.setText(LocalizedStrings.getInstance().getSingular("ui_looking_for_active_subscription"));
        actionButton = rootView.findViewById(R.id.button);
        actionButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        // Runs after all three fields are assigned, because showState uses them. A missing state
        // reads as -1, which matches no case, so the initial looking text and cancel label stay.
        showState(getArguments().getInt("state", -1));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestoreSubscriptionDialog.this.dismiss();
            }
        });

        return rootView;
    }

    /**
     * Can be called again once the view exists to move to another state. Only 3 and 4 relabel the
     * button to OK; 0, 1 and 2 leave the label alone, and unknown values change nothing.
     */
    public void showState(int state) {
        // kept for onCreateView, which builds the views afresh when the dialog is shown again
        getArguments().putInt("state", state);
        switch (state) {
            case 0: // no subscription
                progressBar.setVisibility(View.GONE);
                messageView.setText(LocalizedStrings.getInstance().getSingular("ui_no_active_subscription"));
                break;
            case 1: // active subscription
                progressBar.setVisibility(View.GONE);
                messageView.setText(LocalizedStrings.getInstance().getSingular("ui_subscription_already_active"));
                break;
            case 2: // looking for active subscription
                progressBar.setVisibility(View.VISIBLE);
                messageView.setText(LocalizedStrings.getInstance().getSingular("ui_looking_for_active_subscription"));
                break;
            case 3:  // restore success
                progressBar.setVisibility(View.GONE);
                messageView.setText(LocalizedStrings.getInstance().getSingular("ui_subscription_restore_success"));
                actionButton.setText(LocalizedStrings.getInstance().getSingular("ui_ok"));
                break;
            case 4:  // restore failed
                progressBar.setVisibility(View.GONE);
                messageView.setText(LocalizedStrings.getInstance().getSingular("ui_subscription_restore_failed"));
                actionButton.setText(LocalizedStrings.getInstance().getSingular("ui_ok"));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int dialogMargin = (int) (36 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - dialogMargin, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
