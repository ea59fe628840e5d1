package app.cocktail.ui;

import android.view.View;

/**
 * Forwards the click to the owner's item status handler.
 */
public class ItemStatusToggleClickListener implements View.OnClickListener {

    public final IngredientEditView owner;

    public ItemStatusToggleClickListener(final IngredientEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // This routes exactly as ItemStatusClickListener does, with the clicked view ignored.
        IngredientEditView.openQuantityMenu(owner);
    }
}
