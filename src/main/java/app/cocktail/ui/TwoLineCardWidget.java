/*
 * Binds a ContentItem into a card row with an optional rounded thumbnail, a localized title and
 * HTML-derived content, and makes the whole row clickable. Depending on which URI the item has, a
 * click posts a "modal" or a "page" NavigationEvent on the default EventBus. The target URI is
 * passed to AppDataStore.loadPage as soon as the row is bound.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.events.NavigationEvent;

import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class TwoLineCardWidget extends RelativeLayout {

  public ImageView image;
  public TextView title;
  public TextView content;
  public View divider;

  public TwoLineCardWidget(Context context) {
    super(context);

    inflate(getContext(), R.layout.component_card_widget_item_two_line, this);

    image = findViewById(R.id.image);
    title = findViewById(R.id.title);
    content = findViewById(R.id.content);
    findViewById(R.id.link_type);
    divider = findViewById(R.id.divider);
  }

  /**
   * A true showEndDivider makes the divider invisible, so it still takes up its space, unlike the
   * GONE used by the sibling widgets.
   */
  public void bind(ContentItem item, boolean showEndDivider, String linkKey) {
    if (showEndDivider) {
      divider.setVisibility(INVISIBLE);
    }

    // A missing image URL hides the image, an empty one shows a placeholder
    if (item.imageUrl == null) {
      image.setVisibility(GONE);
    } else if (TextUtils.isEmpty(item.imageUrl)) {
      image.setImageResource(R.drawable.ic_image_placeholder_black_24dp);
    } else {
      // Corners are rounded after the 100x100 pixel center crop below, using radius 5 and margin 5
      // in those pixels.
      RoundedCornersTransformation transformation =
          new RoundedCornersTransformation(5, 5);

      if (!TextUtils.isEmpty(item.imageUrl)) {
        RequestCreator imageRequestBuilder =
            Picasso.with(getContext()).load(item.imageUrl);
        imageRequestBuilder.transform(transformation);
        imageRequestBuilder.resize(100, 100);
        imageRequestBuilder.centerCrop();
        imageRequestBuilder.into(image, null);
      }
    }

    // item.title is a localization key, not display text.
    title.setText(LocalizedStrings.getInstance().getSingular(item.title));

    if (TextUtils.isEmpty(item.content)) {
      content.setVisibility(GONE);
    } else {
      // Markup is stripped to plain text and trimmed of the trailing line breaks that fromHtml
      // adds for block tags.
      content.setText(Html.fromHtml(item.content).toString().trim());
    }

    // infoURI takes priority, so an item with both URIs opens a modal. loadPage runs at bind time,
    // before any click. The listener reads item.infoURI again when clicked.
    if (item.infoURI != null) {
      AppDataStore.getInstance()
          .loadPage(item.infoURI, true);
      setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              EventBus.getDefault().post(new NavigationEvent("modal", linkKey, item.infoURI));
            }
          });
    } else if (item.navigationURI != null) {
      // Items with neither URI get no click listener from this bind.
      AppDataStore.getInstance()
          .loadPage(item.navigationURI, true);
      setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              EventBus.getDefault().post(new NavigationEvent("page", linkKey, item.navigationURI));
            }
          });
    }
  }
}
