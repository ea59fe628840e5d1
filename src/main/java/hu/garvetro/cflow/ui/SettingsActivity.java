package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.c2dm.C2DMessaging;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.Prefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lets the user choose the UI language, the regional (currency) locale, notifications and cocktail
 * animation. Every choice is stored through Prefs.
 */
public class SettingsActivity extends Activity {

	private Dictionary			dic	= Dictionary.i();
	private Spinner				mLanguageSpinner;
	private Spinner				mRegionalSettingSpinner;
	private ArrayList<String>	languages;
	private Map<String, String>	mLanguageMap;
	private List<String>		localeDisplayNames;
	private List<Locale>			locales;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryEvents.onStartSession(this);
		FlurryEvents.startPageView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryEvents.finishPageView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setUp runs on every resume and again after a language change. For that reason it refills
		// existing spinner adapters instead of creating new ones.
		setUp();
	}

	private void setUp() {
		TextView headerTextView = (TextView) findViewById(R.id.categories_tv);
		TextView langTextView = (TextView) findViewById(R.id.settings_page_language);
		TextView regionalHeadTextView = (TextView) findViewById(R.id.settings_page_regional_settings);
		TextView currencyTextView = (TextView) findViewById(R.id.settings_page_currency);
		TextView notificationTextView = (TextView) findViewById(R.id.settings_page_notification_settings);
		TextView notificationTextTextView = (TextView) findViewById(R.id.settings_page_notification_text);
		CheckBox notificationCheckBox = (CheckBox) findViewById(R.id.notif_checkbox);
		CheckBox animationCheckBox = (CheckBox) findViewById(R.id.anim_checkbox);
		TextView animationTextView = (TextView) findViewById(R.id.settings_page_anim_cocktail_text);
		TextView animationTitleTextView = (TextView) findViewById(R.id.settings_page_anim_title);

		animationTitleTextView.setText(dic.get("settings_animation_title"));
		animationTextView.setText(dic.get("settings_animation_cocktail_text"));
		headerTextView.setText(dic.get("homeactivity.settings"));
		langTextView.setText(dic.get("strings.settings_page_language"));
		regionalHeadTextView.setText(dic.get("strings.settings_page_regional_settings"));
		currencyTextView.setText(dic.get("strings.settings_page_currency"));
		notificationTextView.setText(dic.get("strings.settings_page_notification_title"));
		notificationTextTextView.setText(String.format("%s\n%s", dic.get("strings.settings_page_notification_text"),
				dic.get("strings.settings_page_notification_text2")));

		// initialize language map
		ImmutableMap.Builder<String, String> languageMapBuilder = ImmutableMap.<String, String> builder();
		languageMapBuilder.put("English", "en");
		languageMapBuilder.put("Deutsch", "de");
		languageMapBuilder.put("Magyar", "hu");
		languageMapBuilder.put("Español", "es");
		languageMapBuilder.put("Français", "fr");
		languageMapBuilder.put("Italiano", "it");
		mLanguageMap = languageMapBuilder.build();

		// initalize arraylist of languages
		languages = new ArrayList<String>() {

			{
				add(dic.get("strings.settings_page_auto"));
				add("English");
				add("Deutsch");
				add("Magyar");
				add("Español");
				add("Français");
				add("Italiano");
			}
		};
		localeDisplayNames = new ArrayList<String>();
		locales = Prefs.getSupportedLocales();
		String language = Prefs.getPrefs(getApplicationContext()).getString("cocktailflow.language", "en");
		Locale displayLanguage = new Locale(language);

		// Index 0 is "auto", followed by one country name per supported locale. currencySelected
		// subtracts 1 to account for it.
		localeDisplayNames.add(dic.get("strings.settings_page_auto"));
		localeDisplayNames.addAll(Lists.transform(locales, new LocaleDisplayCountryFunc(displayLanguage)));

		mLanguageSpinner = (Spinner) findViewById(R.id.language_spinner);
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) mLanguageSpinner.getAdapter();
		// The listener is attached only when the adapter is first created, so repeated setUp calls
		// do not add more listeners.
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languages);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mLanguageSpinner.setAdapter(adapter);
			mLanguageSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		} else {
			adapter.clear();
			for (String s : languages) {
				adapter.add(s);
			}
		}

		// initalize currency stuff
		mRegionalSettingSpinner = (Spinner) findViewById(R.id.regional_setting_spinner);
		adapter = (ArrayAdapter<String>) mRegionalSettingSpinner.getAdapter();
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, localeDisplayNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mRegionalSettingSpinner.setAdapter(adapter);
			mRegionalSettingSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		} else {
			adapter.clear();
			for (String s : localeDisplayNames) {
				adapter.add(s);
			}
		}
		if (!Prefs.getPrefs(getApplicationContext()).getBoolean("cocktailflow.language_auto", true)) {
			Collection<String> values = mLanguageMap.values();
			// i ends at the matching 1-based spinner position. For example, "de" is the second
			// value, so i = 2 selects "Deutsch".
			int i = 0;
			for (String lang2 : values) {
				i++;
				if (language.matches(lang2)) {
					break;
				}
			}
			mLanguageSpinner.setSelection(i);
		}
		if (!Prefs.getPrefs(getApplicationContext()).getBoolean("cocktailflow.currency_auto", true)) {
			Locale selectedLocale = Prefs.getUserLocale();
			// The saved locale is found by its display country. If two locales share that name,
			// indexOf picks the first one.
			mRegionalSettingSpinner.setSelection(localeDisplayNames.indexOf(selectedLocale
					.getDisplayCountry(displayLanguage)));
		}

		boolean notificiationEnabled = Prefs.getNotificationSetting(getApplicationContext());

		notificationCheckBox.setChecked(notificiationEnabled);
		animationCheckBox.setChecked(Prefs.isAnimateEnabled());

	}

	/**
	 * Maps a locale to its country name as written in the chosen UI language.
	 */
	private static final class LocaleDisplayCountryFunc implements Function<Locale, String> {

		private final Locale	displayLanguage;

		private LocaleDisplayCountryFunc(Locale displayLanguage) {
			this.displayLanguage = displayLanguage;
		}

		@Override
		public String apply(Locale locale) {
			return locale.getDisplayCountry(displayLanguage);
		}
	}

	public void onLogoClick(View v) {
		CFUtil.goHome(this);
	}

	public void onSearchClick(View v) {
		FlurryEvents.searchClicked();
		onSearchRequested();
	}

	public void languageSelected(AdapterView<?> parent, View view, int position, long id) {

		// With "auto", the device language is used when it is one of the supported codes.
		// Otherwise "en" is used.
		boolean auto = position == 0;
		String language;
		if (auto) {
			Locale defaultLocale = Locale.getDefault();
			if (mLanguageMap.containsValue(defaultLocale.getLanguage())) {
				language = defaultLocale.getLanguage();
			} else {
				language = "en";
			}
		} else {
			language = mLanguageMap.get(languages.get(position));
		}
		Context context = this.getApplicationContext();
		SharedPreferences sharedPref = Prefs.getPrefs(context);
		// commit() writes synchronously, so the Dictionary code below sees the new value.
		sharedPref.edit().putString("cocktailflow.language", language).putBoolean("cocktailflow.language_auto", auto)
				.commit();

		// Only a real language change reloads the dictionary, requests the init model again and
		// relabels the screen.
		if (!language.matches(Dictionary.getLanguage())) {
			Dictionary.setLanguage(language);
			PackageManager.i().downloadAppInitModelAsync();
			Dictionary.i().update(this.getApplicationContext());
			setUp();
		}
	}

	public void onNotificationClicked(View view) {

		CheckBox notifCheckBox = (CheckBox) findViewById(R.id.notif_checkbox);
		boolean newValue;
		// This is also called from views other than the checkbox. In that case the box is toggled
		// here. A direct click on the checkbox has already toggled it.
		if (view != notifCheckBox) {
			newValue = !notifCheckBox.isChecked();
			notifCheckBox.setChecked(newValue);
		} else {
			newValue = notifCheckBox.isChecked();
		}
		Prefs.setNotificationSetting(newValue);
		// The stored setting and the push registration are kept in step: enabling registers with
		// the sender, and disabling unregisters.
		if (newValue) {
			C2DMessaging.register(getApplicationContext(), "push-sender@sender.example");
		} else {
			C2DMessaging.unregister(getApplicationContext());
		}
	}

	public void onAnimationClicked(View view) {

		CheckBox animationCheckBox = (CheckBox) findViewById(R.id.anim_checkbox);
		boolean newValue;
		if (view != animationCheckBox) {
			newValue = !animationCheckBox.isChecked();
			animationCheckBox.setChecked(newValue);
		} else {
			newValue = animationCheckBox.isChecked();
		}
		Prefs.setAnimateEnabled(newValue);
	}

	public void currencySelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			Prefs.clearUserLocale();
		} else {
			// Position 0 is "auto", so spinner positions are one higher than indexes in locales.
			Prefs.setUserLocale(locales.get(position - 1));
		}
	}

	private class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// One listener class serves both spinners and dispatches on the spinner id.
			if (parent.getId() == R.id.language_spinner) {
				languageSelected(parent, view, position, id);
			} else if (parent.getId() == R.id.regional_setting_spinner) {
				currencySelected(parent, view, position, id);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
