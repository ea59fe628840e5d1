/*
 * Builds a row of equally wide text toggles from the menu resource named by the menu attribute,
 * one per menu item, and keeps at most one of them on. The constructor inflates the menu through a
 * PopupMenu only to read its items, then adds a TextView and a ToggleItem for each. A click turns
 * that toggle on through setToggled and then tells the listener. setToggled recolours the views
 * and sets the checked flags that getSelectedToggles reads back, so the toggles list and the views
 * must share ids.
 */
package hu.garvetro.cflow.components.togglebuttonlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.ui.toggle.DensityUtil;
import app.ui.toggle.ToggleItem;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of toggles, one per item of the menu named by app:menu. One toggle is on at a time.
 */
public class ToggleButtonLayout extends LinearLayout {

    public interface OnToggleSelectedListener {
        void onToggleSelected(ToggleItem toggled, boolean isOn);
    }

    public List<ToggleItem> toggles = new ArrayList<>();
    public OnToggleSelectedListener listener;

    public ToggleButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is requested, so it sits at index 0; without app:menu the resource id
        // falls back to 0, so the layout needs that attribute set.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.menu});
        PopupMenu popup = new PopupMenu(context, this);
        popup.inflate(a.getResourceId(0, 0));
        a.recycle();

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final ToggleItem toggle = new ToggleItem(menu.getItem(i).getItemId(), menu.getItem(i).getIcon(), menu.getItem(i).getTitle());
            TextView view = new TextView(context);
            // The view id is the menu item id, and setToggled finds the view by that id.
            view.setId(toggle.id);
            view.setText(toggle.label);
            view.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dpToPx(context, 8);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is turned on before the listener runs, so the listener sees it
                    // checked and every other toggle off; tapping a toggle that is already on
                    // still notifies again.
                    setToggled(toggle.id, true);
                    if (listener != null) {
                        listener.onToggleSelected(toggle, true);
                    }
                }
            });
            // Width 0 with weight 1 shares the row evenly among the items.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            toggles.add(toggle);
            // Each toggle starts off with its off colours; since isOn is false, only this toggle's
            // view is touched.
            setToggled(toggle.id, false);
        }
    }

    public void setOnToggleSelectedListener(OnToggleSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turning a toggle on turns every other one off.
     */
    public void setToggled(int id, boolean isOn) {
        for (ToggleItem toggle : toggles) {
            // With isOn true, every toggle is visited and all but id are switched off; with isOn
            // false, only the toggle with that id changes. Example: toggles 1, 2 and 3 with 2 on;
            // setToggled(3, true) leaves only 3 on, and setToggled(3, false) then leaves none on.
            if (toggle.id == id || isOn) {
                toggle.checked = isOn && toggle.id == id;
                TextView view = findViewById(toggle.id);
                view.setBackgroundColor(Color.parseColor(toggle.checked ? "#1a1a1a" : "#f3f3f3"));
                view.setTextColor(Color.parseColor(toggle.checked ? "#ffffff" : "#080808"));
            }
        }
    }

    /**
     * Returns a new list, which by setToggled's rule holds zero or one toggle.
     */
    public List<ToggleItem> getSelectedToggles() {
        List<ToggleItem> selected = new ArrayList<>();
        for (ToggleItem toggle : toggles) {
            if (toggle.checked) {
                selected.add(toggle);
            }
        }
        return selected;
    }
}
