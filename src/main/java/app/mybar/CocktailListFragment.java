/*
 * Shows a fast-scroll list of cocktail keys and rebuilds it whenever a SortFiltersUpdatedEvent
 * arrives while the fragment is started. updateList picks the keys from the shared AppDataStore
 * singleton and sets the padding and empty-state layout. It then passes the keys through
 * sortCocktails, which orders them by AppDataStore.sortOrder. The adapter is created on the first
 * updateList call, and after that only its keys are replaced. onCreateView must run before
 * updateList, because updateList uses the recycler view and empty-state layout that onCreateView
 * assigns.
 */
package app.mybar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.CocktailListAdapter;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.events.SortFiltersUpdatedEvent;
import app.model.Cocktail;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Lists cocktail keys from AppDataStore, either every cocktail or the filter result
 * (selectedIngredientKeys) while a filter is active, ordered by sortOrder.
 */
public class CocktailListFragment extends Fragment {

    public FastScrollRecyclerView cocktailsRecyclerView;
    public RelativeLayout noResultsLayout;

    /**
     * Null until the first updateList call and reused after that; updateList and onResume test it
     * to choose between creating and refreshing.
     */
    public CocktailListAdapter cocktailAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_main_cocktails, container, false);

        cocktailsRecyclerView = (FastScrollRecyclerView) view.findViewById(R.id.cocktails_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        cocktailsRecyclerView.setLayoutManager(layoutManager);

        noResultsLayout = (RelativeLayout) view.findViewById(R.id.no_results_layout);

        final TextView noResultsTitle = (TextView) view.findViewById(R.id.no_results_title);
        final TextView noResultsText = (TextView) view.findViewById(R.id.no_results_text);

        noResultsTitle.setText(app.billing.LocalizedStrings.getInstance().getSingular("ui_no_results"));
        noResultsText.setText(app.billing.LocalizedStrings.getInstance().getSingular("ui_no_results_description"));

        // With no cocktails loaded yet, no adapter is built here, and the list first appears when
        // a SortFiltersUpdatedEvent triggers updateList. Passing false keeps the initial scroll
        // position.
        if (AppDataStore.getInstance().cocktails.size() > 0) {
            updateList(false);
        }

        return view;
    }

    public final void updateList(boolean scrollToTop) {

        final ArrayList<String> keys = new ArrayList<>();

        // No active filter lists every cocktail and never shows the empty state. Otherwise the
        // filter result is listed, with the empty state when that set is empty.
        if (AppDataStore.getInstance().addedMyBarIngredientKeys == 0) {
            cocktailsRecyclerView.setPadding(0, (int) (getContext().getResources().getDimension(R.dimen.cocktails_list_padding)), 0, (int) (getContext().getResources().getDimension(R.dimen.cocktails_list_padding)));
            noResultsLayout.setVisibility(View.GONE);
            // cocktails is read through values(), so keys arrive in map order, and sortCocktails
            // decides the final order.
            for (final Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
                keys.add(cocktail.key);
            }
        } else {
            if (AppDataStore.getInstance().selectedIngredientKeys.size() == 0) {
                noResultsLayout.setVisibility(View.VISIBLE);
            } else {
                noResultsLayout.setVisibility(View.GONE);
            }

            // Uses the same top padding as the unfiltered case, but the bigger bottom padding
            // while a filter is active.
            cocktailsRecyclerView.setPadding(0, (int) (getContext().getResources().getDimension(R.dimen.cocktails_list_padding)), 0, (int) (getContext().getResources().getDimension(R.dimen.cocktails_list_big_padding)));
            // Copies the filter keys into a fresh list, so sorting in place and the removals in
            // sort order 2 never change selectedIngredientKeys itself.
            keys.addAll(AppDataStore.getInstance().selectedIngredientKeys);
        }

        // Scrolls before the data swap, so a re-sorted list starts at its first row.
        if (scrollToTop) {
            cocktailsRecyclerView.scrollToPosition(0);
        }

        if (cocktailAdapter == null) {
            cocktailAdapter = new CocktailListAdapter(getContext(), sortCocktails(keys));
            cocktailsRecyclerView.setAdapter(cocktailAdapter);
        } else {
            // Replaces the adapter's key list and rebinds every row, keeping the same adapter
            // instance.
            cocktailAdapter.keys = sortCocktails(keys);
            cocktailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the rows without rebuilding or re-sorting the key list.
        if (cocktailAdapter != null) {
            cocktailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are delivered only between onStart and onStop, so sort and filter changes posted
        // while stopped wait for the next event to show.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe
    public void onCocktailSortAndFiltersUpdated(SortFiltersUpdatedEvent sortFiltersUpdatedEvent) {
        // Order or membership changed, so the list jumps back to the top.
        updateList(true);
    }

    /**
     * Sorts the given list in place and returns that same list. Every key must be present in
     * cocktails, or get returns null and the comparator throws NullPointerException. An unknown
     * sort order leaves the order unchanged.
     */
    public final ArrayList<String> sortCocktails(final ArrayList<String> keys) {

        switch (AppDataStore.getInstance().sortOrder) {
            case 0:
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return AppDataStore.getInstance().cocktails.get(lhs).dateTime.compareTo(AppDataStore.getInstance().cocktails.get(rhs).dateTime);
                    }
                });

                // An ascending sort by dateTime followed by a reverse gives newest first: dates 1,
                // 3, 2 sort to 1, 2, 3 and reverse to 3, 2, 1. Because Collections.sort is stable,
                // cocktails with equal dates also end up in reverse of their prior order.
                Collections.reverse(keys);
                break;
            case 1:
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        // Sort order 1 orders by name using the name's own compareTo.
                        return AppDataStore.getInstance().cocktails.get(lhs).name.compareTo(AppDataStore.getInstance().cocktails.get(rhs).name);
                    }
                });
                break;
            case 2:
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        // Sorts ascending by alcoholPercentage: values 40, 5, 12 become 5, 12, 40.
                        return Integer.compare(AppDataStore.getInstance().cocktails.get(lhs).alcoholPercentage, AppDataStore.getInstance().cocktails.get(rhs).alcoholPercentage);
                    }
                });

                // Own cocktails are left out of the alcohol-content ordering
                final Iterator<String> iterator = keys.iterator();

                // Removal goes through the iterator, because calling keys.remove inside a for-each
                // loop would throw ConcurrentModificationException. It runs after sorting, so the
                // remaining keys keep their ascending order.
                while (iterator.hasNext()) {
                    final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(iterator.next());

                    if (cocktail.isOwnCocktail) {
                        iterator.remove();
                    }
                }
                break;
            default:
                break;
        }

        // Returns the caller's own list, which may be shorter after case 2.
        return keys;
    }
}
