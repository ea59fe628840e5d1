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

import j.a.a.c_2;

/**
 * Asks the user to confirm deleting one cocktail note, identified by the "noteKey" argument.
 */
public class DeleteCocktailNoteDialog extends a.b.f.a.d_2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_delete_cocktail_note, container, false);

        // Falls back to an empty key when "noteKey" is absent. The variable is final so the click
        // listener can capture it.
        final String noteKey = i.getString("noteKey", "");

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
                // The deletion event is posted only on confirm, carrying the key read above.
                // Cancel posts nothing.
                c_2.b().a(new CocktailNoteDeletedEvent(noteKey));
                f(false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f(false);
            }
        });

        return rootView;
    }

    @Override
    public void g0() {
        super.g0();

        Dialog dialog = this.f0;
        // Sizing is skipped when there is no dialog to size.
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) e().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            // The width is 36dp narrower than the screen and the height wraps the content. For
            // example, 1080px at density 2.625 gives (int)94.5 = 94, so the width is 986.
            int dialogMargin = (int) (36 * metrics.density);

            int width = metrics.widthPixels - dialogMargin;

            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
