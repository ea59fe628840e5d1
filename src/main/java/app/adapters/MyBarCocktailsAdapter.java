/*
 * Lists My Bar cocktails by key and can append one premium card after the last cocktail. Each
 * cocktail row is filled from AppDataStore with a name, a tag line (a my-cocktail label or the
 * strength label), a comma-separated ingredient list, an optional thumbnail, and favourite,
 * premium and notes icons. A row tap opens a details screen chosen by whether the cocktail is the
 * user's own, and the star toggles the favourite through SyncManager. The premium card shows how
 * many matching cocktails stay locked and opens SubscriptionActivity. Both row kinds share
 * CocktailViewHolder, and the premium branch only touches its name, ingredients and item layout
 * views.
 */
package app.adapters;

import android.util.Log;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.IngredientQuantity;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;
import hu.garvetro.cflow.activitites.SubscriptionActivity;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.ArrayList;
import com.crashlytics.android.Crashlytics;

// This adapter shows the list of cocktails
public class MyBarCocktailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Created once from the context and used to inflate both row layouts.
     */
    public LayoutInflater inflater;
    /**
     * Held by reference; positions 0 to size-1 are cocktail rows.
     */
    public ArrayList<String> cocktailKeys;
    /**
     * When set, one premium card row follows the cocktails.
     */
    public boolean showPremiumCard;

    public MyBarCocktailsAdapter(Context context, ArrayList<String> cocktailKeys, boolean showPremiumCard) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.cocktailKeys = cocktailKeys;
        this.showPremiumCard = showPremiumCard;
    }

    @Override
    public int getItemCount() {
        // Example: 5 cocktail keys with the premium card give 6 rows, and the card sits at
        // position 5.
        if (showPremiumCard) {
            return cocktailKeys.size() + 1;
        } else {
            return cocktailKeys.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last cocktail is the premium card; every other position
        // is a cocktail row.
        if (showPremiumCard && position == cocktailKeys.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts are wrapped in the same CocktailViewHolder, so the view type alone tells
        // onBindViewHolder which branch to run.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.list_item_my_bar_cocktail, parent, false);
        } else {
            view = inflater.inflate(R.layout.list_item_my_bar_premium, parent, false);
        }
        return new CocktailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The cast holds for both view types because onCreateViewHolder returns a
        // CocktailViewHolder in each case.
        final CocktailViewHolder holder = (CocktailViewHolder) holder1;

        if (holder1.getItemViewType() == 0) {
            final Cocktail cocktailModel = AppDataStore.getInstance().cocktails.get(cocktailKeys.get(position));
            // A key missing from the cocktail map is logged as a Crashlytics warning, and the
            // method returns without touching the row's views.
            if (cocktailModel == null) {
                Crashlytics.log(Log.WARN, "cocktails", common.util.text.format.StringFormatter.format("CocktailModel is null ").append(cocktailKeys.get(position)).toString());
                return;
            }

            holder.nameText.setText(cocktailModel.name);

            // Own cocktails show a localized my-cocktail label instead of a strength label.
            if (cocktailModel.isOwnCocktail) {
                common.util.text.format.StringFormatter.setLocalizedText("ui_label_my_cocktail", holder.tagsText);
            } else {
                String strengthLabel = LocalizedStrings.getInstance().getStrengthLabel(cocktailModel.strength);
                holder.tagsText.setText(strengthLabel);
            }

            // Build a comma separated list of the ingredient names
            try {
                StringBuilder sb = new StringBuilder();
                // Own cocktails localize the ingredient key itself. Others localize the stored
                // ingredient's shortNameKey, and fall back to the raw key when the ingredient is
                // not in the store.
                for (IngredientQuantity ingredientQuantity : cocktailModel.parsedIngredients) {
                    if (cocktailModel.isOwnCocktail) {
                        sb.append(LocalizedStrings.getInstance().getSingular(ingredientQuantity.ingredientKey));
                    } else if (AppDataStore.getInstance().ingredients.get(ingredientQuantity.ingredientKey) != null) {
                        sb.append(LocalizedStrings.getInstance().getSingular(AppDataStore.getInstance().ingredients.get(ingredientQuantity.ingredientKey).shortNameKey));
                    } else {
                        sb.append(ingredientQuantity.ingredientKey);
                        String ERR_INGR = "Ingredient not found " + ingredientQuantity.ingredientKey;
                    }

                    sb.append(", ");
                }
                // Strips the trailing ", " left by the loop, so "Gin, Tonic, " becomes "Gin,
                // Tonic". With no ingredients the builder stays empty and nothing is removed.
                if (sb.length() > 2)
                    sb.replace(sb.length() - 2, sb.length(), "");

                holder.ingredientsText.setText(sb.toString());
            } catch (Exception ex) {
                // Any exception while building the list is reported to Crashlytics, and the
                // ingredients text keeps whatever it showed before.
                Crashlytics.logException(ex);
            }


            // The params object is changed in place: own cocktails hide the thumbnail and start
            // the text at 16dp, while others show it and start the text at 8dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textLayout.getLayoutParams();
            if (cocktailModel.isOwnCocktail) {
                holder.thumbnailView.setVisibility(View.GONE);
                layoutParams.setMarginStart(AppDataStore.getInstance().dpToPx(16));
            } else {
                holder.thumbnailView.setVisibility(View.VISIBLE);
                layoutParams.setMarginStart(AppDataStore.getInstance().dpToPx(8));
                // Load the thumbnail
                if (!TextUtils.isEmpty(cocktailModel.imageUrl)) {
                    // The raw imageUrl is the one tested, and the resized URL is the one loaded.
                    // An empty URL cancels any pending load for this recycled view before clearing
                    // it.
                    Picasso.with(context)
                            .load(AppDataStore.getInstance().getResizedImageUrl(4, cocktailModel.imageUrl))
                            .into(holder.thumbnailView, null);
                } else {
                    Picasso.with(context).cancelRequest(holder.thumbnailView);
                    holder.thumbnailView.setImageDrawable(null);
                }
            }

            // Logs the navigation, then opens CocktailDetailsActivity for cocktails that are not
            // the user's own or MyCocktailPreparationsActivity for own ones, passing the key as
            // "cocktailKey".
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().logNavigation("navigation", "cocktailsList", "cocktailDetails", "", cocktailModel.key);
                    // Depending on the cocktail type, navigate to the different details pages
                    Intent i;
                    if (!cocktailModel.isOwnCocktail) {
                        i = new Intent(context, CocktailDetailsActivity.class);
                    } else {
                        i = new Intent(context, MyCocktailPreparationsActivity.class);
                    }
                    i.putExtra("cocktailKey", cocktailModel.key);
                    context.startActivity(i);
                }
            });

            // Set initial favourite icon state (filled or border)
            if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktailModel.key)) {
                holder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
            } else {
                holder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
            }
            // Favourite state is checked again at tap time. The icon and its description flip at
            // once, then SyncManager gets 0 to add or 1 to remove, with the "cocktailsList"
            // source.
            holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String actionName = "";
                    // Update icon depending on current state
                    if (!AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktailModel.key)) {
                        actionName = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
                        // Upper-cases only the first character of the localized message, e.g.
                        // "added to favourites" becomes "Added to favourites".
                        actionName = actionName.substring(0,1).toUpperCase() + actionName.substring(1, actionName.length());
                        holder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                        holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
                        SyncManager.getInstance().updateFavourite(cocktailModel.key, 0, "cocktailsList");
                    } else {
                        actionName = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
                        actionName = actionName.substring(0,1).toUpperCase() + actionName.substring(1, actionName.length());
                        holder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                        holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
                        SyncManager.getInstance().updateFavourite(cocktailModel.key, 1, "cocktailsList");
                    }
                    // The toast shows whichever message the branch above chose.
                    Toast.makeText(context, actionName, Toast.LENGTH_SHORT).show();
                }
            });

            // Show premium icon if needed
            if (cocktailModel.premiumType == 1) {
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                holder.premiumIcon.setVisibility(View.GONE);
            }
            
            // Show notes icon if needed
            if (cocktailModel.getNotes().size() == 0) {
                // The notes icon shows whenever getNotes() returns at least one entry.
                holder.notesIcon.setVisibility(View.GONE);
            } else {
                holder.notesIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Set text messages (number depending on the actual user status)
            int lockedCount;
            // Subtracts the smaller of the user's limit and the available count from matchingCocktailCount.
            // With 100 matching and a limit of 20: 30 available gives 80, and 12 available gives
            // 88.
            if (AppPreferences.getInstance().getMaxMyBarCocktails(context) < AppDataStore.getInstance().availableCocktailKeys.size()) {
                lockedCount = AppDataStore.getInstance().matchingCocktailCount - AppPreferences.getInstance().getMaxMyBarCocktails(context);
            } else {
                lockedCount = AppDataStore.getInstance().matchingCocktailCount - AppDataStore.getInstance().availableCocktailKeys.size();
            }

            // The premium card reuses nameText for the locked-count label and ingredientsText for
            // the intro text.
            holder.nameText.setText(LocalizedStrings.getInstance().getCountLabel("ui_extra_cocktails_with_premium", lockedCount));
            common.util.text.format.StringFormatter.setLocalizedText("ui_my_bar_premium_intro", holder.ingredientsText);

            // The whole premium card is tappable; a tap logs the event and opens
            // SubscriptionActivity.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show subscription page (premium page)
                    AnalyticsTracker.getInstance().logEvent("subscription_my_bar_learn_more");
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Static, so it keeps no reference to the adapter; it serves both row types and finds each
     * view once per inflated row.
     */
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout, textLayout;
        public ImageView thumbnailView, favouriteIcon, premiumIcon, notesIcon;
        public TextView tagsText, ingredientsText;
        public CustomFontTextView nameText;

        public CocktailViewHolder(View view) {
            super(view);

            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            thumbnailView = (ImageView) view.findViewById(R.id.cocktail_thumbnail);
            textLayout = (RelativeLayout) view.findViewById(R.id.text_layout);
            favouriteIcon = (ImageView) view.findViewById(R.id.favourite_iv);
            premiumIcon = (ImageView) view.findViewById(R.id.premium_cocktail_iv);
            notesIcon = (ImageView) view.findViewById(R.id.notes_iv);
            nameText = (CustomFontTextView) view.findViewById(R.id.cocktail_name);
            tagsText = (TextView) view.findViewById(R.id.cocktail_tags);
            ingredientsText = (TextView) view.findViewById(R.id.cocktail_ingredients);
        }
    }
}
