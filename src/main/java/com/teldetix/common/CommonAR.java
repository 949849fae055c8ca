/*
 * Holds shared static layout and navigation state for the AR overlay, plus density conversions
 * between dp and pixels. The heading and distance fields are read each frame by the element
 * manager, and iconSize sets the size of element quads.
 */
package com.teldetix.common;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class CommonAR {

    public static float angleToTBT = 0.0f;
    public static float distanceToTBT = 0.0f;

    public static Point iconSize = new Point(0, 0);
    public static Point panelSize = new Point(0, 0);
    public static Point panelEventSize = new Point(0, 0);
    public static Point iconHalfSize = new Point(0, 0);
    public static Point panelHalfSize = new Point(0, 0);
    public static Point panelEventHalfSize = new Point(0, 0);
    public static Point brandIconSize = new Point(0, 0);
    public static Point iconStartPos = new Point(0, 0);
    public static Point textStartPos = new Point(0, 0);
    public static float textSize = 0.0f;
    public static Point iconEventStartPos = new Point(0, 0);
    public static Point textEventStartPos = new Point(0, 0);

    public static Point eventIconSize = new Point(0, 0);
    public static Point eventIconStartPos = new Point(0, 0);


    /**
     * Scales dp by the display density and truncates toward zero, so 80 dp at density 2.0 gives
     * 160 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Divides by density times a factor picked for densities 1.0, 1.5 and 2.0; e.g. 100 px at
     * density 2.0 gives 100/(2*2) = 25, while density 3.0 keeps factor 1 and gives about 33.3.
     */
    public static float pxToDp(Context context, float px) {
        float dp = context.getResources().getDisplayMetrics().density;
        float multi = 1f;
        if (dp == 1.0) {
            multi = 4f;
        } else if (dp == 1.5) {
            multi = 2f;
        } else if (dp == 2.0) {
            multi = 2f;
        }
        return px / (dp * multi);
    }
}
