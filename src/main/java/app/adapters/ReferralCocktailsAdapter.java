/*
 * Binds a list of cocktail keys to rows that show each cocktail's name, a tag line, its
 * ingredients, a thumbnail and a premium marker, looking each key up in the shared AppDataStore
 * cocktail map on every bind. Own cocktails are drawn without a thumbnail and with a wider text
 * margin; all others load a resized image through Picasso. It also supplies one-letter section
 * labels for the fast-scroll bar. CocktailViewHolder looks up the row's views once, and
 * onBindViewHolder fills them on each reuse.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.Cocktail;
import app.model.IngredientQuantity;

import com.squareup.picasso.Picasso;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.ArrayList;
import com.crashlytics.android.Crashlytics;

public class ReferralCocktailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    public Context context;
    /**
     * Keys into AppDataStore's cocktail map; row i shows the cocktail stored under names.get(i),
     * and the row count is this list's size.
     */
    public ArrayList<String> names;
    public LayoutInflater inflater;

    public ReferralCocktailsAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.names = names;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.list_item_referral_cocktails_list, parent, false);
        return new CocktailViewHolder(layout);
    }

    /**
     * Gives the fast-scroll label as the first character of the cocktail's name, so "Mojito" gives
     * "M"; a missing cocktail, an empty name or any other exception gives "".
     */
    @Override
    public String getSectionName(int pos) {
        try {
            Cocktail cocktail = AppDataStore.getInstance().cocktails.get(names.get(pos));
            return cocktail.name.substring(0, 1);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CocktailViewHolder cVH = (CocktailViewHolder) holder;

        Cocktail cocktail = AppDataStore.getInstance().cocktails.get(names.get(position));
        // An unknown key is logged as a warning and the method returns before any view of the
        // holder is set.
        if (cocktail == null) {
            Crashlytics.log(Log.WARN, "cocktails", "CocktailModel is null " + names.get(position));
            return;
        }
        cVH.nameView.setText(cocktail.name);
        // Own cocktails get the localized "my cocktail" label in place of a strength label.
        if(cocktail.isOwnCocktail){
            cVH.tagsView.setText(LocalizedStrings.getInstance().getSingular("ui_label_my_cocktail"));
        }
        else {
            cVH.tagsView.setText(LocalizedStrings.getInstance().getStrengthLabel(cocktail.strength));
        }

        try {
            StringBuilder sb = new StringBuilder();
            // Own cocktails localize the ingredient key directly; others are first resolved
            // through the ingredients map and localized by that entry's key, and keys not found
            // there are shown as they are.
            for (IngredientQuantity ingredient : cocktail.parsedIngredients) {
                if(cocktail.isOwnCocktail) {
                    sb.append(LocalizedStrings.getInstance().getSingular(ingredient.ingredientKey));
                }
                else if(AppDataStore.getInstance().ingredients.get(ingredient.ingredientKey) != null) {
                    sb.append(LocalizedStrings.getInstance().getSingular(AppDataStore.getInstance().ingredients.get(ingredient.ingredientKey).key));
                }
                else {
                    sb.append(ingredient.ingredientKey);
                    String debugMessage = "Ingredient not found " + ingredient.ingredientKey;
                }
                sb.append(", ");
            }
            // This drops the last ", ". "Gin, Tonic, " has length 12, so replace(10, 12)
            // gives "Gin, Tonic". With no ingredients the text stays empty.
            if (sb.length() > 2) {
                sb.replace(sb.length() - 2, sb.length(), "");
            }
            cVH.ingredientsView.setText(sb.toString());
        } catch (Exception e) {
            // Any failure while building the list is reported to Crashlytics, and the ingredients
            // text is not set for this bind.
            Crashlytics.logException(e);
        }

        // The layout params are changed in place; both branches set the start margin, so a reused
        // row never keeps the previous row's margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cVH.textLayout.getLayoutParams();
        if(cocktail.isOwnCocktail) {
            cVH.thumbnail.setVisibility(View.GONE);
            layoutParams.setMarginStart(AppDataStore.getInstance().dpToPx(16));
        }
        else {
            cVH.thumbnail.setVisibility(View.VISIBLE);
            layoutParams.setMarginStart(AppDataStore.getInstance().dpToPx(8));

            // With no image URL, a pending load for this view is cancelled so an older request
            // cannot fill a reused row, and the image is cleared.
            if (!TextUtils.isEmpty(cocktail.imageUrl)) {
               Picasso
                       .with(context)
                       .load(AppDataStore.getInstance().getResizedImageUrl(4, cocktail.imageUrl))
                       .into(cVH.thumbnail, null);
            } else {
                Picasso.with(context).cancelRequest(cVH.thumbnail);
                cVH.thumbnail.setImageDrawable(null);
            }
        }

        // Only a premiumType of exactly 1 shows the icon; any other value hides it.
        if(cocktail.premiumType == 1){
            cVH.premiumIcon.setVisibility(View.VISIBLE);
        }
        else {
            cVH.premiumIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the row's views by id once, when the row is inflated, so binding does no lookups.
     */
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout textLayout;
        public CustomFontTextView nameView;
        public TextView tagsView;
        public TextView ingredientsView;
        public ImageView premiumIcon;

        public CocktailViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = itemView.findViewById(R.id.item_layout);
            thumbnail = itemView.findViewById(R.id.cocktail_thumbnail);
            textLayout = itemView.findViewById(R.id.text_layout);
            premiumIcon = itemView.findViewById(R.id.premium_cocktail_iv);

            nameView = itemView.findViewById(R.id.cocktail_name);
            tagsView = itemView.findViewById(R.id.cocktail_tags);
            ingredientsView = itemView.findViewById(R.id.cocktail_ingredients);
        }
    }

}
