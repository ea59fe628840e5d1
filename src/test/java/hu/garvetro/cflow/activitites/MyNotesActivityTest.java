/*
 * Tests notes on the demo own cocktail, shown both on its preparation screen and in the My Notes
 * list. settled() waits for SyncManager's pending note collections to empty. demo() opens the
 * preparation screen straight from an intent. cards() collects the note card widgets, menu() opens
 * one card's popup and picks an item, and write() saves text in the note editor. listed() resumes
 * My Notes and reads the demo row's note text, and serverNotes() reads the note texts stored on
 * the server. The tests cover a subscriber adding, editing and deleting a note, the ten-note
 * limit, the favourite icon's description in two lists, and the missing add button for free users.
 */
package hu.garvetro.cflow.activitites;

import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.click;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.dialog;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.pick;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.row;
import static hu.garvetro.cflow.activitites.MyCocktailsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.billing.AppDataStore;
import app.billing.SyncManager;
import app.cocktail.response.CocktailNote;
import app.cocktail.ui.NoteCardWidget;
import app.mybar.dialog.MaxCocktailNoteDialog;
import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

public class MyNotesActivityTest extends AppTestBase {
    /**
     * Key of the own cocktail that every test here opens. Its synced data carries three notes, as
     * freeUserGetsNoAddNoteButton checks.
     */
    static final String DEMO = "own_cocktail_215a22b8-eb49-42bc-ad26-06b2455cf028";

    static void settled() {
        SyncManager sync = SyncManager.getInstance();
        // Polls until both notesUpdated and notesDeleted are empty. Only after that do the tests
        // read the server or the store.
        waitFor(() -> sync.notesUpdated.isEmpty() && sync.notesDeleted.isEmpty());
    }

    static MyCocktailPreparationsActivity demo() {
        // Builds the preparation screen directly, with DEMO under the "cocktailKey" extra, instead
        // of going through My Notes.
        return Robolectric.buildActivity(MyCocktailPreparationsActivity.class, new Intent().putExtra("cocktailKey", DEMO)).setup().get();
    }

