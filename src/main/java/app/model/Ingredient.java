/*
 * Ingredient record with a lazily cached search name and a replacements JSON array string that
 * parseParams expands into a list of strings. getNormalisedLowerCaseName looks nameKey up through
 * LocalizedStrings.getStrengthLabel, strips accents and lowercases the result, caching it in
 * normalisedLowerCaseName.
 */
package app.model;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.crashlytics.android.Crashlytics;

import app.billing.LocalizedStrings;
import com.google.gson.Gson;

public class Ingredient {

	public String key;
	public String nameKey;
	public String normalisedLowerCaseName;
	public String shortNameKey;
	public String ingredientParent;
	public String ingredientNoteKey;
	public String ingredientShortNoteKey;
	public String baseIngredient;
	public String overviewKey;
	public String imageUrl;
	/**
	 * Starts false when the source data does not set it.
	 */
	public boolean hasShortImage = false;
	public String originPlaceKey;
	public String aged;
	public String strength;
	public String color;
	public boolean enabled;
	public boolean displayInSearch;
	public String averagePrice;
	public String replacements;
	public List<String> parsedReplacements = new ArrayList<>();
	public int useCount = 0;

	public String getNormalisedLowerCaseName(){
		if( TextUtils.isEmpty(normalisedLowerCaseName)){
			// For example, a label of Crème de cassis becomes creme de cassis; once cached, a
			// later change to the label is not picked up unless the field is cleared.
			normalisedLowerCaseName = Normalizer.normalize(LocalizedStrings.getInstance().getStrengthLabel(nameKey), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
		}
		return normalisedLowerCaseName;
	}

	public void parseParams() {
		new Gson();
		try {
			JSONArray array = new JSONArray(replacements);
			for (int i = 0; i < array.length(); i++) {
				parsedReplacements.add(array.getString(i));
			}
			// Cleared only after a full parse; on failure the partial list stays, the raw string
			// is kept and the error goes to Crashlytics.
			replacements = "";
		} catch (JSONException e) {
			String message = "Error during ingredient replacements parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
	}
}
