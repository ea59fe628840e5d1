/*
 * Mutable wrapper around one boolean, set by the constructor.
 */
package app.events;

public class FlagHolder {

    public FlagHolder( boolean flag )
    {
        this.flag = flag;
    }

    public boolean flag;

}
