/*
 * Empty class with no fields, constructor or methods.
 */
package app.events;

public class CocktailListItem
{
}
