package bramevik;

/**
 * Plain data holder whose fields start at zero or null, with no checks.
 */
public class IntervalStat {
    public String label;
    public long startTime;
    public long endTime;
    public double maxValue;
    public double minValue;
    public double score;
    public int index;
}
