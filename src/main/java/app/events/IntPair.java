/*
 * Mutable pair of ints, first and second, set by the constructor.
 */
package app.events;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second )
    {
        this.first = first;
        this.second = second;
    }
}
