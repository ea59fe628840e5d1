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
import app.events.BookItem;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to throw away a cocktail that is being created or edited. The "isExistingCocktail"
 * argument switches the title and message from the new-cocktail texts to the discard-changes
 * texts. The view ids and roles differ: button_cancel carries the discard label, posts a BookItem
 * on the event bus and closes. button_ok carries the continue label and only closes, so editing
 * goes on. onStart widens the window to the screen width less a margin.
 */
public class DiscardNewCocktailDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_discard_new_cocktail, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_discard_own_cocktail"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);
        contentView.setText(LocalizedStrings.getInstance().getSingular("ui_discard_own_cocktail_description"));

        // The new-cocktail texts are set first and overwritten here, so a missing or false
        // argument keeps them.
        if (getArguments().getBoolean("isExistingCocktail", false)) {
            titleView.setText(LocalizedStrings.getInstance().getSingular("ui_discard_changes"));
            contentView.setText(LocalizedStrings.getInstance().getSingular("ui_discard_changes_description"));
        }

        TextView cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(LocalizedStrings.getInstance().getSingular("ui_discard"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_continue"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting BookItem is the only effect of this dialog; whatever discarding involves
                // is done by subscribers of that event.
                EventBus.getDefault().post(new BookItem());
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Skipped when there is no dialog window, as when the fragment is not shown as a dialog.
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            // For example, density 1.5 gives a 54 px margin.
            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
