/*
 * Binds a list of cocktail keys to rows. Each row shows the name, a strength label or "my
 * cocktail" label, the ingredients and a thumbnail, plus favourite, premium and notes icons. Each
 * bind looks its key up in AppDataStore's cocktails map. Favourites are read from the store's
 * favouriteCocktailKeys and changed through SyncManager. A row click opens
 * CocktailDetailsActivity, or MyCocktailPreparationsActivity for the user's own cocktails.
 * getSectionName supplies the fast-scroll bubble with the first letter of the cocktail's name.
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

import com.crashlytics.android.Crashlytics;

import com.squareup.picasso.Picasso;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.IngredientQuantity;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.ArrayList;

public class CocktailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

  public Context context;
  public LayoutInflater inflater;
  /**
   * Positions map straight onto this list, and a key may name a cocktail that is absent from the
   * store.
   */
  public ArrayList<String> keys;

  //region Set up
  public CocktailListAdapter(Context context, ArrayList<String> keys) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.keys = keys;
  }
  //endregion

  @Override public int getItemCount() {
    return keys.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.list_item_all_cocktails_list, parent, false);
    return new CocktailListViewHolder(view);
  }

  /**
   * Caches every view of list_item_all_cocktails_list that a bind changes.
   */
  public static class CocktailListViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemLayout;
    public ImageView premium;
    public ImageView notes;
    public ImageView thumbnail;
    public RelativeLayout textLayout;
    public CustomFontTextView name;
    public TextView tags;
    public TextView ingredients;
    public ImageView favourite;

    public CocktailListViewHolder(View view) {
      super(view);
      itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
      thumbnail = (ImageView) view.findViewById(R.id.cocktail_thumbnail);
      textLayout = (RelativeLayout) view.findViewById(R.id.text_layout);
      favourite = (ImageView) view.findViewById(R.id.favourite_iv);
      premium = (ImageView) view.findViewById(R.id.premium_cocktail_iv);
      notes = (ImageView) view.findViewById(R.id.notes_iv);
      name = (CustomFontTextView) view.findViewById(R.id.cocktail_name);
      tags = (TextView) view.findViewById(R.id.cocktail_tags);
      ingredients = (TextView) view.findViewById(R.id.cocktail_ingredients);
    }
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final CocktailListViewHolder cocktailHolder = (CocktailListViewHolder) holder;

    // keys index the store's cocktails map. A missing entry is logged and its row hidden, so a
    // recycled holder shows and opens no earlier cocktail.
    final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(keys.get(position));
    // Visibility is set before the null check, so a row that was hidden for a missing entry
    // becomes visible again once it is reused for a cocktail that exists.
    cocktailHolder.itemView.setVisibility(cocktail == null ? View.GONE : View.VISIBLE);

    if (cocktail == null) {
      Crashlytics.log(Log.WARN, "cocktails", "CocktailModel is null " + keys.get(position));
      return;
    }

    cocktailHolder.name.setText(cocktail.name);

    // Own cocktails show the localized "ui_label_my_cocktail" label; all others show the label for
    // their strength.
    if (cocktail.isOwnCocktail) {
      cocktailHolder.tags.setText(LocalizedStrings.getInstance().getSingular("ui_label_my_cocktail"));
    } else {
      cocktailHolder.tags.setText(LocalizedStrings.getInstance().getStrengthLabel(cocktail.strength));
    }

    // Setup ingredients.
    try {
      // If anything in this block throws, the exception goes to Crashlytics and the ingredients
      // text keeps whatever an earlier bind put there, because setText runs only after the whole
      // string is built.
      StringBuilder builder = new StringBuilder();
      for (IngredientQuantity ing : cocktail.parsedIngredients) {
        // Own cocktails localize each ingredient key directly. Other cocktails localize the key of
        // the matching store ingredient, and fall back to the raw key when the store has no such
        // ingredient.
        if (cocktail.isOwnCocktail) {
          builder.append(LocalizedStrings.getInstance().getSingular(ing.ingredientKey));
        } else if (AppDataStore.getInstance().ingredients.get(ing.ingredientKey) != null) {
          builder.append(LocalizedStrings.getInstance().getSingular(AppDataStore.getInstance().ingredients.get(ing.ingredientKey).key));
        } else {
          builder.append(ing.ingredientKey);
          String logMessage = "Ingredient not found " + ing.ingredientKey;
        }
        builder.append(", ");
      }
      // The final ", " is cut, so "Gin, Lime, " becomes "Gin, Lime". A builder of length 2 or
      // less is left as it is.
      if (builder.length() > 2) {
        builder.replace(builder.length() - 2, builder.length(), "");
      }
      cocktailHolder.ingredients.setText(builder.toString());
    } catch (Exception e) {
      Crashlytics.logException(e);
    }

    // The text block's start margin is set on its existing layout params: 16 dp when there is no
    // thumbnail and 8 dp beside one.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cocktailHolder.textLayout.getLayoutParams();

    // Setup image.
    if (cocktail.isOwnCocktail) {
      // Own cocktails hide the thumbnail and start no image load.
      cocktailHolder.thumbnail.setVisibility(View.GONE);
      params.setMarginStart(AppDataStore.getInstance().dpToPx(16));
    } else {
      cocktailHolder.thumbnail.setVisibility(View.VISIBLE);
      params.setMarginStart(AppDataStore.getInstance().dpToPx(8));
      if (!TextUtils.isEmpty(cocktail.imageUrl)) {
        Picasso.with(context).load(AppDataStore.getInstance().getResizedImageUrl(4, cocktail.imageUrl)).into(cocktailHolder.thumbnail, null);
      } else {
        // Cancelling keeps an earlier load for this recycled row from filling the thumbnail of a
        // cocktail that has no image.
        Picasso.with(context).cancelRequest(cocktailHolder.thumbnail);
        cocktailHolder.thumbnail.setImageDrawable(null);
      }
    }

    // Open cocktail
    cocktailHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AnalyticsTracker.getInstance().logNavigation("navigation", "cocktailsList", "cocktailDetails", "", cocktail.key);

        Intent intent;

        if (!cocktail.isOwnCocktail) {
          intent = new Intent(context, CocktailDetailsActivity.class);
        } else {
          intent = new Intent(context, MyCocktailPreparationsActivity.class);
        }

        intent.putExtra("cocktailKey", cocktail.key);

        context.startActivity(intent);
      }
    });

    // Favourite icon.
    if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
      cocktailHolder.favourite.setImageResource(R.drawable.ic_star_black_24dp);
      cocktailHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
    } else {
      cocktailHolder.favourite.setImageResource(R.drawable.ic_star_border_black_24dp);
      cocktailHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
    }

    // The click checks the store's favourites at click time, not at bind time. It swaps the icon
    // and text at once, then calls updateFavourite with 1 in the remove branch and 0 in the add
    // branch, tagged "cocktailsList".
    cocktailHolder.favourite.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        String message = "";

        if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
          message = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
          // The localized message is capitalised, so "added to favourites" is shown as "Added to
          // favourites".
          message = message.substring(0, 1).toUpperCase() + message.substring(1, message.length());
          cocktailHolder.favourite.setImageResource(R.drawable.ic_star_border_black_24dp);
          cocktailHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));

          SyncManager.getInstance().updateFavourite(cocktail.key, 1, "cocktailsList");
        } else {
          message = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
          message = message.substring(0, 1).toUpperCase() + message.substring(1, message.length());
          cocktailHolder.favourite.setImageResource(R.drawable.ic_star_black_24dp);
          cocktailHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));

          SyncManager.getInstance().updateFavourite(cocktail.key, 0, "cocktailsList");
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    });

    // Permium icon.
    if (cocktail.premiumType == 1) {
      cocktailHolder.premium.setVisibility(View.VISIBLE);
    } else {
      cocktailHolder.premium.setVisibility(View.GONE);
    }

    // Notes icon.
    if (cocktail.getNotes().size() == 0) {
      cocktailHolder.notes.setVisibility(View.GONE);
    } else {
      cocktailHolder.notes.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public String getSectionName(int position) {
    String result = "";
    try {
      result = AppDataStore.getInstance().cocktails.get(keys.get(position)).name.substring(0, 1);
    } catch (Exception e) {}

    return result;
  }
}
