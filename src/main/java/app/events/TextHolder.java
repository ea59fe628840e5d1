/*
 * Mutable wrapper around one String, set by the constructor.
 */
package app.events;

public class TextHolder {

    public TextHolder( String text ){ this.text = text; }

    public String text;

}
