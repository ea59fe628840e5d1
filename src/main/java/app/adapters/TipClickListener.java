/*
 * On a tap, asks AppDataStore to load the tip's page, then after 50 ms hands the tip to the
 * adapter's listener through a TipInfoRunnable.
 */
package app.adapters;

import android.os.Handler;
import android.view.View;

import app.billing.AppDataStore;
import app.model.InfoItem;

public class TipClickListener implements View.OnClickListener {
    public final TipListAdapter adapter;
    public final InfoItem item;

    public TipClickListener(TipListAdapter adapter, InfoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AppDataStore.getInstance().loadPage(item.infoUri, true);
        // The Handler is bound to the looper of the thread that handles the click, so the runnable
        // runs on that same thread.
        new Handler().postDelayed(new TipInfoRunnable(this), 50);
    }
}
