package app.model;

import c.f.c.y.c_2;

public class CocktailNote {

	@c_2("cocktailKey")
	public String cocktailKey;

	@c_2("noteKey")
	public String noteKey;

	@c_2("createdTimestamp")
	public long createdTimestamp;

	@c_2("updatedTimestamp")
	public long updatedTimestamp;

	@c_2("note")
	public String note;

	/**
	 * The note must not be null. Notes longer than 500 characters keep only their first 499; a
	 * note of exactly 500 is kept whole.
	 */
	public CocktailNote(String noteKey, String cocktailKey, long createdTimestamp, long updatedTimestamp, String note) {
		this.noteKey = noteKey;
		this.cocktailKey = cocktailKey;
		this.createdTimestamp = createdTimestamp;
		this.updatedTimestamp = updatedTimestamp;
		this.note = note;
		if (this.note.length() > 500) {
			this.note = this.note.substring(0, 499);
		}
	}
}
