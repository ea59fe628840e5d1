/*
 * Turns taps on the servings toggles into IntPair events on the default EventBus, with 0 as the
 * first value and the number of servings, from 1 to 4, as the second. The constructor ignores the
 * picker it receives.
 */
package app.cocktail.ui;

import app.events.IntPair;
import hu.garvetro.cflow.R;
import app.ui.toggle.ToggleItem;
import hu.garvetro.cflow.components.togglebuttonlayout.ToggleButtonLayout;
import org.greenrobot.eventbus.EventBus;

public class ServingsToggleListener implements ToggleButtonLayout.OnToggleSelectedListener {
    public ServingsToggleListener(IngredientPickerView pickerView) {

    }

    // first value 0 marks a change of the number of servings
    @Override
    public void onToggleSelected(ToggleItem toggled, boolean isOn) {
        // isOn is not checked, so any change on toggles 1 to 4 posts that number. Other ids post
        // nothing.
        switch (toggled.id) {
            case R.id.toggle_1:
                EventBus.getDefault().post(new IntPair(0, 1));
                break;
            case R.id.toggle_2:
                EventBus.getDefault().post(new IntPair(0, 2));
                break;
            case R.id.toggle_3:
                EventBus.getDefault().post(new IntPair(0, 3));
                break;
            case R.id.toggle_4:
                EventBus.getDefault().post(new IntPair(0, 4));
                break;
        }
    }
}
