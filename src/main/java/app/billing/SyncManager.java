/*
 * Keeps the user's favourites, bar ingredients, cocktail notes and own cocktails in step between
 * the local AppDataStore and the backend, and also handles promotion codes, purchase registration,
 * referral lookups and the list of unlocked cocktails. The update methods change the store at once
 * and record each change in the pending added/removed or updated/deleted collections. Each fetch
 * method then reads the server copy, lays the pending changes over it, writes the result to the
 * store and, if anything was pending, calls the matching push method, whose success clears that
 * kind's pending collections. Every request reads its access token from AppPreferences through the
 * public context field, which nothing here assigns, so callers set it. Results reach the UI only
 * through EventBus posts, never through return values.
 */
package app.billing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.events.BoolHolder;
import app.events.CocktailFilter;
import app.events.FavouriteItem;
import app.events.IngredientItem;
import app.events.ReferralInfoEvent;
import app.events.ReferralItem;
import app.events.TipItem;
import app.model.Cocktail;
import app.model.CocktailNote;
import app.network.ApiClient;
import app.cocktail.model.CocktailKeys;
import app.cocktail.model.IngredientKeys;
import app.cocktail.model.CocktailRequest;
import app.cocktail.response.CocktailKeysSync;
import app.cocktail.response.ErrorResponse;
import app.cocktail.response.IngredientKeysSync;
import app.cocktail.response.LockResponse;
import app.cocktail.response.SessionToken;
import app.cocktail.response.CocktailDetail;
import app.cocktail.response.CampaignUnlock;
import app.cocktail.response.CocktailKeysUnlocked;

import com.auth0.android.jwt.JWT;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A single shared instance comes from getInstance. All state sits in public mutable fields, so
 * other code can read them or swap them out. The pending collections are the only record of local
 * edits that the server has not yet accepted.
 */
public class SyncManager {
    /**
     * Favourite keys added on the device since the last successful push. updateFavourite moves a
     * key out of favouritesRemoved rather than adding it here, so its calls never leave one key in
     * both sets.
     */
    public HashSet<String> favouritesAdded = new HashSet<>();
    public HashSet<String> favouritesRemoved = new HashSet<>();

    /**
     * Bar ingredient keys added or removed locally since the last successful push.
     * updateIngredient keeps them apart in the same way as the favourite sets.
     */
    public HashSet<String> ingredientsAdded = new HashSet<>();
    public HashSet<String> ingredientsRemoved = new HashSet<>();

    /**
     * Keyed by noteKey. notesUpdated holds full notes that were created or edited locally.
     * notesDeleted holds tombstone notes that carry only the key and the deletion time, which the
     * merge compares against the server's updatedTimestamp.
     */
    public Hashtable<String, CocktailNote> notesUpdated = new Hashtable<>();
    public Hashtable<String, CocktailNote> notesDeleted = new Hashtable<>();

    /**
     * Keyed by cocktail key, in the same shape as the note tables. Updated entries are complete
     * cocktails; deleted entries hold only the key and the deletion time as updatedTimestamp.
     */
    public Hashtable<String, Cocktail> ownCocktailsUpdated = new Hashtable<>();
    public Hashtable<String, Cocktail> ownCocktailsDeleted = new Hashtable<>();

    /**
     * Replaced as a whole by fetchUserDetails with the server's list, then written to preferences.
     * The sync and clear methods never change it.
     */
    public HashSet<String> unlockedCocktailKeys = new HashSet<>();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    public static SyncManager instance = null;
    public Context context;
    /**
     * Each handler debounces one kind of sync on its own, so clearing one handler's callbacks
     * never cancels the other's. The no-argument Handler constructor binds to the Looper of the
     * thread that builds the SyncManager, so the first getInstance call has to run on a thread
     * that has one, such as the main thread.
     */
    public Handler favouritesHandler = new Handler();
    public Handler ingredientsHandler = new Handler();

    /**
     * Lazy creation: the first caller builds the instance and every later call returns that same
     * object.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    // marks all local data as modified and fetches it from the server to merge it
    public void syncAll() {
        // copy current favourites to favouritesAdded list to ensure that all favourites will be synced
        for (String key : AppDataStore.getInstance().favouriteCocktailKeys) {
            favouritesAdded.add(key);
        }
        fetchFavourites();

        // copy current ingredients to ingredientsAdded list to ensure that all ingredients will be synced
        for (String key : AppDataStore.getInstance().myBarIngredientKeys) {
            ingredientsAdded.add(key);
        }
        fetchIngredients();

        // copy current notes and own cocktails to appropriate lists to ensure that all notes and
        // own cocktails will be synced
        for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
            // Notes are taken from each cocktail's own note map, not from the store's separate
            // note table.
            if (cocktail.getNotes().size() > 0) {
                for (CocktailNote note : cocktail.getNotes().values()) {
                    notesUpdated.put(note.noteKey, note);
                }
            }

            // Only cocktails flagged as the user's own are queued. The bundled cocktails in the
            // same map are never sent.
            if (cocktail.isOwnCocktail) {
                ownCocktailsUpdated.put(cocktail.key, cocktail);
            }
        }
        fetchNotes();
        fetchOwnCocktails();
    }

    /**
     * Gives each pending collection a new empty instance rather than clearing the old one. After
     * this, the next fetch takes the server copy as it is and pushes nothing.
     * unlockedCocktailKeys, the store and any debounced fetch still waiting on a handler are left
     * as they were.
     */
    public void clearAll() {
        favouritesAdded = new HashSet<>();
        favouritesRemoved = new HashSet<>();
        ingredientsAdded = new HashSet<>();
        ingredientsRemoved = new HashSet<>();
        notesUpdated = new Hashtable<>();
        notesDeleted = new Hashtable<>();
        ownCocktailsUpdated = new Hashtable<>();
        ownCocktailsDeleted = new Hashtable<>();
    }

