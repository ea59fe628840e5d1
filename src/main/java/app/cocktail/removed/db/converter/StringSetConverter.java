/*
 * Writes a HashSet of strings as a JSON array with Android's JsonWriter and reads such an array
 * back into a new HashSet; null maps to null in both directions.
 */
package app.cocktail.removed.db.converter;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;

public class StringSetConverter {

    public static String fromStringSet(HashSet<String> stringList) {
        if (stringList == null) {
            return null;
        }

        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        try {
            // HashSet iteration order is not fixed, so equal sets may produce arrays in different
            // orders; compare the parsed sets, not the text.
            writer.beginArray();
            for (String val: stringList) {
                writer.value(val);
            }
            writer.endArray();
            writer.close();
        } catch (IOException exc) {
            /* ignore */
        }

        return out.toString();
    }

    public static HashSet<String> toStringSet(String stringListRepr) {
        if (stringListRepr == null) {
            return null;
        }

        StringReader in = new StringReader(stringListRepr);
        JsonReader reader = new JsonReader(in);
        HashSet<String> stringSet = new HashSet<>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                // Duplicate strings in the array collapse into one set entry; if an IOException is
                // thrown, the values read before it stay in the returned set.
                String val = reader.nextString();
                stringSet.add(val);
            }
            reader.endArray();
        } catch (IOException exc) {
            // ignore
        }

        return stringSet;
    }
}
