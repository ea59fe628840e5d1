/*
 * Opens the edit/delete menu for a preparation step. Edit commits any other open step or
 * ingredient editors, hides the add-step button and puts this step into edit mode with its 1-based
 * position. Delete removes the step from both the layout and the activity's list, then renumbers
 * the remaining steps from 1. Both actions reach the activity through the step's callback, cast to
 * CreateNewCocktailIngredientRowListener.
 */
package app.cocktail.ui;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.billing.LocalizedStrings;
import app.listeners.CreateNewCocktailIngredientRowListener;
import hu.garvetro.cflow.R;

import java.util.Iterator;

public class StepMoreClickListener implements View.OnClickListener {
    public final PreparationStepView step;

    public StepMoreClickListener(PreparationStepView step) {
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(step.getContext(), step.moreIcon);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_own_cocktail_ingredient_item, popup.getMenu());
        // Items are retitled by position, so item 0 must be edit and item 1 delete in the menu
        // resource.
        popup.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("ui_edit"));
        popup.getMenu().getItem(1).setTitle(LocalizedStrings.getInstance().getSingular("ui_delete"));
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other item id does nothing, but the method still returns true, which marks
                // the click as handled.
                switch (item.getItemId()) {
                    case R.id.action_edit:

                        CreateNewCocktailIngredientRowListener c = (CreateNewCocktailIngredientRowListener) step.callback;
                        String uuid = step.uuid;

                        // Steps are numbered from 1 in list order, and the chosen step enters edit
                        // mode with its position.
                        // It does so after the other rows are committed, so their commits do not
                        // show the add button again or hide the keyboard.
                        int index = 1;
                        int chosenIndex = 1;

                        for (PreparationStepView view : c.activity.preparationViews) {
                            if (view.getUuid().equals(uuid)) {
                                chosenIndex = index;
                            } else if (view.editing) {
                                view.commitEdit();
                            }

                            index++;
                        }

                        // Open ingredient editors are committed as well. An ingredient with an
                        // empty name fails its commit and stays in edit mode.
                        for (IngredientEditView view : c.activity.ingredientViews) {
                            if (view.editing) {
                                view.commitEdit();
                            }
                        }

                        // The add button is hidden so no new step can be added while this one is
                        // being edited. The step's own commitEdit shows it again.
                        c.activity.addPreparationButton.setVisibility(View.INVISIBLE);
                        step.enterEditMode(chosenIndex);
                        break;
                    case R.id.action_delete:

                        CreateNewCocktailIngredientRowListener callback = (CreateNewCocktailIngredientRowListener) step.callback;
                        String toRemoveUuid = step.uuid;

                        // The iterator's remove is used so the list can be changed safely while it
                        // is being walked. The view is also removed from the layout so it leaves
                        // the screen.
                        Iterator<PreparationStepView> iterator = callback.activity.preparationViews.iterator();

                        while (iterator.hasNext()) {

                            PreparationStepView view = iterator.next();

                            if (view.getUuid().equals(toRemoveUuid)) {
                                callback.activity.preparationsLayout.removeView(view);
                                iterator.remove();
                            }
                        }

                        // renumber the remaining steps from the start
                        iterator = callback.activity.preparationViews.iterator();

                        // With steps #1, #2 and #3, deleting #2 leaves two steps, which are
                        // renumbered #1 and #2.
                        int previousIndex = 1;

                        while (iterator.hasNext()) {
                            iterator.next().updateIndex(previousIndex);
                            previousIndex++;
                        }

                        break;
                    default:
                }
                return true;
            }
        });

    }
}
