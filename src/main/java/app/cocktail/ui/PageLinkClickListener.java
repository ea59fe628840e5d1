/*
 * Click listener that posts a "page" NavigationEvent to the default EventBus with the link key and
 * the item's navigationURI. The URI is read from the item at click time, not at construction.
 */
package app.cocktail.ui;

import android.view.View;

import app.cocktail.response.ContentItem;
import app.events.NavigationEvent;
import org.greenrobot.eventbus.EventBus;

public class PageLinkClickListener implements View.OnClickListener {

    public final String linkKey;
    public final ContentItem item;

    public PageLinkClickListener(TwoColumnCardWidget card, String linkKey, ContentItem item) {
        this.linkKey = linkKey;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new NavigationEvent("page", linkKey, item.navigationURI));
    }
}
