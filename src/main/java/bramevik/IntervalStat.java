/*
 * Plain mutable record with public fields only and no methods, so callers fill and read each field
 * directly.
 */
package bramevik;

public class IntervalStat {
    public String buildingId;
    public long lastHandledTime;
    public long buildingLookupTime;
    public double latitude;
    public double longitude;
    public double buildingDistance;
    public int inOut;
}
