/*
 * Provides one numbered preparation-step row in the new-cocktail form. The row switches between a
 * display text and an EditText. enterEditMode copies the text into the editor and shows the done
 * icon. commitEdit rejects an empty step, copies the edited text back and asks the activity,
 * through the callback, to show its add button again. The index is the 1-based position set by the
 * caller and appears as "#n". Each row has a random UUID used to find it in the activity's list.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.listeners.CreateNewCocktailIngredientRowListener;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;
import common.util.text.format.StringFormatter;

import java.util.UUID;

public class PreparationStepView extends RelativeLayout {

    public TextView indexText;
    public TextView stepText;
    public EditText stepEdit;
    public TextView errorText;
    public ImageView doneIcon;
    public ImageView moreIcon;

    public Callback callback;

    public String uuid;

    /**
     * This is true from enterEditMode until a successful commitEdit. StepMoreClickListener reads
     * it to commit other open steps.
     */
    public boolean editing = false;

    /**
     * Holds the 1-based position in the step list. It is set by showDisplay, updateIndex and
     * enterEditMode, never worked out by this class.
     */
    public int index;

    public String getUuid() {
        return uuid;
    }

    public String getPreparationStep() {
        return stepText.getText().toString();
    }

    public int getIndex() {
        return index;
    }

    public interface Callback {

    }

    public PreparationStepView(Context context, final Callback callback) {
        super(context);

        this.callback = callback;

        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.component_new_cocktail_preparation_step, this);

        uuid = UUID.randomUUID().toString();

        indexText = findViewById(R.id.preparation_step_index);

        stepText = findViewById(R.id.preparation_step);

        stepEdit = findViewById(R.id.preparation_step_et);
        stepEdit.setHint(LocalizedStrings.getInstance().getSingular("ui_add_new_preparation_step"));

        errorText = findViewById(R.id.preparation_step_error);
        errorText.setText(LocalizedStrings.getInstance().getSingular("ui_preparation_step_empty_error"));

        doneIcon = findViewById(R.id.done);
        doneIcon.setOnClickListener(new StepDoneClickListener(this));

        moreIcon = findViewById(R.id.more);
        moreIcon.setOnClickListener(new StepMoreClickListener(this));

    }


    public void showDisplay(int index, String step) {
        this.index = index;

        // Index 3, for example, is shown as "#3".
        indexText.setText(StringFormatter.format("#").append(this.index).toString());

        stepText.setVisibility(VISIBLE);
        stepText.setText(step);
        errorText.setVisibility(GONE);
        // The editor is set to INVISIBLE rather than GONE, so it still takes up its layout space.
        stepEdit.setVisibility(INVISIBLE);
        doneIcon.setVisibility(GONE);
        moreIcon.setVisibility(VISIBLE);
    }

    /**
     * Only the number and label change; the mode and text stay as they are. Delete uses this to
     * renumber the remaining steps.
     */
    public void updateIndex(int index) {

        this.index = index;

        indexText.setText("#" + index);
    }

    /**
     * Unlike the ingredient row, this does not request focus or open the keyboard.
     */
    public void enterEditMode(final int index) {

        editing = true;

        this.index = index;

        indexText.setText(StringFormatter.format("#").append(this.index).toString());

        stepEdit.setVisibility(VISIBLE);

        stepEdit.setText(stepText.getText().toString());
        stepEdit.setSelection(stepEdit.getText().length());

        stepText.setVisibility(INVISIBLE);

        doneIcon.setVisibility(VISIBLE);
        moreIcon.setVisibility(INVISIBLE);

    }

    public void commitEdit() {
        // An empty step shows the error and returns, leaving editing true and the editor on
        // screen.
        if (TextUtils.isEmpty(stepEdit.getText().toString())) {
            errorText.setVisibility(VISIBLE);
            return;
        }

        editing = false;

        errorText.setVisibility(GONE);

        stepText.setVisibility(VISIBLE);
        stepText.setText(stepEdit.getText().toString());
        stepEdit.setVisibility(INVISIBLE);

        doneIcon.setVisibility(GONE);
        moreIcon.setVisibility(VISIBLE);

        // The cast requires the callback to be a CreateNewCocktailIngredientRowListener, which
        // gives access to the activity.
        CreateNewCocktailIngredientRowListener c = (CreateNewCocktailIngredientRowListener) callback;
        String uuid = this.uuid;

        // The add button is shown and the cancel button hidden only if this step is in the
        // activity's list.
        for (PreparationStepView view : c.activity.preparationViews) {
            if (view.getUuid().equals(uuid)) {
                CreateNewCocktailActivity.getAddPreparationButton(c.activity).setVisibility(VISIBLE);
                c.activity.cancelPreparationButton.setVisibility(GONE);
            }
        }
    }

}
