package hu.garvetro.cflow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.DeviceType;
import hu.garvetro.cflow.model.Price;

import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class Prefs {

    private static final String PREF_NAME = "cfsettings";
    public static final String C2DM_SENDERID = "sender@app.example";
    public static final String DEFAULT_CABINET_EN = "My Cabinet";
    public static final String DEFAULT_CABINET_DE = "My Cabinet";

    private static final Locale DEFAULT_LOCALE = Locale.US;

    private Prefs() {
    }

    /**
     * List of supported locales by country and language. 
     */
    private static final List<Locale> CF_SUPPORTED_LOCALE = ImmutableList
	    .of(
		    Locale.CANADA,
		    Locale.FRANCE,
		    Locale.GERMANY,
		    Locale.ITALY,
		    Locale.JAPAN,
		    Locale.KOREA,
		    new Locale("nl", "NL"),
		    new Locale("en", "AU"),
		    new Locale("es", "ES"),
		    new Locale("sv", "SE"),
		    new Locale("zh", "HK"),
		    new Locale("de", "AT"),
		    new Locale("fr", "BE"),
		    new Locale("da", "DK"),
		    new Locale("et", "EE"),
		    new Locale("fi", "FI"),
		    new Locale("el", "GR"),
		    new Locale("en", "IE"),
		    new Locale("fr", "LU"),
		    new Locale("de", "CH"),
		    new Locale("no", "NO"),
		    new Locale("pt", "PT"),
		    new Locale("zh", "SG"),
		    new Locale("sk", "SK"),
		    new Locale("sl", "SI"),
		    Locale.UK, Locale.US);

    /**
     * The list of the custom supported and system available locales for the
     * application.
     */
    private static final ImmutableList<Locale> sSupportedAvailableLocale;

    public static final Currency EUR = Currency.getInstance(Locale.GERMANY);
    public static final Currency GBP = Currency.getInstance(Locale.UK);
    public static final Currency USD = Currency.getInstance(Locale.US);

    static {
	ImmutableList.Builder<Locale> builder = ImmutableList.builder();
	Locale[] locs = Locale.getAvailableLocales();
	for (Locale locale : locs) {
	    if (CF_SUPPORTED_LOCALE.contains(locale)) {
		builder.add(locale);
	    }
	}
	sSupportedAvailableLocale = builder.build();
    }

    /**
     * @return the supported locales by CFlw
     * 
     */
    public static ImmutableList<Locale> getSupportedLocales() {
	return sSupportedAvailableLocale;
    }

    /**
     * The the application's preferences object.
     * 
     * @return a {@link SharedPreferences} object used for all setting storage.
     */
    public static SharedPreferences getPrefs() {
	return getPrefs(CocktailFlow.APPLICATION);
    }

    /**
     * Get the application's preferences shared across the app using a context.
     * 
     * @param context
     *            the context object.
     * 
     * @return a {@link SharedPreferences} object used for all setting storage.
     */
    public static SharedPreferences getPrefs(Context context) {
	return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Check the current status in the settings for the notification
     * authorization of our app.
     * 
     * @param context
     *            the context object used for accessing the cfsettings key.
     * 
     * @return true if we can send them false otherwise.
     */
    public static boolean getNotificationSetting(Context context) {
	return getPrefs(context).getBoolean(Keys.NOTIFICATION_SETTING, true);
    }

    /**
     * Change the notification setting of our app.
     * 
     * @param newStatus
     *            the new notification status.
     */
    public static void setNotificationSetting(boolean newStatus) {
	SharedPreferences prefs = getPrefs(CocktailFlow.APPLICATION);
	prefs.edit().putBoolean(Keys.NOTIFICATION_SETTING, newStatus).commit();
    }

    /**
     * Returns the stored user language code, or the system default language
     * if none is stored.
     * 
     * @return the user language as a code.
     */
    public static String getUserLanguage() {
	String defaultLang = Locale.getDefault().getLanguage();
	return getPrefs().getString(Keys.SELECTED_LANGUAGE_CODE, defaultLang);
    }

    /**
     * Writes the users selected language(based on the language code) to
     * sharedpreferences.
     * 
     * @param language
     *            code that we write to settings.
     */
    public static void setUserLanguage(String language) {
	getPrefs().edit().putString(Keys.SELECTED_LANGUAGE_CODE, language)
		.commit();
    }

    /**
     * Sets the users country for our purposes.
     * 
     * @param locale
     *            the user selected locale.
     */
    public static Locale setUserLocale(Locale locale) {
	Locale used = locale == null ? Locale.getDefault() : locale;
	String countryCode = used.getCountry();
	String languageCode = used.getLanguage();
	// automatic currency selection is turned off as well
	SharedPreferences prefs = getPrefs();
	prefs.edit().putString(Keys.LOCALE_COUNTRY_CODE, countryCode)
		.putString(Keys.LOCALE_LANGUAGE_CODE, languageCode)
		.putBoolean(Keys.CURRENCY_AUTO, false).commit();
	return used;
    }

    /**
     * Returns user available locale. Default to US.
     * 
     * @return user country or deafult locale.
     */
    public static Locale getUserLocale() {
	SharedPreferences prefs = getPrefs();
	String countryCode = prefs.getString(Keys.LOCALE_COUNTRY_CODE,
		DEFAULT_LOCALE.getCountry());
	String languageCode = prefs.getString(Keys.LOCALE_LANGUAGE_CODE,
		DEFAULT_LOCALE.getLanguage());
	Locale selected = new Locale(languageCode, countryCode);
	if (!sSupportedAvailableLocale.contains(selected)) {
	    selected = DEFAULT_LOCALE;
	}
	return selected;
    }

    public static void clearUserLanguage() {
	getPrefs().edit().remove(Keys.SELECTED_LANGUAGE_CODE).commit();
    }

    /**
     * Removes the stored locale and turns automatic currency selection back
     * on.
     */
    public static void clearUserLocale() {
	getPrefs().edit().remove(Keys.LOCALE_COUNTRY_CODE)
		.remove(Keys.LOCALE_LANGUAGE_CODE)
		.putBoolean(Keys.CURRENCY_AUTO, true).commit();
    }
    
    /**
     * Get the unique id of the installation, creating and storing a random
     * UUID on first use.
     * 
     * @param appContext
     *            the app context to get preferences.
     * 
     * @return a unique ID.
     */
    public static String getUniqueId(Context appContext) {
	SharedPreferences prefs = getPrefs(appContext);
	String uniqueID = prefs.getString(Keys.UNIQUE_ID, null);
	if (Strings.isNullOrEmpty(uniqueID)) {
	    uniqueID = UUID.randomUUID().toString();
	    prefs.edit().putString(Keys.UNIQUE_ID, uniqueID).commit();
	}
	return uniqueID;
    }

    /**
     * Choose a price for the currently selected or default currency.
     * 
     * @param prices
     *            a filled list of prices to choose from.
     * @return a price of choice including default.
     */
    public static Price getSupportedPrice(List<Price> prices) {
	String supportedPriceCurrency;
	Currency currency = Currency.getInstance(getUserLocale());
	Currency defCurrency = Currency.getInstance(DEFAULT_LOCALE);
	supportedPriceCurrency = currency == null ? defCurrency
		.getCurrencyCode() : currency.getCurrencyCode();

	Price defaultPrice = null;
	Iterator<Price> iterator = prices.iterator();
	while (iterator.hasNext()) {
	    Price price = iterator.next();
	    if (price.getCurrency().equalsIgnoreCase(supportedPriceCurrency)) {
		return price;
	    } else if (price.getCurrency().equalsIgnoreCase(
		    defCurrency.getCurrencyCode())) {
		defaultPrice = price;
	    }
	}
	return defaultPrice;
    }

    /**
     * Get the device platform, identifying and storing it on first use.
     * 
     * @return platform of the device.
     */
    public static String getDevicePlatform() {
	String platform = getPrefs().getString(Keys.PLATFORM, null);
	if (Strings.isNullOrEmpty(platform)) {
	    platform = DeviceType.identify();
	    setUserPlatform(platform);
	}
	return platform;
    }

    /**
     * Store the device platform.
     * 
     * @param platform
     *            The platform to write to the prefs.
     */
    public static void setUserPlatform(String platform) {
	getPrefs().edit().putString(Keys.PLATFORM, platform)
		.commit();
    }

    public static boolean isAnimateEnabled() {
	return getPrefs().getBoolean(Keys.ANIMATION_ENABLED, true);
    }

    public static void setAnimateEnabled(boolean newValue) {
	getPrefs().edit().putBoolean(Keys.ANIMATION_ENABLED, newValue).commit();

    }

    public static final class Keys {
	private Keys() {
	};

	public static final String NOTIFICATION_SETTING = "cocktailflow.notifsetting";
	public static final String PLATFORM = "cocktailflow.platform";
	public static final String UNIQUE_ID = "cocktailflow.uniqueid";
	public static final String SELECTED_LANGUAGE_CODE = "cocktailflow.selectedlanguaCode";
	public static final String LOCALE_LANGUAGE_CODE = "cocktailflow.langugeCode";
	public static final String LOCALE_COUNTRY_CODE = "cocktailflow.countryCode";
	public static final String CURRENCY_AUTO = "cocktailflow.currency_auto";
	public static final String SELECTED_CABINET = "cabinetname";
	public static final String ANIMATION_ENABLED = "cocktailflow.animationenabled";
	public static final String LANGUAGE_AUTO = "cocktailflow.language_auto";

	public static final String CURRENCY = "cocktailflow.currency";
	public static final String LANGUAGE = "cocktailflow.language";
	public static final String DB = "db";
    }

}
