/*
 * Two onCellUpdate overloads, each keyed by a building name string.
 */
package talbenia;

public interface CellListener {
    void onCellUpdate(String bdName, int level, boolean add);
    void onCellUpdate(String bdName, int floorName);
}
