package common.util.text.format;

import android.widget.TextView;

import java.util.Hashtable;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.DictionaryEntry;

/**
 * String building and localized-text helpers shared by the screens and the data layer.
 */
public class StringFormatter {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return newBuilder(text);
    }

    public static StringBuilder format(String text) {
        return newBuilder(text);
    }

    public static StringBuilder concat(String first, String second) {
        return newBuilder(first).append(second);
    }

    public static StringBuilder log(String first, String second) {
        return concat(first, second);
    }

    /** Shows the translation of a dictionary key in the view. */
    public static void setLocalizedText(String key, TextView view) {
        view.setText(LocalizedStrings.getInstance().getSingular(key));
    }

    public static void apply(String key, TextView view) {
        setLocalizedText(key, view);
    }

    public static void format(String key, TextView view) {
        setLocalizedText(key, view);
    }

    /** Puts one translation ("name:language" and its JSON words) into the dictionary. */
    public static AppDataStore register(String key, String words, Hashtable<String, DictionaryEntry> dictionary, String entryKey) {
        dictionary.put(entryKey, new DictionaryEntry(key, words));
        return AppDataStore.getInstance();
    }
}
