package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.crashlytics.android.Crashlytics;

import app.billing.AppDataStore;

public class CocktailCollection {

	public String key;
	public String headlineKey;
	public String imageUrl;
	public String backgroundImage;
	public String cocktails;

	public List<String> parsedCocktailKeys = new ArrayList<>();

	/**
	 * Keeps only keys already present in AppDataStore.cocktails, so cocktails must be loaded
	 * before this runs. Unknown keys are dropped silently.
	 */
	public void parseCocktails() {
		try {
			JSONArray array = new JSONArray(cocktails);
			for(int i = 0; i < array.length(); i++) {
				if(AppDataStore.getInstance().cocktails.get(array.getString(i)) != null){
					parsedCocktailKeys.add(array.getString(i));
				}
			}
			// On a JSON error the raw text stays, and any keys already added remain.
			cocktails = "";
		} catch (JSONException e) {
			String message = "Error during collection parsing " + e.getMessage();
			Crashlytics.logException(e);
		}
	}
}
