package com.zendafen.OHPSControl.Native;

import com.zendafen.OHPSControl.omm.util.Coord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

/**
 * Stand-in for the particle filter natives of libohps (no native build here): a Robolectric shadow.
 * CPSInit/CPSdeInit succeed; RunPFilter answers the weighted centre of the candidate path it is given
 * (the weighted coordinate dx/dy when the path is empty) and calls it back through
 * RunParticleFilter_Native(x = longitude, y = latitude), where the Java side reads it.
 */
@Implements(Native.class)
public class ShadowNative {
    @RealObject
    private Native realNative;

    @Implementation
    protected int CPSInit(double eRadius, int numParticle) {
        return 0;
    }

    @Implementation
    protected int CPSdeInit() {
        return 0;
    }

    @Implementation
    protected boolean RunPFilter(int nMode, double lat, double lng, int floor, int envCode, int option, double dx, double dy, ArrayList<Coord> path) {
        double x = dx, y = dy;
        if (path != null && !path.isEmpty()) {
            double sx = 0, sy = 0, sw = 0;
            for (Coord c : path) {
                double w = c.weight > 0 ? c.weight : 1;
                sx += c.x * w;
                sy += c.y * w;
                sw += w;
            }
            x = sx / sw;
            y = sy / sw;
        }
        realNative.RunParticleFilter_Native(x, y);
        return true;
    }
}
