/*
 * Two overloads: one passes a single count, the other separate wps and pdr counts.
 */
package talbenia;

public interface CountListener {
    void onCountChanged(int count);
    void onCountChanged(int wps, int pdr);
}
