package app.model;

import c.f.c.y.c_2;

/**
 * One word of a grammar entry; its int fields read 0 when unset.
 */
public class GrammarWord {

	@c_2("textKey")
	public String textKey;

	@c_2("grammarType")
	public String grammarType;

	@c_2("groupId")
	public int groupId;

	@c_2("wordPosition")
	public int wordPosition;

}
