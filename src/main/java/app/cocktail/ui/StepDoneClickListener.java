/*
 * Commits the step's edit when the done icon is tapped.
 */
package app.cocktail.ui;

import android.view.View;

public class StepDoneClickListener implements View.OnClickListener {
    public final PreparationStepView step;

    public StepDoneClickListener(PreparationStepView step) {
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        step.commitEdit();
    }
}
