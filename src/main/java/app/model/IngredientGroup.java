/*
 * Ingredient group whose ingredientKeys and brandKeys JSON array strings are expanded by
 * parseIngredients into two key lists. The two arrays are parsed in separate try blocks, so a bad
 * ingredient array does not stop the brand array from being read.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IngredientGroup {

	public String key;
	public String color;
	public String imageUrl;
	public int order;
	public String ingredientKeys;
	public ArrayList<String> parsedIngredientKeys = new ArrayList<>();
	public String brandKeys;
	public ArrayList<String> parsedBrandKeys = new ArrayList<>();

	public void parseIngredients() {
		try {
			JSONArray array = new JSONArray(ingredientKeys);
			for (int i = 0; i < array.length(); i++) {
				parsedIngredientKeys.add(array.getString(i));
			}
		} catch (JSONException e) {
			String message = "Error during ingredient group parsing " + e.getMessage() + " " + key;
		}
		// Neither raw string is cleared here, and a JSONException only ends its own block without
		// being reported.
		try {
			JSONArray array2 = new JSONArray(brandKeys);
			for (int i = 0; i < array2.length(); i++) {
				parsedBrandKeys.add(array2.getString(i));
			}
		} catch (JSONException e) {
			String message = "Error during ingredient group parsing " + e.getMessage() + " " + key;
		}
	}
}
