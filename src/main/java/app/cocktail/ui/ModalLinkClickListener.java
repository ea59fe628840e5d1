package app.cocktail.ui;

import android.view.View;

import app.events.NavigationEvent;

public class ModalLinkClickListener implements View.OnClickListener {

    public final String linkKey;
    public final String linkUri;

    /**
     * The card argument is not kept. Only the key and URI go into the "modal" event.
     */
    public ModalLinkClickListener(TwoColumnCardWidget card, String linkKey, String linkUri) {
        this.linkKey = linkKey;
        this.linkUri = linkUri;
    }

    @Override
    public void onClick(View v) {
        j.a.a.c_2.b().a(new NavigationEvent("modal", linkKey, linkUri));
    }
}
