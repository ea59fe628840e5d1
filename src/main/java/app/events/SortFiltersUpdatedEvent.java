package app.events;

/**
 * Posted on EventBus when the sort order or the cocktail filters have changed.
 */
public class SortFiltersUpdatedEvent {
}
