/*
 * Feeds the My Bar grid from a list of string keys and picks a row layout from each key's prefix:
 * an optional onboarding card at position 0, ingredient family headers, and cards for ingredient
 * groups or single ingredients. Binding looks each key up in the AppDataStore singleton, localizes
 * titles through LocalizedStrings, loads images with Picasso, and tints the card background from
 * the model's color string. Taps leave the adapter in several ways. Family headers start
 * MyBarIngredientFamilyActivity, group cards post a TextHolder on the default EventBus, ingredient
 * cards post a NavigationEvent there, and the add button hands the change to SyncManager.
 * Dismissing the onboarding card updates the host's key list, the stored preference and this
 * adapter's flag together.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.events.NavigationEvent;
import app.events.TextHolder;
import app.mybar.IngredientsFragment;
import app.model.Ingredient;
import app.model.IngredientFamily;
import app.model.IngredientGroup;
import app.transform.MaskTransformation;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.MyBarIngredientFamilyActivity;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

// This adapter shows the ingredient groups and ingredients in My Bar
public class MyBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Picasso, resource lookups, the dismissal preference and starting activities from
     * click handlers.
     */
    public Context context;
    /**
     * Every position maps to one entry here, including position 0 while the onboarding card shows,
     * because getItemCount adds no extra row for the card.
     */
    public ArrayList<String> ingredientKeys;
    /**
     * Only read when the onboarding card is dismissed.
     */
    public OnboardingHost host;
    /**
     * Decides whether position 0 is drawn as the onboarding card; dismissing the card clears it.
     */
    public boolean showOnboarding;

    /**
     * The key list is kept by reference, not copied.
     */
    public MyBarAdapter(Context context, ArrayList<String> ingredientKeys, boolean showOnboarding, OnboardingHost host) {
        this.context = context;
        this.ingredientKeys = ingredientKeys;
        this.showOnboarding = showOnboarding;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        // No separate row is added for the onboarding card: it takes the slot of the entry at
        // index 0.
        return ingredientKeys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0, 1 and 2 match the values returned by getItemViewType; onboarding and
        // family headers share HeaderViewHolder and differ only in the inflated layout.
        switch (viewType) {
            case 0: {// Onboarding
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_my_bar_onboarding_card, parent, false);
                return new HeaderViewHolder(view);

            }
            case 1: { // Header
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_ingredient_family_header, parent, false);
                return new HeaderViewHolder(view);
            }
            case 2: { // Item
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.component_ingredient_group, parent, false);
                return new IngredientGroupViewHolder(view);
            }
        }

        return new IngredientGroupViewHolder(null);
    }



    @Override
    public int getItemViewType(int position) {
        // The onboarding check comes first, so while showOnboarding is set the key at index 0 is
        // never read.
        if (showOnboarding && position==0) {
            return 0;
        }
        // Family keys are tested before the general prefix because a key such as
        // "ingredient_family_x" also starts with "ingredient_" and would otherwise get an item
        // card.
        if (ingredientKeys.get(position).startsWith("ingredient_family_")) {
            return 1;
        }
        // Group keys ("ingredient_group_...") and plain ingredient keys both land on type 2, as
        // does any key with neither prefix; onBindViewHolder tells groups and ingredients apart
        // again by prefix.
        if (ingredientKeys.get(position).startsWith("ingredient_")) {
            return 2;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Branches on the view type stored in the holder rather than recomputing it from the
        // position.
        if (holder1.getItemViewType() == 0) {
            final HeaderViewHolder holder = (HeaderViewHolder) holder1;
            // The onboarding layout fills titleText and bodyText, and the upper-cased button label
            // goes into seeAllText.
            common.util.text.format.StringFormatter.setLocalizedText("ui_my_bar_onboarding_card_title", holder.titleText);
            common.util.text.format.StringFormatter.setLocalizedText("ui_my_bar_onboarding_card_text", holder.bodyText);
            holder.seeAllText.setText(LocalizedStrings.getInstance().getSingular("ui_button_got_it").toUpperCase());
            holder.seeAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drop the onboarding entry from the host's list
                    IngredientsFragment onboardingHost = (IngredientsFragment) host;
                    // host must be an IngredientsFragment, or this cast throws. The size check keeps
                    // an empty list from throwing on remove(0).
                    if (onboardingHost.keys.size() > 0) {
                        onboardingHost.keys.remove(0);
                    }

                    // Records the dismissal in AppPreferences with this adapter's context.
                    AppPreferences.getInstance().setMyBarOnboardingCardDismissed(context, true);
                    // The flag is cleared before notifyItemRemoved, so that later calls to
                    // getItemViewType no longer return 0 for position 0.
                    showOnboarding = false;
                    notifyItemRemoved(0);
                }
            });



        } else if (holder1.getItemViewType() == 1) {
            final HeaderViewHolder holder = (HeaderViewHolder) holder1;
            // The family's type, read from the family map, decides whether a show-all button
            // appears.
            final IngredientFamily family = AppDataStore.getInstance().ingredientFamilies.get(ingredientKeys.get(position)); 
            holder.titleText.setText(LocalizedStrings.getInstance().getSingular(family.key));
            // Only families of type "group" get the show-all button; its tap logs the navigation
            // and opens MyBarIngredientFamilyActivity with the family key as
            // "ingredientFamilyKey".
            if (family.type.equals("group")) {
                holder.seeAllText.setVisibility(View.VISIBLE);
                holder.seeAllText.setText(LocalizedStrings.getInstance().getSingular("ui_button_show_all").toUpperCase());
                holder.seeAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().logNavigation("navigation", "myBarIngredientsTab", "myBarIngredientGroup", family.key, "");

                        Intent intent = new Intent(context, MyBarIngredientFamilyActivity.class);
                        intent.putExtra("ingredientFamilyKey", family.key);
                        context.startActivity(intent);

                    }
                });
            } else {
                // Hidden explicitly because holders are recycled and may still show the button
                // from an earlier "group" family.
                holder.seeAllText.setVisibility(View.GONE);
            }
           
        } else {
            final IngredientGroupViewHolder holder = (IngredientGroupViewHolder) holder1;
            // Groups and ingredients share the same card layout; the "ingredient_group_" prefix
            // selects the group lookup, and every other key is looked up as an ingredient.
            if (ingredientKeys.get(position).startsWith("ingredient_group_")){ // Loading from IngredientGroup
                final IngredientGroup ingredientGroup = AppDataStore.getInstance().ingredientGroups.get(ingredientKeys.get(position));
                // A group key missing from the map returns without binding anything.
                if (ingredientGroup==null) {
                    return;
                }

                // A tap posts the group key wrapped in a TextHolder on the default EventBus; the
                // subscriber decides what happens next.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new TextHolder(ingredientGroup.key));
                    }
                });

                holder.titleText.setText(LocalizedStrings.getInstance().getSingular(ingredientGroup.key));
                // The resized URL is the one checked for emptiness, so an empty result clears the
                // image.
                String imageUrl = AppDataStore.getInstance().getResizedImageUrl(5, ingredientGroup.imageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(context)
                            .load(imageUrl)
                            .into(holder.groupImage, null);
                } else {
                    // Cancelling first stops a pending load from an earlier binding of this
                    // recycled view from filling the image in after it is cleared.
                    Picasso.with(context).cancelRequest(holder.groupImage);
                    holder.groupImage.setImageDrawable(null);
                }

                // Group cards have no add button; the counter shows their selection instead.
                holder.addButton.setVisibility(View.GONE);

                // Set ingredient group images to be round-ish
                holder.circleBackground.setVisibility(View.GONE);
                // Groups use the rounded-rectangle background while ingredients use the circle, so
                // each branch sets both visibilities.
                holder.roundedBackground.setVisibility(View.VISIBLE);
                try {
                    // The color is read as eight hex digits with alpha first, and characters 2 to
                    // 7 are the RGB part. So "FFFFFFFF" or "80ffffff" (any alpha) gives "ffffff"
                    // and is drawn in #555555 instead of white. Any other value is passed to
                    // parseColor with a "#" prefix, e.g. "FF1E88E5" becomes #FF1E88E5.
                    if (ingredientGroup.color.toLowerCase().substring(2,8).equals("ffffff")) {
                        holder.roundedBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#"+"555555")));
                    } else {
                        holder.roundedBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + ingredientGroup.color)));
                    }
                } catch (Exception e) {
                    // A null color, one shorter than eight characters or one parseColor rejects
                    // ends up here, and the tint is left unchanged.
                    String ERR_COLOR = common.util.text.format.StringFormatter.format("Wrong color ").append(ingredientGroup.color).append(" ").append(ingredientGroup.key).toString();
                }
                

                // Count how many ingredients and brands of this group are in My Bar
                int selectedNumber = 0;
                // Counts the group's members that are in My Bar across both its ingredient keys
                // and its brand keys. Example: for ingredients [a, b, c] with a and c in My Bar,
                // and brands [x] with x in My Bar, selectedNumber is 3.
                for (String key : AppDataStore.getInstance().ingredientGroups.get(ingredientGroup.key).parsedIngredientKeys) {
                    if (AppDataStore.getInstance().isMyBarIngredient(key)) {
                        selectedNumber++;
                    }
                }
                for (String key : AppDataStore.getInstance().ingredientGroups.get(ingredientGroup.key).parsedBrandKeys) {
                    if (AppDataStore.getInstance().isMyBarIngredient(key)) {
                        selectedNumber++;
                    }
                }



                // Style the card and show the counter depending on whether anything is selected
                if (selectedNumber > 0) {
                    // A group with at least one selection gets the selector background, the
                    // regular horizontal margin and a visible count. The cast requires the
                    // RecyclerView to use a GridLayoutManager.
                    holder.card.setBackground(context.getResources().getDrawable(R.drawable.my_bar_item_selector));
                    ((GridLayoutManager.LayoutParams)holder.card.getLayoutParams()).setMargins((int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical));
                    holder.counterText.setVisibility(View.VISIBLE);
                    holder.counterText.setText(String.valueOf(selectedNumber));
                } else {
                    // With nothing selected the card uses the not-selected background and the
                    // no-stroke horizontal margin, and hides the counter so a recycled card does
                    // not keep an old number.
                    holder.card.setBackground(context.getResources().getDrawable(R.drawable.my_bar_item_not_selected));
                    ((GridLayoutManager.LayoutParams)holder.card.getLayoutParams()).setMargins((int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal_no_stroke),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal_no_stroke),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical));
                    holder.counterText.setVisibility(View.GONE);
                }

            } else  { // Loading from Ingredient
                // A key missing from the ingredient map returns without binding.
                final Ingredient ingredient = AppDataStore.getInstance().ingredients.get(ingredientKeys.get(position));
                if (ingredient == null) {
                    return;
                }



                // A tap posts a NavigationEvent built from "modal", "myBar" and the ingredient
                // key.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    EventBus.getDefault().post(new NavigationEvent("modal", "myBar", ingredient.key));
                    }
                });

                holder.titleText.setText(LocalizedStrings.getInstance().getSingular(ingredient.key));

                // Empty URLs are handled as in the group branch, but a loaded image is cut by the
                // ingredient_mask drawable through MaskTransformation.
                String imageUrl = AppDataStore.getInstance().getResizedImageUrl(5, ingredient.imageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Load the image through the ingredient mask
                    com.squareup.picasso.RequestCreator requestBuilder = Picasso.with(context)
                            .load(imageUrl);
                    MaskTransformation mask = new MaskTransformation(context, R.drawable.ingredient_mask);
                    // The mask is attached to the request before the final into(...) call that
                    // targets the image view.
                    requestBuilder.transform(mask);
                    requestBuilder.into(holder.groupImage, null);
                } else {
                    Picasso.with(context).cancelRequest(holder.groupImage);
                    holder.groupImage.setImageDrawable(null);
                }

                // Handle button click
                holder.addButton.setVisibility(View.VISIBLE);
                // Membership is read when the button is tapped, not when the row is bound.
                // SyncManager gets 0 when the ingredient is not in My Bar (add icon) and 1 when it
                // is (delete icon), each time with the "myBarIngredientsTab" source.
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppDataStore.getInstance().isMyBarIngredient(ingredient.key)) {
                            SyncManager.getInstance().updateIngredient(ingredient.key, 0, "myBarIngredientsTab");
                        } else {
                            SyncManager.getInstance().updateIngredient(ingredient.key, 1, "myBarIngredientsTab");
                        }
                    }
                });

                // Set ingredient images to be round
                holder.circleBackground.setVisibility(View.VISIBLE);
                // Ingredient cards never show a counter; hiding it undoes what a recycled group
                // card may have set.
                holder.counterText.setVisibility(View.GONE);
                holder.roundedBackground.setVisibility(View.GONE);
                try {
                    // The white-to-grey rule is the same as for groups, applied to the circle
                    // background instead.
                    if (ingredient.color.toLowerCase().substring(2,8).equals("ffffff")) {
                        holder.circleBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#"+"555555")));
                    } else {
                        holder.circleBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + ingredient.color)));
                    }
                } catch (Exception e) {
                    String ERR_COLOR = common.util.text.format.StringFormatter.format("Wrong color ").append(ingredient.color).append(" ").append(ingredient.key).toString();
                }

                // Check whether we selected this ingredient. If yes, the button should be a "delete" icon.
                // If not, it should be an "add" icon
                if (!AppDataStore.getInstance().isMyBarIngredient(ingredient.key)) {
                    // Both states use the regular margins; only the icon, its content description
                    // and the card background differ.
                    holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_24dp));
                    holder.addButton.setContentDescription(context.getResources().getString(R.string.cd_add_to_mybar));
                    holder.card.setBackground(context.getResources().getDrawable(R.drawable.ingredient_grid_item_not_selected));
                    ((GridLayoutManager.LayoutParams)holder.card.getLayoutParams()).setMargins((int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical));
                } else {
                    holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_black_24dp));
                    holder.addButton.setContentDescription(context.getResources().getString(R.string.cd_remove_from_mybar));
                    holder.card.setBackground(context.getResources().getDrawable(R.drawable.ingredient_grid_item_selected));
                    ((GridLayoutManager.LayoutParams)holder.card.getLayoutParams()).setMargins((int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal),
                            (int)context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical));
                }
            }
        }
    }

    /**
     * Holds the card views shared by group and ingredient items; which background, counter and
     * button are visible is set on every binding in onBindViewHolder.
     */
    public class IngredientGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, counterText;
        public ImageView groupImage, addButton;
        public View circleBackground, roundedBackground;
        public CardView card;

        public IngredientGroupViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.card_view);
            circleBackground = (View) view.findViewById(R.id.circle_bg);
            roundedBackground = (View) view.findViewById(R.id.rounded_rectangle_bg);
            titleText = (TextView) view.findViewById(R.id.ingredient_group_title);
            groupImage = (ImageView) view.findViewById(R.id.ingredient_group_iv);
            counterText = (TextView) view.findViewById(R.id.my_ingredient_counter);
            addButton = (ImageView) view.findViewById(R.id.add_btn);
        }

    }

    /**
     * Serves both the onboarding card and family headers; bodyText is only filled for the
     * onboarding card.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, seeAllText, bodyText;

        public HeaderViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
            bodyText = (TextView) view.findViewById(R.id.text);
            seeAllText = (TextView) view.findViewById(R.id.see_all);
        }

    }

    /**
     * Marker type. The onboarding dismiss handler casts it to IngredientsFragment.
     */
    public interface OnboardingHost {
    }
}
