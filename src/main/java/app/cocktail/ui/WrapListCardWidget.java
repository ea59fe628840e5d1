/*
 * Card with a title and a flexbox of pill-shaped chips, one per addChip call. Each chip posts a
 * "modal" NavigationEvent with its link key and URI on the default EventBus when tapped.
 */
package app.cocktail.ui;

import android.util.TypedValue;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import app.billing.AppDataStore;
import app.events.NavigationEvent;

import common.util.text.format.StringFormatter;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.CustomFontTextView;
import org.greenrobot.eventbus.EventBus;

public class WrapListCardWidget extends RelativeLayout {

  public TextView title;
  public FlexboxLayout flexboxLayout;
  public Context context;

  public WrapListCardWidget(Context context) {
    super(context);

    inflate(getContext(), R.layout.component_card_widget_item_wrap_list, this);
    this.context = context;

    title = findViewById(R.id.title);
    flexboxLayout = findViewById(R.id.flexbox_layout);
  }

  /**
   * The argument order is label, linkKey, linkUri, unlike WrapListWithImageCardWidget.addChip.
   */
  public final void addChip(String label, String linkKey, String linkUri) {
    CustomFontTextView textView = new CustomFontTextView(context);
    textView.setText(label);
    textView.setTextColor(Color.parseColor("#080808"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    Drawable background = getResources().getDrawable(R.drawable.oval_text_bg);
    textView.setBackground(background);
    int brightness = AppDataStore.getInstance().getColorLuminance("fff3f3f3");
    // The oval_text_bg drawable must be a shape drawable, or this cast throws.
    GradientDrawable shape =  (GradientDrawable) textView.getBackground();
    // Above 230, the chip gets a 1 dp E7E7E7 stroke, darker than its F3F3F3 fill; otherwise the
    // stroke matches the fill and adds no visible edge.
    if (brightness > 230) {
      shape.setStroke(AppDataStore.getInstance().dpToPx(1), Color.parseColor("#ffE7E7E7"));
    } else {
      shape.setStroke(AppDataStore.getInstance().dpToPx(1), Color.parseColor("#ff" + "f3f3f3"));
    }
    shape.setColor(Color.parseColor("#" + "fff3f3f3"));

    textView.setPadding(AppDataStore.getInstance().dpToPx(12), AppDataStore.getInstance().dpToPx(4), AppDataStore.getInstance().dpToPx(12), AppDataStore.getInstance().dpToPx(4));

    flexboxLayout.addView(textView);
    // Layout params exist only after addView, when the FlexboxLayout creates them, so the 4 dp
    // right and bottom margins that space the chips are set afterwards.
    FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
    layoutParams.setMargins(0, 0, AppDataStore.getInstance().dpToPx(4), AppDataStore.getInstance().dpToPx(4));

    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StringFormatter.format("------ CLICKED ").append(linkUri).toString();
        EventBus.getDefault().post(new NavigationEvent("modal", linkKey, linkUri));
      }
    });
  }
}
