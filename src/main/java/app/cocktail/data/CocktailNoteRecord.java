/*
 * Five-field row holder with the same shape as CocktailNote, used as the element type of
 * CocktailNoteRecordDao; the constructor assigns all five fields in order.
 */
package app.cocktail.data;

public class CocktailNoteRecord {
    public String noteKey;
    public String cocktailKey;
    public long createdTimestamp;
    public long updatedTimestamp;
    public String note;

    public CocktailNoteRecord(String noteKey, String cocktailKey, long createdTimestamp, long updatedTimestamp, String note) {
        this.noteKey = noteKey;
        this.cocktailKey = cocktailKey;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
        this.note = note;
    }
}
