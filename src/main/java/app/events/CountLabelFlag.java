/*
 * Value object carrying a count, a label and a flag, all public and assigned by the constructor.
 */
package app.events;

public class CountLabelFlag {

    public int count;
    public String label;
    public boolean flag;

    public CountLabelFlag( int count, String label, boolean flag )
    {
        this.count = count;
        this.label = label;
        this.flag = flag;
    }

}
