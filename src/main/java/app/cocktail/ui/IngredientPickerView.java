/*
 * Builds the card section for choosing the number of servings and the measurement unit, with one
 * toggle group for each. Servings start at one. The starting unit toggle comes from
 * AppDataStore.getPageIndex(), decoded with the same 0 to 3 unit codes used elsewhere. The
 * listeners, which turn later toggle changes into IntPair events, are attached only after these
 * starting selections are made. So those selections happen while no listener is registered here
 * and post no event.
 */
package app.cocktail.ui;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.togglebuttonlayout.ToggleButtonLayout;

public class IngredientPickerView extends RelativeLayout {

    public ToggleButtonLayout servingsToggles;
    public ToggleButtonLayout measurementToggles;

    public IngredientPickerView(Context context) {
        super(context);

        inflate(getContext(), R.layout.component_card_widget_item_ingredient_picker, this);

        ((TextView)findViewById(R.id.servings_title)).setText(LocalizedStrings.getInstance().getSingular("ui_servings"));
        ((TextView)findViewById(R.id.measurement_unit_title)).setText(LocalizedStrings.getInstance().getSingular("ui_more_measurement_title"));

        servingsToggles = findViewById(R.id.servings_toggle_layout);
        servingsToggles.getSelectedToggles();
        servingsToggles.setToggled(R.id.toggle_1, true);
        servingsToggles.setOnToggleSelectedListener(new ServingsToggleListener(this));

        measurementToggles = findViewById(R.id.measurement_units_toggle_layout);
        // measurement units: 0 = oz, 1 = cl, 2 = part, 3 = ml
        switch (AppDataStore.getInstance().getPageIndex()) {
            case 2:
                measurementToggles.setToggled(R.id.toggle_part, true);
                break;
            case 1:
                measurementToggles.setToggled(R.id.toggle_cl, true);
                break;
            case 0:
                measurementToggles.setToggled(R.id.toggle_oz, true);
                break;
            case 3:
                measurementToggles.setToggled(R.id.toggle_ml, true);
                break;
        }
        measurementToggles.setOnToggleSelectedListener(new MeasurementToggleListener(this));

    }
}
