/*
 * Inflates a card row holding a title, a right value view and a divider, and exposes those views
 * for the caller to fill; the class binds nothing itself.
 */
package app.cocktail.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.garvetro.cflow.R;

public class OwnIngredientCardWidget extends RelativeLayout {

  public TextView title;
  public TextView rightValue;
  public View divider;

  public OwnIngredientCardWidget(Context context) {
    super(context);
    inflate(getContext(), R.layout.component_card_widget_item_own_ingredient, this);

    title = findViewById(R.id.title);
    rightValue = findViewById(R.id.right_value);
    divider = findViewById(R.id.divider);
  }
}
