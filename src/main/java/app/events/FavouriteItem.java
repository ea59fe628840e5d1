package app.events;

/**
 * Posted on EventBus when the favourite cocktail keys have changed.
 */
public class FavouriteItem {
}
