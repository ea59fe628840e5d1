/*
 * Shows one note's text in a card row and wires its overflow button to a NoteOptionsClickListener.
 * That listener calls back into the card's NoteActionListener to edit or delete the note by its
 * key.
 */
package app.cocktail.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.CocktailNote;

import hu.garvetro.cflow.R;

public class NoteCardWidget extends RelativeLayout {

    /**
     * Both callbacks receive the note's key, not the note itself.
     */
    public interface NoteActionListener {
        void onEditNote(String noteUuid);

        void onDeleteNote(String noteUuid);
    }

    public String noteUuid;
    public TextView noteText;
    public ImageView moreButton;
    public View divider;

    public NoteActionListener listener;

    public NoteCardWidget(Context context, NoteActionListener listener) {
        super(context);
        this.listener = listener;

        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.component_card_widget_item_note, this);

        noteText = findViewById(R.id.note);
        moreButton = findViewById(R.id.more);
        divider = findViewById(R.id.divider);
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    /**
     * A true showEndDivider hides the divider rather than showing it. Each bind replaces the
     * overflow click listener, so a rebound card acts on the newest note.
     */
    public void bind(CocktailNote note, boolean showEndDivider) {
        noteUuid = note.noteKey;
        noteText.setText(note.note);
        if (showEndDivider) {
            divider.setVisibility(GONE);
        }

        moreButton.setOnClickListener(new NoteOptionsClickListener(this, note));
    }
}
