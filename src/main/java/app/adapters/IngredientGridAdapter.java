/*
 * Shows one grid cell per key of an ingredient group, ingredient keys first and then brand keys,
 * resolving each through AppDataStore's ingredients map at bind time. A cell gets a circle tinted
 * from the ingredient's color, an image loaded by Picasso with a mask transformation, a localized
 * name, and a selected or unselected look depending on whether the key is in the user's bar. The
 * add button toggles bar membership through SyncManager and restyles the card at once, and tapping
 * the card posts a NavigationEvent on the default EventBus. Each holder keeps the card's
 * layout-file margins so the unselected look can restore them.
 */
package app.adapters;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.events.NavigationEvent;
import app.model.Ingredient;
import app.model.IngredientGroup;
import app.transform.MaskTransformation;

import org.greenrobot.eventbus.EventBus;

import hu.garvetro.cflow.R;

import java.util.ArrayList;

public class IngredientGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled in the constructor into a new list, so later changes to the group's own lists do not
     * reach this adapter.
     */
    public ArrayList<String> ingredientKeys;
    public Context context;

    public IngredientGridAdapter(Context context, IngredientGroup ingredientGroup) {
        this.ingredientKeys = new ArrayList<>();
        this.context = context;
        // Ingredient keys come before brand keys, and that order is the grid order.
        this.ingredientKeys.addAll( ingredientGroup.parsedIngredientKeys);
        this.ingredientKeys.addAll( ingredientGroup.parsedBrandKeys);
    }

    @Override
    public int getItemCount() {
        return ingredientKeys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_ingredient, parent, false);
        return new IngredientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final IngredientViewHolder holder = (IngredientViewHolder) viewHolder;
        // Brand keys are looked up in the same ingredients map as ingredient keys.
        final Ingredient ingredient = AppDataStore.getInstance().ingredients.get(ingredientKeys.get(position));

        // A key with no entry in the ingredients map clears the holder and binds nothing else.
        if (ingredient == null) {
            // The image, name and both click listeners are reset, so a recycled cell neither shows
            // nor acts on the ingredient it held before.
            Picasso.with(context).cancelRequest(holder.ingredientImage);
            holder.ingredientImage.setImageDrawable(null);
            holder.ingredientName.setText("");
            holder.addButton.setOnClickListener(null);
            holder.card.setOnClickListener(null);
            return;
        }

        // color is treated as an eight-character hex string whose characters 2 to 8 are the RGB
        // part, e.g. "FFFFFFFF" lower-cased gives "ffffff"; any exception, from a null or short
        // color or a value Color.parseColor rejects, leaves the tint as it was.
        try {
            // White ingredients get a grey circle so they stay visible
            if (ingredient.color.toLowerCase().substring(2, 8).equals("ffffff")) {
                holder.circleBg.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#555555")));
            } else {
                holder.circleBg.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + ingredient.color)));
            }
        } catch (Exception e) {

        }

        String url = AppDataStore.getInstance().getResizedImageUrl(6, ingredient.imageUrl);
        // No image request is made when getResizedImageUrl returns null or empty.
        if (!TextUtils.isEmpty(url)) {
            RequestCreator request = Picasso.with(context).load(url);

            // A new MaskTransformation is made on each bind from the ingredient_mask drawable and
            // handed to Picasso, which applies it to the loaded bitmap before setting it.
            MaskTransformation mask = new MaskTransformation(context, R.drawable.ingredient_mask);

            request.transform(mask);
            request.into(holder.ingredientImage, null);
        } else {
            // Cancelling stops an earlier, slower request for this ImageView from filling it after
            // it is cleared.
            Picasso.with(context).cancelRequest(holder.ingredientImage);
            holder.ingredientImage.setImageDrawable(null);
        }

        holder.ingredientName.setText(LocalizedStrings.getInstance().getSingular(ingredient.key));

        // Both branches set the icon, description, background and margins, because a recycled
        // holder keeps whatever the previous bind left; the else branch restores the margins saved
        // in the holder.
        if (AppDataStore.getInstance().isMyBarIngredient(ingredientKeys.get(position))) {
            holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_black_24dp));
            holder.addButton.setContentDescription(context.getResources().getString(R.string.cd_remove_from_mybar));
            holder.card.setBackground(context.getResources().getDrawable(R.drawable.ingredient_grid_item_selected));
            // The cast to GridLayoutManager.LayoutParams relies on the cell being laid out by the
            // GridLayoutManager that CocktailGroupAdapter sets.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.card.getLayoutParams();
            int margin = (int) context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal);
            int margin2 = (int) context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical);
            layoutParams.setMargins(margin, margin2, margin, margin2);
        } else {
            holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_24dp));
            holder.addButton.setContentDescription(context.getResources().getString(R.string.cd_add_to_mybar));
            holder.card.setBackground(context.getResources().getDrawable(R.drawable.ingredient_grid_item_not_selected));
            ((ViewGroup.MarginLayoutParams) holder.card.getLayoutParams()).setMargins(holder.defaultMargins[0], holder.defaultMargins[1], holder.defaultMargins[2], holder.defaultMargins[3]);
        }

        // The handler re-reads bar membership at click time, applies the styling of the new state
        // at once, then calls updateIngredient with 1 to remove or 0 to add.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDataStore.getInstance().isMyBarIngredient(ingredientKeys.get(position))) {
                    holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_black_24dp));
                    holder.addButton.setContentDescription(context.getResources().getString(R.string.cd_add_to_mybar));
                    holder.card.setBackground(context.getResources().getDrawable(R.drawable.ingredient_grid_item_not_selected));
                    ((ViewGroup.MarginLayoutParams) holder.card.getLayoutParams()).setMargins(holder.defaultMargins[0], holder.defaultMargins[1], holder.defaultMargins[2], holder.defaultMargins[3]);

                    SyncManager.getInstance().updateIngredient(ingredientKeys.get(position), 1, "myBarIngredientFamily");
                } else {
                    holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_black_24dp));
                    holder.addButton.setContentDescription(context.getResources().getString(R.string.cd_remove_from_mybar));
                    holder.card.setBackground(context.getResources().getDrawable(R.drawable.ingredient_grid_item_selected));
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.card.getLayoutParams();
                    int margin = (int) context.getResources().getDimension(R.dimen.my_bar_card_margin_horizontal);
                    int margin2 = (int) context.getResources().getDimension(R.dimen.my_bar_card_margin_vertical);
                    layoutParams.setMargins(margin, margin2, margin, margin2);

                    SyncManager.getInstance().updateIngredient(ingredientKeys.get(position), 0, "myBarIngredientFamily");
                }
            }
        });

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a modal NavigationEvent carrying the ingredient key; subscribers on the
                // default bus handle the actual navigation.
                EventBus.getDefault().post(new NavigationEvent("modal", "myBarIngredientFamily", ingredientKeys.get(position)));
            }
        });
    }

    public class IngredientViewHolder extends RecyclerView.ViewHolder {
        public TextView ingredientName;
        public ImageView ingredientImage;
        public ImageView addButton;
        public View circleBg;
        public CardView card;
        /**
         * The card's margins as inflated, in left, top, right, bottom order.
         */
        public int[] defaultMargins;


        public IngredientViewHolder(View itemView) {
            super(itemView);


            card = (CardView) itemView.findViewById(R.id.card_view);
            // Read straight after inflation, before any bind has changed them, so they are the
            // layout file's values.
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
            defaultMargins = new int[]{cardParams.leftMargin, cardParams.topMargin, cardParams.rightMargin, cardParams.bottomMargin};
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            addButton = (ImageView) itemView.findViewById(R.id.add_btn);
            circleBg = (View) itemView.findViewById(R.id.circle_bg);

            ingredientImage = (ImageView) itemView.findViewById(R.id.ingredient_iv);

            ingredientName = (TextView) itemView.findViewById(R.id.ingredient_name);
        }
    }
}