    /**
     * Reads all notes from the server and rebuilds the notes attached to the store's cocktails.
     * With nothing pending, the server copy wins outright. Otherwise local edits and deletions are
     * merged in by timestamp, and the merged set is pushed back.
     */
    public final void fetchNotes() {
        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().getNotes(authHeader).enqueue(new Callback<List<app.cocktail.response.CocktailNote>>() {
            @Override
            public void onResponse(Call<List<app.cocktail.response.CocktailNote>> call, Response<List<app.cocktail.response.CocktailNote>> response) {
                try {
                    // Only a 200 with a body counts as data. A 404 or 500 is handled below, and
                    // any other status, such as an auth failure, ends the callback with no change.
                    if (response.raw().code() == 200 && response.body() != null) {
                        String msg = "Cocktail Notes " + response.body().size();
                        // 1. get all notes from server
                        List<app.cocktail.response.CocktailNote> cocktailNoteResponses = response.body();

                        // 2. remove notes from all cocktails in the store, the store is updated after the merge
                        for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
                            // Every cocktail's note map is emptied first, so that a note removed
                            // on the server or by the merge does not stay attached to its
                            // cocktail.
                            cocktail.setNotes(new Hashtable<>());
                        }

                        // 3. if we don't have any information about local modification, use data from server
                        if (notesUpdated.isEmpty() && notesDeleted.isEmpty()) {
                            Hashtable<String, CocktailNote> mergedNotes = new Hashtable<>();

                            // No local changes are pending, so each server note is copied into the
                            // store's note table unchanged and no push follows.
                            for (app.cocktail.response.CocktailNote cocktailNoteResponse : cocktailNoteResponses) {
                                CocktailNote note = new CocktailNote(cocktailNoteResponse.noteKey, cocktailNoteResponse.cocktailKey,
                                        cocktailNoteResponse.createdTimestamp, cocktailNoteResponse.updatedTimestamp, cocktailNoteResponse.note);
                                mergedNotes.put(note.noteKey, note);

                                AppDataStore.getInstance().cocktailNotes.put(note.noteKey, note);
                            }

                            // 4. persist and replace the store with the notes from the server
                            AppDataStore.getInstance().attachNotesToCocktails();
                            AppDataStore.getInstance().replaceCocktailNotes(mergedNotes);
                        } else {
                            // 5. merge notes on server with local modification and replace the store with the merged note, send merged note back to the server
                            Hashtable<String, CocktailNote> mergedNotes = new Hashtable<>();

                            // Server notes are indexed by noteKey. If the server repeats a key,
                            // the later entry overwrites the earlier one.
                            for (app.cocktail.response.CocktailNote cocktailNoteResponse : cocktailNoteResponses) {
                                CocktailNote note = new CocktailNote(cocktailNoteResponse.noteKey, cocktailNoteResponse.cocktailKey,
                                        cocktailNoteResponse.createdTimestamp, cocktailNoteResponse.updatedTimestamp, cocktailNoteResponse.note);

                                mergedNotes.put(note.noteKey, note);
                            }

                            // A local note wins when the server lacks its key or when its
                            // updatedTimestamp is strictly newer. With a server time of 1000, a
                            // local time of 1500 replaces the server note, while a local time of
                            // 1000 keeps the server version.
                            for (CocktailNote note : notesUpdated.values()) {
                                if (mergedNotes.get(note.noteKey) == null) {
                                    mergedNotes.put(note.noteKey, note);
                                } else if (mergedNotes.get(note.noteKey) != null && mergedNotes.get(note.noteKey).updatedTimestamp < note.updatedTimestamp) {
                                    mergedNotes.put(note.noteKey, note);
                                }
                            }

                            // A tombstone removes a note only if the deletion time is later than
                            // the server's last edit. A note deleted at 1800 but edited on the
                            // server at 2000 survives. A key the server no longer has needs no
                            // action.
                            for (CocktailNote note : notesDeleted.values()) {
                                if (mergedNotes.get(note.noteKey) != null && mergedNotes.get(note.noteKey).updatedTimestamp < note.updatedTimestamp) {
                                    mergedNotes.remove(note.noteKey);
                                }
                            }

                            // copy merged notes to the store
                            for (CocktailNote note : mergedNotes.values()) {
                                // Entries go into the store's note table one by one. Keys that are
                                // absent from the merged set are not removed from that table here.
                                AppDataStore.getInstance().cocktailNotes.put(note.noteKey, note);
                            }

                            // persist merged notes and replace the store with the merged notes
                            AppDataStore.getInstance().attachNotesToCocktails();
                            AppDataStore.getInstance().replaceCocktailNotes(mergedNotes);
                            // The push runs after the store is replaced, because pushNotes reads
                            // the notes attached to cocktails and must send the merged result.
                            // Pending tables are cleared only when the push succeeds.
                            pushNotes();
                        }
                    } else if (response.raw().code() == 404 || response.raw().code() == 500) {
                        Gson gson = new Gson();
                        // If the error body is not JSON in ErrorResponse form, or parses to null,
                        // the field access below throws. The catch then logs it and the push on
                        // this path does not happen.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/notes_get", response.raw().code(), errorResponse.error, errorResponse.message);

                        // send all local notes to the backend
                        pushNotes();
                    }
                } catch (Exception exception) {
                    // Any failure in parsing or merging is reported to Crashlytics, and nothing
                    // retries the fetch.
                    String errorMessage = "Failed to parse cocktail notes " + exception.getMessage();
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<List<app.cocktail.response.CocktailNote>> call, Throwable t) {
                // A transport failure leaves the store and the pending collections untouched, so
                // the next fetch merges the same changes again.
                String errorMessage = "Failed to retrieve getNotes response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Downloads the keys of the cocktails this user has unlocked and stores them in memory and in
     * preferences. On a 404 or 500 it only logs the API error; any other outcome keeps the
     * previous set.
     */
    public void fetchUserDetails() {
        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().getUserDetails(authHeader).enqueue(new Callback<CocktailKeysUnlocked>() {
            @Override
            public void onResponse(Call<CocktailKeysUnlocked> call, Response<CocktailKeysUnlocked> response) {
                try {
                    if (response.raw().code() == 200 && response.body() != null) {
                        String msg = "/user/details " + response.body().cocktailKeysUnlocked.toString();
                        // The list is copied into a new set, so duplicate keys collapse. A null
                        // list already throws at the toString above and lands in the catch, which
                        // keeps the old set.
                        unlockedCocktailKeys = new HashSet<>(response.body().cocktailKeysUnlocked);
                        AppPreferences.getInstance().setUnlockedCocktails(context, unlockedCocktailKeys);
                    } else if (response.raw().code() == 404 || response.raw().code() == 500) {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/details", response.raw().code(), errorResponse.error, errorResponse.message);
                    }
                } catch (Exception exception) {
                    String errorMessage = "Failed to parse /user/details response " + exception.getMessage();
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<CocktailKeysUnlocked> call, Throwable t) {
                String errorMessage = "Failed to retrieve /user/details response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * The server keeps favourites as one comma-separated string of cocktail keys. The merge is a
     * set union with the pending additions, followed by removal of the pending removals.
     */
    public final void fetchFavourites() {
        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().getFavourites(authHeader).enqueue(new Callback<CocktailKeysSync>() {
            @Override
            public void onResponse(Call<CocktailKeysSync> call, Response<CocktailKeysSync> response) {
                try {
                    if (response.raw().code() == 200 && response.body() != null) {
                        String msg = "Favourite Cocktail Keys " + response.body().cocktailKeys;
                        // A null or empty string gives an empty list. String.split drops trailing
                        // empty pieces, so "a,b," gives [a, b], while "a,,b" keeps an empty key
                        // between them.
                        List<String> cocktailKeyList = TextUtils.isEmpty(response.body().cocktailKeys) ? new ArrayList<>() : new ArrayList<String>(Arrays.asList(response.body().cocktailKeys.split(",")));
                        // copy list to set
                        HashSet<String> mergedFavourites = new HashSet<>(cocktailKeyList);

                        // merge favourites
                        AppDataStore.getInstance().favouriteCocktailKeys.clear();
                        // With nothing pending, the server set is taken as it is and no push
                        // follows.
                        if (favouritesAdded.isEmpty() && favouritesRemoved.isEmpty()) {
                            AppDataStore.getInstance().favouriteCocktailKeys = mergedFavourites;
                        } else {
                            // Removals are applied after additions, so a key found in both sets
                            // ends up removed. Server {a,b} with added {c} and removed {a} gives
                            // {b,c}.
                            for (String cocktailKey : favouritesAdded) {
                                String msgAdded = cocktailKey + " was added";
                                mergedFavourites.add(cocktailKey);
                            }

                            for (String cocktailKey : favouritesRemoved) {
                                String msgRemoved = cocktailKey + " was removed";
                                mergedFavourites.remove(cocktailKey);
                            }

                            String msgFavouritesSetOnServer = "Merge is complete " + mergedFavourites;
                            AppDataStore.getInstance().favouriteCocktailKeys = mergedFavourites;

                            // The push comes after the store field is assigned, because
                            // pushFavourites serialises favouriteCocktailKeys and not the local
                            // variable.
                            pushFavourites();
                        }

                        // persist merged favourites
                        AppDataStore.getInstance().syncFavouritesRemote();
                        EventBus.getDefault().post(new FavouriteItem());
                    } else if (response.raw().code() == 404 || response.raw().code() == 500) {
                        Gson gson = new Gson();
                        // the error body can only be read once
                        String errorBody = response.errorBody().string();
                        String msg = "Favourite response error " + response.raw().code() + " " + errorBody;

                        ErrorResponse errorResponse = gson.fromJson(errorBody, ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/favourites_get", response.raw().code(), errorResponse.error, errorResponse.message);

                        // send all local favourites to the backend
                        pushFavourites();
                    }
                } catch (Exception exception) {
                    String errorMessage = "Failed to parse favourite cocktails " + exception.getMessage();
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<CocktailKeysSync> call, Throwable t) {
                String errorMessage = "Failed to retrieve getFavourites response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Same flow as fetchFavourites for the bar ingredients, sent as a comma-separated string. Once
     * the ingredient set is final, the store's available cocktails are recalculated.
     */
    public final void fetchIngredients() {
        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().getBar(authHeader).enqueue(new Callback<IngredientKeysSync>() {
            @Override
            public void onResponse(Call<IngredientKeysSync> call, Response<IngredientKeysSync> response) {
                try {
                    if (response.raw().code() == 200 && response.body() != null) {
                        String msg = "MyBar Ingredient Keys " + response.body().ingredientKeys;
                        // A null or empty string gives an empty list. Otherwise the string is
                        // split on commas, with trailing empty pieces dropped.
                        List<String> ingredientList = TextUtils.isEmpty(response.body().ingredientKeys) ? new ArrayList<>() : new ArrayList<String>(Arrays.asList(response.body().ingredientKeys.split(",")));
                        // copy list to HashSet
                        HashSet<String> mergedIngredients = ingredientList.size() == 0 ? new HashSet<>() : new HashSet<>(ingredientList);

                        // merge ingredients
                        AppDataStore.getInstance().myBarIngredientKeys.clear();
                        // With nothing pending, the server's bar replaces the local one and
                        // nothing is pushed.
                        if (ingredientsAdded.isEmpty() && ingredientsRemoved.isEmpty()) {
                            AppDataStore.getInstance().myBarIngredientKeys = mergedIngredients;
                        } else {
                            // Union with the local additions, then the local removals are taken
                            // out. Server {gin} with added {lime} and removed {gin} leaves {lime}.
                            for (String ingredientKey : ingredientsAdded) {
                                String msgAdded = ingredientKey + " was added";
                                mergedIngredients.add(ingredientKey);
                            }

                            for (String ingredientKey : ingredientsRemoved) {
                                String msgRemoved = ingredientKey + " was removed";
                                mergedIngredients.remove(ingredientKey);
                            }

                            String msgFavouritesSetOnServer = "Merge is complete " + mergedIngredients;
                            AppDataStore.getInstance().myBarIngredientKeys = mergedIngredients;

                            // pushIngredients reads myBarIngredientKeys, so the merged set has to
                            // be assigned before this call.
                            pushIngredients();
                        }

                        // Runs after the bar set is settled on either branch, so the recalculation
                        // works from the merged ingredient keys.
                        AppDataStore.getInstance().recalculateAvailableCocktails();
                        AppDataStore.getInstance().syncMyBarIngredientsRemote();
                        EventBus.getDefault().post(new IngredientItem());

                    } else if (response.raw().code() == 404 || response.raw().code() == 500) {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/mybar_get", response.raw().code(), errorResponse.error, errorResponse.message);

                        // send all local ingredients to the backend
                        pushIngredients();
                    }
                } catch (Exception exception) {
                    String errorMessage = "Failed to parse myBar ingredients " + exception.getMessage();
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<IngredientKeysSync> call, Throwable t) {
                String errorMessage = "Failed to retrieve getMyBar response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Rebuilds the user's own cocktails from the server list, merged with pending local creations,
     * edits and deletions by updatedTimestamp. Afterwards notes are attached again to the rebuilt
     * cocktail objects.
     */
    public final void fetchOwnCocktails() {
        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().getCocktails(authHeader).enqueue(new Callback<List<CocktailDetail>>() {
            @Override
            public void onResponse(Call<List<CocktailDetail>> call, Response<List<CocktailDetail>> response) {
                try {
                    if (response.raw().code() == 200 && response.body() != null) {
                        String msg = "Own Cocktails " + response.body().size();
                        List<CocktailDetail> ownCocktails = response.body();

                        // remove all own cocktails from store
                        for (Iterator<Cocktail> it = AppDataStore.getInstance().cocktails.values().iterator(); it.hasNext();) {
                            if (it.next().isOwnCocktail) {
                                it.remove();
                            }
                        }

                        // if we don't have any information about local modification, use data from server
                        if (ownCocktailsUpdated.isEmpty() && ownCocktailsDeleted.isEmpty()) {
                            Hashtable<String, Cocktail> mergedOwnCocktails = new Hashtable<>();

                            for (CocktailDetail ownCocktail : ownCocktails) {
                                // Each server record becomes a new Cocktail flagged as own. Its
                                // dateTime is built from createdTimestamp read as epoch
                                // milliseconds.
                                Cocktail cocktail = new Cocktail();
                                cocktail.key = ownCocktail.key;
                                cocktail.name = ownCocktail.name;
                                cocktail.alcoholPercentage = ownCocktail.alcoholPercentage;
                                cocktail.isOwnCocktail = true;
                                cocktail.createdTimestamp = ownCocktail.createdTimestamp;
                                cocktail.updatedTimestamp = ownCocktail.updatedTimestamp;
                                cocktail.parsedPreparationSteps = ownCocktail.preparationSteps;
                                cocktail.parsedIngredients = ownCocktail.ingredients;
                                cocktail.dateTime = new DateTime(ownCocktail.createdTimestamp);
                                mergedOwnCocktails.put(cocktail.key, cocktail);

                                // With nothing pending, server cocktails go straight into the
                                // shared cocktail map, and nothing is pushed.
                                AppDataStore.getInstance().cocktails.put(cocktail.key, cocktail);
                            }

                            AppDataStore.getInstance().replaceOwnCocktails(mergedOwnCocktails);
                        } else {
                            Hashtable<String, Cocktail> mergedOwnCocktails = new Hashtable<>();

                            // Server cocktails are indexed by key, and a repeated key keeps the
                            // last record.
                            for (CocktailDetail ownCocktail : ownCocktails) {
                                Cocktail cocktail = new Cocktail();
                                cocktail.key = ownCocktail.key;
                                cocktail.name = ownCocktail.name;
                                cocktail.alcoholPercentage = ownCocktail.alcoholPercentage;
                                cocktail.isOwnCocktail = true;
                                cocktail.createdTimestamp = ownCocktail.createdTimestamp;
                                cocktail.updatedTimestamp = ownCocktail.updatedTimestamp;
                                cocktail.parsedPreparationSteps = ownCocktail.preparationSteps;
                                cocktail.parsedIngredients = ownCocktail.ingredients;
                                cocktail.dateTime = new DateTime(ownCocktail.createdTimestamp);
                                mergedOwnCocktails.put(cocktail.key, cocktail);
                            }

                            // merge own cocktails from device and from server
                            for (Cocktail cocktail : ownCocktailsUpdated.values()) {
                                // A local cocktail wins if the server lacks its key or if its
                                // updatedTimestamp is strictly newer. On equal times the server
                                // copy stays.
                                if (mergedOwnCocktails.get(cocktail.key) == null) {
                                    mergedOwnCocktails.put(cocktail.key, cocktail);
                                } else if (mergedOwnCocktails.get(cocktail.key) != null && mergedOwnCocktails.get(cocktail.key).updatedTimestamp < cocktail.updatedTimestamp) {
                                    mergedOwnCocktails.put(cocktail.key, cocktail);
                                }
                            }

                            // A tombstone removes the server cocktail only when the deletion time
                            // is later than the server's last update, so a newer server edit
                            // survives a delete.
                            for (Cocktail cocktail : ownCocktailsDeleted.values()) {
                                if (mergedOwnCocktails.get(cocktail.key) != null && mergedOwnCocktails.get(cocktail.key).updatedTimestamp < cocktail.updatedTimestamp) {
                                    mergedOwnCocktails.remove(cocktail.key);
                                }
                            }

                            // copy merged ownCocktails to the store
                            for (Cocktail cocktail : mergedOwnCocktails.values()) {
                                AppDataStore.getInstance().cocktails.put(cocktail.key, cocktail);
                            }

                            // replace the store with the merged own cocktails
                            AppDataStore.getInstance().replaceOwnCocktails(mergedOwnCocktails);
                            // The push follows the store update because pushOwnCocktails collects
                            // own cocktails from the shared map.
                            pushOwnCocktails();
                        }

                        // The cocktail objects were rebuilt above, so notes are attached to them
                        // again after they are in the map.
                        AppDataStore.getInstance().attachNotesToCocktails();
                    } else if (response.raw().code() == 404 || response.raw().code() == 500) {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/cocktails_get", response.raw().code(), errorResponse.error, errorResponse.message);

                        // send all local own cocktails to the backend
                        pushOwnCocktails();
                    }
                } catch (Exception exception) {
                    String errorMessage = "Failed to parse own cocktails " + exception.getMessage();
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<List<CocktailDetail>> call, Throwable t) {
                String errorMessage = "Failed to retrieve getOwnCocktails response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Sends every note attached to a cocktail as one full list, not a diff. So deletions reach the
     * server only by being absent. A 2xx clears all pending note changes.
     */
    public final void pushNotes() {
        ArrayList<CocktailNote> cocktailNotes = new ArrayList<>();
        for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
            if (cocktail.getNotes().size() > 0) {
                for (CocktailNote note : cocktail.getNotes().values()) {
                    cocktailNotes.add(note);
                }
            }
        }

        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().saveNotes(authHeader, cocktailNotes).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // isSuccessful covers any 2xx status. On any other outcome the pending tables
                    // stay, so the next fetch merges and pushes them again.
                    if (response.isSuccessful()) {
                        notesUpdated.clear();
                        notesDeleted.clear();
                        // if notes were updated successfully we don't need to keep them in the list
                        AppDataStore.getInstance().clearCocktailNoteTables();
                    } else {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/notes_put", response.raw().code(), errorResponse.error, errorResponse.message);
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }

            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                String errorMessage = "Failed to retrieve updateNotes response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Sends the whole favourite set as one comma-separated string. Since the source is a hash set,
     * the key order is not defined.
     */
    public final void pushFavourites() {
        String cocktailKeyList = TextUtils.join(",", AppDataStore.getInstance().favouriteCocktailKeys);
        // Removes one leading comma, which appears when the first element joined is an empty
        // string. For example, {"", "a"} joins to ",a" and is sent as "a".
        if (cocktailKeyList.startsWith(",")) {
            cocktailKeyList = cocktailKeyList.substring(1, cocktailKeyList.length());
        }

        CocktailKeys cocktailKeysRequest = new CocktailKeys(cocktailKeyList);
        String msg = "Send updateFavourites " + cocktailKeyList;

        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().addFavourites(authHeader, cocktailKeysRequest).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // Pending favourite changes are dropped only once the server accepts the full
                    // set. Failures keep them for the next merge.
                    if (response.isSuccessful()) {
                        // if favourites were updated successfully we don't need to keep them in the list
                        favouritesAdded.clear();
                        favouritesRemoved.clear();
                        AppDataStore.getInstance().syncFavouritesRemote();
                    } else {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/favourites_put", response.raw().code(), errorResponse.error, errorResponse.message);
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                String errorMessage = "Failed to retrieve updateFavourites response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Sends the full bar as one comma-separated string, built the same way as pushFavourites, and
     * clears pending ingredient changes on a 2xx.
     */
    public final void pushIngredients() {
        String ingredientKeyList = TextUtils.join(",", AppDataStore.getInstance().myBarIngredientKeys);
        // Strips a single leading comma left by an empty first key.
        if (ingredientKeyList.startsWith(",")) {
            ingredientKeyList = ingredientKeyList.substring(1, ingredientKeyList.length());
        }
        IngredientKeys ingredientKeysRequest = new IngredientKeys(ingredientKeyList);

        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().updateBar(authHeader, ingredientKeysRequest).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    if (response.isSuccessful()) {
                        // if ingredients were updated successfully we don't need to keep them in the list
                        ingredientsAdded.clear();
                        ingredientsRemoved.clear();
                        AppDataStore.getInstance().syncMyBarIngredientsRemote();
                    } else {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/mybar_put", response.raw().code(), errorResponse.error, errorResponse.message);
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                String errorMessage = "Failed to retrieve updateMyBar response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Sends every own cocktail in the shared map as a full list. Locally deleted cocktails were
     * removed from that map, so they are simply not in the request. A 2xx clears both pending
     * tables and the store's own-cocktail tables.
     */
    public final void pushOwnCocktails() {
        ArrayList<CocktailRequest> ownCocktails = new ArrayList<>();
        for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
            if (cocktail.isOwnCocktail) {
                // Copies only the fields the request carries. dateTime and notes are not sent.
                CocktailRequest ownCocktail = new CocktailRequest(cocktail.key, cocktail.name, cocktail.alcoholPercentage, cocktail.parsedIngredients,
                        cocktail.parsedPreparationSteps, cocktail.createdTimestamp, cocktail.updatedTimestamp);
                ownCocktails.add(ownCocktail);
            }
        }

        String authHeader = AppPreferences.getInstance().getAccessToken(context);
        ApiClient.getInstance().getService().saveCocktails(authHeader, ownCocktails).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    if (response.isSuccessful()) {
                        ownCocktailsUpdated.clear();
                        ownCocktailsDeleted.clear();
                        // if own cocktails were updated successfully we don't need to keep them in the list
                        AppDataStore.getInstance().clearOwnCocktailTables();
                    } else {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/cocktails_put", response.raw().code(), errorResponse.error, errorResponse.message);
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                String errorMessage = "Failed to retrieve updateOwnCocktails response " + t.getMessage();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Submits a promotion code. On success, the returned token's claims are written to preferences
     * and the unlocked list is refreshed, then a CocktailFilter event is posted. On rejection, the
     * error body carries the remaining attempts and a lock date, which are posted in the event's
     * third and fourth positions. A transport failure posts -1 and "" in those same positions.
     */
    public void sendPromotionCode(String code) {
        String authHeader = AppPreferences.getInstance().getAccessToken(context);

        ApiClient.getInstance().getService().applyPromotionCode(authHeader, code).enqueue(new Callback<app.cocktail.response.UserSession>() {
            @Override
            public void onResponse(Call<app.cocktail.response.UserSession> call, Response<app.cocktail.response.UserSession> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String accessToken = response.body().accessToken;
                        // Stores premium, subscription and user-id claims from the new token
                        // before fetchUserDetails runs, which reads the access token from
                        // preferences.
                        parseJwt(accessToken);
                        fetchUserDetails();

                        // Logs analytics only when the code unlocked a campaign, passing the
                        // campaign key.
                        if (response.body().campaignGranted) {
                            AnalyticsTracker.getInstance().logReferralUnlocked(response.body().campaignKey);
                        }

                        // update event listeners after response
                        EventBus.getDefault().post(new CocktailFilter(true, response.body().premiumGranted, -1,
                                "", response.body().campaignGranted, response.body().campaignKey));
                    } else {
                        Gson gson = new Gson();
                        // Parsed as LockResponse, not ErrorResponse, so the attempt count and lock
                        // date come through. If parsing fails, the catch runs and no event is
                        // posted.
                        LockResponse lockResponse = gson.fromJson(response.errorBody().string(), LockResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/promotioncode_put", response.raw().code(), lockResponse.error, lockResponse.message);

                        EventBus.getDefault().post(new CocktailFilter(false, false, lockResponse.remainingAttempts, lockResponse.lockDate, false, ""));
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
            }
            @Override
            public void onFailure(Call<app.cocktail.response.UserSession> call, Throwable t) {
                String errorMessage = "Failed to retrieve sendPromotionCode response " + t.getMessage();
                EventBus.getDefault().post(new CocktailFilter(false, false, -1, "", false, ""));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Action 0 adds the ingredient and action 1 removes it. Any other value changes nothing but
     * still persists, posts a TipItem, recalculates and restarts the timer. The pending sets
     * cancel out: removing a key that was added since the last push just drops it from
     * ingredientsAdded, so nothing is sent for it.
     */
    public void updateIngredient(String ingredientKey, int action, String name) {
        boolean contained = false;
        switch(action){
            case 0: {
                // Only the add branch sets this, so the analytics call below reports true for an
                // add and false for a removal or an unknown action.
                contained = true;
                AppDataStore.getInstance().myBarIngredientKeys.add(ingredientKey);
                // contains indicates that a remove was made before, so we don't need to send this to the API
                if (ingredientsRemoved.contains(ingredientKey)) {
                    ingredientsRemoved.remove(ingredientKey);
                } else {    // not contained means that this is a new ingredient and we can send it
                    ingredientsAdded.add(ingredientKey);
                }
                break;
            }
            case 1: {
                AppDataStore.getInstance().myBarIngredientKeys.remove(ingredientKey);
                // contains indicates that an add was made before, so we don't need to send this to the API
                if (ingredientsAdded.contains(ingredientKey)) {
                    ingredientsAdded.remove(ingredientKey);
                } else {    // not contained means that the ingredient was on the server, we have to delete it on the API
                    ingredientsRemoved.add(ingredientKey);
                }
                break;
            }
        }

        // persist changes
        AppDataStore.getInstance().syncMyBarIngredientsRemote();
        AnalyticsTracker.getInstance().logMyBarIngredientsUpdated(ingredientKey, name, contained);
        EventBus.getDefault().post(new TipItem());
        // Recalculated at once from the local bar so the UI is current before the server round
        // trip.
        AppDataStore.getInstance().recalculateAvailableCocktails();

        // reset timer, sync 5 seconds after the last change
        ingredientsHandler.removeCallbacksAndMessages(null);
        ingredientsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchIngredients();
            }
        }, 5000);
    }

    /**
     * Mirrors updateIngredient for favourites: the store changes at once, the pending sets cancel
     * matching opposite actions, and a fetch runs 5 seconds after the last change. Action values
     * other than 0 and 1 skip the store change but still persist, log, post and restart the timer.
     */
    public void updateFavourite(String cocktailKey, int action, String name) {
        switch(action){
            case 0: {
                AppDataStore.getInstance().favouriteCocktailKeys.add(cocktailKey);
                // contains indicates that a remove was made before, so we don't need to send this to the API
                if (favouritesRemoved.contains(cocktailKey)) {
                    favouritesRemoved.remove(cocktailKey);
                } else {    // not contained means that this is a new favourite and we can send it
                    favouritesAdded.add(cocktailKey);
                }
                break;
            }
            case 1: {
                AppDataStore.getInstance().favouriteCocktailKeys.remove(cocktailKey);
                // contains indicates that an add was made before, so we don't need to send this to the API
                if (favouritesAdded.contains(cocktailKey)) {
                    favouritesAdded.remove(cocktailKey);
                } else {    // not contained means that the cocktail was on the server, we have to delete it on the API
                    // A key unfavourited with nothing pending is recorded, so the merge takes it
                    // out of the server's set.
                    favouritesRemoved.add(cocktailKey);
                }
                break;
            }
        }

        // persist changes
        AppDataStore.getInstance().syncFavouritesRemote();
        AnalyticsTracker.getInstance().logFavouriteCocktailsUpdated(cocktailKey, name, action == 0);
        EventBus.getDefault().post(new FavouriteItem());

        // reset timer, sync 5 seconds after the last change
        favouritesHandler.removeCallbacksAndMessages(null);
        favouritesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchFavourites();
            }
        }, 5000);
    }

    /**
     * Decodes the token's payload claims and copies premiumGranted, subscriptionValid and userId
     * into preferences in that order. A malformed token or a failing setter is caught and logged.
     * Any preferences set before the failure keep their new values.
     */
    public void parseJwt(String token) {
        try {
            String msg = "TOKEN: " + token;

            JWT decoder = new JWT(token);
            AppPreferences.getInstance().setPremiumUser(context, decoder.getClaim("premiumGranted").asBoolean());
            AppPreferences.getInstance().setSubscribedUser(context, decoder.getClaim("subscriptionValid").asBoolean());
            AppPreferences.getInstance().setUserId(context, decoder.getClaim("userId").asString());
            String debug = "JWT successfully parsed! - isPremium - " + decoder.getClaim("premiumGranted").asBoolean() + " isSubscription - " +  decoder.getClaim("subscriptionValid").asBoolean() ;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    // CRUD notes
    public void updateNote(String cocktailKey, String noteKey, String newValue, int action) {
        if (AppDataStore.getInstance().cocktails.get(cocktailKey) == null) {
            Crashlytics.log(Log.WARN, "cocktails", "CocktailModel is null " + cocktailKey);
            return;
        }

        switch(action){
            case 0: {
                // Created and updated times share the current clock, so a brand-new note is newer
                // than anything the server holds for its key.
                CocktailNote newNote = new CocktailNote(UUID.randomUUID().toString(), cocktailKey, System.currentTimeMillis(),
                        System.currentTimeMillis(), newValue);
                AppDataStore.getInstance().cocktails.get(cocktailKey).getNotes().put(newNote.noteKey, newNote);
                notesUpdated.put(newNote.noteKey, newNote);
                AppDataStore.getInstance().addCocktailNote(newNote);
                AnalyticsTracker.getInstance().logCocktailNoteCreated(newNote.noteKey, newNote.note, AppPreferences.getInstance().isPremiumUser(context),
                        AppPreferences.getInstance().isSubscribedUser(context));
                break;
            }
            case 1: {
                // Removes through the iterator so that deleting during the loop is allowed. Every
                // entry with that key is dropped.
                for (Iterator<CocktailNote> it = AppDataStore.getInstance().cocktails.get(cocktailKey).getNotes().values().iterator(); it.hasNext();) {
                    if (it.next().noteKey.equals(noteKey)) {
                        it.remove();
                    }
                }
                // gone from the store's note table too, or the next merge attaches it again
                AppDataStore.getInstance().cocktailNotes.remove(noteKey);

                // contains indicates that an add was made before, so we don't need to send this to the API
                if (notesUpdated.get(noteKey) != null) {
                    notesUpdated.remove(noteKey);
                } else {    // not contained means that the note was on the server, we have to delete it on the API
                    // The tombstone's updatedTimestamp is the deletion time, and only that field
                    // is compared by the merge. So a server copy last edited before now is
                    // deleted, and a later server edit survives.
                    notesDeleted.put(noteKey, new CocktailNote(noteKey, "", 0, System.currentTimeMillis(), ""));
                }

                AppDataStore.getInstance().toggleCocktailNote(noteKey);
                break;
            }
            case 2: {
                // One timestamp for the whole edit, taken before the loop, so every matching note
                // gets the same time.
                long time = System.currentTimeMillis();
                for (CocktailNote note : AppDataStore.getInstance().cocktails.get(cocktailKey).getNotes().values()) {
                    if (note.noteKey.equals(noteKey)) {
                        note.note = newValue;
                        note.updatedTimestamp = time;
                        // The live note object is queued, not a copy, so later edits to it before
                        // the push are also seen in the pending table.
                        notesUpdated.put(note.noteKey, note);

                        AppDataStore.getInstance().addCocktailNote(note);
                    }
                }
                AnalyticsTracker.getInstance().logCocktailNoteUpdated(noteKey, newValue, AppPreferences.getInstance().isPremiumUser(context),
                        AppPreferences.getInstance().isSubscribedUser(context));
                break;
            }
        }

        fetchNotes();
    }

    // CRUD ownCocktails
    public void updateOwnCocktail(String cocktailKey, Cocktail cocktail, int action) {
        switch(action){
            case 0: {
                ownCocktailsUpdated.put(cocktailKey, cocktail);
                AppDataStore.getInstance().cocktails.put(cocktailKey, cocktail);
                AppDataStore.getInstance().addOwnCocktail(cocktail);
                // Logging is guarded because a null ingredient or step list makes size() throw.
                // The catch lets the break and the fetch still run.
                try {
                    AnalyticsTracker.getInstance().logOwnCocktailCreated(cocktailKey, AppPreferences.getInstance().isPremiumUser(context),
                            AppPreferences.getInstance().isSubscribedUser(context), cocktail.parsedIngredients.size(), cocktail.parsedPreparationSteps.size());
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
                break;
            }
            case 1: {
                if (AppDataStore.getInstance().cocktails.get(cocktailKey) == null) {
                    Crashlytics.log(Log.WARN, "cocktails", "CocktailModel is null " + cocktailKey);
                    return;
                }

                // Bundled cocktails are never deleted here, so a wrong key cannot remove catalogue
                // data.
                if (!AppDataStore.getInstance().cocktails.get(cocktailKey).isOwnCocktail) {
                    return;
                }
                AppDataStore.getInstance().cocktails.remove(cocktailKey);
                AppDataStore.getInstance().toggleOwnCocktail(cocktailKey);
                // contains indicates that an add was made before, so we don't need to send this to the API
                if (ownCocktailsUpdated.get(cocktailKey) != null) {
                    ownCocktailsUpdated.remove(cocktailKey);
                } else {    // not contained means that the cocktail was on the server, we have to delete it on the API
                    // Tombstone with only the key and the deletion time. The merge compares that
                    // time with the server's updatedTimestamp to decide whether to delete.
                    Cocktail deletedCocktail = new Cocktail();
                    deletedCocktail.key = cocktailKey;
                    deletedCocktail.updatedTimestamp = System.currentTimeMillis();
                    ownCocktailsDeleted.put(cocktailKey, deletedCocktail);
                }

                break;
            }
            case 2: {
                if (AppDataStore.getInstance().cocktails.get(cocktailKey) == null) {
                    Crashlytics.log(Log.WARN, "cocktails", "CocktailModel is null " + cocktailKey);
                    return;
                }

                if (!AppDataStore.getInstance().cocktails.get(cocktailKey).isOwnCocktail) {
                    return;
                }
                // The caller's object replaces the stored one as a whole. Its own updatedTimestamp
                // decides whether it wins against the server in the merge.
                ownCocktailsUpdated.put(cocktailKey, cocktail);
                AppDataStore.getInstance().cocktails.put(cocktailKey, cocktail);
                AppDataStore.getInstance().addOwnCocktail(cocktail);
                try {
                    AnalyticsTracker.getInstance().logOwnCocktailUpdated(cocktailKey, AppPreferences.getInstance().isPremiumUser(context),
                            AppPreferences.getInstance().isSubscribedUser(context), cocktail.parsedIngredients.size(), cocktail.parsedPreparationSteps.size());
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
                break;
            }
        }

        fetchOwnCocktails();
    }

    // purchases
    public void registerPurchase(String productId, String token) {
        EventBus.getDefault().post(new ReferralItem());
        ApiClient.getInstance().getService().registerPurchase(productId, token, AppPreferences.getInstance().getAccessToken(context)).enqueue(new Callback<SessionToken>() {
            @Override
            public void onResponse(Call<SessionToken> call, Response<SessionToken> response) {
                boolean granted = false;
                try {
                    // Any status other than 200 with a body takes the error path, so granted stays
                    // false.
                    if (response.raw().code() == 200 && response.body() != null) {
                        String accessToken = response.body().accessToken;
                        parseJwt(accessToken);
                        AppPreferences.getInstance().setAccessToken(context, accessToken);
                        // granted turns true only after the new token is saved. An exception
                        // before this point still posts false.
                        granted = true;
                        AppDataStore.getInstance().recalculateAvailableCocktails();

                    } else {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("purchases/register_get", response.raw().code(), errorResponse.error, errorResponse.message);

                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                EventBus.getDefault().post(new BoolHolder(granted));
            }
            @Override
            public void onFailure(Call<SessionToken> call, Throwable t) {
                String errorMessage = "Failed to retrieve registerPurchase response " + t.getMessage();
                EventBus.getDefault().post(new BoolHolder(false));
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Asks the backend for referral details for the given token. A ReferralInfoEvent is posted on
     * every path. It carries the code and the keys to unlock on a 200 with a body, and an empty
     * code with a null list otherwise.
     */
    public void fetchReferralInfo(String token) {
        ApiClient.getInstance().getService().inviteUser(AppPreferences.getInstance().getAccessToken(context), token).enqueue(new Callback<CampaignUnlock>() {
            @Override
            public void onResponse(Call<CampaignUnlock> call, Response<CampaignUnlock> response) {
                boolean isSuccess = false;
                String referralCode = "";
                List<String> cocktailKeysToUnlock = null;
                try {
                    if (response.raw().code() == 200 && response.body() != null) {
                        referralCode = response.body().code;
                        cocktailKeysToUnlock = response.body().cocktailKeysToUnlock;
                        isSuccess = true;
                    } else {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        AnalyticsTracker.getInstance().logApiError("user/invite", response.raw().code(), errorResponse.error, errorResponse.message);
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                }
                // Posted outside the try, so listeners get a result even when parsing the error
                // body throws.
                EventBus.getDefault().post(new ReferralInfoEvent(isSuccess, referralCode, cocktailKeysToUnlock));
            }
            @Override
            public void onFailure(Call<CampaignUnlock> call, Throwable t) {
                String errorMessage = "Failed to retrieve getReferralInfo response " + t.getMessage();
                EventBus.getDefault().post(new ReferralInfoEvent(false, "", null));
                Crashlytics.logException(t);
            }
        });
    }
}