    static List<NoteCardWidget> cards(MyCocktailPreparationsActivity own) {
        List<NoteCardWidget> cards = new ArrayList<>();
        ViewGroup container = own.notesView.findViewById(R.id.linear_layout);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only NoteCardWidget children are collected; any other child of the container is
            // skipped.
            if (container.getChildAt(i) instanceof NoteCardWidget) cards.add((NoteCardWidget) container.getChildAt(i));
        }
        return cards;
    }

    static void menu(MyCocktailPreparationsActivity own, String note, int item) {
        // Clicks the more button of every card whose text equals note, and pick() then acts on the
        // popup shown last.
        for (NoteCardWidget card : cards(own)) if (card.noteText.getText().toString().equals(note)) card.moreButton.performClick();
        pick(item);
    }

    static void write(AddCocktailNoteActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.note_et)).setText(text);
        editor.findViewById(R.id.save_button).performClick();
        // A successful save finishes the editor, and then the sync is awaited.
        assertTrue(editor.isFinishing());
        settled();
    }

    /** The newest note that MyNotesActivity shows in the demo cocktail's row, after a return to it. */
    static String listed(ActivityController<MyNotesActivity> notes) {
        // Pausing and resuming makes My Notes reload before the demo row is read.
        notes.pause().resume();
        RecyclerView list = notes.get().findViewById(R.id.recycler_view);
        View demo = row(list, notes.get().notesAdapter.cocktailKeys.indexOf(DEMO));
        return ((TextView) demo.findViewById(R.id.notes)).getText().toString();
    }

    static List<String> serverNotes() throws Exception {
        List<String> texts = new ArrayList<>();
        for (CocktailNote note : api().getNotes(token()).execute().body()) texts.add(note.note);
        return texts;
    }

    @Test
    public void subscriberAddsEditsAndDeletesANoteThatMyNotesLists() {
        subscribe();
        ActivityController<MyNotesActivity> notes = MyCocktailsActivityTest.assistant(R.id.notes_layout, MyNotesActivity.class);
        RecyclerView list = notes.get().findViewById(R.id.recycler_view);
        row(list, notes.get().notesAdapter.cocktailKeys.indexOf(DEMO)).findViewById(R.id.item_layout).performClick();
        ActivityController<MyCocktailPreparationsActivity> own = start(notes.get(), MyCocktailPreparationsActivity.class);

        own.get().notesView.findViewById(R.id.button).performClick();
        write(start(own.get(), AddCocktailNoteActivity.class).get(), "Less sugar");
        own.pause().resume();
        // The demo's three notes plus the new one give four cards.
        assertEquals(4, cards(own.get()).size());
        // My Notes shows the newly added note on the demo cocktail's row.
        assertEquals("Less sugar", listed(notes));

        menu(own.get(), "Less sugar", R.id.action_edit);
        AddCocktailNoteActivity editor = start(own.get(), AddCocktailNoteActivity.class).get();
        assertEquals("Less sugar", ((EditText) editor.findViewById(R.id.note_et)).getText().toString());
        write(editor, "No sugar");
        own.pause().resume();
        assertEquals("No sugar", listed(notes));
        // The edited text reaches the server asynchronously, so waitFor polls for it.
        waitFor(() -> serverNotes().contains("No sugar"));

        menu(own.get(), "No sugar", R.id.action_delete);
        click(dialog(own.get()), R.id.button_ok);
        settled();
        // After the delete is confirmed, the screen, the server and the stored cocktail are all
        // back to three notes.
        assertEquals(3, cards(own.get()).size());
        waitFor(() -> serverNotes().size() == 3);
        assertEquals(3, AppDataStore.getInstance().cocktails.get(DEMO).getNotes().size());
        assertTrue(!listed(notes).equals("No sugar"));
    }

    @Test
    public void tenNotesStopAnEleventhButNotAnEdit() {
        subscribe();
        // Notes 4 to 10 add seven notes to the demo's three, making ten.
        for (int i = 4; i <= 10; i++) SyncManager.getInstance().updateNote(DEMO, "", "Note " + i, 0);
        settled();
        MyCocktailPreparationsActivity own = demo();
        own.notesView.findViewById(R.id.button).performClick();
        // At ten notes the add button shows MaxCocktailNoteDialog and starts no editor.
        assertTrue(dialog(own) instanceof MaxCocktailNoteDialog);
        assertNull(shadowOf(own).getNextStartedActivity());
        menu(own, "Note 7", R.id.action_edit);
        // Editing an existing note still starts AddCocktailNoteActivity at the limit.
        assertEquals(AddCocktailNoteActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFavouriteRowOffersToRemoveIt() {
        subscribe();
        // The key is put straight into the store's favourites before either list opens.
        AppDataStore.getInstance().favouriteCocktailKeys.add(DEMO);
        String remove = AppDataStore.getInstance().context.getString(R.string.cd_remove_from_favourites);
        ActivityController<MyNotesActivity> notes = MyCocktailsActivityTest.assistant(R.id.notes_layout, MyNotesActivity.class);
        RecyclerView list = notes.get().findViewById(R.id.recycler_view);
        // The favourite icon's content description on the row is the "remove from favourites"
        // string.
        assertEquals(remove, row(list, notes.get().notesAdapter.cocktailKeys.indexOf(DEMO)).findViewById(R.id.favourite_iv).getContentDescription());
        ActivityController<MyCocktailsActivity> own = MyCocktailsActivityTest.assistant(R.id.my_cocktails_layout, MyCocktailsActivity.class);
        list = own.get().findViewById(R.id.recycler_view);
        // In My Cocktails the row is the key's index plus one, because the create-new card takes
        // row 0.
        assertEquals(remove, row(list, own.get().cocktailAdapter.cocktailKeys.indexOf(DEMO) + 1).findViewById(R.id.favourite_iv).getContentDescription());
    }

    @Test
    public void freeUserGetsNoAddNoteButton() {
        synced();
        MyCocktailPreparationsActivity own = demo();
        assertEquals(3, cards(own).size());
        // A free user still sees the three demo notes, but the notes view has no add button.
        assertNull(own.notesView.findViewById(R.id.button));
    }
}
