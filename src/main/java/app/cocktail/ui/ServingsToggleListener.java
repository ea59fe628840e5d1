package app.cocktail.ui;

import app.events.IntPair;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.togglebuttonlayout.ToggleButtonLayout;
import j.a.a.c_2;

/**
 * Passes IntPair(0, n) to c_2.b().a for servings toggles 1 to 4. The picker view is not kept, isOn
 * is ignored, and unknown ids send nothing.
 */
public class ServingsToggleListener implements ToggleButtonLayout.OnToggleSelectedListener {
    public ServingsToggleListener(IngredientPickerView pickerView) {

    }

    // first value 0 marks a change of the number of servings
    @Override
    public void onToggleSelected(ToggleState.ToggleItem toggled, boolean isOn) {
        switch (toggled.id) {
            case R.id.toggle_1:
                c_2.b().a(new IntPair(0, 1));
                break;
            case R.id.toggle_2:
                c_2.b().a(new IntPair(0, 2));
                break;
            case R.id.toggle_3:
                c_2.b().a(new IntPair(0, 3));
                break;
            case R.id.toggle_4:
                c_2.b().a(new IntPair(0, 4));
                break;
        }
    }
}
