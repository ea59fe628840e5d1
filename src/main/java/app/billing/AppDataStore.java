/*
 * Process-wide singleton holding the app's in-memory catalogue: cocktails, ingredients, notes,
 * links, tips and dictionary entries, plus the user's favourites and My Bar selections. Content
 * tables are filled through Firebase Realtime Database references set up in initDatabaseListeners
 * and loadDictionary. recalculateAvailableCocktails reads cocktails, ingredients and
 * myBarIngredientKeys and announces its result over EventBus. User edits are mirrored into a Room
 * database by tasks queued on one single-thread executor, so they run off the caller's thread in
 * call order. context and database must be assigned before any method that uses them;
 * AppPreferences holds tokens, flags and limits, and SyncManager holds the added and removed
 * change sets copied into stored rows.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.cocktail.content.ContentLoader;
import app.cocktail.data.CocktailNoteAdded;
import app.cocktail.data.CocktailNoteRecord;
import app.cocktail.data.CocktailSnapshot;
import app.cocktail.data.FavouriteCocktails;
import app.cocktail.data.MyBarIngredients;
import app.cocktail.data.OwnCocktailRecord;
import app.cocktail.response.ErrorResponse;
import app.cocktail.response.Screen;
import app.cocktail.response.SuccessResponse;
import app.cocktail.response.UserAccount;
import app.events.CocktailListItem;
import app.events.CocktailLoadedEvent;
import app.events.FlagHolder;
import app.events.IngredientItem;
import app.model.Announcement;
import app.model.Cocktail;
import app.model.CocktailCollection;
import app.model.CocktailNote;
import app.model.CocktailSource;
import app.model.DictionaryEntry;
import app.model.DiscoverSection;
import app.model.GrammarEntry;
import app.model.InfoItem;
import app.model.Ingredient;
import app.model.IngredientFamily;
import app.model.IngredientGroup;
import app.model.IngredientQuantity;
import app.model.JsonEntry;
import app.model.LanguageInfo;
import app.model.TypedKey;
import app.network.ApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import hu.garvetro.cflow.models.room.AppDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppDataStore {
    public int selectedTabId;

    /**
     * Set on the first call to getInstance and returned unchanged afterwards.
     */
    public static AppDataStore instance;
    public Context context;
    public HashSet<String> pendingKeys = new HashSet<>();
    /**
     * Count of non-own cocktails whose ingredients are all covered by My Bar, including premium
     * ones the user cannot open; canUseMyBar compares it with availableCocktailKeys.size().
     */
    public int matchingCocktailCount = 0;
    public int addedMyBarIngredientKeys = 0;
    public boolean premiumChecked = false;
    /**
     * resetIngredientState refills buckets 0 through 4 with empty sets.
     */
    public Hashtable<Integer, HashSet<String>> ingredientsByGroup = new Hashtable<>();
    public HashSet<String> selectedIngredientKeys = new HashSet<>();
    public boolean needsRefresh = true;
    public int sortOrder = 1;

    public static int sessionCounter = 0;

    public static int maxRetries;
    public static int retryCount;

    /**
     * Keyed by cocktail key and also holds the user's own cocktails, flagged isOwnCocktail;
     * resetAllUserData removes those and recalculateAvailableCocktails skips them.
     */
    public Hashtable<String, Cocktail> cocktails = new Hashtable<String, Cocktail>();
    public Hashtable<String, CocktailSource> sourceLinks = new Hashtable<String, CocktailSource>();
    /**
     * attachNotesToCocktails copies these into each cocktail's own note table, matched on
     * cocktailKey.
     */
    public Hashtable<String, CocktailNote> cocktailNotes = new Hashtable<String, CocktailNote>();
    public Hashtable<String, Ingredient> ingredients = new Hashtable<String, Ingredient>();
    public Hashtable<String, IngredientGroup> ingredientGroups = new Hashtable<String, IngredientGroup>();
    public Hashtable<String, IngredientFamily> ingredientFamilies = new Hashtable<String, IngredientFamily>();
    public Hashtable<String, CocktailCollection> collections = new Hashtable<String, CocktailCollection>();
    public Hashtable<String, DictionaryEntry> dictionaryEntries = new Hashtable<String, DictionaryEntry>();
    public Hashtable<String, GrammarEntry> grammarEntries = new Hashtable<String, GrammarEntry>();

    public Hashtable<String, LanguageInfo> languages = new Hashtable<String, LanguageInfo>();
    /**
     * initLanguages overwrites this default from preferences and loadDictionary overwrites it
     * again; every dictionary query filters on it.
     */
    public static String currentLanguage = "en-US";

    public Hashtable<String, InfoItem> tips = new Hashtable<String, InfoItem>();

    public AppDatabase database;

    public List<Announcement> releaseNotes = new ArrayList<Announcement>();

    public HashSet<String> favouriteCocktailKeys = new HashSet<String>();
    public HashSet<String> myBarIngredientKeys = new HashSet<>();
    /**
     * Rebuilt from scratch by recalculateAvailableCocktails; premium cocktails appear here only
     * for subscribed or premium users.
     */
    public HashSet<String> availableCocktailKeys = new HashSet<>();

    public List<DiscoverSection> discoverItems = new ArrayList<DiscoverSection>();

    public FirebaseDatabase firebaseRef;
    public int cocktailPage = 1;

    /**
     * Keyed by the page path with "/pages/" removed, as loadPage stores it.
     */
    public Hashtable<String, Screen> loadedPages = new Hashtable<String, Screen>();

    public Hashtable<String, TypedKey> equipments = new Hashtable<>();
    public Hashtable<String, JsonEntry> templates = new Hashtable<>();

    /**
     * Static, so every instance shares this one worker thread and Room work never runs on the
     * caller's thread.
     */
    private static final ScheduledExecutorService backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Kept together with dictionaryListener so that loadDictionary can detach the previous
     * language's listener before it attaches a new one.
     */
    Query dictionaryQuery;
    ValueEventListener dictionaryListener;

    public static final String TAG = "AppDataStore";
    /**
     * Prefix of every Firebase path this class reads, such as "v3/Cocktails".
     */
    public static String apiVersion = "v3";
    public static int versionCode;
    public static int screenWidth;
    public static int screenHeight;
    public boolean dictionaryLoaded = false;
    /**
     * When true, getResizedImageUrl picks the variants with half the width and height.
     */
    public static boolean lowDensity;

    public boolean isAuthenticated = false;

    /**
     * Returns the same object on every call after the first. Creating it sets neither context nor
     * database; callers assign those first.
     */
    public static AppDataStore getInstance() {
        if (instance == null) {
            instance = new AppDataStore();
        }
        return instance;
    }

    /**
     * Moves My Bar and favourite sets saved in preferences into memory and Room. A non-empty set
     * becomes both the in-memory field and SyncManager's added set, so both fields refer to one
     * object. The queued sync then writes it into the stored row. The preference is reset to an
     * empty set so a later call finds nothing to move. An empty saved set leaves the current state
     * untouched.
     */
    public final void restoreSyncedSets() {
        HashSet<String> ingredients = AppPreferences.getInstance().getMyBarIngredientKeys(context);
        if (ingredients.size() > 0) {
            myBarIngredientKeys = ingredients;
            SyncManager.getInstance().ingredientsAdded = ingredients;
            syncMyBarIngredientsRemote();
            // Clearing preferences right after queuing is harmless, because the queued sync reads
            // the in-memory fields, not preferences.
            AppPreferences.getInstance().setMyBarIngredientKeys(context, new HashSet<String>());
        }
        HashSet<String> favourites = AppPreferences.getInstance().getFavouriteCocktails(context);
        if (favourites.size() > 0) {
            favouriteCocktailKeys = favourites;
            SyncManager.getInstance().favouritesAdded = favourites;
            syncFavouritesRemote();
            AppPreferences.getInstance().setFavouriteCocktails(context, new HashSet<String>());
        }

    }

    /**
     * Empties only the added and removed note tables; the main note table keeps its rows, and
     * resetAllUserData clears that one as well.
     */
    public void clearCocktailNoteTables() {
        // All calls share one single-thread executor, so work scheduled by separate calls in this
        // class runs in submission order.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.cocktailNoteAddedDao().deleteAll();
                database.cocktailNoteRemovedDao().deleteAll();
            }
        });
    }

    /**
     * Same as clearCocktailNoteTables, for the added and removed own-cocktail tables; the
     * own-cocktail table itself is kept.
     */
    public void clearOwnCocktailTables() {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.ownCocktailAddedDao().deleteAll();
                database.ownCocktailRemovedDao().deleteAll();
            }
        });
    }

    // Perceived luminance of an "aarrggbb" hex colour; alpha is ignored.
    public int getColorLuminance(String color) {

        int r, g, b;
        // Null or empty input is treated as opaque white. Any other value must have at least eight
        // characters, and the first two are skipped as alpha, so a leading '#' would shift every
        // field by one character.
        if (TextUtils.isEmpty(color)) {
            color = "ffffffff";
        }
        r = Integer.parseInt(color.substring(2, 4), 16);
        g = Integer.parseInt(color.substring(4, 6), 16);
        b = Integer.parseInt(color.substring(6, 8), 16);
        // Weights 0.299, 0.587 and 0.114 are the BT.601 luma coefficients, and the cast truncates.
        // Example: "ff336699" gives r=51, g=102, b=153, so 15.249 + 59.874 + 17.442 = 92.565,
        // which returns 92.
        return (int) (0.114 * b + (0.587 * g + 0.299 * r));
    }

    public boolean isMyBarIngredient(String ingredientKey) {
        return myBarIngredientKeys.contains(ingredientKey);
    }

    /**
     * Registers four languages keyed by code, then reads the saved choice from preferences, so
     * context must already be set.
     */
    public final void initLanguages() {
        LanguageInfo language = new LanguageInfo("de-DE", "deutsch");
        languages.put(language.getLanguageCode(), language);
        language = new LanguageInfo("en-US", "english");
        languages.put(language.getLanguageCode(), language);
        language = new LanguageInfo("es-ES", "español");
        languages.put(language.getLanguageCode(), language);
        language = new LanguageInfo("it-IT", "italiano");
        languages.put(language.getLanguageCode(), language);
        currentLanguage = AppPreferences.getInstance().getSelectedLanguage(context);
    }

    /**
     * keepSynced makes the client keep each node's local copy current even when no listener is
     * attached, which serves later reads from cache. Of these nodes, only GlobalValues gets a
     * listener here.
     */
    public final void initDatabaseListeners() {
        // Replacing the table drops everything loaded before, own cocktails included.
        cocktails = new Hashtable<>();
        firebaseRef = FirebaseDatabase.getInstance();
        firebaseRef.getReference(apiVersion + "/CocktailSources").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Cocktails").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Ingredients").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/IngredientGroups").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/IngredientFamilies").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Equipments").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Collections").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Discover").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/DictionaryEntries").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Descriptors").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Grammars").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/Contents").keepSynced(true);
        firebaseRef.getReference(apiVersion + "/GlobalValues").keepSynced(true);

        firebaseRef.getReference(apiVersion + "/GlobalValues").addValueEventListener(new GlobalValuesListener(this));
    }

    public final void ensureAuthentication() {
        String s = "TOKEN: " + AppPreferences.getInstance().getAccessToken(context);
        // A new user is requested only when the stored access token or the user id is empty;
        // CreateUserCallback handles the response.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getAccessToken(context)) || TextUtils.isEmpty(AppPreferences.getInstance().getUserId(context))) {
            ApiClient.getInstance().getService().createUser().enqueue(new CreateUserCallback(this));
        }
    }

    /**
     * Clears credentials and flags in preferences, empties the in-memory user sets and notes, and
     * removes own cocktails from the catalogue. It then queues deletion of all eight user tables,
     * clears SyncManager and requests a new user. The in-memory state is already empty when this
     * returns, but the Room tables are emptied only once the queued task runs.
     */
    public void resetAllUserData() {
        AppPreferences.getInstance().setVerifiedEmailAddress(context, null);
        AppPreferences.getInstance().setSubscribedUser(context, false);
        AppPreferences.getInstance().setPremiumUser(context, false);
        AppPreferences.getInstance().setAccessToken(context, (String) null);
        AppPreferences.getInstance().setRefreshToken(context, null);
        favouriteCocktailKeys = new HashSet<>();
        myBarIngredientKeys = new HashSet<>();
        availableCocktailKeys = new HashSet<>();
        cocktailNotes = new Hashtable<>();

        // The iterator's own remove is used because removing through the Hashtable while iterating
        // its entrySet would make the fail-fast iterator throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, Cocktail>> it = cocktails.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cocktail> entry = it.next();
            // Only non-empty note tables are replaced; cocktails without notes keep their existing
            // table object.
            if (entry.getValue().getNotes().size() > 0) {
                entry.getValue().setNotes(new Hashtable<String, CocktailNote>());
            }
            if (entry.getValue().isOwnCocktail) {
                it.remove();
            }
        }
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.ownCocktailDao().deleteAll();
                database.ownCocktailAddedDao().deleteAll();
                database.ownCocktailRemovedDao().deleteAll();
                database.cocktailNoteDao().deleteAll();
                database.cocktailNoteAddedDao().deleteAll();
                database.cocktailNoteRemovedDao().deleteAll();
                database.myBarIngredientsDao().deleteAll();
                database.favouriteCocktailsDao().deleteAll();
            }
        });
        SyncManager.getInstance().clearAll();
        ApiClient.getInstance().getService().createUser().enqueue(new CreateUserCallback(this));
    }

    /**
     * Five empty group buckets, keys 0 to 4, are created, replacing any sets already stored under
     * those keys.
     */
    public void resetIngredientState() {
        addedMyBarIngredientKeys = 0;
        premiumChecked = true;
        ingredientsByGroup.put(0, new HashSet<String>());
        ingredientsByGroup.put(1, new HashSet<String>());
        ingredientsByGroup.put(2, new HashSet<String>());
        ingredientsByGroup.put(3, new HashSet<String>());
        ingredientsByGroup.put(4, new HashSet<String>());
        selectedIngredientKeys = new HashSet<String>();
        needsRefresh = true;
    }

    /**
     * Returns true only when the My Bar limit is not -1, the user is neither subscribed nor
     * premium, and some matching cocktails are missing from availableCocktailKeys. Example: 12
     * matching and 10 available returns true; with a limit of -1 it returns false whatever the
     * counts.
     */
    public boolean canUseMyBar() {
        if (AppPreferences.getInstance().getMaxMyBarCocktails(context) == -1) {
            return false;
        }
        boolean subscribed = AppPreferences.getInstance().isSubscribedUser(context);
        return !subscribed && !AppPreferences.getInstance().isPremiumUser(context) && availableCocktailKeys.size() < matchingCocktailCount;
    }

    /**
     * A cocktail matches when every ingredient is covered: its key, its baseIngredient or any of
     * its parsedReplacements is in myBarIngredientKeys. An ingredient key missing from the
     * ingredients table excludes the cocktail. Matching cocktails raise matchingCocktailCount, but
     * premiumType 1 ones join availableCocktailKeys only for subscribed or premium users. Results
     * depend on ingredients being loaded first.
     */
    public void recalculateAvailableCocktails() {
        availableCocktailKeys.clear();
        List<Cocktail> cocktailList = new ArrayList<>(cocktails.values());
        matchingCocktailCount = 0;

        for (int i = 0; i < cocktailList.size(); i++) {
            Cocktail cocktail = cocktailList.get(i);
            if (cocktail.isOwnCocktail) {
                continue;
            }
            // A cocktail with no parsed ingredients never sets this flag, so it counts as
            // matching.
            Boolean hasMissingIngredient = false;
            for (IngredientQuantity ingredientQuantity :
                    cocktail.parsedIngredients) {
                Ingredient ingredient = ingredients.get(ingredientQuantity.ingredientKey);
                if (ingredient == null) {
                    String log = "INGREDIENT IS NULL " + ingredientQuantity.ingredientKey + " --- " + cocktail.key;
                    hasMissingIngredient = true;
                    break;
                }
                if (!myBarIngredientKeys.contains(ingredient.key)) {
                    // An ingredient already in My Bar changes nothing. The flag is then still
                    // false, because any earlier uncovered ingredient would have ended the loop.
                    if (myBarIngredientKeys.contains(ingredient.baseIngredient)) {
                        hasMissingIngredient = false;
                    } else {
                        hasMissingIngredient = true;
                        // Example: X is missing and its base is missing, but its replacements are
                        // [Y, Z] and Z is in My Bar, so the flag ends false. The loop keeps
                        // scanning after a hit, but further hits only set false again.
                        for (String ingredientKey :
                                ingredient.parsedReplacements) {
                            if (myBarIngredientKeys.contains(ingredientKey)) {
                                hasMissingIngredient = false;
                            }
                        }
                    }
                }
                if (hasMissingIngredient) {
                    break;
                }
            }
            if (!hasMissingIngredient) {
                matchingCocktailCount++;
                // Subscription and premium flags are re-read from preferences for each premium
                // cocktail that matches.
                if (cocktail.premiumType == 1) {
                    boolean subscribed = AppPreferences.getInstance().isSubscribedUser(context);
                    if (subscribed || AppPreferences.getInstance().isPremiumUser(context)) {
                        availableCocktailKeys.add(cocktail.key);
                    }
                } else {
                    availableCocktailKeys.add(cocktail.key);
                }
            }
        }
        String s = "FINISH UPDATING AVAILABLE MY BAR COCKTAILS " + availableCocktailKeys.size() + " "
            + matchingCocktailCount;
        // Posted after every recalculation so listeners can refresh from the new set and counts.
        EventBus.getDefault().post(new IngredientItem());
    }

    /**
     * Subscribed or premium users, and a limit of -1, get the full size. Otherwise the size is
     * capped at the stored limit: with a limit of 5 and 8 available cocktails, it returns 5.
     */
    public int getAvailableCount() {
        if (AppPreferences.getInstance().isSubscribedUser(context) || AppPreferences.getInstance().isPremiumUser(context)) {
            return availableCocktailKeys.size();
        }
        if (AppPreferences.getInstance().getMaxMyBarCocktails(context) == -1) {
            return availableCocktailKeys.size();
        }
        if (availableCocktailKeys.size() > AppPreferences.getInstance().getMaxMyBarCocktails(context)) {
            return AppPreferences.getInstance().getMaxMyBarCocktails(context);
        }
        return availableCocktailKeys.size();
    }

    /**
     * Notes whose cocktailKey has no loaded cocktail are skipped. Entries are keyed by noteKey, so
     * calling this again overwrites notes instead of duplicating them.
     */
    public void attachNotesToCocktails() {
        for (CocktailNote note :
                cocktailNotes.values()) {
            Cocktail cocktail = cocktails.get(note.cocktailKey);
            if (cocktail != null) {
                cocktail.getNotes().put(note.noteKey, note);
            }
        }
    }

    /**
     * Writes the in-memory favourites and SyncManager's added and removed sets into the single
     * stored favourites row. When no row exists, nothing is written and no row is inserted. The
     * fields are read when the task runs, not when this is called.
     */
    public void syncFavouritesRemote() {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FavouriteCocktails favouriteCocktails = AppDataStore.this.database.favouriteCocktailsDao().get();
                if (favouriteCocktails == null) {
                    return;
                }
                favouriteCocktails.favouriteCocktailKeys = favouriteCocktailKeys;
                favouriteCocktails.addedFavouriteCocktailKeys = SyncManager.getInstance().favouritesAdded;
                favouriteCocktails.removedFavouriteCocktailKeys = SyncManager.getInstance().favouritesRemoved;
                AppDataStore.this.database.favouriteCocktailsDao().update(favouriteCocktails);
            }
        });
    }

    /**
     * Same as syncFavouritesRemote, for the My Bar ingredients row and SyncManager's ingredient
     * change sets.
     */
    public void syncMyBarIngredientsRemote() {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MyBarIngredients myBarIngredients = AppDataStore.this.database.myBarIngredientsDao().get();
                HashSet<String> ingredients = myBarIngredientKeys;
                if (myBarIngredients == null) {
                    return;
                }
                myBarIngredients.myBarIngredientKeys = ingredients;
                myBarIngredients.addedMyBarIngredientKeys = SyncManager.getInstance().ingredientsAdded;
                myBarIngredients.removedMyBarIngredientKeys = SyncManager.getInstance().ingredientsRemoved;
                AppDataStore.this.database.myBarIngredientsDao().update(myBarIngredients);
            }
        });
    }

    /**
     * Deletes a note from Room. If the note is in the added table, that record is deleted and no
     * removal record is written. Otherwise a removal record is inserted with the key, the current
     * time and empty or zero values for the other fields.
     */
    public void toggleCocktailNote(final String noteKey) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                app.cocktail.data.CocktailNote note = database.cocktailNoteDao().findById(noteKey);
                if (note != null) {
                    database.cocktailNoteDao().delete(note);
                }
                CocktailNoteAdded noteAdded = database.cocktailNoteAddedDao().findById(noteKey);
                if (noteAdded != null) {
                    database.cocktailNoteAddedDao().delete(noteAdded);
                } else {
                    database.cocktailNoteRemovedDao().insert(
                            new CocktailNoteRecord(noteKey, "", 0L, System.currentTimeMillis(), ""));
                }
            }
        });
    }

    /**
     * Same pattern as toggleCocktailNote, for own cocktails: the added record is dropped if
     * present, otherwise a removal record carrying the key and the current time is inserted.
     */
    public void toggleOwnCocktail(final String cocktailKey) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CocktailSnapshot cocktail = database.ownCocktailDao().findById(cocktailKey);
                if (cocktail != null) {
                    database.ownCocktailDao().delete(cocktail);
                }
                app.cocktail.data.Cocktail cocktailAdded = database.ownCocktailAddedDao().findById(cocktailKey);
                if (cocktailAdded != null) {
                    database.ownCocktailAddedDao().delete(cocktailAdded);
                } else {
                    database.ownCocktailRemovedDao().insert(
                            new OwnCocktailRecord(cocktailKey, "", 0, null, null, 0L, System.currentTimeMillis()));
                }
            }
        });
    }

    /**
     * SyncManager parses the token before it is stored in preferences.
     */
    public void updateAccessToken(String accessToken) {

        SyncManager.getInstance().parseJwt(accessToken);
        AppPreferences.getInstance().setAccessToken(context, accessToken);

    }

    public String getStoredUserId() {
        return AppPreferences.getInstance().getUserId(context);
    }

    /**
     * Returns a fresh list, so removals do not touch sourceLinks. Sources of type "website" and
     * the "ui_button_visit_iba" button are dropped. A source whose type or buttonTextKey is null
     * throws inside the try; that exception is logged and the source stays in the list. Order
     * follows Hashtable iteration.
     */
    public ArrayList<CocktailSource> getFilteredLinks() {
        ArrayList<CocktailSource> links = new ArrayList<CocktailSource>(sourceLinks.values());
        for (Iterator<CocktailSource> it = links.iterator(); it.hasNext(); ) {
            try {
                CocktailSource source = it.next();
                if (source.type.equals("website")) {
                    it.remove();
                } else if (source.buttonTextKey.equals("ui_button_visit_iba")) {
                    it.remove();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return links;
    }

    public void requestPasswordReset(String email) {
        // Sends the email with the current access token to the requestAuth endpoint. The outcome
        // goes only to logs and analytics under the "auth/request_get" label and is not passed
        // back to the caller.
        ApiClient.getInstance().getService().requestAuth(email, AppPreferences.getInstance().getAccessToken(context)).enqueue(new Callback<SuccessResponse>() {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String s = "IS SUCCESS " + response.body().success;
                    } else {
                        // A missing error body or unparseable JSON throws here, and the catch
                        // reports it to Crashlytics instead of to analytics.
                        ErrorResponse error = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("auth/request_get", response.code(), error.error, error.message);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<SuccessResponse> call, Throwable t) {
                String log = "Failed to retrieve signup response " + t.getMessage();
            }
        });
    }

    /**
     * Replaces the whole own-cocktail table with snapshots of the given table. The parameter
     * shadows the field, and its values are read later on the worker thread, so changes made to it
     * before the task runs are what gets stored.
     */
    public void replaceOwnCocktails(final Hashtable<String, Cocktail> cocktails) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.ownCocktailDao().deleteAll();
                List<CocktailSnapshot> cocktailRecords = new ArrayList<>();
                for (Cocktail cocktail :
                        cocktails.values()) {
                    cocktailRecords.add(new CocktailSnapshot(cocktail.key, cocktail.name,
                        cocktail.alcoholPercentage, cocktail.parsedIngredients, cocktail.parsedPreparationSteps,
                        cocktail.createdTimestamp, cocktail.updatedTimestamp));
                }
                database.ownCocktailDao().insertAll(cocktailRecords);
            }
        });
    }

    /**
     * Replaces the whole note table with the given notes, read on the worker thread just like
     * replaceOwnCocktails.
     */
    public void replaceCocktailNotes(final Hashtable<String, CocktailNote> notes) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.cocktailNoteDao().deleteAll();
                List<app.cocktail.data.CocktailNote> cocktailNoteRecords = new ArrayList<>();
                for (CocktailNote note :
                        notes.values()) {
                    cocktailNoteRecords.add(new app.cocktail.data.CocktailNote(
                        note.noteKey, note.cocktailKey, note.createdTimestamp, note.updatedTimestamp, note.note));
                }
                database.cocktailNoteDao().insertAll(cocktailNoteRecords);
            }
        });
    }

    /**
     * Writes the note both to the main table and to the added table; toggleCocktailNote checks the
     * added table to decide whether a removal record is needed.
     */
    public void addCocktailNote(final CocktailNote note) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.cocktailNoteDao().insert(
                        new app.cocktail.data.CocktailNote(note.noteKey, note.cocktailKey, note.createdTimestamp,
                    note.updatedTimestamp, note.note));
                database.cocktailNoteAddedDao().insert(
                        new CocktailNoteAdded(note.noteKey, note.cocktailKey, note.createdTimestamp,
                    note.updatedTimestamp, note.note));
            }
        });
    }

    /**
     * Writes the cocktail to the own-cocktail table and to the added table, which
     * toggleOwnCocktail consults.
     */
    public void addOwnCocktail(final Cocktail cocktail) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.ownCocktailDao().insert(
                        new CocktailSnapshot(cocktail.key, cocktail.name, cocktail.alcoholPercentage,
                    cocktail.parsedIngredients, cocktail.parsedPreparationSteps, cocktail.createdTimestamp,
                    cocktail.updatedTimestamp));
                database.ownCocktailAddedDao().insert(
                        new app.cocktail.data.Cocktail(cocktail.key, cocktail.name, cocktail.alcoholPercentage,
                    cocktail.parsedIngredients, cocktail.parsedPreparationSteps, cocktail.createdTimestamp,
                    cocktail.updatedTimestamp));
            }
        });
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For density-independent pixels applyDimension multiplies by the display density, and the
        // cast truncates; at density 1.5, 15dp gives 22.5, which returns 22.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * "/pages/about" is stored under "about". The loader is created on first use. A null screen is
     * not stored, yet CocktailLoadedEvent is still posted unless this is a language refresh.
     */
    public void loadPage(String title, final boolean isLanguageRefresh) {
        String pageKey = title.replace("/pages/", "");
        String s = "START LOADING PAGE " + title + "  " + pageKey;
        if (ContentLoader.instance == null) {
            ContentLoader.instance = new ContentLoader();
        }
        Screen screen = ContentLoader.instance.loadContent(pageKey);
        if (screen != null) {
            loadedPages.put(pageKey, screen);
        }
        if (!isLanguageRefresh) {
            EventBus.getDefault().post(new CocktailLoadedEvent());
        }
    }

    public Hashtable<String, CocktailSource> getLinks() {
        return this.sourceLinks;
    }

    /**
     * Keeps only items whose type is "cocktail_tip", in Hashtable iteration order.
     */
    public ArrayList<InfoItem> getTipList() {
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();
        for (InfoItem item : this.tips.values()) {
            if (item.type.equals("cocktail_tip")) {
                items.add(item);
            }
        }
        return items;
    }

    public Hashtable<String, InfoItem> getTips() {
        return this.tips;

    }

    /**
     * Persists the language and moves the single dictionary listener to a query on entries whose
     * languageCode equals it. firebaseRef must already be set by initDatabaseListeners. Each
     * snapshot puts every child into dictionaryEntries by key without clearing the table first, so
     * entries from an earlier language stay unless keys collide.
     */
    public void loadDictionary(String languageCode) {
        currentLanguage = languageCode;
        AppPreferences.getInstance().setSelectedLanguage(context, languageCode);
        if (dictionaryQuery != null) {
            dictionaryQuery.removeEventListener(dictionaryListener);
        }
        dictionaryQuery = firebaseRef.getReference(apiVersion + "/DictionaryEntries").orderByChild("languageCode").equalTo(currentLanguage);
        dictionaryListener = dictionaryQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    try {
                        // A child that fails to deserialize or parse is logged and skipped, and
                        // the remaining children are still loaded.
                        DictionaryEntry entry = child.getValue(DictionaryEntry.class);
                        if (entry != null) {
                            entry.parseWords();
                            dictionaryEntries.put(entry.key, entry);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                // Posted once per snapshot after all its children are processed, including an
                // empty snapshot.
                EventBus.getDefault().post(new CocktailListItem());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void login(String email, String password) {
        // On success the tokens and email are saved, syncAll is started, "login" is logged, and
        // FlagHolder(true) is posted; any other outcome posts FlagHolder(false).
        ApiClient.getInstance().getService().signIn(email, password, AppPreferences.getInstance().getAccessToken(context)).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String s = "IS AUTH SUCCESS " + response.body().auth;
                        String token = response.body().accessToken;
                        // The token is parsed and stored before syncAll is started.
                        SyncManager.getInstance().parseJwt(token);
                        AppPreferences.getInstance().setVerifiedEmailAddress(context, response.body().email);
                        AppPreferences.getInstance().setAccessToken(context, token);
                        AppPreferences.getInstance().setRefreshToken(context, response.body().refreshToken);
                        SyncManager.getInstance().syncAll();
                        AnalyticsTracker.getInstance().logEvent("login");
                        EventBus.getDefault().post(new FlagHolder(true));

                    } else {
                        // Posted before the error body is parsed, so the result still reaches
                        // listeners when that parsing throws.
                        EventBus.getDefault().post(new FlagHolder(false));
                        ErrorResponse error = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("auth/signin_get", response.code(), error.error, error.message);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                String log = "Failed to retrieve signin response " + t.getMessage();
                EventBus.getDefault().post(new FlagHolder(false));
            }
        });
    }

    public int getPageIndex() {
        return this.cocktailPage;
    }

    public int getMyBarIngredientCount() {
        return myBarIngredientKeys.size();
    }

    /**
     * Turns an "/original/" image URL into a sized variant by replacing every occurrence of that
     * segment. Example: type 0 at normal density maps ".../original/a.jpg" to
     * ".../w_300,h_540/a.jpg". Types 1 and 2 ignore density. Any type without a case, 3 included,
     * returns the URL unchanged, and null or empty input returns "".
     */
    public String getResizedImageUrl(int type, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        switch (type) {
            case 0:
                if (lowDensity) {
                    url = url.replace("/original/", "/w_150,h_270/");
                } else {
                    url = url.replace("/original/", "/w_300,h_540/");
                }
                break;
            case 1:
                url = url.replace("/original/", "/w_200/");
                break;
            case 2:
                url = url.replace("/original/", "/w_300,h_270/");
                break;
            case 5:
                if (lowDensity) {
                    url = url.replace("/original/", "/w_135,h_90/");
                } else {
                    url = url.replace("/original/", "/w_270,h_180/");
                }
                break;
            case 6:
                if (lowDensity) {
                    url = url.replace("/original/", "/w_270,h_180/");
                } else {
                    url = url.replace("/original/", "/w_540,h_360/");
                }
                break;
            case 7:
                if (lowDensity) {
                    url = url.replace("/original/", "/w_180,h_360/");
                } else {
                    url = url.replace("/original/", "/w_360,h_720/");
                }
                break;
            case 8:
                if (lowDensity) {
                    url = url.replace("/original/", "/w_180,h_180/");
                } else {
                    url = url.replace("/original/", "/w_360,h_360/");
                }
                break;
            // Only URLs containing "/cocktail/original/" change; they move to the thumbnail path
            // with a square size.
            case 4:
                if (lowDensity) {
                    url = url.replace("/cocktail/original/", "/cocktailthumbnail/w_150,h_150/");
                } else {
                    url = url.replace("/cocktail/original/", "/cocktailthumbnail/w_300,h_300/");
                }
                break;
        }
        return url;
    }
}
