/*
 * Grammar entry whose words JSON array string is parsed by parseWords into GrammarWord objects
 * through Gson and then sorted by wordPosition. A JSONException stops parsing before the sort and
 * is reported to Crashlytics.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

import com.crashlytics.android.Crashlytics;

import com.google.gson.Gson;

public class GrammarEntry {

	public String key;

	public String words;

	public ArrayList<GrammarWord> parsedWords = new ArrayList<>();

	public void parseWords() {
		Gson gson = new Gson();
		try {
			JSONArray array = new JSONArray(words);
			for (int i = 0; i < array.length(); i++) {
				GrammarWord gw = gson.fromJson(array.getString(i), GrammarWord.class);
				parsedWords.add(gw);
			}
			words = "";
			// Collections.sort is stable, so equal positions keep their array order; positions 3,
			// 1, 2 come out as 1, 2, 3.
			Collections.sort(parsedWords, new Comparator<GrammarWord>() {
				@Override
				public int compare(GrammarWord grammarWord, GrammarWord t1) {
					return Integer.compare(grammarWord.wordPosition, t1.wordPosition);
				}
			});
		} catch (JSONException e) {
			String message = "Error during grammar words parsing " + e.getMessage() + " " + key;
			Crashlytics.logException(e);
		}
	}
}
