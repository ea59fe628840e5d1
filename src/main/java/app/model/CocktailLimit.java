/*
 * Gson-mapped limit settings: message and button text, maximum counts for ordinary and premium
 * cocktails, and an enabled flag.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CocktailLimit {

	@SerializedName("text")
	public String text;

	@SerializedName("buttonText")
	public String buttonText;

	@SerializedName("maxCocktail")
	public int maxCocktail;

	@SerializedName("maxPremiumCocktail")
	public int maxPremiumCocktail;

	@SerializedName("enabled")
	public boolean enabled;

}
