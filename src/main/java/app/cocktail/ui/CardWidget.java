/*
 * Card view that inflates its layout and exposes the inner linear layout as the container that
 * addItem and removeItem modify. An optional bottom margin is applied once, during construction.
 */
package app.cocktail.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hu.garvetro.cflow.R;

public class CardWidget extends CardView {
    public LinearLayout container;
    public boolean hasBottomMargin;

    public CardWidget(Context context, boolean hasBottomMargin) {
        super(context);
        // The flag must be stored before init runs, because init reads it to decide on the margin.
        this.hasBottomMargin = hasBottomMargin;
        init();
    }

    public void addItem(View view) {
        container.addView(view);
    }

    public void removeItem(View view) {
        container.removeView(view);
    }

    public final void init() {
        inflate(getContext(), R.layout.component_card_widget_layout, this);
        container = (LinearLayout) findViewById(R.id.linear_layout);
        if (hasBottomMargin) {
            // The cast requires the container's parent to give it FrameLayout params; the margin
            // is written into that existing params object.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.cocktail_details_margin);
        }
    }
}
