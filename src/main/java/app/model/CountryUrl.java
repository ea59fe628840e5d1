/*
 * Country code paired with a URL, read from CocktailSource buttonUrls elements.
 */
package app.model;

public class CountryUrl {
	public String countryCode;
	public String url;
}
