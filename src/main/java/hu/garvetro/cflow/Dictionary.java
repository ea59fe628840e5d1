/*
 * Keeps a lazily loaded, process-wide map of localized strings for the current language. i()
 * creates the single instance, taking the language from preferences, and loads the map on first
 * use; update(Context) reloads it, for example after setLanguage. Each load builds a fresh map
 * from the database rows for the language, overlays the entries of the matching XML asset, and
 * swaps it in under a lock so get never sees a half-built map.
 */
package hu.garvetro.cflow;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TimingLogger;

import com.google.common.collect.Maps;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConverterRegistry;
import com.thoughtworks.xstream.core.JVM;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.mapper.AnnotationMapper;

import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.lang.CFDictionary;
import hu.garvetro.cflow.util.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Dictionary {

	private static final String TAG = "CF-Dictionary";

	private static Dictionary sInstance = null;

	private static String sLanguage = "en";

	/**
	 * Called on every access, but after the first load updateIfNeeded does nothing, so a later
	 * language change needs an explicit update.
	 */
	public static synchronized Dictionary i() {
		if (sInstance == null) {
			sInstance = new Dictionary();
		}
		sInstance.updateIfNeeded(CocktailFlow.APPLICATION.getApplicationContext());
		return sInstance;
	}

	/**
	 * Returns null until i() has run once, and never triggers a load.
	 */
	public static synchronized Dictionary iIfExists() {
		return sInstance;
	}

	private HashMap<String, String> dic;

	public static void setLanguage(String language) {
		sLanguage = language;
	}

	public static String getLanguage() {
		return sLanguage;
	}

	private ReentrantLock mLock = new ReentrantLock();

	/**
	 * The stored preference wins over any language set before construction; the current value only
	 * serves as the default.
	 */
	private Dictionary() {
		sLanguage = Prefs.getPrefs(CocktailFlow.APPLICATION).getString(
				"cocktailflow.language", sLanguage);
	}

	/**
	 * Loads the dictionary entries for the given language from the database
	 * and merges in the entries of the matching language asset file.
	 */
	private void update(Context context, String locale) {
		TimingLogger logger = new TimingLogger(TAG, "update");
		HashMap<String, String> lDic = Maps.newHashMap();

		SQLiteDatabase db = CFSQLiteDatabase.instance(
				context.getApplicationContext()).getDatabase();
		String[] columns = new String[] { "[Key]", "Value" };
		String selection = String.format("%s = ?", "FKDictionaryLanguage");
		Cursor dCursor = db.query("Lib_Dictionary_Entries", columns, selection,
				new String[] { locale }, null, null, null);

		logger.addSplit("query");
		try {
			while (dCursor.moveToNext()) {
				lDic.put(dCursor.getString(0), dCursor.getString(1));
			}
			logger.addSplit("populating");
		} finally {
			dCursor.close();
		}
		XStream x = new XStream();
		JVM jvm = new JVM();
		AnnotationMapper annotationMapper = new AnnotationMapper(x.getMapper(),
				(ConverterRegistry) x.getConverterLookup(), x.getClassLoader(), x
						.getReflectionProvider(), jvm);

		HierarchicalStreamDriver driver = new XppDriver();
		x = new XStream(x.getReflectionProvider(), driver, x.getClassLoader(),
				annotationMapper);
		x.autodetectAnnotations(true);
		x.processAnnotations(CFDictionary.class);

		// A missing locale asset, say de.lang, falls back to en.lang, so the overlay may be
		// English while the database rows stay in the requested language.
		InputStream in = null;
		try {
			in = context.getAssets().open(
					String.format("%s.lang", locale));
		} catch (IOException e) {
			// fall back to the English asset file
			try {
				in = context.getAssets().open("en.lang");
			} catch (IOException e1) {
				CFLog.e(TAG, "Error occured", e1);
			}
		}
		try {
			// putAll runs after the database rows are read, so an asset entry replaces a database
			// value with the same key.
			lDic.putAll(((CFDictionary) x.fromXML(in)).getMap());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					CFLog.e(TAG, "Error occured", e);
				}
			}
		}

		mLock.lock();
		try {
			dic = lDic;
		} finally {
			mLock.unlock();
		}
		logger.dumpToLog();
	}

	public boolean isInitialized() {
		mLock.lock();
		try {
			return dic != null;
		} finally {
			mLock.unlock();
		}
	}

	public String get(String key) {
		mLock.lock();
		try {
			// isInitialized takes the same lock again; this works because ReentrantLock lets the
			// holding thread reacquire it.
			if (!isInitialized()) {
				return "NOT INITIALIZED";
			}
			// An unloaded map and a missing key yield fixed marker strings instead of throwing.
			return dic.containsKey(key) ? dic.get(key)
					: "NOT FOUND";

		} finally {
			mLock.unlock();
		}
	}

	private void updateIfNeeded(Context context) {
		if (!isInitialized())
			update(context.getApplicationContext(), sLanguage);
	}

	public void update(Context context) {
		update(context.getApplicationContext(), sLanguage);
	}
}
