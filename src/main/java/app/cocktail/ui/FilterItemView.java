package app.cocktail.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;

import hu.garvetro.cflow.R;

public class FilterItemView extends LinearLayout {

    public String name;
    public String value;
    public int groupIndex;
    public RelativeLayout layout;
    public TextView titleView;

    public FilterItemView(Context context, String name, int groupIndex, String value) {

        super(context);

        this.name = name;
        this.groupIndex = groupIndex;
        this.value = value;

        inflate(getContext(), R.layout.component_cocktail_filter_item, this);

        layout = findViewById(R.id.item_layout);
        titleView = findViewById(R.id.title);
        titleView.setText(name);

        // ingredientsByGroup must hold an entry for groupIndex, since contains() on null throws; the
        // item starts selected only when that entry already holds value.
        if (AppDataStore.getInstance().ingredientsByGroup.get(groupIndex).contains(value)) {
            layout.setSelected(true);
        }

        // The listener reads layout, groupIndex and value from this view on every click.
        layout.setOnClickListener(new FilterItemClickListener(this));

    }

}
