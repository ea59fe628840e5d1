/*
 * Cocktail source record whose buttonUrls JSON array string is expanded by parseParams into a
 * table from country code to URL. Each element is read by Gson as a CountryUrl; the raw string is
 * cleared only after every element is stored, and a JSONException is sent to Crashlytics, leaving
 * whatever entries were already added.
 */
package app.model;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;
import com.crashlytics.android.Crashlytics;

public class CocktailSource {

	public String key;
	public String type = "";
	public String title;
	public String imageUrl;
	public String subtitleKey;
	public String descriptionKey;
	public String buttonTextKey;
	public double rating;
	public String textColor;
	public String bgColor;
	public String buttonBgColor;
	public String logoBg;
	public String logoUrl;
	public boolean enabled;

	public String buttonUrls;
	public Hashtable<String, String> parsedButtonUrls = new Hashtable<>();

	public void parseParams() {
		Gson gson = new Gson();
		try {
			JSONArray array = new JSONArray(buttonUrls);
			for (int i = 0; i < array.length(); i++) {
				CountryUrl countryUrl = gson.fromJson(array.getString(i), CountryUrl.class);
				// Hashtable rejects null keys and values, so an element without countryCode or url
				// throws; a repeated country code keeps the last URL.
				parsedButtonUrls.put(countryUrl.countryCode, countryUrl.url);
			}
			buttonUrls = "";
		} catch (JSONException e) {
			String message = "Error during cocktail source parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
	}
}
