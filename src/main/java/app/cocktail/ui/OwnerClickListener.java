/*
 * Holds only a reference to the owner row. The clicked view is ignored, so one listener works on
 * any view of that row.
 */
package app.cocktail.ui;

import android.view.View;

/**
 * Commits the owner's edit when clicked.
 */
public class OwnerClickListener implements View.OnClickListener {

    public final IngredientEditView owner;

    public OwnerClickListener(final IngredientEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.commitEdit();
    }
}
