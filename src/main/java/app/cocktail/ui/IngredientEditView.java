/*
 * Provides one editable ingredient row in the new-cocktail form. The row switches between display
 * widgets (name, amount and quantity texts) and edit widgets (two EditTexts and a quantity
 * dropdown). enterEditMode copies the displayed values into the edit widgets and opens the
 * keyboard. commitEdit checks the name, copies the edited values back, hides the keyboard and
 * updates the activity's add and cancel buttons through the callback. showQuantityMenu lets the
 * user pick a unit, which changes both the dropdown text and quantityKey, the localization key
 * stored for the row. The getters read the display widgets, so they return the last committed
 * values. Each row gets a random UUID that is used to find it in the activity's row list.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.listeners.IngredientRowCallback;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CreateNewCocktailActivity;
import com.crashlytics.android.Crashlytics;
import common.util.text.format.StringFormatter;

import java.util.UUID;

public class IngredientEditView extends RelativeLayout {
    public TextView ingredientNameText;
    public EditText ingredientNameEdit;
    public TextView ingredientErrorText;

    public TextView amountText;
    public EditText amountEdit;

    public TextView quantityText;
    public ImageView dropdownIcon;

    public ImageView doneIcon;
    public ImageView moreIcon;

    public TextView quantityDropdownText;

    /**
     * A new random UUID is created on each initViews call. Rows are matched by this value, not by
     * object identity.
     */
    public String uuid;

    /**
     * commitEdit casts this to IngredientRowCallback, so any other Callback implementation causes
     * a ClassCastException there.
     */
    public Callback callback;

    /**
     * This is true from enterEditMode until a successful commitEdit. Other rows read it to commit
     * any open editor before a new one opens.
     */
    public boolean editing = false;

    public Context context;

    /**
     * The default unit key. commitEdit also resets to it when the dropdown still shows "qty".
     */
    public String quantityKey = "quantity_(piece)";

    public interface Callback {

    }

    /**
     * Returns the localized text on display, not the key. Use getQuantityKey for the key.
     */
    public String getQuantity() {
        return quantityText.getText().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public String getIngredientName() {
        return ingredientNameText.getText().toString();
    }

    /**
     * An empty amount counts as 1. Text that Double.valueOf cannot parse, such as "1,5" or "abc",
     * is reported to Crashlytics and gives 0.
     */
    public double getIngredientAmount() {
        try {
            if (TextUtils.isEmpty(amountText.getText())) {
                return 1d;
            } else {
                return Double.valueOf(amountText.getText().toString());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            return 0d;
        }
    }

    public IngredientEditView(Context context, Callback callback) {
        super(context);

        // The context is kept for the InputMethodManager lookup in commitEdit.
        this.context = context;

        this.callback = callback;

        initViews(context);
    }

    public static void openQuantityMenu(IngredientEditView view) {
        view.showQuantityMenu();
    }

    /**
     * Each control gets a listener object that holds this row, so the listeners can call back into
     * its edit and menu methods.
     */
    public final void initViews(final Context context) {

        RelativeLayout.inflate(getContext(), R.layout.component_new_cocktail_ingredient, this);

        // The UUID is set before any listener can run, because commitEdit and the activity's
        // lookups depend on it.
        uuid = UUID.randomUUID().toString();

        ingredientNameText = findViewById(R.id.ingredient_name);
        ingredientNameEdit = findViewById(R.id.ingredient_name_et);
        ingredientNameEdit.setHint(LocalizedStrings.getInstance().getSingular("ui_add_new_ingredient"));

        ingredientNameEdit.setOnEditorActionListener(new FocusEmptyFieldListener(this));

        ingredientErrorText = findViewById(R.id.ingredient_error);
        ingredientErrorText.setText(LocalizedStrings.getInstance().getSingular("ui_ingredient_name_empty_error"));

        amountText = findViewById(R.id.ingredient_amount);
        amountEdit = findViewById(R.id.ingredient_amount_et);

        amountEdit.setOnEditorActionListener(new QuantityEditorActionListener(this, context));

        quantityDropdownText = findViewById(R.id.quantity_dropdown_text);
        dropdownIcon = findViewById(R.id.dropdown);
        quantityText = findViewById(R.id.quantity_text);

        doneIcon = findViewById(R.id.done);
        doneIcon.setOnClickListener(new OwnerClickListener(this));

        moreIcon = findViewById(R.id.more);
        moreIcon.setOnClickListener(new IngredientMenuClickListener(this));

        quantityDropdownText.setOnClickListener(new ItemStatusClickListener(this));
        dropdownIcon.setOnClickListener(new ItemStatusToggleClickListener(this));

    }


    /**
     * Copies the displayed name, amount and quantity into the edit widgets, focuses the name field
     * and forces the keyboard open. A non-empty quantityKey argument becomes the row's quantity key
     * and its displayed quantity text.
     */
    public void enterEditMode(final Context context, String quantityKey) {

        editing = true;

        ingredientNameEdit.setVisibility(VISIBLE);
        ingredientNameEdit.setText(ingredientNameText.getText().toString());
        ingredientNameEdit.setSelection(ingredientNameEdit.getText().length());
        ingredientNameText.setVisibility(INVISIBLE);
        ingredientNameEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open even though focus was set in code rather than by a
        // tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        amountEdit.setVisibility(VISIBLE);
        amountEdit.setText(amountText.getText().toString());
        amountText.setVisibility(INVISIBLE);

        // A null or empty key keeps the current quantityKey and quantity text, so the dropdown
        // starts with the row's existing unit.
        if (!TextUtils.isEmpty(quantityKey)) {
            this.quantityKey = quantityKey;
            StringFormatter.setLocalizedText(quantityKey, quantityText);
        }

        dropdownIcon.setVisibility(VISIBLE);

        quantityDropdownText.setVisibility(VISIBLE);
        // The dropdown takes the display text rather than the key. The key itself only changes
        // through this method's argument or a menu pick.
        quantityDropdownText.setText(quantityText.getText().toString());
        quantityText.setVisibility(GONE);

        doneIcon.setVisibility(VISIBLE);
        moreIcon.setVisibility(GONE);

    }

    public void commitEdit() {

        // An empty name shows the error and returns early, so editing stays true and every widget
        // stays in edit mode. The amount field is not validated here.
        if (TextUtils.isEmpty(ingredientNameEdit.getText().toString())) {

            ingredientErrorText.setVisibility(VISIBLE);

            return;
        }

        editing = false;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ingredientNameEdit.getWindowToken(), 0);

        ingredientErrorText.setVisibility(GONE);

        ingredientNameText.setVisibility(VISIBLE);
        ingredientNameText.setText(ingredientNameEdit.getText().toString());
        ingredientNameEdit.setVisibility(GONE);

        amountText.setVisibility(VISIBLE);
        amountText.setText(amountEdit.getText().toString());
        amountEdit.setVisibility(GONE);

        quantityText.setVisibility(VISIBLE);
        // If the dropdown still shows the literal "qty", the display gets two spaces instead of a
        // unit word and the key returns to the default.
        if (quantityDropdownText.getText().toString().equals("qty")) {
            quantityText.setText("  ");
            quantityKey = "quantity_(piece)";
        } else {
            quantityText.setText(quantityDropdownText.getText().toString());
        }


        quantityDropdownText.setVisibility(GONE);
        dropdownIcon.setVisibility(GONE);

        doneIcon.setVisibility(GONE);
        moreIcon.setVisibility(VISIBLE);

        // Finds this row in the activity's list by UUID, stores its unit key in pendingText, shows
        // the add button again and hides the cancel button. If the row is not in the list, none of
        // this happens.
        IngredientRowCallback rowCallback = (IngredientRowCallback) callback;
        for (IngredientEditView view : rowCallback.activity.ingredientViews) {
            if (view.getUuid().equals(uuid)) {
                rowCallback.activity.pendingText = view.getQuantityKey();
                CreateNewCocktailActivity.getAddIngredientButton(rowCallback.activity).setVisibility(VISIBLE);
                rowCallback.activity.cancelIngredientButton.setVisibility(GONE);
            }
        }
    }

    public String getQuantityKey() {
        return quantityKey;
    }

    /**
     * Unlike the amount, which is shown as given, quantity is a localization key. It is stored as
     * quantityKey and translated into quantityText.
     */
    public void showDisplay(String name, String amount, String quantity) {

        ingredientErrorText.setVisibility(GONE);

        ingredientNameText.setVisibility(VISIBLE);
        ingredientNameText.setText(name);
        ingredientNameEdit.setVisibility(GONE);

        amountText.setVisibility(VISIBLE);
        amountText.setText(amount);

        quantityKey = quantity;

        amountEdit.setVisibility(GONE);
        quantityText.setVisibility(VISIBLE);
        StringFormatter.setLocalizedText(quantity, quantityText);
        quantityDropdownText.setVisibility(GONE);
        dropdownIcon.setVisibility(GONE);

        doneIcon.setVisibility(GONE);
        moreIcon.setVisibility(VISIBLE);
    }

    /**
     * Menu items 0 to 7 are retitled by position, so the order of items in the menu resource must
     * match these eight keys. The click listener is attached after show, which still catches every
     * pick because clicks come later.
     */
    public final void showQuantityMenu() {
        PopupMenu popup = new PopupMenu(getContext(), quantityDropdownText);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_own_cocktail_quantities, popup.getMenu());

        popup.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("quantity_(piece)"));
        popup.getMenu().getItem(1).setTitle(LocalizedStrings.getInstance().getSingular("quantity_oz"));
        popup.getMenu().getItem(2).setTitle(LocalizedStrings.getInstance().getSingular("quantity_cl"));
        popup.getMenu().getItem(3).setTitle(LocalizedStrings.getInstance().getSingular("quantity_part"));
        popup.getMenu().getItem(4).setTitle(LocalizedStrings.getInstance().getSingular("quantity_dash"));
        popup.getMenu().getItem(5).setTitle(LocalizedStrings.getInstance().getSingular("quantity_drop"));
        popup.getMenu().getItem(6).setTitle(LocalizedStrings.getInstance().getSingular("quantity_teaspoon"));
        popup.getMenu().getItem(7).setTitle(LocalizedStrings.getInstance().getSingular("quantity_piece"));

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each pick updates the dropdown text and quantityKey together, and commitEdit
                // later copies that dropdown text to the display. An unknown id changes neither,
                // and the method always returns true, which marks the click as handled. The
                // quantity_empty item maps to the default "quantity_(piece)" key.
                switch (item.getItemId()) {

                    case R.id.quantity_oz:

                        StringFormatter.setLocalizedText("quantity_oz", quantityDropdownText);

                        quantityKey = "quantity_oz";

                        break;
                    case R.id.quantity_cl:

                        StringFormatter.setLocalizedText("quantity_cl", quantityDropdownText);

                        quantityKey = "quantity_cl";

                        break;
                    case R.id.quantity_part:

                        StringFormatter.setLocalizedText("quantity_part", quantityDropdownText);

                        quantityKey = "quantity_part";

                        break;
                    case R.id.quantity_empty:

                        StringFormatter.setLocalizedText("quantity_(piece)", quantityDropdownText);

                        quantityKey = "quantity_(piece)";

                        break;
                    case R.id.quantity_drop:

                        StringFormatter.setLocalizedText("quantity_drop", quantityDropdownText);

                        quantityKey = "quantity_drop";

                        break;
                    case R.id.quantity_tsp:

                        StringFormatter.setLocalizedText("quantity_teaspoon", quantityDropdownText);

                        quantityKey = "quantity_teaspoon";

                        break;
                    case R.id.quantity_piece:

                       StringFormatter.setLocalizedText("quantity_piece", quantityDropdownText);

                        quantityKey = "quantity_piece";

                        break;
                    case R.id.quantity_dash:

                        StringFormatter.setLocalizedText("quantity_dash", quantityDropdownText);

                        quantityKey = "quantity_dash";

                        break;

                    default:
                }
                return true;
            }
        });
    }
}
