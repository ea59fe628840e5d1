/*
 * Cocktail record whose list-valued fields arrive as JSON array strings and are expanded by
 * parseParams into typed lists, after which dateAdded is turned into a Joda DateTime. Each array
 * field is parsed in its own try block, so one malformed field leaves its list empty or partial
 * without stopping the others, and the error goes to Crashlytics. The two normalised-name getters
 * lazily cache accent-stripped, lowercase copies of name and nameAlias. Notes live in a
 * string-keyed table exposed through getNotes and setNotes.
 */
package app.model;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;
import com.crashlytics.android.Crashlytics;

public class Cocktail {

	public String key;
	public String name;
	/**
	 * Defaults to "" so the alias getter can normalise it without a null; an empty alias gives an
	 * empty cache, which is recomputed on every call because the guard tests for emptiness.
	 */
	public String nameAlias = "";
	/**
	 * Lazy cache filled by getNormalisedLowerCaseName; it stays filled until set back to null or
	 * "".
	 */
	public String normalisedLowerCaseName;
	public String normalisedLowerCaseNameAlias;
	public String baseDrinks;
	public String color;
	public String colorCategory;
	public String imageUrl;
	public String backgroundImageUrl;
	public String sourceKey;
	public String originCountryKey;
	public String originDate;
	public String originDateCategory;
	public String glassKey;
	public String difficulty;
	public String garnish;
	public int alcoholPercentage;
	public String strength;
	public String equipment;
	public String ingredients;
	public String dateAdded;
	public org.joda.time.DateTime dateTime;
	public String tips;
	public String shareUrl;
	public String shareImageUrl;
	public boolean enabled;
	public long createdTimestamp;
	public long updatedTimestamp;
	public boolean isOwnCocktail;
	public String creator;
	public int premiumType = 0;
	public String preparationSteps;

	/**
	 * Filled only by parseParams from the ingredients JSON string; empty until then.
	 */
	public List<IngredientQuantity> parsedIngredients = new ArrayList<>();
	public List<IngredientQuantity> parsedGarnishes = new ArrayList<>();
	public List<String> parsedBaseDrinks = new ArrayList<>();
	public List<GrammarRule> parsedPreparationSteps = new ArrayList<>();
	public List<String> parsedEquipments = new ArrayList<>();
	public List<String> parsedTips = new ArrayList<>();
	/**
	 * getNotes returns this same table, so callers that change it change the cocktail's notes.
	 */
	public Hashtable<String, CocktailNote> mNotes = new Hashtable<>();

	public String getNormalisedLowerCaseName() {
		if (TextUtils.isEmpty(normalisedLowerCaseName)) {
			// NFD splits accented letters into a base letter plus a combining mark, the regex
			// drops the marks and anything else outside ASCII, then the result is lowercased; for
			// example Piña Colada becomes pina colada.
			normalisedLowerCaseName = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
		}
		return normalisedLowerCaseName;
	}

	public String getNormalisedLowerCaseNameAlias() {
		if (TextUtils.isEmpty(normalisedLowerCaseNameAlias)) {
			normalisedLowerCaseNameAlias = Normalizer.normalize(nameAlias, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
		}
		return normalisedLowerCaseNameAlias;
	}

	public void parseParams() {
		Gson gson = new Gson();
		String startMessage = "COCKTAIL PARSING - STARTED " + key;
		try {
			// Unlike the other fields below, the raw baseDrinks string is kept after a successful
			// parse.
			JSONArray bd = new JSONArray(baseDrinks);
			for (int i = 0; i < bd.length(); i++) {
				parsedBaseDrinks.add(bd.getString(i));
			}
		} catch (JSONException e) {
			String message = "Error during cocktail baseDrinks parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
		try {
			JSONArray array = new JSONArray(ingredients);
			for (int i = 0; i < array.length(); i++) {
				// Each array element is taken as JSON text and handed to Gson to build one
				// IngredientQuantity.
				IngredientQuantity iq = gson.fromJson(array.getString(i), IngredientQuantity.class);
				parsedIngredients.add(iq);
			}
			// Reached only after every element is added, so on a failure partway the raw string
			// stays and the list keeps the elements already added.
			ingredients = "";
		} catch (JSONException e) {
			String message = "Error during cocktail ingredients parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
		try {
			JSONArray array = new JSONArray(garnish);
			for (int i = 0; i < array.length(); i++) {
				IngredientQuantity iq = gson.fromJson(array.getString(i), IngredientQuantity.class);
				parsedGarnishes.add(iq);
			}
			garnish = "";
		} catch (JSONException e) {
			String message = "Error during cocktail garnish parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
		try {
			JSONArray array = new JSONArray(equipment);
			for (int i = 0; i < array.length(); i++) {
				parsedEquipments.add(array.getString(i));
			}
			equipment = "";
		} catch (JSONException e) {
			String message = "Error during cocktail equipments parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
		try {
			JSONArray array = new JSONArray(preparationSteps);
			for (int i = 0; i < array.length(); i++) {
				// Each step becomes a GrammarRule holding a grammar key, an order and two word
				// groups.
				GrammarRule gr = gson.fromJson(array.getString(i), GrammarRule.class);
				parsedPreparationSteps.add(gr);
			}
			preparationSteps = "";
		} catch (JSONException e) {
			String message = "Error during cocktail preparation steps parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
		try {
			JSONArray array = new JSONArray(tips);
			for (int i = 0; i < array.length(); i++) {
				parsedTips.add(array.getString(i));
			}
			tips = "";
		} catch (JSONException e) {
			String message = "Error during cocktail tips parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
		// Runs even when some of the array fields failed to parse.
		formatDate();
		String finishMessage = "PARSING - FINISHED " + key;
	}

	private void formatDate() {
		try {
			// Expects day.month.year hour:minute:second on a 24-hour clock, with dots between the
			// date parts.
			dateTime = org.joda.time.format.DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss").parseDateTime(dateAdded);
		} catch (Exception e) {

			// Any exception from parsing falls back to the current time, so dateTime is never left
			// null after parseParams.
			dateTime = new org.joda.time.DateTime();
		}
	}

	public Hashtable<String, CocktailNote> getNotes() {
		return mNotes;
	}

	/**
	 * Replaces the whole table reference rather than merging entries into it.
	 */
	public void setNotes(Hashtable<String, CocktailNote> mNotes) {
		this.mNotes = mNotes;
	}

}
