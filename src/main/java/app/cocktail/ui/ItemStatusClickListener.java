package app.cocktail.ui;

import android.view.View;

/**
 * Forwards the click to the owner's item status handler.
 */
public class ItemStatusClickListener implements View.OnClickListener {

    public final IngredientEditView owner;

    public ItemStatusClickListener(final IngredientEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // The handler is static and takes the owner explicitly, and the clicked view is ignored.
        IngredientEditView.openQuantityMenu(owner);
    }
}
