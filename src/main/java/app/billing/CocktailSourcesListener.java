/*
 * Loads the enabled cocktail sources from the CocktailSources node into the shared AppDataStore,
 * then restarts the DictionaryEntries query for the current language. Each delivery parses every
 * child and keeps only enabled ones. It then swaps the previous dictionary registration for a new
 * one, so one DictionaryEntriesListener stays attached, to the latest query.
 */
package app.billing;

import app.model.CocktailSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.crashlytics.android.Crashlytics;

/**
 * Attached to /CocktailSources. Keeps the enabled sources, then hands the DictionaryEntries query
 * to DictionaryEntriesListener.
 */
public class CocktailSourcesListener implements ValueEventListener {

    public final AppDataStore repository;

    public CocktailSourcesListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            // A child that fails to map, or whose parseParams throws, is logged and skipped, and
            // the remaining children still load.
            try {
                CocktailSource cocktailSource = child.getValue(CocktailSource.class);

                if (cocktailSource != null && cocktailSource.enabled) {
                    cocktailSource.parseParams();
                    // Sources are keyed by their key, so a repeated key replaces the earlier
                    // source; nothing here removes a key that is no longer in the node.
                    repository.sourceLinks.put(cocktailSource.key, cocktailSource);
                }

            } catch (Exception parseException) {

                String dbg = "COCKTAIL SOURCE PARSE ERROR " + child;
                Crashlytics.logException(parseException);
            }
        }

        // Only the dictionary entries of the current language
        if (repository.dictionaryQuery != null) {
            // The old registration has to be removed from the old query before dictionaryQuery is
            // reassigned; otherwise the previous listener would stay attached alongside the new
            // one.
            repository.dictionaryQuery.removeEventListener(repository.dictionaryListener);
        }
        // The query filters on the server by languageCode equal to AppDataStore.currentLanguage,
        // and its path is prefixed with AppDataStore.apiVersion like every other node path.
        repository.dictionaryQuery = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/DictionaryEntries")
                .orderByChild("languageCode")
                .equalTo(AppDataStore.currentLanguage);
        repository.dictionaryListener = repository.dictionaryQuery.addValueEventListener(new DictionaryEntriesListener(repository));
    }

    /**
     * Nothing is requested on cancel, so DictionaryEntriesListener never runs if this read fails.
     */
    @Override
    public void onCancelled(DatabaseError firebaseError) {

    }
}
