/*
 * Builds a row holding a single button labelled from the localized strings. Clicking does nothing
 * until bind attaches a listener that carries the cocktail key and the fragment manager.
 */
package app.cocktail.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import android.support.v4.app.FragmentManager;

import hu.garvetro.cflow.R;

import app.billing.LocalizedStrings;

public class AddNoteButton extends RelativeLayout {

  public Button button;

  public AddNoteButton(Context context) {
    super(context);
    inflate(getContext(), R.layout.component_card_widget_item_add_note_button, this);
    button = (Button) findViewById(R.id.button);
    button.setText(LocalizedStrings.getInstance().getSingular("ui_add_note"));
  }

  /**
   * Each call replaces the button's previous click listener, so the last key bound is the one a
   * click uses.
   */
  public void bind(String cocktailKey, FragmentManager fragmentManager) {
    button.setOnClickListener(new AddNoteClickListener(this, cocktailKey, fragmentManager));
  }
}
