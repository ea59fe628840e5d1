/*
 * Shows the ingredients as a three-column grid. Each ingredient family key, sorted by its order
 * value, is followed by that family's ingredient group keys. An empty key at the front stands for
 * the onboarding card until that card is dismissed. Family headers and the empty key take a whole
 * row, and group keys take one cell each. Between onStart and onStop the fragment listens on the
 * event bus: a TextHolder event opens a dialog for the group key it carries, and NoteItem and
 * TipItem events, like onResume, redraw the grid from the same key list.
 */
package app.mybar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.MyBarAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.events.NoteItem;
import app.events.TextHolder;
import app.events.TipItem;
import app.model.IngredientFamily;
import app.mybar.dialog.IngredientGroupDialog;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IngredientsFragment extends Fragment implements MyBarAdapter.OnboardingHost {

    public RecyclerView recyclerView;
    public MyBarAdapter adapter;
    public GridLayoutManager layoutManager;

    /**
     * Flat row model shared by the adapter and the span lookup, so any change to its order or
     * contents changes both which item sits at a position and how wide that position is.
     */
    public ArrayList<String> keys;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_bar, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<IngredientFamily> families = new ArrayList<IngredientFamily>();
        for (IngredientFamily family : AppDataStore.getInstance().ingredientFamilies.values()) {
            families.add(family);
        }

        // sort by order
        Collections.sort(families, new Comparator<IngredientFamily>() {
            public int compare(IngredientFamily s1, IngredientFamily s2) {
                // Integer.compare avoids the overflow that subtracting two order values could hit.
                // Families with equal order keep the order in which the map returned them, because
                // Collections.sort is stable.
                return Integer.compare(s1.order, s2.order);
            }
        });

        // each family key followed by its ingredient group keys
        keys = new ArrayList<String>();

        for (IngredientFamily family : families) {
            keys.add(family.key);

            for (String groupKey : family.parsedIngredientGroupKeys) {
                keys.add(groupKey);
            }
        }

        // onboarding
        if (!AppPreferences.getInstance().isMyBarOnboardingCardDismissed(getContext())) {
            // Inserted at index 0 so the card is the first row. The adapter is told separately,
            // through the same preference check below, whether the card is shown.
            keys.add(0, "");
        }

        // empty entries and family headers span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A span of 3 out of 3 fills a row. For example, keys "", "ingredient_family_x",
                // "g1", "g2" give spans 3, 3, 1, 1, so the two groups share the third row. A
                // family key without the ingredient_family_ prefix would be laid out as a single
                // cell.
                if (TextUtils.isEmpty(keys.get(position)) || keys.get(position).startsWith("ingredient_family_")) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        adapter = new MyBarAdapter(getContext(), keys, !AppPreferences.getInstance().isMyBarOnboardingCardDismissed(getContext()), this);

        // specify an adapter
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Redraws every row from the unchanged key list. Only what each row shows can change
            // this way, not which rows exist.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // register with the event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // unregister from the event bus
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The event's text is used as an ingredient group key and passed to IngredientGroupDialog
     * under the "ingredientGroupKey" argument. The dialog is shown through getActivity(), so the
     * fragment must be attached when the event arrives.
     */
    @Subscribe
    public void onIngredientGroupSelected(TextHolder event) {
        IngredientGroupDialog ingredientGroupDialog = new IngredientGroupDialog();
        Bundle args = new Bundle();
        args.putString("ingredientGroupKey", event.text);
        ingredientGroupDialog.setArguments(args);
        ingredientGroupDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Subscribe
    public void onMyBarIngredientsUpdated(NoteItem event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same full redraw as the NoteItem handler, triggered by a different event type.
     */
    @Subscribe
    public void onMyIngredientsChanged(TipItem event) {
        adapter.notifyDataSetChanged();
    }
}
