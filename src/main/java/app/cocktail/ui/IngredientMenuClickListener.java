/*
 * Shows an edit and delete popup anchored on the owner row's more icon. Both actions cast the
 * owner's callback to IngredientRowCallback to reach the hosting activity's lists of ingredient
 * and garnish rows, and they match rows by uuid. Edit commits every other row in edit mode before
 * the owner enters edit mode and hides the add-ingredient button. Delete removes rows with the
 * owner's uuid from both the ingredients layout and the ingredient list.
 */
package app.cocktail.ui;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.listeners.IngredientRowCallback;

import hu.garvetro.cflow.R;

import java.util.Iterator;

/**
 * When the user clicks the more icon in the ingredient row, the options
 * for delete or edit show up as a popup.
 */
public class IngredientMenuClickListener implements View.OnClickListener {

    public final IngredientEditView owner;

    public IngredientMenuClickListener(final IngredientEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {

        // The popup is anchored on moreIcon, not on the clicked view v.
        PopupMenu popup = new PopupMenu(owner.getContext(), owner.moreIcon);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_own_cocktail_ingredient_item, popup.getMenu());
        popup.show();

        // The listener is attached after show; item taps arrive as later events on the UI thread,
        // so it is in place before any tap is handled.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit: {
                        final IngredientEditView.Callback callback = owner.callback;
                        final String uuid = owner.uuid;
                        // The cast throws ClassCastException if the owner holds any other Callback
                        // implementation.
                        IngredientRowCallback rowCallback = (IngredientRowCallback) callback;
                        // The chosen row enters edit mode, every other row being edited is committed
                        for (IngredientEditView ingredientView : rowCallback.activity.ingredientViews) {
                            if (ingredientView.getUuid().equals(uuid)) {
                                // continue keeps the chosen row from being committed.
                                continue;
                            }
                            if (ingredientView.editing) {
                                ingredientView.commitEdit();
                            }
                        }
                        // Garnish rows get no uuid check, so every garnish row in edit mode is
                        // committed.
                        for (IngredientEditView garnishView : rowCallback.activity.garnishViews) {
                            if (garnishView.editing) {
                                garnishView.commitEdit();
                            }
                        }
                        // INVISIBLE keeps the button's space in the layout, unlike GONE.
                        rowCallback.activity.addIngredientButton.setVisibility(View.INVISIBLE);
                        owner.enterEditMode(rowCallback.activity, "");
                        break;
                    }
                    case R.id.action_delete: {
                        final IngredientEditView.Callback callback = owner.callback;
                        final String uuid = owner.uuid;
                        IngredientRowCallback rowCallback = (IngredientRowCallback) callback;
                        Iterator<IngredientEditView> iterator = rowCallback.activity.ingredientViews.iterator();
                        // Iterator.remove lets rows be dropped during the loop without a
                        // ConcurrentModificationException. Every row with the owner's uuid is
                        // detached from the layout and then removed from the list, and only the
                        // ingredient list is searched.
                        while (iterator.hasNext()) {
                            IngredientEditView ingredientView = iterator.next();
                            if (ingredientView.getUuid().equals(uuid)) {
                                rowCallback.activity.ingredientsLayout.removeView(ingredientView);
                                iterator.remove();
                            }
                        }
                        break;
                    }
                }
                // The click is reported as handled for any item, including ids that neither case
                // matches.
                return true;
            }
        });
    }
}
