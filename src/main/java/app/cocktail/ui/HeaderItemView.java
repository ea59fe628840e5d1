/*
 * Header row showing a localized title, with an optional divider and help icon. When the bound
 * content item carries an info URI, bind also makes the whole row clickable. A click posts a modal
 * navigation event on the default EventBus, tagged with the caller's source name.
 */
package app.cocktail.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.events.NavigationEvent;

import hu.garvetro.cflow.R;
import org.greenrobot.eventbus.EventBus;

public class HeaderItemView extends RelativeLayout {

  public TextView titleView;
  public View helpIcon;
  public View divider;

  public HeaderItemView(Context context) {
    super(context);
    inflate(getContext(), R.layout.component_card_widget_item_header, this);
    titleView = (TextView) findViewById(R.id.header_title);
    helpIcon = findViewById(R.id.help_icon);
    divider = findViewById(R.id.divider);
  }

  public void bind(final ContentItem itemJSON, final boolean showDivider, final String from) {
    titleView.setText(LocalizedStrings.getInstance().getSingular(itemJSON.title));
    // The divider is only ever hidden here, never shown, so a row that is bound again keeps
    // whatever visibility it already has.
    if (!showDivider) {
      divider.setVisibility(GONE);
    }
    // Without an info URI the help icon keeps its layout visibility and the row gets no click
    // listener.
    if (itemJSON.infoURI != null) {
      helpIcon.setVisibility(VISIBLE);
      // loadPage runs at bind time, and the click later posts a modal navigation with the same
      // URI.
      AppDataStore.getInstance().loadPage(itemJSON.infoURI, true);
      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // from and the URI are captured as final values when bind runs, not read again when the
          // click happens.
          EventBus.getDefault().post(new NavigationEvent("modal", from, itemJSON.infoURI));
        }
      });
    }
  }
}
