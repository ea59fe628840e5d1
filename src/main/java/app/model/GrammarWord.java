/*
 * Gson-mapped word with a text key, grammar type, group id and the wordPosition that GrammarEntry
 * sorts by.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class GrammarWord {

	@SerializedName("textKey")
	public String textKey;

	@SerializedName("grammarType")
	public String grammarType;

	@SerializedName("groupId")
	public int groupId;

	@SerializedName("wordPosition")
	public int wordPosition;

}
