/*
 * Reports user actions, purchase results and errors to two analytics back ends through one shared
 * instance from getInstance. init must run once with a Context before any log method, because
 * every log method calls firebaseAnalytics first with no null check. Each event method copies its
 * arguments into a Bundle under fixed key names, logs it, then rebuilds the same keys in a
 * JSONObject for remoteLogger. The tracker keeps no per-event state, so after init the methods can
 * be called in any order; the only outside reads are from the AppDataStore singleton in the my-bar
 * and favourites events. getTabName is a separate helper that turns bottom-navigation item ids
 * into page names.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import hu.garvetro.cflow.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.crashlytics.android.Crashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Sends each event twice with the same name and keys: to Firebase as a Bundle, then to
 * remoteLogger as a JSONObject. Firebase always goes first; when remoteLogger.hasOptedOutTracking() is true the
 * method returns before the remote call. A JSONException only aborts the remote part.
 */
public class AnalyticsTracker {

    /**
     * Set by init; using the tracker before init throws a NullPointerException at the first
     * logEvent call.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public String remoteKeyA = "REMOTE_KEY_A_PLACEHOLDER";
    /**
     * Passed to MixpanelAPI.getInstance in init as the project token.
     */
    public String remoteKeyB = "REMOTE_KEY_B_PLACEHOLDER";
    
    /**
     * Set by init; hasOptedOutTracking is checked on each call, and only the JSON half of an event
     * depends on it.
     */
    public MixpanelAPI remoteLogger;

    public static AnalyticsTracker instance;

    /**
     * Creates the shared tracker on the first call and returns that same object afterwards; the
     * returned instance is not usable for logging until init has been called on it.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Binds both back ends to the given Context; calling it again replaces both fields with
     * whatever each library's getInstance returns for that context.
     */
    public void init(Context context) {

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        remoteLogger = MixpanelAPI.getInstance(context, remoteKeyB, false);
    }

