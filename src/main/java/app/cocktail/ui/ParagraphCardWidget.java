/*
 * Card row with an optional title and HTML paragraph content, whose markup is reduced to plain
 * text before display.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.text.format.StringFormatter;

import hu.garvetro.cflow.R;

public class ParagraphCardWidget extends RelativeLayout {

    public TextView title;
    public TextView content;
    public View divider;

    public ParagraphCardWidget(Context context) {
        super(context);
        inflate(getContext(), R.layout.component_card_widget_item_paragraph, this);

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        divider = findViewById(R.id.divider);
    }

    /**
     * A null or empty titleKey hides the title; otherwise titleKey and the view go to
     * StringFormatter.format. contentKey is parsed directly as HTML, and the trailing breaks that
     * fromHtml adds are trimmed. A true showEndDivider hides the divider.
     */
    public void bind(String titleKey, String contentKey, boolean showEndDivider) {
        if (TextUtils.isEmpty(titleKey)) {
            title.setVisibility(GONE);
        } else {
            StringFormatter.format(titleKey, title);
        }
        content.setText(Html.fromHtml(contentKey).toString().trim());
        if (showEndDivider) {
            divider.setVisibility(GONE);
        }
    }
}
