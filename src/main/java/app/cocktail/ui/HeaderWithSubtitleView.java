/*
 * Header row whose title and subtitle text views are public fields. Callers fill them in directly
 * after construction, as the ingredient bottom sheet does.
 */
package app.cocktail.ui;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.cflow.R;

public class HeaderWithSubtitleView extends RelativeLayout {

  public TextView titleView;
  public TextView subtitleView;

  public HeaderWithSubtitleView(Context context) {
    super(context);
    inflate(getContext(), R.layout.component_card_widget_item_header_with_subtitle, this);
    titleView = (TextView) findViewById(R.id.header_title);
    subtitleView = (TextView) findViewById(R.id.header_subtitle);
  }
}
