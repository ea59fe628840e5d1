package app.events;

/**
 * Posted on EventBus to open a "modal" (an info sheet) or a "page" (a screen): origin names where
 * the link was tapped, target what it points at.
 */
public class NavigationEvent {

    public NavigationEvent(String type, String origin, String target)
    {
        this.type = type;
        this.origin = origin;
        this.target = target;
    }

    public String type;
    public String origin;
    public String target;
}
