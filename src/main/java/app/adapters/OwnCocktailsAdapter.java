/*
 * Lists the user's own cocktails behind a leading "create new cocktail" row, so adapter position 0
 * is that row and position p maps to cocktailKeys.get(p - 1). getItemViewType picks CREATE_NEW or
 * ITEM, onCreateViewHolder inflates the matching layout, and onBindViewHolder binds either the
 * create row or a cocktail row looked up in AppDataStore. A cocktail row shows the name, a fixed
 * localized tag, the joined ingredient names and favourite, premium and notes icons. Tapping a
 * cocktail row opens MyCocktailPreparationsActivity, and tapping the star toggles the favourite
 * through SyncManager.
 */
package app.adapters;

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

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.IngredientQuantity;

import com.crashlytics.android.Crashlytics;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;
import hu.garvetro.cflow.activitites.MyCocktailsActivity;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.ArrayList;

public class OwnCocktailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Called directly from the create row's click, so it must be non-null by the time that row is
     * tapped.
     */
    public CocktailListActions listener;
    /**
     * The caller's list itself is kept, not a copy, so changes to it need a notify call on this
     * adapter.
     */
    public ArrayList<String> cocktailKeys;

    /**
     * View type values; getItemViewType returns CREATE_NEW only for position 0 and ITEM for every
     * other position.
     */
    public static final int CREATE_NEW = 0;
    public static final int ITEM = 1;

    public OwnCocktailsAdapter(Context context, ArrayList<String> cocktailKeys, CocktailListActions listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.cocktailKeys = cocktailKeys;
    }

    @Override
    public int getItemCount() {
        // One extra row for the "create new cocktail" entry
        return cocktailKeys.size() + 1;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case CREATE_NEW:
                view = inflater.inflate(R.layout.list_item_create_own_cocktail, parent, false);
                viewHolder = new CreateCocktailViewHolder(view);
                break;
            case ITEM:
                view = inflater.inflate(R.layout.list_item_own_cocktails_list, parent, false);
                viewHolder = new OwnCocktailViewHolder(view);
                break;

        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The literal 0 is the value of CREATE_NEW, so this branch is the create row.
        if (viewHolder.getItemViewType() == 0) {
            CreateCocktailViewHolder holder = (CreateCocktailViewHolder) viewHolder;

            // The click goes to the listener, MyCocktailsActivity's gate for creating a cocktail.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddCocktailClicked();
                }
            });

            holder.label.setText(LocalizedStrings.getInstance().getSingular("ui_button_create_new_cocktail"));
        } else {
            final OwnCocktailViewHolder holder = (OwnCocktailViewHolder) viewHolder;
            // Offset by one for the create row: position 1 reads cocktailKeys.get(0).
            final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKeys.get(position - 1));

            // A key missing from the store returns before any view in the row is set.
            if (cocktail == null) {
                return;
            }

            holder.nameText.setText(cocktail.name);
            // Every own cocktail gets the same localized tag text.
            holder.tagsText.setText(LocalizedStrings.getInstance().getSingular("ui_label_my_cocktail"));

            // Localized ingredient names are joined with ", ", e.g. gin and tonic give "gin,
            // tonic". Any exception, such as a null parsedIngredients, is reported, and the
            // text is not set.
            try {
                ArrayList<String> ingredientNames = new ArrayList<>();
                for (IngredientQuantity ingredientQuantity: cocktail.parsedIngredients){
                    ingredientNames.add(LocalizedStrings.getInstance().getSingular(ingredientQuantity.ingredientKey));
                }
                holder.ingredientsText.setText(TextUtils.join(", ", ingredientNames));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // Own cocktails always open the preparations screen, with the key passed as the
            // "cocktailKey" extra; the analytics call uses the same labels as the notes list.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().logNavigation("navigation", "cocktailsList", "cocktailDetails", "", cocktail.key);

                    Intent i;

                    i = new Intent(context, MyCocktailPreparationsActivity.class);

                    i.putExtra("cocktailKey", cocktail.key);
                    context.startActivity(i);
                }
            });

            // The star and its accessibility description start from whether the key is in
            // favouriteCocktailKeys.
            if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
                holder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
            } else {
                holder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
            }

            holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toastText = "";
                    // Membership is checked again at click time, so repeated taps alternate; the
                    // icon flips before SyncManager is told, with 1 meaning remove and 0 meaning
                    // add.
                    if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
                        toastText = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
                        // Upper-cases only the first character; substring(0, 1) needs the
                        // localized string to be at least one character long.
                        toastText = toastText.substring(0, 1).toUpperCase() + toastText.substring(1, toastText.length());
                        holder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                        holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
                        SyncManager.getInstance().updateFavourite(cocktail.key, 1, "cocktailsList");
                    } else {
                        toastText = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
                        toastText = toastText.substring(0, 1).toUpperCase() + toastText.substring(1, toastText.length());
                        holder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                        holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
                        SyncManager.getInstance().updateFavourite(cocktail.key, 0, "cocktailsList");
                    }

                    Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                }
            });

            // Only premiumType 1 shows the premium badge; any other value hides it.
            if (cocktail.premiumType == 1) {
                holder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                holder.premiumIcon.setVisibility(View.GONE);
            }

            // The notes icon shows whenever the cocktail has at least one note.
            if (cocktail.getNotes().size() == 0) {
                holder.notesIcon.setVisibility(View.GONE);
            } else {
                holder.notesIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the create row; every later one is a cocktail.
        if (position == 0) {
            return CREATE_NEW;
        }
        return ITEM;
    }

    /**
     * Holds the create row's clickable layout and its label, both set on each bind.
     */
    public static class CreateCocktailViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView label;

        public CreateCocktailViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.create_new_cocktail_layout);
            label = (TextView) itemView.findViewById(R.id.create_new_cocktail);
        }
    }


    /**
     * Looks up each child view once, when the row is inflated, so binds do not repeat
     * findViewById.
     */
    public static class OwnCocktailViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView favouriteIcon;
        public ImageView premiumIcon;
        public ImageView notesIcon;
        public CustomFontTextView nameText;
        public TextView tagsText;

        public TextView ingredientsText;

        public OwnCocktailViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

            favouriteIcon = (ImageView) itemView.findViewById(R.id.favourite_iv);
            premiumIcon = (ImageView) itemView.findViewById(R.id.premium_cocktail_iv);
            notesIcon = (ImageView) itemView.findViewById(R.id.notes_iv);

            nameText = (CustomFontTextView) itemView.findViewById(R.id.cocktail_name);
            tagsText =  (TextView) itemView.findViewById(R.id.cocktail_tags);
            ingredientsText =  (TextView) itemView.findViewById(R.id.cocktail_ingredients);

        }
    }

    /**
     * The create-new click calls onAddCocktailClicked.
     */
    public interface CocktailListActions { void onAddCocktailClicked(); }
}