    /**
     * contentType is always "cocktail"; cocktailKey is added only when non-empty, so a null or
     * empty key gives an event carrying contentType alone in both payloads.
     */
    public void logDeeplink(String cocktailKey) {

        Bundle bundle = new Bundle();

        bundle.putString("contentType", "cocktail");

        if (!TextUtils.isEmpty(cocktailKey)) {

            bundle.putString("cocktailKey", cocktailKey);
        }

        firebaseAnalytics.logEvent("deeplink", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("contentType", "cocktail");

            if (!TextUtils.isEmpty(cocktailKey)) {
                map.put("cocktailKey", cocktailKey);
            }

            // The JSON map is already built when this check runs; returning here skips only the
            // track call and reports nothing to Crashlytics.
            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("deeplink", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * A null collectionKey is kept in the Bundle, but JSONObject.put with a null value removes the
     * key, so the remote payload then has no collectionKey at all.
     */
    public void logReferralUnlocked(String collectionKey) {

        Bundle bundle = new Bundle();

        bundle.putString("collectionKey", collectionKey);

        firebaseAnalytics.logEvent("referral_cocktails_unlocked", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("collectionKey", collectionKey);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("referral_cocktails_unlocked", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Firebase gets all four values, but the remote payload carries only url, languageCode and
     * cocktailKey; urlLanguageCode goes to Firebase alone.
     */
    public void logOpenSourceUrl(String url, String urlLanguageCode, String languageCode, String cocktailKey) {

        Bundle bundle = new Bundle();

        bundle.putString("url", url);
        bundle.putString("urlLanguageCode", urlLanguageCode);
        bundle.putString("languageCode", languageCode);
        bundle.putString("cocktailKey", cocktailKey);

        firebaseAnalytics.logEvent("open_cocktail_source_url", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("url", url);
            map.put("languageCode", languageCode);
            map.put("cocktailKey", cocktailKey);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("open_cocktail_source_url", map);

        } catch (Exception e) {
            // This method catches Exception rather than JSONException, so any failure from
            // building the map through track, including a NullPointerException when init never set
            // remoteLogger, is reported here instead of reaching the caller.
            Crashlytics.logException(e);
        }
    }

    /**
     * Forwards purchaseState as an int and isAcknowledged as a boolean in both payloads with no
     * mapping, so the back ends see the raw values the caller passes.
     */
    public void logSubscriptionPurchased(String productId, String orderId, boolean isAcknowledged, int purchaseState) {

        Bundle bundle = new Bundle();

        bundle.putString("productId", productId);
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isAcknowledged", isAcknowledged);
        bundle.putInt("purchaseState", purchaseState);

        firebaseAnalytics.logEvent("subscription_purchased", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("productId", productId);
            map.put("orderId", orderId);
            map.put("isAcknowledged", isAcknowledged);
            map.put("purchaseState", purchaseState);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("subscription_purchased", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends a single errorCode int; logSubscriptionCancelled and logBillingError use the same
     * shape under their own event names.
     */
    public void logSubscriptionError(int errorCode) {

        Bundle bundle = new Bundle();

        bundle.putInt("errorCode", errorCode);

        firebaseAnalytics.logEvent("subscription_purchase_error", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("errorCode", errorCode);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("subscription_purchase_error", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    public void logSubscriptionCancelled(int errorCode) {

        Bundle bundle = new Bundle();

        bundle.putInt("errorCode", errorCode);

        firebaseAnalytics.logEvent("subscription_purchase_cancelled", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("errorCode", errorCode);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("subscription_purchase_cancelled", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The feedback text is sent exactly as given, without trimming or length checks.
     */
    public void logRateFeedback(String feedback) {

        Bundle bundle = new Bundle();

        bundle.putString("feedback", feedback);

        firebaseAnalytics.logEvent("rate_feedback", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("feedback", feedback);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("rate_feedback", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * No range is enforced on rating, so any int the caller passes reaches both back ends.
     */
    public void logRateSent(int rating) {

        Bundle bundle = new Bundle();

        bundle.putInt("rating", rating);

        firebaseAnalytics.logEvent("rate_sent", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("rating", rating);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("rate_sent", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }


    /**
     * success chooses the event name for both back ends, while errorMessage is attached only when
     * non-null, whatever success is. For example success=false with errorMessage "timeout" sends
     * share_url_generation_failed with itemId and error_message; success=true with a null message
     * sends share_url_generated with itemId only.
     */
    public void logShareUrlGenerated(boolean success, String itemId, String errorMessage) {

        Bundle bundle = new Bundle();

        bundle.putString("itemId", itemId);

        if (errorMessage != null) {
            bundle.putString("error_message", errorMessage);
        }

        if (success) {
            firebaseAnalytics.logEvent("share_url_generated", bundle);
        } else {
            firebaseAnalytics.logEvent("share_url_generation_failed", bundle);
        }

        try {

            JSONObject map = new JSONObject();

            map.put("itemId", itemId);

            if (errorMessage != null) {
                map.put("error_message", errorMessage);
            }

            // The opt-out check sits inside each branch, so an opted-out user returns before
            // either remote event name is tracked.
            if (success) {

                if (remoteLogger.hasOptedOutTracking()) {
                    return;
                }

                remoteLogger.track("share_url_generated", map);

            } else {

                if (remoteLogger.hasOptedOutTracking()) {
                    return;
                }

                remoteLogger.track("share_url_generation_failed", map);
            }


        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The link argument is stored under the key "option" in both payloads.
     */
    public void logShareOptionPicked(String itemId, String link) {

        Bundle bundle = new Bundle();

        bundle.putString("itemId", itemId);
        bundle.putString("option", link);

        firebaseAnalytics.logEvent("share_option_picked", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("itemId", itemId);
            map.put("option", link);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("share_option_picked", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Besides the arguments, attaches two totals from AppDataStore: ingredientCount from
     * getMyBarIngredientCount and cocktailCount from the size of availableCocktailKeys. They are
     * read once for the Bundle and again for the JSON map, so each payload reflects the store at
     * its own read. availableCocktailKeys must be non-null, since size() is called on it before
     * Firebase is reached.
     */
    public void logMyBarIngredientsUpdated(String ingredientKey, String fromPage, boolean isAdded) {

        Bundle bundle = new Bundle();

        bundle.putString("ingredientKey", ingredientKey);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAdded", isAdded);
        bundle.putInt("ingredientCount", AppDataStore.getInstance().getMyBarIngredientCount());
        bundle.putInt("cocktailCount", AppDataStore.getInstance().availableCocktailKeys.size());

        firebaseAnalytics.logEvent("my_bar_ingredients_updated", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("ingredientKey", ingredientKey);
            map.put("fromPage", fromPage);
            map.put("isAdded", isAdded);
            map.put("ingredientCount", AppDataStore.getInstance().getMyBarIngredientCount());
            map.put("cocktailCount", AppDataStore.getInstance().availableCocktailKeys.size());

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("my_bar_ingredients_updated", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * cocktailCount is the size of AppDataStore's favouriteCocktailKeys at call time, read
     * separately for each payload; that set must be non-null or the call fails before anything is
     * sent.
     */
    public void logFavouriteCocktailsUpdated(String cocktailKey, String fromPage, boolean isAdded) {

        Bundle bundle = new Bundle();

        bundle.putString("cocktailKey", cocktailKey);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAdded", isAdded);
        bundle.putInt("cocktailCount", AppDataStore.getInstance().favouriteCocktailKeys.size());

        firebaseAnalytics.logEvent("favourite_cocktails_updated", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("cocktailKey", cocktailKey);
            map.put("fromPage", fromPage);
            map.put("isAdded", isAdded);
            map.put("cocktailCount", AppDataStore.getInstance().favouriteCocktailKeys.size());

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("favourite_cocktails_updated", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * isSubscriber goes out under "isSubscribed", ingredientsCount under "ingredientCount" and
     * prepCount under "prepStepCount"; logOwnCocktailUpdated sends the same five keys under its
     * own event name.
     */
    public void logOwnCocktailCreated(String cocktailKey, boolean isPremium, boolean isSubscriber, int ingredientsCount, int prepCount) {

        Bundle bundle = new Bundle();

        bundle.putString("cocktailKey", cocktailKey);
        bundle.putBoolean("isPremium", isPremium);
        bundle.putBoolean("isSubscribed", isSubscriber);
        bundle.putInt("ingredientCount", ingredientsCount);
        bundle.putInt("prepStepCount", prepCount);

        firebaseAnalytics.logEvent("own_cocktail_created", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("cocktailKey", cocktailKey);
            map.put("isPremium", isPremium);
            map.put("isSubscribed", isSubscriber);
            map.put("ingredientCount", ingredientsCount);
            map.put("prepStepCount", prepCount);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("own_cocktail_created", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    public void logOwnCocktailUpdated(String cocktailKey, boolean isPremium, boolean isSubscriber, int ingredientsCount, int prepCount) {

        Bundle bundle = new Bundle();

        bundle.putString("cocktailKey", cocktailKey);
        bundle.putBoolean("isPremium", isPremium);
        bundle.putBoolean("isSubscribed", isSubscriber);
        bundle.putInt("ingredientCount", ingredientsCount);
        bundle.putInt("prepStepCount", prepCount);

        firebaseAnalytics.logEvent("own_cocktail_updated", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("cocktailKey", cocktailKey);
            map.put("isPremium", isPremium);
            map.put("isSubscribed", isSubscriber);
            map.put("ingredientCount", ingredientsCount);
            map.put("prepStepCount", prepCount);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("own_cocktail_updated", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The cocktailKey argument is sent under the key "noteId", together with the full note text.
     */
    public void logCocktailNoteCreated(String cocktailKey, String note, boolean isPremium, boolean isSubscriber) {

        Bundle bundle = new Bundle();

        bundle.putString("noteId", cocktailKey);
        bundle.putString("note", note);
        bundle.putBoolean("isPremium", isPremium);
        bundle.putBoolean("isSubscribed", isSubscriber);

        firebaseAnalytics.logEvent("cocktail_note_created", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("noteId", cocktailKey);
            map.put("note", note);
            map.put("isPremium", isPremium);
            map.put("isSubscribed", isSubscriber);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("cocktail_note_created", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Same four keys as logCocktailNoteCreated, with cocktailKey again stored as noteId.
     */
    public void logCocktailNoteUpdated(String cocktailKey, String note, boolean isPremium, boolean isSubscriber) {

        Bundle bundle = new Bundle();

        bundle.putString("noteId", cocktailKey);
        bundle.putString("note", note);
        bundle.putBoolean("isPremium", isPremium);
        bundle.putBoolean("isSubscribed", isSubscriber);

        firebaseAnalytics.logEvent("cocktail_note_updated", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("noteId", cocktailKey);
            map.put("note", note);
            map.put("isPremium", isPremium);
            map.put("isSubscribed", isSubscriber);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("cocktail_note_updated", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Each argument is renamed on the way out: filterId becomes filterType, selectedFiltersCount
     * becomes activeFiltersCount, count becomes cocktailCount and showUpgradableFilters becomes
     * showPremiumCocktails. Both payloads use these names.
     */
    public void logUpdateFilters(int filterId, String filterValue, int selectedFiltersCount, boolean isAdded, int count, boolean showUpgradableFilters) {

        Bundle bundle = new Bundle();

        bundle.putInt("filterType", filterId);
        bundle.putString("filterValue", filterValue);
        bundle.putInt("activeFiltersCount", selectedFiltersCount);
        bundle.putBoolean("isAdded", isAdded);
        bundle.putInt("cocktailCount", count);
        bundle.putBoolean("showPremiumCocktails", showUpgradableFilters);

        firebaseAnalytics.logEvent("update_filters", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("filterType", filterId);
            map.put("filterValue", filterValue);
            map.put("activeFiltersCount", selectedFiltersCount);
            map.put("isAdded", isAdded);
            map.put("cocktailCount", count);
            map.put("showPremiumCocktails", showUpgradableFilters);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("update_filters", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * type is sent as contentType, the same key that logDeeplink always fills with "cocktail".
     */
    public void logSearchResultClicked(String itemId, String type, String fromPage) {

        Bundle bundle = new Bundle();

        bundle.putString("itemId", itemId);
        bundle.putString("contentType", type);
        bundle.putString("fromPage", fromPage);

        firebaseAnalytics.logEvent("search_result_clicked", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("itemId", itemId);
            map.put("contentType", type);
            map.put("fromPage", fromPage);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("search_result_clicked", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * count passes through unchecked, so a search with zero results still produces a normal event
     * with resultCount 0.
     */
    public void logSearchQuery(String query, int count) {

        Bundle bundle = new Bundle();

        bundle.putString("query", query);
        bundle.putInt("resultCount", count);

        firebaseAnalytics.logEvent("search_query", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("query", query);
            map.put("resultCount", count);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("search_query", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * error_message is the one snake-case key here, the same key logShareUrlGenerated and
     * logAppError use; the other three keys are camel case.
     */
    public void logApiError(String callType, int errorCode, String errorTitle, String errorMessage) {

        Bundle bundle = new Bundle();

        bundle.putString("callType", callType);
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorTitle", errorTitle);
        bundle.putString("error_message", errorMessage);

        firebaseAnalytics.logEvent("api_error", bundle);

        try {

            JSONObject object = new JSONObject();

            object.put("callType", callType);
            object.put("errorCode", errorCode);
            object.put("errorTitle", errorTitle);
            object.put("error_message", errorMessage);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("api_error", object);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    public void logAppError(String errorMessage) {

        Bundle bundle = new Bundle();

        bundle.putString("error_message", errorMessage);

        firebaseAnalytics.logEvent("app_error", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("error_message", errorMessage);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("app_error", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The name argument is sent under the key itemId.
     */
    public void logMoreItemTapped(String name) {

        Bundle bundle = new Bundle();

        bundle.putString("itemId", name);

        firebaseAnalytics.logEvent("more_item_tapped", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("itemId", name);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("more_item_tapped", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends an event with no properties under the caller's name. The remote call is made without a
     * hasOptedOutTracking check and outside any try block, so an exception from either call
     * reaches the caller.
     */
    public void logEvent(String name) {

        Bundle bundle = new Bundle();

        firebaseAnalytics.logEvent(name, bundle);

        remoteLogger.track(name);
    }

    public void logBillingError(int errorCode) {

        Bundle bundle = new Bundle();

        bundle.putInt("errorCode", errorCode);

        firebaseAnalytics.logEvent("billing_response_error", bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("errorCode", errorCode);

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track("billing_response_error", map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * ev becomes the event name for both back ends, so each kind of navigation is its own event.
     * fromPage and toPage are always added, while collectionKey and cocktailKey are added only
     * when non-empty; for example a tab switch with both keys empty sends only fromPage and
     * toPage.
     */
    public void logNavigation(String ev, String from, String to, String collectionKey, String cocktailKey) {

        Bundle bundle = new Bundle();

        bundle.putString("fromPage", from);
        bundle.putString("toPage", to);

        if (!TextUtils.isEmpty(collectionKey)) {
            bundle.putString("collectionKey", collectionKey);
        }

        if (!TextUtils.isEmpty(cocktailKey)) {
            bundle.putString("cocktailKey", cocktailKey);
        }

        firebaseAnalytics.logEvent(ev, bundle);

        try {

            JSONObject map = new JSONObject();

            map.put("fromPage", from);
            map.put("toPage", to);

            if (!TextUtils.isEmpty(collectionKey)) {
                map.put("collectionKey", collectionKey);
            }

            if (!TextUtils.isEmpty(cocktailKey)) {
                map.put("cocktailKey", cocktailKey);
            }

            if (remoteLogger.hasOptedOutTracking()) {
                return;
            }

            remoteLogger.track(ev, map);

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Any id that matches none of the four cases below, such as an item from another menu, yields
     * "notDefined".
     */
    public String getTabName(int navItemId) {

        String name = "notDefined";

        switch(navItemId) {
            case R.id.navigation_cocktails:
                name = "cocktailsTab";
                break;
            case R.id.navigation_assistant:
                name = "assistantTab";
                break;
            case R.id.navigation_more:
                name = "myMoreTab";
                break;
            case R.id.navigation_discover:
                name = "discoverTab";
                break;
        }

        return name;
    }      
}
