package app.model;

import c.f.c.y.c_2;

/**
 * The limits read 0 and enabled reads false when never set.
 */
public class CocktailLimit {

	@c_2("text")
	public String text;

	@c_2("buttonText")
	public String buttonText;

	@c_2("maxCocktail")
	public int maxCocktail;

	@c_2("maxPremiumCocktail")
	public int maxPremiumCocktail;

	@c_2("enabled")
	public boolean enabled;

}
