/*
 * Tests choosing German in the settings dialog opened from the More tab. It checks that the first
 * tab reads Discover, clicks the radio button labelled deutsch and taps done. It then waits for
 * the share button text to turn German before checking that the tabs are relabelled and the dialog
 * has closed.
 */
package app.mybar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.MainActivity;
import hu.garvetro.cflow.activitites.PromoCodeActivityTest;

public class SettingsDialogTest extends AppTestBase {

    @Test
    public void switchingToGermanRelabelsTheTabs() {
        synced();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PromoCodeActivityTest.tapInMore(main, R.id.select_your_language);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        assertEquals("Discover", main.bottomNavigation.getMenu().getItem(0).getTitle().toString());
        SettingsDialog dialog = (SettingsDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        RadioGroup languages = dialog.getView().findViewById(R.id.radio_group);
        // Buttons are matched by their shown text, not by position, so the order of languages in
        // the group does not matter; if no button says deutsch, nothing is clicked and the wait
        // below times out.
        for (int i = 0; i < languages.getChildCount(); i++) {
            RadioButton language = (RadioButton) languages.getChildAt(i);
            if (language.getText().toString().equals("deutsch")) language.performClick();
        }
        dialog.getView().findViewById(R.id.done_tv).performClick();
        // The relabelling is not immediate, so the test waits for the share button's German text
        // before checking the tab titles.
        waitFor(() -> "Freunde einladen".equals(((TextView) main.findViewById(R.id.share_button)).getText().toString()));
        assertEquals("Entdecken", main.bottomNavigation.getMenu().getItem(0).getTitle().toString());
        assertEquals("Einstellungen", main.bottomNavigation.getMenu().getItem(3).getTitle().toString());
        assertFalse(dialog.isAdded());
    }
}
