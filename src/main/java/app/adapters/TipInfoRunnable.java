/*
 * When run, passes the click listener's tip to its adapter's TipListener.
 */
package app.adapters;

public class TipInfoRunnable implements Runnable {
    public final TipClickListener clickListener;

    public TipInfoRunnable(TipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.listener.onTipSelected(clickListener.item);
    }
}
