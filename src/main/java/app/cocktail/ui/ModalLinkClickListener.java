/*
 * Click listener that posts a "modal" NavigationEvent to the default EventBus, carrying the link
 * key and URI fixed at construction.
 */
package app.cocktail.ui;

import android.view.View;

import app.events.NavigationEvent;
import org.greenrobot.eventbus.EventBus;

public class ModalLinkClickListener implements View.OnClickListener {

    public final String linkKey;
    public final String linkUri;

    public ModalLinkClickListener(TwoColumnCardWidget card, String linkKey, String linkUri) {
        this.linkKey = linkKey;
        this.linkUri = linkUri;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new NavigationEvent("modal", linkKey, linkUri));
    }
}
