/*
 * Card holding a flexbox of pill chips. Each chip is a CustomFontTextView wrapped in a
 * LinearLayout holder, which carries the rounded background and receives taps. A tap posts a
 * "modal" NavigationEvent with the chip's link key and URI on the default EventBus.
 */
package app.cocktail.ui;

import android.util.TypedValue;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.flexbox.FlexboxLayout;

import app.billing.AppDataStore;
import app.events.NavigationEvent;

import common.util.text.format.StringFormatter;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.CustomFontTextView;
import org.greenrobot.eventbus.EventBus;

public class WrapListWithImageCardWidget extends RelativeLayout {

  public FlexboxLayout flexboxLayout;
  public Context context;
  public View divider;

  public WrapListWithImageCardWidget(Context context) {
    super(context);

    inflate(getContext(), R.layout.component_card_widget_item_wrap_list_with_image, this);
    this.context = context;

    flexboxLayout = findViewById(R.id.flexbox_layout);
    divider = findViewById(R.id.divider);
  }

  /**
   * The argument order is label, linkUri, linkKey, so the last two are reversed compared with
   * WrapListCardWidget.addChip.
   */
  public final void addChip(String label, String linkUri, String linkKey) {
    LinearLayout holder = new LinearLayout(getContext());

    CustomFontTextView textView = new CustomFontTextView(context);
    textView.setFontAsset(getResources().getString(R.string.font_opensans_regular));
    textView.setText(label);
    textView.setTextColor(Color.parseColor("#080808"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    holder.addView(textView);

    // These params exist because holder.addView gave the text view LinearLayout params. The 12 dp
    // and 6 dp margins act as the chip's inner padding inside the holder.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
    params.gravity = Gravity.CENTER_VERTICAL;
    params.setMargins(
        AppDataStore.getInstance().dpToPx(12),
        AppDataStore.getInstance().dpToPx(6),
        AppDataStore.getInstance().dpToPx(12),
        AppDataStore.getInstance().dpToPx(6));

    Drawable background = getResources().getDrawable(R.drawable.oval_text_bg);

    holder.setBackground(background);

    AppDataStore.getInstance().getColorLuminance("fff7f7f5");
    // The cast needs oval_text_bg to be a shape drawable. The chip is filled with F7F7F5 and,
    // unlike in WrapListCardWidget, gets no stroke.
    GradientDrawable shape = (GradientDrawable) holder.getBackground();
    shape.setColor(Color.parseColor("#" + "fff7f7f5"));

    flexboxLayout.addView(holder);
    // Read after flexboxLayout.addView has created them; the 8 dp right and bottom margins space
    // neighboring chips.
    FlexboxLayout.LayoutParams layoutParams =
        (FlexboxLayout.LayoutParams) holder.getLayoutParams();
    layoutParams.setMargins(
        0,
        0,
        AppDataStore.getInstance().dpToPx(8),
        AppDataStore.getInstance().dpToPx(8));

    holder.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            StringFormatter.format("------ CLICKED ").append(linkUri).toString();
            EventBus.getDefault().post(new NavigationEvent("modal", linkKey, linkUri));
          }
        });
  }
}
