package app.adapters;

import hu.garvetro.cflow.activitites.TipsActivity;

public class TipInfoRunnable implements Runnable {
    public final TipClickListener clickListener;

    public TipInfoRunnable(TipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Depends on the adapter's listener being a TipsActivity.TipListenerImpl.
        TipsActivity.showPage(((TipsActivity.TipListenerImpl) clickListener.adapter.listener).activity, "Tips", clickListener.item.infoUri);
    }
}
