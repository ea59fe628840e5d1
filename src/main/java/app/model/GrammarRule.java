package app.model;

import c.f.c.y.c_2;

import java.util.ArrayList;

/**
 * One preparation step, built from Cocktail.preparationSteps, with its order and two word groups.
 */
public class GrammarRule {

	@c_2("grammarKey")
	public String grammarKey;

	@c_2("order")
	public int order;

	@c_2("group1")
	public ArrayList<String> group1;

	@c_2("group2")
	public ArrayList<String> group2;

}
