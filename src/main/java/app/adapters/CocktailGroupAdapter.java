/*
 * Lists ingredient groups as rows, each a localized title above a nested three-column grid of that
 * group's ingredient and brand keys, bound by IngredientGridAdapter. Every nested grid uses the
 * one RecycledViewPool this adapter owns, so cell views can move between rows. Each bind builds a
 * fresh grid adapter and layout manager for the row's RecyclerView.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.model.IngredientGroup;

import hu.garvetro.cflow.R;

import java.util.ArrayList;

public class CocktailGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<IngredientGroup> groups;
    /**
     * IngredientGridAdapter never overrides getItemViewType, so all its cells are view type 0,
     * which is the type capped in the constructor.
     */
    public RecyclerView.RecycledViewPool sharedViewPool = new RecyclerView.RecycledViewPool();

    public CocktailGroupAdapter(Context context, ArrayList<IngredientGroup> groups) {
        this.context = context;
        this.groups = groups;

        // The nested grids share one pool, capped at 10 views of type 0
        sharedViewPool.setMaxRecycledViews(0, 10);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ingredient_group, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        // The group's key goes through the localized singular lookup to give the heading.
        holder.title.setText(LocalizedStrings.getInstance().getSingular(groups.get(position).key));


        // Built anew on every bind, so a recycled row shows the group at this position rather than
        // the one it held before.
        IngredientGridAdapter adapter = new IngredientGridAdapter(context, groups.get(position));
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setRecycledViewPool(sharedViewPool);

        int numberOfColumns = 3;
        // A new layout manager on each bind; the three columns are fixed here, not taken from the
        // group.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, numberOfColumns);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setClipToPadding(false);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView recyclerView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }
}
