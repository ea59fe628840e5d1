/*
 * Shows a DiscoverSection's collection keys as image cards that open the matching collection's
 * details screen. Each position in model.parsedItems is a key that is looked up in AppDataStore's
 * collections map at bind time. The title comes from LocalizedStrings and the background is loaded
 * with Picasso. A click logs the navigation and then starts CollectionDetailsActivity with the key
 * as the "collectionKey" extra.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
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
import app.billing.LocalizedStrings;
import app.model.CocktailCollection;
import app.model.DiscoverSection;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CollectionDetailsActivity;

public class BaseSpiritAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Used to inflate rows, to give Picasso its context and to start the details activity.
   */
  public Context context;
  public LayoutInflater inflater;
  public DiscoverSection model;

  public BaseSpiritAdapter(DiscoverSection model, Context context) {
    this.context = context;
    this.model = model;
    this.inflater = LayoutInflater.from(this.context);
  }

  @Override public int getItemCount() {
    // The count follows parsedItems, so it includes keys with no collection in the store; those
    // bind as blank cards.
    return model.parsedItems.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.list_item_base_spirit, parent, false);
    return new BaseSpiritViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever builds BaseSpiritViewHolder.
    final BaseSpiritViewHolder collectionHolder = (BaseSpiritViewHolder) holder;
    final CocktailCollection collection = AppDataStore.getInstance().collections.get(model.parsedItems.get(position));

    // A key with no collection clears the holder's title, image and click listener.
    if (collection == null) {
      String logMessage = "Base Spirit Category not found " + model.parsedItems.get(position);
      collectionHolder.title.setText(null);
      // Cancelling stops a load started by an earlier bind of this recycled holder from later
      // filling the view with another collection's picture.
      Picasso.with(context).cancelRequest(collectionHolder.image);
      collectionHolder.image.setImageDrawable(null);
      // Removing the listener keeps a blank card from opening the collection it showed before it
      // was recycled.
      collectionHolder.cardView.setOnClickListener(null);
      return;
    }

    // The title is the localized singular of the collection key, not a name stored on the
    // collection.
    collectionHolder.title.setText(LocalizedStrings.getInstance().getSingular(collection.key));

    String url = collection.backgroundImage;

    // Setup image.
    if (!TextUtils.isEmpty(url)) {
      // With an empty background URL no load is started, and the image view is cleared.
      Picasso.with(context).load(AppDataStore.getInstance().getResizedImageUrl(3, url)).into(collectionHolder.image, null);
    } else {
      Picasso.with(context).cancelRequest(collectionHolder.image);
      collectionHolder.image.setImageDrawable(null);
    }

    // On collection click.
    collectionHolder.cardView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AnalyticsTracker.getInstance().logNavigation("navigation", "discoverTab", "collectionDetails", collection.key, "");

        Intent intent = new Intent(context, CollectionDetailsActivity.class);
        intent.putExtra("collectionKey", collection.key);
        context.startActivity(intent);
      }
    });
  }

  /**
   * Caches the card, background image and title views of list_item_base_spirit, so binding needs
   * no view lookups.
   */
  public static class BaseSpiritViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView image;
    public TextView title;

    public BaseSpiritViewHolder(View view) {
      super(view);
      cardView = (CardView)view.findViewById(R.id.card_view);
      image = (ImageView) view.findViewById(R.id.bg);
      title = (TextView) view.findViewById(R.id.title);
    }
  }
}
