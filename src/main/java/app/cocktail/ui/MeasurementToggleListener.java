/*
 * Turns taps on the measurement-unit toggles into IntPair events on the default EventBus, with 1
 * as the first value and the unit code as the second. The constructor ignores the picker it
 * receives.
 */
package app.cocktail.ui;

import app.events.IntPair;
import hu.garvetro.cflow.R;
import app.ui.toggle.ToggleItem;
import hu.garvetro.cflow.components.togglebuttonlayout.ToggleButtonLayout;
import org.greenrobot.eventbus.EventBus;

public class MeasurementToggleListener implements ToggleButtonLayout.OnToggleSelectedListener {
    public MeasurementToggleListener(IngredientPickerView pickerView) {

    }

    // first value 1 marks a change of the measurement unit (0 = oz, 1 = cl, 2 = part, 3 = ml)
    @Override
    public void onToggleSelected(ToggleItem toggled, boolean isOn) {
        // isOn is not checked, so any change on one of these four toggles posts its code. Any
        // other toggle id posts nothing. The codes match the unit switch in
        // IngredientCardItem.applyQuantities.
        switch (toggled.id) {
            case R.id.toggle_oz:
                EventBus.getDefault().post(new IntPair(1, 0));
                break;
            case R.id.toggle_cl:
                EventBus.getDefault().post(new IntPair(1, 1));
                break;
            case R.id.toggle_ml:
                EventBus.getDefault().post(new IntPair(1, 3));
                break;
            case R.id.toggle_part:
                EventBus.getDefault().post(new IntPair(1, 2));
                break;
        }
    }
}
