/*
 * Gson-mapped note on a cocktail, carrying its own key, the cocktail key, creation and update
 * timestamps and the note text.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CocktailNote {

	@SerializedName("cocktailKey")
	public String cocktailKey;

	@SerializedName("noteKey")
	public String noteKey;

	@SerializedName("createdTimestamp")
	public long createdTimestamp;

	@SerializedName("updatedTimestamp")
	public long updatedTimestamp;

	@SerializedName("note")
	public String note;

	public CocktailNote(String noteKey, String cocktailKey, long createdTimestamp, long updatedTimestamp, String note) {
		this.noteKey = noteKey;
		this.cocktailKey = cocktailKey;
		this.createdTimestamp = createdTimestamp;
		this.updatedTimestamp = updatedTimestamp;
		this.note = note;
		// A note longer than 500 characters is cut to its first 499, so a 600-character note keeps
		// 499; a null note throws NullPointerException here.
		if (this.note.length() > 500) {
			this.note = this.note.substring(0, 499);
		}
	}
}
