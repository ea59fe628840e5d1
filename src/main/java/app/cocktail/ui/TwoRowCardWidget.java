/*
 * Binds a ContentItem into a two-row card with a localized title and plain text taken from the
 * item's HTML text. A click posts a "modal" NavigationEvent for infoURI or a "page" one for
 * navigationURI on the default EventBus. Either target is passed to AppDataStore.loadPage during
 * bind, before any click.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.events.NavigationEvent;

import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;

public class TwoRowCardWidget extends RelativeLayout {

    public TextView title;
    public TextView content;
    public View linkType;
    public View divider;

    public TwoRowCardWidget(Context context) {
        super(context);
        inflate(getContext(), R.layout.component_card_widget_item_two_row, this);

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        linkType = findViewById(R.id.link_type);
        divider = findViewById(R.id.divider);
    }

    public void bind(ContentItem item, boolean showEndDivider, String linkKey) {
        title.setText(LocalizedStrings.getInstance().getSingular(item.title));

        // A null text leaves the content view as it was, so this path never clears it.
        if (item.text != null) {
            content.setText(Html.fromHtml(item.text).toString().trim());
        }
        if (showEndDivider) {
            divider.setVisibility(GONE);
        }

        // Copied to a local so the click posts the URI seen at bind time; the page branch instead
        // reads item.navigationURI when clicked.
        String infoURI = item.infoURI;
        if (infoURI != null) {
            AppDataStore.getInstance().loadPage(infoURI, true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NavigationEvent("modal", linkKey, infoURI));
                }
            });
        } else if (item.navigationURI != null) {
            // Only page links show the chevron; modal links leave linkType as the layout sets it.
            linkType.setVisibility(VISIBLE);
            linkType.setBackgroundResource(R.drawable.ic_chevron_right_black_24dp);
            AppDataStore.getInstance().loadPage(item.navigationURI, true);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NavigationEvent("page", linkKey, item.navigationURI));
                }
            });
        }
    }
}
