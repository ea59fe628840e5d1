/*
 * Lists the cocktails available from the user's bar, sorted by name, in a vertical list, and shows
 * an empty-state layout when there are none. The list is built in onCreateView and rebuilt by
 * onMyBarCocktailsUpdated. That handler runs on each IngredientItem event and is also called
 * directly from onStart right after registering. When canUseMyBar is true, the list is cut to at
 * most getMaxMyBarCocktails entries and the adapter's premium-card flag is set; otherwise the full
 * list is shown with the flag cleared. The rebuild only acts when fragmentType is 0.
 */
package app.mybar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.MyBarCocktailsAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.events.IngredientItem;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyBarFragment extends Fragment {

    /**
     * Read from the "fragmentType" argument, defaulting to 0. Only type 0 rebuilds on events;
     * other types keep the list built in onCreateView.
     */
    public int fragmentType;

    public RelativeLayout emptyView;
    public RecyclerView recyclerView;

    public MyBarCocktailsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentType = getArguments().getInt("fragmentType", 0);

        View rootView = inflater.inflate(R.layout.fragment_my_bar, container, false);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_my_bar_layout);

        TextView titleView = (TextView) rootView.findViewById(R.id.empty_my_bar_title);
        titleView.setText(LocalizedStrings.getInstance().getSingular("ui_my_bar_empty_title"));
        TextView descriptionView = (TextView) rootView.findViewById(R.id.empty_my_bar_description);
        descriptionView.setText(LocalizedStrings.getInstance().getSingular("ui_my_bar_empty_description"));
        RelativeLayout noFavouriteLayout = (RelativeLayout) rootView.findViewById(R.id.no_favourite_layout);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Called before the adapter exists; it only needs emptyView, which was looked up above.
        updateEmptyView();

        // Copied into a new list so that sorting does not reorder availableCocktailKeys itself.
        ArrayList<String> cocktailKeys = new ArrayList<String>(AppDataStore.getInstance().availableCocktailKeys);

        // ABC rendezes
        Collections.sort(cocktailKeys, new Comparator<String>() {
            public int compare(final String s1, final String s2) {
                // Each comparison looks up both cocktails by key and compares their names with
                // String.compareTo, which is case-sensitive. Every key in the list must be present
                // in cocktails.
                return AppDataStore.getInstance().cocktails.get(s1).name.compareTo(AppDataStore.getInstance().cocktails.get(s2).name);
            }
        });

        if (AppDataStore.getInstance().canUseMyBar()) {
            // The test is strictly greater. With a maximum of 10 and 7 keys, all 7 are kept. With
            // 10 and 10, the else branch runs and copies the first 10, which yields the same list.
            if (AppPreferences.getInstance().getMaxMyBarCocktails(getActivity()) > cocktailKeys.size()) {
                adapter = new MyBarCocktailsAdapter(getContext(), cocktailKeys, true);
            } else {
                ArrayList<String> cappedKeys = new ArrayList<String>();

                // Copies the first max keys of the sorted list; for example, a max of 5 over 12
                // names keeps the five that sort first. This branch runs only when max is at most
                // the list size, so get(i) stays in range.
                for (int i = 0; i < AppPreferences.getInstance().getMaxMyBarCocktails(getActivity()); i++) {
                    cappedKeys.add(cocktailKeys.get(i));
                }

                adapter = new MyBarCocktailsAdapter(getContext(), cappedKeys, true);
            }
        } else {
            // Every key is passed, and the third argument is false, matching the showPremiumCard
            // value that the handler sets in the same branch.
            adapter = new MyBarCocktailsAdapter(getContext(), cocktailKeys, false);
        }

        // specify an adapter
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // register with the event bus
        EventBus.getDefault().register(this);
        // Runs the rebuild once after registering, so changes posted while the fragment was
        // stopped and unregistered are still picked up.
        onMyBarCocktailsUpdated(new IngredientItem());
    }

    @Override
    public void onStop() {
        // unregister from the event bus
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMyBarCocktailsUpdated(IngredientItem ingredientItem) {
        if (fragmentType == 0) {
            if (adapter != null) {
                updateEmptyView();

                ArrayList<String> cocktailKeys = new ArrayList<String>(AppDataStore.getInstance().availableCocktailKeys);

                // ABC rendezes
                Collections.sort(cocktailKeys, new Comparator<String>() {
                    public int compare(final String s1, final String s2) {
                        return AppDataStore.getInstance().cocktails.get(s1).name.compareTo(AppDataStore.getInstance().cocktails.get(s2).name);
                    }
                });

                if (AppDataStore.getInstance().canUseMyBar()) {
                    if (AppPreferences.getInstance().getMaxMyBarCocktails(getActivity()) > cocktailKeys.size()) {
                        // The adapter's fields are replaced in place rather than building a new
                        // adapter, so the RecyclerView keeps its adapter and only
                        // notifyDataSetChanged is needed.
                        adapter.cocktailKeys = cocktailKeys;
                        adapter.showPremiumCard = true;
                    } else {
                        ArrayList<String> cappedKeys = new ArrayList<String>();

                        for (int i = 0; i < AppPreferences.getInstance().getMaxMyBarCocktails(getActivity()); i++) {
                            cappedKeys.add(cocktailKeys.get(i));
                        }

                        adapter.cocktailKeys = cappedKeys;
                        adapter.showPremiumCard = true;
                    }
                } else {
                    adapter.cocktailKeys = cocktailKeys;
                    adapter.showPremiumCard = false;
                }

                // notify the adapter's observers that the data changed
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Depends only on the size of availableCocktailKeys, not on the capped list, and needs the
     * emptyView that onCreateView looks up.
     */
    public final void updateEmptyView() {
        if (AppDataStore.getInstance().availableCocktailKeys.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
