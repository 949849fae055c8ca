/*
 * Mutable pair of two public ints, set by the constructor or directly.
 */
package bramevik;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int f, int s) {
        this.first = f;
        this.second = s;
    }
}
