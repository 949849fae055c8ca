/*
 * Mutable segment holder. setStart and setEnd fill the two endpoints, while scaleX and scaleY have
 * no setter and are assigned directly.
 */
package bramevik;

public class SegmentInfo {
    public double x0;
    public double y0;
    public double x1;
    public double y1;
    public double scaleX;
    public double scaleY;

    public void setStart(double x0, double y0) {
        this.x0 = x0;
        this.y0 = y0;
    }

    public void setEnd(double x1, double y1) {
        this.x1 = x1;
        this.y1 = y1;
    }

}
