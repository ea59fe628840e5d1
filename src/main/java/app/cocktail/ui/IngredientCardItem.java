/*
 * Shows one ingredient row on a cocktail card. bind fills in the title, the optional description,
 * the garnish label and the divider from a ContentItem, and then calls applyQuantities.
 * applyQuantities writes the amount in the chosen unit into the right-hand text. Each amount is
 * the stored value times the servings count, printed with at most three decimals and followed by a
 * localized unit word whose plural form depends on that amount. If the item has no value for the
 * chosen unit, formatFallbackQuantity tries the other units in a fixed order. Tapping the row
 * posts a NavigationEvent on the default EventBus when the item carries an info or navigation URI.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.events.NavigationEvent;
import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

public class IngredientCardItem extends RelativeLayout {

    public TextView title;
    public TextView content;
    public TextView rightValue;
    public View divider;
    public TextView garnishTitle;

    public IngredientCardItem(final Context context) {

        super(context);

        // The layout must be inflated into this view first, because every findViewById call below
        // searches the children it adds.
        inflate(getContext(), R.layout.component_card_widget_item_ingredient, this);

        ImageView backgroundImage = findViewById(R.id.image);

        title = findViewById(R.id.title);
        garnishTitle = findViewById(R.id.garnish_title);
        // The label text is built once here, with the localized garnish word inside parentheses.
        // Its visibility comes from the layout until bind shows it.
        garnishTitle.setText("("+ LocalizedStrings.getInstance().getSingular("ui_garnish") + ")");
        content = findViewById(R.id.content);
        rightValue = findViewById(R.id.right_value);
        findViewById(R.id.link_type);
        divider = findViewById(R.id.divider);
    }

    /**
     * Visibility changes in bind only go one way: it can show the garnish label and hide the
     * content and divider, but it never restores them.
     */
    public void bind(final ContentItem item, boolean addGarnishTitle, final boolean hideDivider, int measurementUnit, final String linkKey) {

        title.setText(item.title);

        if (addGarnishTitle) {
            garnishTitle.setVisibility(VISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so both remove the content line from the
        // layout instead of leaving an empty gap.
        if (TextUtils.isEmpty(item.text)) {
            content.setVisibility(GONE);
        } else {
            content.setText(item.text);
        }

        if (hideDivider) {
            divider.setVisibility(INVISIBLE);
        }


        // The card starts with the amounts for a single serving, so servingsIndex is 1.
        applyQuantities(item, measurementUnit, 1);

        // An info URI takes precedence and opens as a "modal". A navigation URI is used only when
        // there is no info URI and opens as a "page". If both are null, no listener is set here.
        if (item.infoURI != null) {

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NavigationEvent("modal", linkKey, item.infoURI));
                }
            });
        } else if (item.navigationURI != null) {

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NavigationEvent("page", linkKey, item.navigationURI));
                }
            });
        }

    }

    /**
     * Does nothing when the item has no quantities model or when measurementUnit is outside 0 to
     * 3. For example, with quantity_cl 4, unit 3 and servingsIndex 2, the amount is 4 * 10 * 2 =
     * 80 and the text reads "80 " followed by the quantity_ml plural word for 80.
     */
    public void applyQuantities(ContentItem item, int measurementUnit, int servingsIndex) {
        if (item.cocktailQuantitiesModel != null) {

            // "#0.###" keeps at least one integer digit and up to three decimals and drops
            // trailing zeros, so 2.0 prints "2", 0.25 prints "0.25" and 1.23456 prints "1.235".
            DecimalFormat numberFormat = new DecimalFormat("#0.###");

            // measurement units: 0 = oz, 1 = cl, 2 = part, 3 = ml
            switch (measurementUnit) {

                case 1:

                    if (item.cocktailQuantitiesModel.quantity_cl != null) {
                        double amount = item.cocktailQuantitiesModel.quantity_cl.value * servingsIndex;
                        // The amount is passed to getPlural so the unit word matches the number
                        // shown.
                        rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_cl", amount));
                    } else {
                        // If the chosen unit has no value, the row shows the first available
                        // non-metric measure instead.
                        formatFallbackQuantity(item, servingsIndex);
                    }

                    break;
                case 0:

                    if (item.cocktailQuantitiesModel.quantity_oz != null) {
                        double amount = item.cocktailQuantitiesModel.quantity_oz.value * servingsIndex;
                        rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_oz", amount));
                    } else {
                        formatFallbackQuantity(item, servingsIndex);
                    }

                    break;
                case 2:

                    if (item.cocktailQuantitiesModel.quantity_part != null) {
                        double amount = item.cocktailQuantitiesModel.quantity_part.value * servingsIndex;
                        rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_part", amount));
                    } else {
                        formatFallbackQuantity(item, servingsIndex);
                    }

                    break;
                case 3:

                    if (item.cocktailQuantitiesModel.quantity_cl != null) {
                        // No separate millilitre value is read; millilitres come from the
                        // centilitre value times 10, so an item without quantity_cl falls back in
                        // both cl and ml mode.
                        double amount = item.cocktailQuantitiesModel.quantity_cl.value * 10 * servingsIndex;
                        rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_ml", amount));
                    } else {
                        formatFallbackQuantity(item, servingsIndex);
                    }

                    break;
            }
        }
    }

    /**
     * Checks the units in this order: teaspoon, tablespoon, piece, invisible piece, drop, pinch,
     * dash, splash. Only the first non-null one is used, even if its amount is zero. If every unit
     * is null, rightValue keeps its earlier text. The caller must make sure
     * cocktailQuantitiesModel is not null.
     */
    public final void formatFallbackQuantity(ContentItem item, int servingsIndex) {

        DecimalFormat numberFormat = new DecimalFormat("#0.###");

        if (item.cocktailQuantitiesModel.quantity_teaspoon != null ) {
            double amount = item.cocktailQuantitiesModel.quantity_teaspoon.value * servingsIndex;
            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_teaspoon", amount));
        } else if (item.cocktailQuantitiesModel.quantity_tablespoon != null ) {
            double amount = item.cocktailQuantitiesModel.quantity_tablespoon.value * servingsIndex;
            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_tablespoon", amount));
        } else if (item.cocktailQuantitiesModel.quantity_piece != null) {
            double amount = item.cocktailQuantitiesModel.quantity_piece.value * servingsIndex;

            // A zero piece amount returns without touching rightValue, so no "0 pieces" text
            // appears.
            if (amount == 0) {
                return;
            }

            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_piece", amount));
        } else if (item.cocktailQuantitiesModel.quantity_piece_invisible != null) {
            // An invisible piece shows only the number, with no unit word, and only when the
            // amount is positive.
            double amount = item.cocktailQuantitiesModel.quantity_piece_invisible.value * servingsIndex;
            if (amount > 0) {
                rightValue.setText(numberFormat.format(amount));
            }
        } else if (item.cocktailQuantitiesModel.quantity_drop != null) {
            double amount = item.cocktailQuantitiesModel.quantity_drop.value * servingsIndex;
            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_drop", amount));
        } else if (item.cocktailQuantitiesModel.quantity_pinch != null) {
            double amount = item.cocktailQuantitiesModel.quantity_pinch.value * servingsIndex;
            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_pinch", amount));
        } else if (item.cocktailQuantitiesModel.quantity_dash != null) {
            double amount = item.cocktailQuantitiesModel.quantity_dash.value * servingsIndex;
            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_dash", amount));
        } else if (item.cocktailQuantitiesModel.quantity_splash != null) {
            double amount = item.cocktailQuantitiesModel.quantity_splash.value * servingsIndex;
            rightValue.setText(numberFormat.format(amount) + " " + LocalizedStrings.getInstance().getPlural("quantity_splash", amount));
        }
    }


}
