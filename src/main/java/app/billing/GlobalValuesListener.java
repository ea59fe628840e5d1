/*
 * Reads the global settings node as typed entries, each holding a type string and a JSON string
 * value, and applies them. The entries are a kill switch that can block the app, release notes, a
 * My Bar cocktail limit and an invite campaign. Unless a kill switch fires, it then starts the
 * catalogue chain at the Cocktails node with one reused CocktailsListener. Each child is handled
 * in its own try block, so a bad entry is logged and the others still apply.
 */
package app.billing;

import app.events.UpdateNeededEvent;
import app.model.Announcement;
import app.model.Campaign;
import app.model.CocktailLimit;
import app.model.Promo;
import app.model.TypedValue;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONArray;
import com.crashlytics.android.Crashlytics;
import org.greenrobot.eventbus.EventBus;

public class GlobalValuesListener implements ValueEventListener {

    public final AppDataStore repository;

    private CocktailsListener cocktailsListener;

    public GlobalValuesListener(AppDataStore repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Gson parser = new Gson();
        // Stays true unless a kill_switch entry reaches its event post. A kill switch whose
        // parsing throws leaves it true, and the chain continues.
        boolean proceed = true;

        for(DataSnapshot child : dataSnapshot.getChildren()) {
            try {

                TypedValue typedValue = child.getValue(TypedValue.class);

                if (typedValue != null) {

                    // A null type makes the string switch throw, which lands in the catch. Unknown
                    // types match no case and have no effect.
                    switch (typedValue.type) {

                        case "kill_switch":
                            Promo promo = parser.fromJson(typedValue.value, Promo.class);

                            // This continue moves to the next child, not just out of the switch.
                            // With versionCode 50, a minAppVersionCode of 49 is skipped, while 50
                            // or 51 posts UpdateNeededEvent and stops the chain.
                            if (promo.minAppVersionCode < AppDataStore.versionCode) {
                                continue;
                            }

                            EventBus.getDefault().post(new UpdateNeededEvent(promo.title, promo.text, promo.buttonText));
                            proceed = false;
                            break;

                        case "release_notes":

                            // The value is a JSON array whose elements are read as strings, and
                            // Gson parses each one into an Announcement.
                            JSONArray release_notes = new JSONArray(typedValue.value);

                            for (int i = 0; i < release_notes.length(); i++) {

                                Announcement item = parser.fromJson(release_notes.getString(i), Announcement.class);
                                repository.releaseNotes.add(item);
                            }

                            // The sort covers the whole releaseNotes list, including entries added
                            // by earlier deliveries, in ascending order. The reverse below makes
                            // it descending; for example, orders 2, 5, 1 end up as 5, 2, 1.
                            Collections.sort(repository.releaseNotes, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    Announcement left = ((Announcement) o1);
                                    Announcement right = ((Announcement) o2);

                                    return Integer.compare(left.order, right.order);
                                }
                            });

                            Collections.reverse(repository.releaseNotes);


                            break;

                        case "my_bar_cocktails":

                            CocktailLimit cocktailLimit = parser.fromJson(typedValue.value, CocktailLimit.class);

                            // AppPreferences stores -1 when the limit is disabled and maxCocktail
                            // otherwise, using the store's context.
                            if (!cocktailLimit.enabled) {
                                AppPreferences.getInstance().setMaxMyBarCocktails(repository.context, -1);

                            } else {
                                AppPreferences.getInstance().setMaxMyBarCocktails(repository.context, cocktailLimit.maxCocktail);
                            }

                            break;

                        case "invite_card":

                            Campaign campaign = parser.fromJson(typedValue.value, Campaign.class);

                            // The parsed Campaign replaces the user field of the UserSession
                            // singleton.
                            UserSession.getInstance().user = campaign;

                            break;
                    }
                }

            } catch (Exception parseException) {
                String dbg = "Global values parsing error " + parseException.getMessage() + " " + child;
                Crashlytics.logException(parseException);
            }
        }

        // An active kill switch stops loading the rest of the catalogue
        if (proceed) {
            DatabaseReference ref = repository.firebaseRef.getReference(AppDataStore.apiVersion + "/Cocktails");
            // Created once; a later delivery of global values detaches it from Cocktails before
            // re-adding, so one registration remains and the catalogue is delivered again.
            if (cocktailsListener == null) {
                cocktailsListener = new CocktailsListener(repository);
            } else {
                ref.removeEventListener(cocktailsListener);
            }
            ref.addValueEventListener(cocktailsListener);
        }
    }

    @Override
    public void onCancelled(DatabaseError firebaseError) {
        String dbg = "RTDB call cancelled " + firebaseError.getMessage();
    }
}
