package app.events;

/**
 * Posted on EventBus when a requested page has been built into AppDataStore.loadedPages.
 */
public class CocktailLoadedEvent {
}
