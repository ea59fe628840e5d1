/*
 * Localisation entry whose words JSON array of objects is turned by parseWords into a table from
 * each object's grammarType to its value. The two-argument constructor parses at once; the
 * no-argument one leaves parseWords to the caller.
 */
package app.model;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

import app.billing.AnalyticsTracker;

public class DictionaryEntry {

	public String key;
	public String words;
	public String languageCode;

	public Hashtable<String, String> parsedWords = new Hashtable<>();

	public DictionaryEntry(){
	}

	public DictionaryEntry(String key, String words) {
		this.key = key;
		this.words = words;
		parseWords();
	}

	public void parseWords() {
		try {
			JSONArray array = new JSONArray(words);
			for (int i = 0; i < array.length(); i++) {
				// A later element with the same grammarType overwrites an earlier one.
				parsedWords.put(array.getJSONObject(i).getString("grammarType"), array.getJSONObject(i).getString("value"));
			}
			words = "";
		} catch (JSONException e) {
			// Failures go to AnalyticsTracker instead of Crashlytics, and words keeps its raw
			// text.
			AnalyticsTracker.getInstance().logAppError("Localisation error " + key);
			String message = "Error during Dictionary Entry parsing " + key;
		}
	}
}
