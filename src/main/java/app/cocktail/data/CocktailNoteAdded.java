/*
 * Same five-field row shape as CocktailNote, used for the cocktailNoteAdded table;
 * CocktailNoteAddedDaoImpl reads rows into it through the constructor and binds its public fields
 * when writing.
 */
package app.cocktail.data;

public class CocktailNoteAdded {
    public String noteKey;
    public String cocktailKey;
    public long createdTimestamp;
    public long updatedTimestamp;
    public String note;

    public CocktailNoteAdded(String noteKey, String cocktailKey, long createdTimestamp, long updatedTimestamp, String note) {
        this.noteKey = noteKey;
        this.cocktailKey = cocktailKey;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
        this.note = note;
    }
}
