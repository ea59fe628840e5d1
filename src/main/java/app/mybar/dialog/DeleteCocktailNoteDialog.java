/*
 * Asks the user to confirm deleting a cocktail note, with title, message and button labels taken
 * from LocalizedStrings. The note key comes from the "noteKey" argument. Confirming posts a
 * CocktailNoteDeletedEvent carrying that key on the default event bus and then dismisses;
 * cancelling only dismisses. In onStart the window is widened to the screen width less a margin.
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
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.events.CocktailNoteDeletedEvent;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;

public class DeleteCocktailNoteDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_delete_cocktail_note, container, false);

        // Final so the click listener can capture it. A missing argument yields an empty key,
        // which is still posted on confirm.
        final String noteKey = getArguments().getString("noteKey", "");

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_delete_cocktail_note"));
        TextView contentView = (TextView) rootView.findViewById(R.id.message);
        contentView.setText(LocalizedStrings.getInstance().getSingular("ui_delete_cocktail_note_description"));
        TextView cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
        cancelButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        TextView okButton = (TextView) rootView.findViewById(R.id.button_ok);
        okButton.setText(LocalizedStrings.getInstance().getSingular("ui_delete"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion itself is left to subscribers of CocktailNoteDeletedEvent; this dialog
                // only posts the event and closes.
                EventBus.getDefault().post(new CocktailNoteDeletedEvent(noteKey));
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
        // getDialog() is null when the fragment is not shown as a dialog, so in that case there is
        // no window to size.
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            // 36 dp converted to pixels. For example, density 2.0 gives 72 px, so on a 1080 px
            // wide screen the dialog is 1008 px wide, and its height follows its content.
            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
