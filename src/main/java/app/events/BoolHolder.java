/*
 * Mutable wrapper around one boolean, set by the constructor and changed through the public field.
 */
package app.events;

public class BoolHolder {

    public BoolHolder(boolean flag)
    {
        this.flag = flag;
    }

    public boolean flag;
}
