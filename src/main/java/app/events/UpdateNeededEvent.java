package app.events;

/**
 * Posted on EventBus when the kill switch asks for a newer app version.
 */
public class UpdateNeededEvent {

    public UpdateNeededEvent(String title, String description, String buttonText)
    {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
    }

    public String title;
    public String description;
    public String buttonText;
}
