/*
 * Opens an edit/delete popup anchored at a note card's overflow button and forwards the chosen
 * action, with the note's key, to the card's listener.
 */
package app.cocktail.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.billing.LocalizedStrings;
import app.model.CocktailNote;

import hu.garvetro.cflow.R;

public class NoteOptionsClickListener implements View.OnClickListener {

    public final NoteCardWidget card;
    public final CocktailNote note;

    public NoteOptionsClickListener(NoteCardWidget card, CocktailNote note) {
        this.card = card;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(card.getContext(), card.moreButton);
        popup.getMenuInflater().inflate(R.menu.menu_note_options, popup.getMenu());
        // Titles are set by position, so the first two items in menu_note_options must be edit and
        // then delete to match these localized labels.
        popup.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("ui_edit"));
        popup.getMenu().getItem(1).setTitle(LocalizedStrings.getInstance().getSingular("ui_delete"));
        popup.show();

        // Registering after show still catches every choice, because menu clicks arrive later on
        // the UI thread.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        // card.listener is read only when an item is chosen, so it must be
                        // non-null by then.
                        card.listener.onEditNote(note.noteKey);
                        return true;
                    case R.id.action_delete:
                        card.listener.onDeleteNote(note.noteKey);
                        return true;
                    // Unknown items are still reported as handled.
                    default:
                        return true;
                }
            }
        });
    }
}
