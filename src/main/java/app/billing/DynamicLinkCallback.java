/*
 * Turns the result of a short dynamic link request into a share URL. Success or failure is logged
 * to analytics, and the URL, or the fallback URL, is posted as a LabelHolder on the EventBus.
 */
package app.billing;

import app.events.LabelHolder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import org.greenrobot.eventbus.EventBus;

public class DynamicLinkCallback implements OnCompleteListener<ShortDynamicLink> {

    private final String fallbackUrl;

    public DynamicLinkCallback(Session s, String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onComplete(Task<ShortDynamicLink> task) {
        String shortLink;
        // getResult throws when the task failed, so any failure jumps to the catch; unwrapping the
        // cause logs the underlying message rather than the wrapper's, and a LabelHolder is posted
        // in both cases.
        try {
            String msg = "Dynamic Link - Short link: " + task.getResult().getShortLink();
            msg = "Dynamic Link - Flowchart link: " + task.getResult().getPreviewLink();
            shortLink = task.getResult().getShortLink().toString();
            AnalyticsTracker.getInstance().logShareUrlGenerated(true, shortLink, null);
        } catch (Exception e) {
            shortLink = fallbackUrl;
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            AnalyticsTracker.getInstance().logShareUrlGenerated(false, shortLink, cause.getMessage());
        }
        EventBus.getDefault().post(new LabelHolder(shortLink));
    }
}
