/*
 * Binds the cards of one discover section, chosen by the section's type string: "CocktailGrid"
 * shows up to four cocktail cards in a two-column grid, and "CollectionHorizontalListBig" shows
 * every collection as a wide card in a horizontal row. Each position's key in section.parsedItems
 * is looked up in the shared AppDataStore cocktail or collection map. The found item's name,
 * image, subtitle and click target are written into one CocktailHolder layout that both types use.
 * Card widths are computed from AppDataStore.screenWidth. Clicks open detail activities through
 * the adapter's context, and the favourite icon toggles through SyncManager.
 */
package app.adapters;

import android.util.TypedValue;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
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
import app.model.CocktailCollection;
import app.model.DiscoverSection;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import common.util.text.format.StringFormatter;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.activitites.CollectionDetailsActivity;
import hu.garvetro.cflow.components.CustomFontTextView;

public class CocktailGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The context inflates views, resolves dimensions and starts activities;
     * SurpriseCocktailClickListener also reads it to start its activity.
     */
    public Context context;
    public DiscoverSection section;
    public LayoutInflater inflater;

    public CocktailGridAdapter(DiscoverSection section, Context context) {
        this.context = context;
        this.section = section;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        // The big collection row shows every parsed item, and any other type is capped at four;
        // for example, seven parsed items give four cards in the grid but seven in the big row.
        if (section.type.equals("CollectionHorizontalListBig")) {
            return section.parsedItems.size();
        }
        if (section.parsedItems.size() > 4) {
            return 4;
        } else {
            return section.parsedItems.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both section types share this one layout and a single view type, so onBindViewHolder
        // configures each holder afresh for its type.
        View view = inflater.inflate(R.layout.grid_item_cocktail, parent, false);
        return new CocktailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every holder comes from onCreateViewHolder, so the cast to CocktailHolder holds.
        final CocktailHolder cocktailHolder = (CocktailHolder) holder;

        if (section.type.equals("CocktailGrid")) {


            // Card width and margins for a two-column grid
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cocktailHolder.card.getLayoutParams();
            // Each column gets half the screen: the card width plus its outer and inner margins
            // adds up to screenWidth / 2, less any truncation. For example, a 1080-pixel screen
            // with margins of 48 and 12 gives 540 - 48 - 12 = 480.
            int itemWidth = AppDataStore.screenWidth / 2
                    - (int) (context.getResources().getDimension(R.dimen.home_widget_margin))
                    - (int) (context.getResources().getDimension(R.dimen.home_widget_margin_small));
            params.width = itemWidth;

            // Even positions are the left column of the two-column GridLayoutManager, so they take
            // the outer margin at the start and the small margin at the end. Odd positions mirror
            // this, which leaves two small margins between the columns.
            if (position % 2 == 0) {
                params.setMarginStart((int) (context.getResources().getDimension(R.dimen.home_widget_margin)));
                params.setMarginEnd((int) (context.getResources().getDimension(R.dimen.home_widget_margin_small)));
            } else {
                params.setMarginStart((int) (context.getResources().getDimension(R.dimen.home_widget_margin_small)));
                params.setMarginEnd((int) (context.getResources().getDimension(R.dimen.home_widget_margin)));
            }
            cocktailHolder.card.setLayoutParams(params);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) cocktailHolder.collectionImage.getLayoutParams();
            // The collection branch of this adapter gives the same image view a 40-pixel top
            // margin, so the grid branch sets its margins back to zero.
            imageParams.setMargins(0, 0, 0, 0);

            // Visibilities are reset on every bind because the surprise card hides the favourite
            // icon and the image, an unknown key hides the card, and holders are recycled.
            cocktailHolder.card.setVisibility(View.VISIBLE);
            cocktailHolder.collectionDescription.setVisibility(View.VISIBLE);
            cocktailHolder.collectionBackground.setVisibility(View.GONE);
            cocktailHolder.favouriteIcon.setVisibility(View.VISIBLE);
            cocktailHolder.collectionImage.setVisibility(View.VISIBLE);
            cocktailHolder.surpriseImage.setVisibility(View.GONE);


            // Returns null when the key is missing from the cocktail map, and the block below
            // handles that case.
            final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(section.parsedItems.get(position));

            // A key that is not in the cocktail map gets no cocktail content. Only
            // "cocktail_surprise" is given its own card; any other unknown key hides the card, so
            // a recycled holder shows and opens no earlier cocktail.
            if (cocktail == null) {

                if (section.parsedItems.get(position).equals("cocktail_surprise")) {
                    cocktailHolder.collectionDescription.setVisibility(View.VISIBLE);
                    cocktailHolder.collectionBackground.setVisibility(View.GONE);
                    cocktailHolder.favouriteIcon.setVisibility(View.GONE);
                    // The surprise card gets an opaque white background in place of a tint taken
                    // from cocktail data.
                    cocktailHolder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    cocktailHolder.collectionImage.setVisibility(View.GONE);
                    cocktailHolder.surpriseImage.setVisibility(View.VISIBLE);

                    cocktailHolder.collectionTitle.setText(LocalizedStrings.getInstance().getSingular("feature_surprise_cocktail_title"));
                    StringFormatter.apply("feature_surprise_cocktail_description", cocktailHolder.collectionDescription);

                    // A new listener is made on each bind, and it picks the cocktail only when the
                    // card is clicked.
                    cocktailHolder.card.setOnClickListener(new SurpriseCocktailClickListener(this));

                } else {
                    cocktailHolder.card.setVisibility(View.GONE);
                }

                return;
            }

            // Builds a faint tint from the cocktail colour: characters 2 to 7 are taken as RGB hex
            // digits and prefixed with alpha 33. For example, "ffAB1234" becomes "#33AB1234",
            // drawn at about 20% opacity (0x33 is 51 of 255). The colour string needs at least
            // eight characters, or substring throws.
            String hex = cocktail.color.substring(2, 8);
            hex = "#33" + hex;
            cocktailHolder.cardLayout.setBackgroundColor(Color.parseColor(hex));
            // Minimum and maximum are both two lines here because the collection branch sets a
            // minimum of one on the same view; with both at two, every grid title takes the same
            // height.
            cocktailHolder.collectionTitle.setMaxLines(2);
            cocktailHolder.collectionTitle.setMinLines(2);
            cocktailHolder.collectionTitle.setText(cocktail.name);
            // Font and size are set on every bind because the collection branch puts a different
            // font and 18sp on the same view.
            cocktailHolder.collectionTitle.setFontAsset(context.getResources().getString(R.string.font_googlesans_regular));
            cocktailHolder.collectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // The subtitle is the localized label for the cocktail's strength, lower-cased.
            final String translatedSubtitle = LocalizedStrings.getInstance().getStrengthLabel(cocktail.strength).toLowerCase();
            cocktailHolder.collectionDescription.setText(translatedSubtitle);
            cocktailHolder.collectionDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // With no image URL, any pending load is cancelled and the image view is cleared.
            if (!TextUtils.isEmpty(cocktail.imageUrl)) {
                // The URL goes through getResizedImageUrl before loading, and a new into call on
                // the same view replaces any earlier Picasso request for it.
                Picasso.with(context)
                        .load(AppDataStore.getInstance().getResizedImageUrl(0, cocktail.imageUrl))
                        .into(cocktailHolder.collectionImage, null);
            } else {
                // Cancelling matters on a recycled holder: a load started for an earlier cocktail
                // could otherwise finish later and put its image here.
                Picasso.with(context).cancelRequest(cocktailHolder.collectionImage);
                cocktailHolder.collectionImage.setImageDrawable(null);
            }

            // Set OnClickListener
            cocktailHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the cocktail bound now, so a rebind replaces it. It
                    // logs the navigation, then opens CocktailDetailsActivity with the key as the
                    // "cocktailKey" extra.
                    AnalyticsTracker.getInstance().logNavigation("navigation", "discoverTab", "cocktailDetails", "", cocktail.key);
                    Intent intent = new Intent(context, CocktailDetailsActivity.class);
                    intent.putExtra("cocktailKey", cocktail.key);
                    context.startActivity(intent);
                }
            });

            // The starting icon reflects membership in favouriteCocktailKeys at bind time: a
            // filled star means a tap will remove the cocktail.
            if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
                cocktailHolder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                cocktailHolder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
            } else {
                cocktailHolder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                cocktailHolder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
            }

            // Set OnClickListener for Favourite Toggle
            cocktailHolder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int favouriteAction;
                    String toastMessage;
                    // Membership is checked again at click time, so the tap toggles the current
                    // state even if it changed after binding. Removal passes action 1 and adding
                    // passes action 0 to SyncManager.updateFavourite.
                    if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
                        favouriteAction = 1;
                        String translatedString = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
                        // Only the first character of the localized message is upper-cased, so
                        // "abc def" becomes "Abc def".
                        toastMessage = translatedString.substring(0, 1).toUpperCase() + translatedString.substring(1, translatedString.length());
                        // The icon and its content description are flipped here directly, since
                        // the adapter is not notified and no rebind happens.
                        cocktailHolder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                        cocktailHolder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
                        SyncManager.getInstance().updateFavourite(cocktail.key, favouriteAction, "discoverTab");
                    } else {
                        favouriteAction = 0;
                        String translatedString = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
                        toastMessage = translatedString.substring(0, 1).toUpperCase() + translatedString.substring(1, translatedString.length());
                        cocktailHolder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                        cocktailHolder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
                        SyncManager.getInstance().updateFavourite(cocktail.key, favouriteAction, "discoverTab");
                    }
                    Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (section.type.equals("CollectionHorizontalListBig")) {

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) cocktailHolder.card.getLayoutParams();
            // Each big card spans 76% of the screen width, truncated to an int; a 1080-pixel
            // screen gives 820.8, which becomes 820 pixels.
            params.width = (int) (AppDataStore.screenWidth * 0.76);

            // Only the row's outer ends get the large margin: the first card at its start and the
            // last card at its end, with small margins between cards. A row with one card takes
            // the first branch, so its end margin stays small.
            if (position == 0) {
                params.setMarginStart((int) (context.getResources().getDimension(R.dimen.home_widget_margin)));
                params.setMarginEnd((int) (context.getResources().getDimension(R.dimen.home_widget_margin_small)));
            } else if (position == getItemCount() - 1) {
                params.setMarginStart((int) (context.getResources().getDimension(R.dimen.home_widget_margin_small)));
                params.setMarginEnd((int) (context.getResources().getDimension(R.dimen.home_widget_margin)));
            } else {
                params.setMarginStart((int) (context.getResources().getDimension(R.dimen.home_widget_margin_small)));
                params.setMarginEnd((int) (context.getResources().getDimension(R.dimen.home_widget_margin_small)));
            }
            cocktailHolder.card.setLayoutParams(params);


            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) cocktailHolder.collectionImage.getLayoutParams();
            // The big card moves the image 40 pixels down from the top; this value is in raw
            // pixels, not a dimension resource.
            imageParams.setMargins(0, 40, 0, 0);

            // The favourite star belongs to cocktails only, so it is hidden on collection cards.
            cocktailHolder.favouriteIcon.setVisibility(View.GONE);
            cocktailHolder.collectionDescription.setVisibility(View.VISIBLE);

            // Keys in this section are collection keys, looked up in the collection map; a missing
            // key returns before any content, listener or background is set.
            final CocktailCollection collection = AppDataStore.getInstance().collections.get(section.parsedItems.get(position));

            if (collection == null) {
                return;
            }

            // The grid branch hides the background view, so it is shown again here.
            cocktailHolder.collectionBackground.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(collection.imageUrl)) {

                // The background is a blurred copy of the collection image, resized to 500×300 and
                // centre-cropped to fill; Picasso's centerCrop needs a target size such as the one
                // resize gives. The same URL is then loaded unblurred into the foreground image
                // view.
                RequestCreator requestBuilder = Picasso.with(context)
                        .load(AppDataStore.getInstance().getResizedImageUrl(2, collection.imageUrl));
                BlurTransformation blurTransformation = new BlurTransformation(context, 20, 4);
                requestBuilder.transform(blurTransformation);
                requestBuilder.resize(500, 300);
                requestBuilder.centerCrop();
                requestBuilder.into(cocktailHolder.collectionBackground, null);
                Picasso.with(context)
                        .load(AppDataStore.getInstance().getResizedImageUrl(2, collection.imageUrl))
                        .into(cocktailHolder.collectionImage, null);
            } else {
                // Both image views are cancelled and cleared, so a recycled card shows no image
                // from an earlier collection.
                Picasso.with(context).cancelRequest(cocktailHolder.collectionBackground);
                cocktailHolder.collectionBackground.setImageDrawable(null);
                Picasso.with(context).cancelRequest(cocktailHolder.collectionImage);
                cocktailHolder.collectionImage.setImageDrawable(null);
            }

            cocktailHolder.collectionTitle.setMaxLines(2);
            cocktailHolder.collectionTitle.setMinLines(1);
            // The collection key itself serves as the localization key for the title.
            cocktailHolder.collectionTitle.setText(LocalizedStrings.getInstance().getSingular(collection.key));
            cocktailHolder.collectionTitle.setFontAsset(context.getResources().getString(R.string.font_googlesans_medium));
            cocktailHolder.collectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            String units;
            // The count is passed as a double to choose the plural form of the label. The subtitle
            // is the count, a space and that form; for example, 12 keys give "12 " followed by the
            // plural label.
            units = LocalizedStrings.getInstance().getPlural("ui_label_cocktail", (double) collection.parsedCocktailKeys.size());
            String translatedSubtitle = collection.parsedCocktailKeys.size() + " " + units;
            cocktailHolder.collectionDescription.setText(translatedSubtitle);
            cocktailHolder.collectionDescription.setBackground(null);
            cocktailHolder.collectionDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            cocktailHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the navigation with the collection key, then opens
                    // CollectionDetailsActivity with that key as the "collectionKey" extra.
                    AnalyticsTracker.getInstance().logNavigation("navigation", "discoverTab", "collectionDetails", collection.key, "");
                    Intent intent = new Intent(context, CollectionDetailsActivity.class);
                    intent.putExtra("collectionKey", collection.key);
                    context.startActivity(intent);
                }
            });
        }


    }

    /**
     * Holds the views of grid_item_cocktail, found once per inflated view. The same fields serve
     * cocktail, surprise and collection cards, which differ only in what the bind shows, hides and
     * fills in.
     */
    public static class CocktailHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public RelativeLayout cardLayout;
        public ImageView collectionBackground;
        public ImageView collectionImage;
        public ImageView surpriseImage;
        public CustomFontTextView collectionTitle;
        public TextView collectionDescription;
        public ImageView favouriteIcon;

        public CocktailHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_view);
            cardLayout = (RelativeLayout) itemView.findViewById(R.id.card_layout);
            collectionBackground = (ImageView) itemView.findViewById(R.id.collection_bg);
            collectionImage = (ImageView) itemView.findViewById(R.id.collection_iv);
            surpriseImage = (ImageView) itemView.findViewById(R.id.surprise_iv);
            collectionTitle = (CustomFontTextView) itemView.findViewById(R.id.collection_tv);
            collectionDescription = (TextView) itemView.findViewById(R.id.collection_description);
            favouriteIcon = (ImageView) itemView.findViewById(R.id.favourite_iv);
        }
    }
}
