/*
 * Mutable wrapper around one int, set by the constructor.
 */
package app.events;

public class IntHolder {

    public IntHolder(int value)
    {
        this.value = value;
    }

    public int value;
}
