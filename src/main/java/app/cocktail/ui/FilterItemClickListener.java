/*
 * Toggles a filter item's selected state on each tap and posts a CountLabelFlag with the item's
 * groupIndex, value and new state on the default EventBus.
 */
package app.cocktail.ui;

import android.view.View;

import app.events.CountLabelFlag;

import org.greenrobot.eventbus.EventBus;

public class FilterItemClickListener implements View.OnClickListener {

    public final FilterItemView item;

    public FilterItemClickListener(FilterItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        boolean selected = !item.layout.isSelected();

        item.layout.setSelected(selected);

        EventBus.getDefault().post(new CountLabelFlag(item.groupIndex, item.value, item.layout.isSelected()));
    }
}
