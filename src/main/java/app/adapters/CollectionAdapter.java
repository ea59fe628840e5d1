/*
 * Lists a DiscoverSection's collection keys as rows with a localized title and an image, and each
 * row opens CollectionDetailsActivity. Each key is resolved through AppDataStore's collections map
 * at bind time. Keys with no collection bind as blank rows that do nothing when tapped. A click
 * logs the navigation before starting the activity.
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

import com.squareup.picasso.Picasso;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.CocktailCollection;
import app.model.DiscoverSection;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CollectionDetailsActivity;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public Context context;
  public LayoutInflater inflater;
  /**
   * Only its parsedItems list is read. Each entry is a key into the store's collections map.
   */
  public DiscoverSection model;

  public CollectionAdapter(DiscoverSection model, Context context) {
    this.context = context;
    this.model = model;
    this.inflater = LayoutInflater.from(this.context);
  }

  @Override public int getItemCount() {
    // The count includes keys with no collection, and those rows bind blank.
    return model.parsedItems.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.list_item_cocktail_type_list, parent, false);
    return new CollectionViewHolder(view);
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only builds CollectionViewHolder.
    final CollectionViewHolder collectionHolder = (CollectionViewHolder) holder;
    final CocktailCollection collection = AppDataStore.getInstance().collections.get(model.parsedItems.get(position));

    // Unknown keys are skipped, and the holder's previous views and listener are cleared.
    if (collection == null) {
      collectionHolder.title.setText("");
      // Cancelling stops a load from an earlier bind of this recycled holder from filling the
      // image of a blank row.
      Picasso.with(context).cancelRequest(collectionHolder.image);
      collectionHolder.image.setImageDrawable(null);
      // Clearing the listener keeps a blank row from opening the collection it showed before it
      // was recycled.
      collectionHolder.layout.setOnClickListener(null);
      return;
    }

    // The title is the localized singular of the collection key.
    collectionHolder.title.setText(LocalizedStrings.getInstance().getSingular(collection.key));

    // getResizedImageUrl runs before the empty check, so the check applies to its result, not to
    // collection.imageUrl.
    String url = AppDataStore.getInstance().getResizedImageUrl(2, collection.imageUrl);

    // Setup image.
    if (!(TextUtils.isEmpty(url))) {
      Picasso.with(context).load(url).into(collectionHolder.image, null);
    } else {
      Picasso.with(context).cancelRequest(collectionHolder.image);
      collectionHolder.image.setImageDrawable(null);
    }

    // On collection click.
    collectionHolder.layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AnalyticsTracker.getInstance().logNavigation("navigation", "discoverTab", "collectionDetails", collection.key, "");

        Intent intent = new Intent(context, CollectionDetailsActivity.class);
        // The extra is read again from parsedItems through holder.getAdapterPosition() at click time. The analytics
        // call uses the captured collection.key instead.
        intent.putExtra("collectionKey", model.parsedItems.get(holder.getAdapterPosition()));
        context.startActivity(intent);
      }
    });
  }

  /**
   * Caches the row layout, image and title views of list_item_cocktail_type_list.
   */
  public static class CollectionViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout layout;
    public ImageView image;
    public TextView title;

    public CollectionViewHolder(View view) {
      super(view);
      layout = (RelativeLayout) view.findViewById(R.id.item_layout);
      image = (ImageView) view.findViewById(R.id.collection_iv);
      title = (TextView) view.findViewById(R.id.collection_tv);
    }
  }
}
