/*
 * Joins a list of TextItems into a single styled CustomFontTextView inside a flexbox under a
 * formatted title. Items with a color become bold, near-black and comma-separated. Plain items are
 * added after a space, which takes the place of the comma before them. Each bind with a non-empty
 * list appends one new view, so repeated binds stack text views.
 */
package app.cocktail.ui;

import android.util.TypedValue;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import app.cocktail.response.TextItem;

import common.util.text.format.StringFormatter;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.List;

public class WrapItemsCardWidget extends RelativeLayout {

    public TextView title;
    public FlexboxLayout flexboxLayout;
    /**
     * Kept to construct the text view in bind.
     */
    public Context context;
    public View divider;

    public WrapItemsCardWidget(Context context) {
        super(context);

        inflate(getContext(), R.layout.component_card_widget_item_wrap_items, this);
        this.context = context;
        title = findViewById(R.id.title);
        flexboxLayout = findViewById(R.id.flexbox_layout);
        divider = findViewById(R.id.divider);

    }

    public void bind(String titleKey, List<TextItem> items, boolean showEndDivider) {

        if (showEndDivider) {
            divider.setVisibility(INVISIBLE);
        }
        // A null list only sets the title, and an empty one returns right after, adding no view.
        StringFormatter.format(titleKey, title);
        if (items != null) {
            if (items.size() == 0) {
                return;
            }
            StringFormatter.format("INGREDIENTS SIZE ").append(items.size()).toString();

            CustomFontTextView ingredient = new CustomFontTextView(context);
            SpannableStringBuilder finalText = new SpannableStringBuilder();
            int count = 0 ;
            for (TextItem item : items) {
                if(count == 0) {
                    // Capitalizes the first character of the first item and writes it back into
                    // the TextItem, so the caller's list is changed.
                    item.text = item.text.substring(0,1).toUpperCase() +item.text.substring(1);
                    count ++;
                }
                // Colored items are bold and comma-separated; a plain item replaces the preceding comma
                if (item.color != null) {
                    int start = finalText.length();
                    finalText.append(item.text);
                    finalText.append(", ");
                    finalText.setSpan(new ForegroundColorSpan(0xFF080808), start, finalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.setSpan(new StyleSpan(Typeface.BOLD), start, finalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Example: colored A, then colored B, then plain C builds "A, B, "; this step
                    // turns the last ", " into " ", and appending "C " gives "A, B C ".
                    if (finalText.length() > 2 && finalText.subSequence(finalText.length() - 2, finalText.length()).toString().equals(", ")) {
                        finalText = finalText.replace(finalText.length() - 2, finalText.length(), " ");
                    }
                    finalText.append(item.text);
                    finalText.append(" ");
                }
            }
            // Drops a dangling comma after a final colored item, so "A, B, " ends as "A, B ".
            if (finalText.length() > 2 && finalText.subSequence(finalText.length() - 2, finalText.length()).toString().equals(", ")) {
                finalText = finalText.replace(finalText.length() - 2, finalText.length(), " ");
            }
            ingredient.setText(finalText);
            ingredient.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            flexboxLayout.addView(ingredient);


        }
    }
}
