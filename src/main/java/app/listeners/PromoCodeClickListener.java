/*
 * Opens the previously purchased packages dialog on each click on the promo code screen. It
 * creates a new instance each time and shows it through the activity's support fragment manager
 * with the tag "dialog".
 */
package app.listeners;

import android.view.View;

import app.mybar.dialog.PreviouslyPurchasedPackagesDialog;
import hu.garvetro.cflow.activitites.PromoCodeActivity;

public class PromoCodeClickListener implements View.OnClickListener
{
    private final PromoCodeActivity activity;

    public PromoCodeClickListener(PromoCodeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        PreviouslyPurchasedPackagesDialog dialog = new PreviouslyPurchasedPackagesDialog();
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
