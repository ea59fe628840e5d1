/*
 * Checks the preparation screen's unit and serving toggles on Negroni's first ingredient, and that
 * the chosen unit is saved in preferences. The details screen comes from the shared helper, and
 * its login_button view opens the preparations.
 */
package hu.garvetro.cflow.activitites;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import app.billing.AppDataStore;
import app.billing.AppPreferences;
import hu.garvetro.cflow.R;

public class CocktailPreparationsActivityTest extends CocktailScreens {

    @Test
    public void servingsRescaleAndTheChosenUnitIsKept() throws Exception {
        CocktailDetailsActivity details = CocktailDetailsActivityTest.details("cocktail_negroni");
        CocktailPreparationsActivity preparations = open(details, R.id.login_button);
        // Index 0 of ingredientViews is the gin row, and its rightValue shows the amount text.
        TextView gin = preparations.ingredientViews.get(0).rightValue;
        preparations.findViewById(R.id.toggle_cl).performClick();
        assertEquals("3 cl", gin.getText().toString());
        // The centilitre unit is stored as 1, and ounces as 0 below.
        assertEquals(1, AppPreferences.getInstance().getMeasurementUnit(AppDataStore.getInstance().context));
        preparations.findViewById(R.id.toggle_2).performClick();
        // toggle_2 doubles the servings: 3 cl becomes 6 cl, and the later unit switches keep the
        // two servings, giving 60 ml and 2 oz.
        assertEquals("6 cl", gin.getText().toString());
        preparations.findViewById(R.id.toggle_ml).performClick();
        assertEquals("60 ml", gin.getText().toString());
        preparations.findViewById(R.id.toggle_oz).performClick();
        assertEquals("2 oz", gin.getText().toString());
        assertEquals(0, AppPreferences.getInstance().getMeasurementUnit(AppDataStore.getInstance().context));
    }
}
