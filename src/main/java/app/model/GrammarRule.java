/*
 * Gson-mapped rule with a grammar key, an integer order and two string groups, used for cocktail
 * preparation steps.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GrammarRule {

	@SerializedName("grammarKey")
	public String grammarKey;

	@SerializedName("order")
	public int order;

	@SerializedName("group1")
	public ArrayList<String> group1;

	@SerializedName("group2")
	public ArrayList<String> group2;

}
