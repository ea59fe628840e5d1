/*
 * Persists the app's per-user settings and state in one private SharedPreferences file: billing
 * flags, onboarding and feedback flags, the chosen language, login identity and tokens, my-bar
 * ingredient keys, favourites, an unlocked-cocktails set, numeric limits and a session counter.
 * Callers reach it through the lazily created singleton and pass a Context on every call. Each
 * method opens the file, then either reads one key with a fixed default or writes it through an
 * Editor. Most writes use apply, while the three string-set setters use commit.
 * getSelectedLanguage also writes: the first time it is read it derives a default, checks it
 * against AppDataStore's language table and stores it.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;

public class AppPreferences {
    /**
     * Lazily created shared instance; the class keeps no other instance state, so all data lives
     * in the preferences file and any app Context reaches the same values.
     */
    public static AppPreferences _instance;

    public static AppPreferences getInstance()
    {
        // Created on the first call and reused afterwards; the field is public, so code that
        // assigns it directly replaces the instance every later caller gets.
        if( _instance == null )
        {
            _instance = new AppPreferences();
        }

        return _instance;
    }

    /**
     * Holds the same file name as PREFERENCE_NAME, so the premium flag and session counter, which
     * use this constant, share one file with every other key.
     */
    private static final String PREF_FILE = "cflow.distinction.hu.cocktailflow.preferences";

    public void setPremiumUser( Context context, boolean premium )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("isPremiumUser", premium);

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // with no success result; a read made right after this call already sees the new value.
        editor.apply();


    }

    private static final String PREFERENCE_NAME = "cflow.distinction.hu.cocktailflow.preferences";

    /**
     * Returns false until setPremiumUser has stored a value; this key is independent of the
     * subscribed flag.
     */
    public boolean isPremiumUser( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        boolean result =  prefs.getBoolean( "isPremiumUser", false);
        return result;
    }

    /**
     * Reads a separate key from the premium flag, so a user can be premium, subscribed, both or
     * neither.
     */
    public boolean isSubscribedUser( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        boolean result =  prefs.getBoolean( "isSubscribedUser", false);
        return result;
    }

    public void setSubscribedUser( Context context, boolean subscribed )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isSubscribedUser", subscribed);

        editor.apply();
    }

    /**
     * This and the onboarding and feedback flags below all default to false, so true only appears
     * after the matching setter has stored it.
     */
    public boolean isMyBarOnboardingCardDismissed( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        boolean result =  prefs.getBoolean( "hasMyBarOnboardingCardDismissed", false);
        return result;
    }

    public void setMyBarOnboardingCardDismissed( Context context, boolean dismissed )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasMyBarOnboardingCardDismissed", dismissed );

        editor.apply();
    }

    public boolean isMyBarOnboardingPageDisplayed( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        boolean result =  prefs.getBoolean( "hasMyBarOnboardingPageDisplayed", false);
        return result;
    }

    public void setMyBarOnboardingPageDisplayed( Context context, boolean displayed )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasMyBarOnboardingPageDisplayed", displayed);

        editor.apply();
    }

    public boolean isFeedbackComponentShown( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        boolean result =  prefs.getBoolean( "hasFeedbackComponentShown", false);
        return result;
    }

    public void setFeedbackComponentShown( Context context, boolean displayed )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("hasFeedbackComponentShown", displayed );

        editor.apply();
    }

    public boolean isOnboardingShown( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        boolean result =  prefs.getBoolean( "hasOnboardingShown", false);
        return result;
    }

    public void setOnboardingShown( Context context, boolean shown )
    {

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasOnboardingShown", shown );

        editor.apply();
    }

    /**
     * Returns the stored language key, deriving and saving one on first use; for example, a device
     * locale of German in Germany gives "de-DE".
     */
    public String getSelectedLanguage( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String language = prefs.getString( "selectedLanguage", "" );

        // Covers both a missing key, which yields the "" default, and a stored empty string.
        if( TextUtils.isEmpty(language ) )
        {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            // Language code, a hyphen and the country code are joined; if the locale has no
            // country the result ends in a bare hyphen, such as "de-", which is unlikely to match
            // a table entry.
            language = locale.getLanguage() + "-" + country;

            // Only tags found as keys in AppDataStore's languages map are kept; any other tag
            // falls back to "en-US".
            if( AppDataStore.getInstance().languages.get(language ) == null )
            {
                language = "en-US";
            }

            // Saving the derived tag means later calls return it directly, so a later change of
            // device locale no longer affects the result.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("selectedLanguage", language);

            editor.apply();
        }

        return language;
    }

    /**
     * Stores the key as given; passing null removes the entry, so the next getSelectedLanguage
     * call derives a default again.
     */
    public void setSelectedLanguage( Context context, String languageKey )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("selectedLanguage", languageKey);

        editor.apply();
    }

    public void setVerifiedEmailAddress( Context context, String emailAddress )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("verifiedEmailAddress", emailAddress);

        editor.apply();

    }

    /**
     * Returns null when no address has been stored; HomeFragment treats null or empty as logged
     * out.
     */
    public String getVerifiedEmailAddress( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String emailAddress = prefs.getString("verifiedEmailAddress", null );

        return emailAddress;
    }

    /**
     * The access token, refresh token and user id below are plain string entries whose getters
     * return null until set.
     */
    public void setAccessToken( Context context, String token )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accessToken", token);

        editor.apply();
    }

    public void setRefreshToken( Context context, String refreshToken )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("refreshToken", refreshToken);

        editor.apply();

    }

    public void setUserId( Context context, String userId )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userId", userId);

        editor.apply();

    }

    public String getAccessToken( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString("accessToken", null );

        return token;
    }

    public String getUserId( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null );

        return userId;
    }

    public String getRefreshToken( Context context  )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String refreshToken = prefs.getString("refreshToken", null );

        return refreshToken;
    }

    /**
     * The stored string is kept as one opaque value; its format is whatever the caller builds.
     */
    public void setDismissedReferralCard( Context context, String listOfCardIds )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dismissedReferralCard", listOfCardIds);

        editor.apply();
    }

    public String getDismissedReferralCard( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to an empty string, not null, when nothing has been stored.
        String listOfCardIds = prefs.getString("dismissedReferralCard", "" );

        return listOfCardIds;
    }

    public void setUnlockedCocktails( Context context, HashSet<String> ingredientData )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("unlockedCocktails", ingredientData);

        // commit writes to disk synchronously before returning; its boolean success result is
        // discarded here.
        editor.commit();
    }

    public HashSet<String> getMyBarIngredientKeys( Context context  )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Missing key yields a new empty set, so callers never receive null.
        HashSet<String> ingredients = ( HashSet<String> ) prefs.getStringSet( "myBarIngredientKeys", new HashSet<String>() );

        // return a copy of the stored set
        return new HashSet<>( ingredients );
    }

    public void setMyBarIngredientKeys( Context context, HashSet<String> ingredientKeys )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("myBarIngredientKeys", ingredientKeys);

        // Same synchronous commit as setUnlockedCocktails; the favourites setter below behaves the
        // same way.
        editor.commit();
    }

    public HashSet<String> getFavouriteCocktails( Context context  )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Like the my-bar getter, a missing key gives an empty set and the caller gets its own
        // mutable copy.
        HashSet<String> favourites = ( HashSet<String> ) prefs.getStringSet( "favouriteCocktails", new HashSet<String>() );

        // return a copy of the stored set
        return new HashSet<>( favourites );
    }

    public void setFavouriteCocktails( Context context, HashSet<String> favouriteKeys )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("favouriteCocktails", favouriteKeys);

        editor.commit();
    }

    public void setMaxMyBarCocktails( Context context, int maxCocktails )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("maxMyBarCocktails", maxCocktails);

        editor.apply();
    }

    public int getMaxMyBarCocktails( Context context  )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns -1 until a value has been stored, letting callers tell unset from any stored
        // count.
        int maxCocktails = prefs.getInt("maxMyBarCocktails", -1 );

        return maxCocktails;
    }

    public void setMeasurementUnit( Context context, int unit )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("measurement_unit", unit);

        editor.apply();

    }

    public int getMeasurementUnit( Context context  )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Also -1 when never set; the meaning of the stored integer belongs to the callers.
        int unit = prefs.getInt("measurement_unit", -1 );

        return unit;
    }


    /**
     * Reads, adds one and writes back: with no stored value, the first call stores 1 and the
     * second stores 2.
     */
    public void incrementSessionNum( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        int num = prefs.getInt( "sessionNum", 0 );
        num++;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sessionNum", num);

        editor.apply();
    }

    public int getSessionNum( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Defaults to 1, not 0, so before any increment this returns 1, and after the first
        // increment it still returns 1.
        int num = prefs.getInt( "sessionNum", 1 );

        return num;
    }

}
