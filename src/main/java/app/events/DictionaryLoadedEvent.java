package app.events;

/**
 * Posted on EventBus when the dictionary of the current language has loaded, the last step of the
 * content load.
 */
public class DictionaryLoadedEvent {
}
