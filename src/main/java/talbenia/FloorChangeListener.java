/*
 * Single callback that gives the floor before and after a change, as doubles.
 */
package talbenia;

public interface FloorChangeListener {
    void onFloorChanged(double beforeFloor, double afterFloor);
}
