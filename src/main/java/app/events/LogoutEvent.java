/*
 * Field-less event; HomeFragment subscribes to it on the EventBus and resets user data.
 */
package app.events;

public class LogoutEvent {

    public LogoutEvent()
    {
    }
}
