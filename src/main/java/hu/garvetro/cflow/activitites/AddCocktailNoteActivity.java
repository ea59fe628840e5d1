/*
 * Screen for writing a new note on a cocktail or editing an existing one, chosen by whether the
 * launching intent carries a non-empty "note_key" extra next to "cocktail_key". In edit mode the
 * note is looked up among the cocktail's notes in the shared data store and its text is prefilled.
 * Saving hands the text to SyncManager.updateNote, with the note key and one mode value for edits
 * or an empty key and another mode value for new notes, and then closes the screen.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.text.format.StringFormatter;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.CocktailNote;

import hu.garvetro.cflow.R;

public class AddCocktailNoteActivity
        extends AppCompatActivity {
    /**
     * Set only in onCreate from the intent; the save listener reads these later to choose between
     * updating and adding.
     */
    public boolean isEditing = false;
    public String noteKey;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        final String cocktailKey = getIntent().getStringExtra("cocktail_key");
        final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
        boolean isNoteStringEmpty = TextUtils.isEmpty(getIntent().getStringExtra("note_key"));
        CocktailNote cocktailNote = null;
        if (!isNoteStringEmpty) {
            this.noteKey = getIntent().getStringExtra("note_key");
            this.isEditing = true;
            // Linear scan comparing noteKey. If none matches, cocktailNote stays null and the
            // field starts empty, yet saving still goes through as an edit of noteKey.
            for (CocktailNote note : cocktail.getNotes().values()) {
                if (note.noteKey.equals(this.noteKey)) {
                    cocktailNote = note;
                }
            }
        }
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        getWindow().setFlags(67108864, 67108864);
        final EditText noteEt = (EditText) findViewById(R.id.note_et);

        noteEt.setHint(LocalizedStrings.getInstance().getSingular("ui_add_note_hint"));

        // Focus is requested before the keyboard is toggled, so typing goes straight into this
        // field.
        noteEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(2, 0);
        }
        if ((this.isEditing) && (cocktailNote != null)) {
            noteEt.setText(cocktailNote.note);
            // Puts the cursor after the prefilled text, for example at position 12 for a
            // 12-character note.
            noteEt.setSelection(noteEt.getText().length());
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddCocktailNoteActivity.this.finish();
            }
        });
        ((CardView) findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a cocktail key nothing is saved, but the keyboard is still hidden and
                // the screen still closes.
                if (!TextUtils.isEmpty(cocktailKey)) {
                    if (AddCocktailNoteActivity.this.isEditing) {
                        SyncManager.getInstance().updateNote(cocktailKey, AddCocktailNoteActivity.this.noteKey, noteEt.getText().toString(), 2);
                    }
                    else {
                        SyncManager.getInstance().updateNote(cocktailKey, "", noteEt.getText().toString(), 0);
                    }
                }
                InputMethodManager imm = (InputMethodManager) AddCocktailNoteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                AddCocktailNoteActivity.this.finish();
            }
        });
        TextView saveTV = (TextView) findViewById(R.id.save_button_text);
        StringFormatter.setLocalizedText("ui_button_save", saveTV);
    }
}
