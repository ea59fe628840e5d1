/*
 * Ingredient family whose ingredientGroupKeys JSON array string is expanded by
 * parseIngredientGroups into a list of group keys. The raw string is cleared only on success, and
 * a JSONException is reported to Crashlytics. The family also carries a type and an integer order.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.crashlytics.android.Crashlytics;

public class IngredientFamily {
	public String key;
	public String ingredientGroupKeys;
	public ArrayList<String> parsedIngredientGroupKeys = new ArrayList<>();
	public String type;
	public int order;

	public void parseIngredientGroups() {
		try {
			JSONArray array = new JSONArray(ingredientGroupKeys);
			for (int i = 0; i < array.length(); i++) {
				parsedIngredientGroupKeys.add(array.getString(i));
			}
			ingredientGroupKeys = "";
		} catch (JSONException e) {
			String message = "Error during ingredient family parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
	}
}
