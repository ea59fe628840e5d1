package app.events;

/**
 * Posted on EventBus when the user confirms deleting a cocktail note.
 */
public class CocktailNoteDeletedEvent {

    public CocktailNoteDeletedEvent(String noteKey)
    {
        this.noteKey = noteKey;
    }

    public String noteKey;
}
