/*
 * Mutable holder for one row of the cocktailNote table; CocktailNoteDaoImpl builds it from a
 * cursor through the constructor and binds its five public fields when writing.
 */
package app.cocktail.data;

public class CocktailNote {
    public String noteKey;
    public String cocktailKey;
    public long createdTimestamp;
    public long updatedTimestamp;
    public String note;

    public CocktailNote(String noteKey, String cocktailKey, long createdTimestamp, long updatedTimestamp, String note) {
        this.noteKey = noteKey;
        this.cocktailKey = cocktailKey;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
        this.note = note;
    }
}
