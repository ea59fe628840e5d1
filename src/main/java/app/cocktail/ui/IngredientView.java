/*
 * Shows one ingredient as a card with a tinted circle, a masked Picasso image, a localized title,
 * an optional subtitle and an add/remove button for the user's bar. Construct it once, then call
 * bind with a key from AppDataStore.ingredients; bind looks up the ingredient, fills the views and
 * installs two click listeners. Tapping the card posts a NavigationEvent, and tapping the button
 * calls SyncManager.updateIngredient and flips inMyBar so the next tap does the reverse.
 */
package app.cocktail.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.events.NavigationEvent;
import app.model.Ingredient;
import app.transform.MaskTransformation;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;

public class IngredientView extends RelativeLayout {

    public RelativeLayout componentLayout;
    public ImageView ingredientImage;
    public ImageView addButton;
    public TextView groupTitle;
    public TextView groupSubtitle;
    public TextView myIngredientText;
    public Context context;
    /**
     * Current bar state, set by bind and flipped by each button tap; the button listener reads
     * this field rather than the bind argument.
     */
    public boolean inMyBar = false;
    public View circleBg;

    public IngredientView(final Context context) {

        super(context);

        this.context = context;

        inflate(getContext(), R.layout.component_ingredient, this);

        componentLayout = findViewById(R.id.component_layout);
        circleBg = findViewById(R.id.circle_bg);
        ingredientImage = findViewById(R.id.ingredient_iv);
        groupTitle = findViewById(R.id.ingredient_group_title);
        groupSubtitle = findViewById(R.id.ingredient_group_subtitle);
        myIngredientText = findViewById(R.id.my_ingredient_text);
        addButton = (ImageView) findViewById(R.id.add_btn);
    }

    public void bind(final String ingredientKey, boolean inMyBar, final String fromPage) {

        Ingredient ingredient = AppDataStore.getInstance().ingredients.get(ingredientKey);

        // An unknown key returns before any listener or view is touched, so a reused view keeps
        // its previous content and listeners.
        if (ingredient == null) {
            String message = "INGREDIENT MODEL IS NULL " + ingredientKey;
            return;
        }

        componentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationEvent event = new NavigationEvent("modal", fromPage, ingredientKey);

                EventBus.getDefault().post(event);
            }
        });

        try {

            // White ingredients get a grey circle instead of their own color
            if (ingredient.color.toLowerCase().substring(2, 8).equals("ffffff")) {
                circleBg.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#555555")));
            } else {

                circleBg.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + ingredient.color)));
            }

        } catch (Exception exception) {

            // A null or too-short color, or one parseColor rejects, lands here and leaves the
            // circle's tint unchanged.
            String message = "Wrong color " + ingredient.color + " " + ingredient.key;
        }

        String imageUrl = AppDataStore.getInstance().getResizedImageUrl(5, ingredient.imageUrl);

        // With an empty URL no request is made, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(imageUrl)) {

            RequestCreator imageRequestBuilder = Picasso.with(context).load(imageUrl);

            MaskTransformation transformation = new MaskTransformation(context, R.drawable.ingredient_mask);

            imageRequestBuilder.transform(transformation);

            imageRequestBuilder.into(ingredientImage, null);
        }

        groupTitle.setText(LocalizedStrings.getInstance().getSingular(ingredient.key));

        if (TextUtils.isEmpty(ingredient.overviewKey)) {
            groupSubtitle.setVisibility(GONE);
        } else {
            groupSubtitle.setText(LocalizedStrings.getInstance().getSingular(ingredient.overviewKey));
            groupSubtitle.setVisibility(VISIBLE);
        }

        this.inMyBar = inMyBar;

        if (inMyBar) {

            addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_black_24dp));

            myIngredientText.setVisibility(VISIBLE);
        } else {

            addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_24dp));

            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when the state toggles.
            myIngredientText.setVisibility(INVISIBLE);
        }

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (IngredientView.this.inMyBar) {
                    // Passes 1 when the ingredient is currently in the bar and 0 when it is not,
                    // always with the fixed source "myBarIngredientGroupDialog" rather than bind's
                    // fromPage.
                    SyncManager.getInstance().updateIngredient(ingredientKey, 1, "myBarIngredientGroupDialog");

                    addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_24dp));

                    addButton.setContentDescription(context.getResources().getString(R.string.cd_add_to_mybar));

                    myIngredientText.setVisibility(INVISIBLE);

                } else {
                    SyncManager.getInstance().updateIngredient(ingredientKey, 0, "myBarIngredientGroupDialog");

                    addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_black_24dp));

                    addButton.setContentDescription(context.getResources().getString(R.string.cd_remove_from_mybar));

                    myIngredientText.setVisibility(VISIBLE);
                }

                // Flipped after the views are updated, so the next tap takes the opposite branch.
                IngredientView.this.inMyBar = !IngredientView.this.inMyBar;

            }
        });
    }
}
