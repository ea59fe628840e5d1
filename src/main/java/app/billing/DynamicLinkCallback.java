package app.billing;

import app.events.LabelHolder;

public class DynamicLinkCallback implements c.f.a.b.k.c_2<c.f.b.g.c_2> {

    private final String fallbackUrl;

    public DynamicLinkCallback(Session s, String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void a(c.f.a.b.k.f_2<c.f.b.g.c_2> task) {
        String shortLink;
        // Any failure while reading the task result switches to the fallback URL, so the posted
        // label still carries a link.
        try {
            String msg = "Dynamic Link - Short link: " + ((c.f.b.g.d.n) task.b()).c;
            msg = "Dynamic Link - Flowchart link: " + ((c.f.b.g.d.n) task.b()).d;
            shortLink = ((c.f.b.g.d.n) task.b()).c.toString();
            AnalyticsTracker.getInstance().logShareUrlGenerated(true, shortLink, null);
        } catch (Exception e) {
            shortLink = fallbackUrl;
            AnalyticsTracker.getInstance().logShareUrlGenerated(false, shortLink, e.getCause().getMessage());
        }
        // The label event is posted on both the success path and the fallback path.
        j.a.a.c_2.b().a(new LabelHolder(shortLink));
    }
}
