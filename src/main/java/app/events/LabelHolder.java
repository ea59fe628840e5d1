/*
 * Mutable wrapper around one String label, set by the constructor.
 */
package app.events;

public class LabelHolder {

    public LabelHolder(String label)
    {
        this.label = label;
    }

    public String label;
}
