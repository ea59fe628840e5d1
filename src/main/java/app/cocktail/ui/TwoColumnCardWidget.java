/*
 * Inflates a card row with a title, content, a link-type indicator view and a divider, and only
 * exposes them; callers set text and visibility themselves.
 */
package app.cocktail.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.cflow.R;

public class TwoColumnCardWidget extends RelativeLayout {

  public TextView title;
  public TextView content;
  public View linkType;
  public View divider;

  public TwoColumnCardWidget(Context context) {
    super(context);

    inflate(getContext(), R.layout.component_card_widget_item_two_column, this);

    title = findViewById(R.id.title);
    content = findViewById(R.id.content);
    linkType = findViewById(R.id.link_type);
    divider = findViewById(R.id.divider);
  }
}
