/*
 * Discover section record whose items JSON array string is expanded by parseItems into a list of
 * strings. The raw string is cleared only after every element is added, and a JSONException is
 * sent to Crashlytics, leaving any elements already added.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.crashlytics.android.Crashlytics;

public class DiscoverSection {
	public String type;
	public String title;
	public String items;
	public int id;
	public int minAppVersion;

	public List<String> parsedItems = new ArrayList<>();

	public void parseItems() {
		try {
			JSONArray array = new JSONArray(items);

			for (int i = 0; i < array.length(); i++) {
				parsedItems.add(array.getString(i));
			}
			items = "";
		} catch (JSONException e) {
			String message = "Error during discover section parsing " + e.getMessage();
			Crashlytics.logException(e);
		}
	}
}
