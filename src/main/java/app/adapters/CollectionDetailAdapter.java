/*
 * Shows one collection as a grid. Position 0 is a header with a blurred background, the collection
 * image, its title and its headline. Positions from 1 onward are cocktail cards. The constructor
 * resolves the collection once and keeps its cocktail keys, its resized image URL and its
 * localized texts. Each card looks up its cocktail at bind time and tints itself with the
 * cocktail's color. It then loads the image, sets side margins by position and wires a detail
 * click and a favourite toggle that goes through SyncManager.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.CocktailCollection;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.List;

public class CollectionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public Context context;
  public LayoutInflater inflater;
  /**
   * The title and the headline are localized once, in the constructor, and reused on every header
   * bind.
   */
  public String title;
  public String headline;
  public String backgroundUrl;
  /**
   * The collection's parsedCocktailKeys list is kept as given. Card position p shows the key at
   * index p - 1.
   */
  public List<String> cocktailKeys;

  public CollectionDetailAdapter(Context context, String collectionKey) {

    // The collection must be present in the store, because the constructor reads its fields
    // straight away.
    CocktailCollection collection = AppDataStore.getInstance().collections.get(collectionKey);

    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.cocktailKeys = collection.parsedCocktailKeys;
    this.backgroundUrl = AppDataStore.getInstance().getResizedImageUrl(2, collection.imageUrl);
    this.title = LocalizedStrings.getInstance().getSingular(collectionKey);
    this.headline = LocalizedStrings.getInstance().getSingular(collection.headlineKey);
  }

  @Override public int getItemCount() {
    // The extra item is the header, so a collection with 6 cocktails gives 7 items.
    return cocktailKeys.size() + 1;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Type 0 comes only from position 0, so exactly one header is built.
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.list_item_collection_detail_header, parent, false);
      return new CollectionHeaderViewHolder(view);
    }

    View view = inflater.inflate(R.layout.grid_item_cocktail, parent, false);
    return new CocktailGridViewHolder(view);
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

    String logMessage = "+++++++ COLLECTION ON BIND VIEW HOLDER " + position;

    if (holder instanceof CollectionHeaderViewHolder) {

      // Collection header
      final CollectionHeaderViewHolder headerHolder = (CollectionHeaderViewHolder) holder;

      // With an empty URL only the foreground image is cleared.
      if (!TextUtils.isEmpty(backgroundUrl)) {

        RequestCreator builder = Picasso.with(context)
            .load(backgroundUrl);

        // The blur uses radius 20 and sampling 3. resize to 600 by 400 and centerCrop then fill
        // that box before the image reaches the background view.
        BlurTransformation blurTransformation = new BlurTransformation(context, 20, 3);
        builder.transform(blurTransformation);

        builder.resize(600, 400);
        builder.centerCrop();
        builder.into(headerHolder.background, null);

        // The same URL is loaded a second time, without blur or resize, into the foreground image.
        Picasso.with(context).load(backgroundUrl).into(headerHolder.image, null);
      } else {
        headerHolder.image.setImageDrawable(null);
      }

      headerHolder.title.setText(title);
      // The check is posted so it runs after layout, when getLineCount reflects the wrapped text.
      // A title that fits on one line is then fixed at exactly one line, and longer titles keep
      // the layout's limits.
      headerHolder.title.post(new Runnable() {
        @Override public void run() {
          if (headerHolder.title.getLineCount() == 1) {
            headerHolder.title.setMinLines(1);
            headerHolder.title.setMaxLines(1);
          }
        }
      });
      headerHolder.description.setText(headline);
    } else if (holder instanceof CocktailGridViewHolder) {

      final CocktailGridViewHolder gridHolder = (CocktailGridViewHolder) holder;

      // The offset of 1 skips the header, so position 1 shows cocktailKeys[0].
      final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKeys.get(position - 1));

      // Style card.
      String color = "#33" + cocktail.color.substring(2, 8);
      gridHolder.cardLayout.setBackgroundColor(Color.parseColor(color));

      // Setup fields.
      gridHolder.title.setText(cocktail.name);
      // The strength label is lowercased for the card.
      gridHolder.description.setText(LocalizedStrings.getInstance().getStrengthLabel(cocktail.strength).toLowerCase());

      // An empty resized URL clears the image and cancels any pending load for this recycled card.
      String url = AppDataStore.getInstance().getResizedImageUrl(0, cocktail.imageUrl);
      if (!TextUtils.isEmpty(url)) {
        Picasso.with(context).load(url).into(gridHolder.image, null);
      } else {
        Picasso.with(context).cancelRequest(gridHolder.image);
        gridHolder.image.setImageDrawable(null);
      }

      // Odd positions get the grid margin at their start and none at their end, and even positions
      // the reverse. Positions 1 and 2 therefore get their margins on opposite sides.
      if (position % 2 == 1) {
        ((GridLayoutManager.LayoutParams)gridHolder.cardView.getLayoutParams()).setMarginStart((int)context.getResources().getDimension(R.dimen.cocktails_grid_margin));
        ((GridLayoutManager.LayoutParams)gridHolder.cardView.getLayoutParams()).setMarginEnd(0);
      } else {
        ((GridLayoutManager.LayoutParams)gridHolder.cardView.getLayoutParams()).setMarginStart(0);
        ((GridLayoutManager.LayoutParams)gridHolder.cardView.getLayoutParams()).setMarginEnd((int)context.getResources().getDimension(R.dimen.cocktails_grid_margin));
      }

      // Every card opens CocktailDetailsActivity. There is no own-cocktail branch here, unlike in
      // the list adapter.
      gridHolder.cardView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          AnalyticsTracker.getInstance().logNavigation("navigation", "collectionDetails", "cocktailDetails", "", cocktail.key);

          Intent intent = new Intent(context, CocktailDetailsActivity.class);
          intent.putExtra("cocktailKey", cocktail.key);

          context.startActivity(intent);
        }
      });

      // Setup favourite icon.
      if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
        gridHolder.favourite.setImageResource(R.drawable.ic_star_black_24dp);
        gridHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
      } else {
        gridHolder.favourite.setImageResource(R.drawable.ic_star_border_black_24dp);
        gridHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
      }

      // Permium icon.
      if (cocktail.premiumType == 1) {
        gridHolder.premium.setVisibility(View.VISIBLE);
      } else {
        gridHolder.premium.setVisibility(View.GONE);
      }

      // Favourite icon.
      gridHolder.favourite.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          String message = "";

          if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
            message = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
            // The localized message is capitalised, so "removed from favourites" is shown as
            // "Removed from favourites".
            message = message.substring(0, 1).toUpperCase() + message.substring(1, message.length());

            gridHolder.favourite.setImageResource(R.drawable.ic_star_border_black_24dp);
            gridHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));

            SyncManager.getInstance().updateFavourite(cocktail.key, 1, "collectionList");
          } else {
            message = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
            message = message.substring(0, 1).toUpperCase() + message.substring(1, message.length());

            gridHolder.favourite.setImageResource(R.drawable.ic_star_black_24dp);
            gridHolder.favourite.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));

            SyncManager.getInstance().updateFavourite(cocktail.key, 0, "collectionList");
          }

          Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  @Override public int getItemViewType(int position) {
    // Position 0 is the header type 0, and every other position is the card type 1.
    if (position == 0) return 0;
    return 1;
  }

  /**
   * Caches the blurred background, foreground image, title and headline views of the header
   * layout.
   */
  public static class CollectionHeaderViewHolder extends RecyclerView.ViewHolder {

    public ImageView background;
    public ImageView image;
    public TextView title;
    public TextView description;

    public CollectionHeaderViewHolder(View view) {
      super(view);
      background = (ImageView)view.findViewById(R.id.collection_bg_iv);
      image = (ImageView)view.findViewById(R.id.collection_iv);
      title = (TextView) view.findViewById(R.id.collection_tv);
      description = (TextView) view.findViewById(R.id.collection_description);
    }
  }

  /**
   * Caches the card, its tinted inner layout, the favourite and premium icons, the image, the
   * title and the strength text of grid_item_cocktail.
   */
  public static class CocktailGridViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public RelativeLayout cardLayout;
    public ImageView favourite;
    public ImageView image;
    public ImageView premium;
    public CustomFontTextView title;
    public TextView description;

    public CocktailGridViewHolder(View view) {
      super(view);
      cardView = (CardView) view.findViewById(R.id.card_view);
      cardLayout = (RelativeLayout) view.findViewById(R.id.card_layout);
      premium = (ImageView) view.findViewById(R.id.premium_cocktail_iv);
      favourite = (ImageView) view.findViewById(R.id.favourite_iv);
      image = (ImageView) view.findViewById(R.id.collection_iv);
      title = (CustomFontTextView) view.findViewById(R.id.collection_tv);
      description = (TextView) view.findViewById(R.id.collection_description);
    }
  }
}
