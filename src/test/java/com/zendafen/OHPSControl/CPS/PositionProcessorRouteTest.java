/*
 * Tests PositionProcessor's route tracking and coordinate filter with Robolectric. Each test loads
 * HPSConfig from the files directory and builds a processor with null for its three other
 * arguments. The route test expects null before a route is set. It then pushes an L-shaped route
 * of two links: east along link 11, then north along link 12. The start must equal the first
 * vertex. A gps mode of 4 must put the point on link 11, heading east, 4 ForceStep from the start.
 * A mode of 140 must put the point on link 12 past the corner. After endRoute the result must be
 * null again.
 */
package com.zendafen.OHPSControl.CPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.RG.POS;
import com.zendafen.RG.RGInfo;
import com.zendafen.RG.RoutePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Route tracking of the map-matching processor: a route set through setRouteList/pushRouteList is
 * followed by the route cursor (RG/RouteNavigator over the VNMM link set).
 */
@RunWith(RobolectricTestRunner.class)
public class PositionProcessorRouteTest {

    /**
     * Wraps the vertices in an ArrayList, because Arrays.asList alone gives a fixed-size list.
     */
    static RGInfo link(int id, POS... vertices) {
        RGInfo info = new RGInfo();
        info.setLinkID(id);
        info.setVertex(new ArrayList<>(Arrays.asList(vertices)));
        return info;
    }

    /**
     * Coord keeps longitude in x and latitude in y, while distanceBetween takes latitude first.
     * The distance comes back in metres in d[0].
     */
    static float metres(Coord a, Coord b) {
        float[] d = new float[1];
        Location.distanceBetween(a.y, a.x, b.y, b.x, d);
        return d[0];
    }

    @Test
    public void positionsAreTrackedAlongTheRoute() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the processor is built, with the files directory path and a trailing slash.
        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/");
        PositionProcessor processor = new PositionProcessor(app, null, null, null);
        PositionRecord record = new PositionRecord();
        BufferSlot slot = new BufferSlot();
        // With no route set, resolving gives null.
        assertNull(processor.resolveSimplePosition(record, null, slot));

        // east along link 11, then north along link 12
        ArrayList<RGInfo> route = new ArrayList<>();
        // Link 11 runs due east along latitude 37.5665, and link 12 starts at its end vertex and
        // runs due north, so the corner is at 126.9790.
        route.add(link(11, new POS(126.9780, 37.5665, 1), new POS(126.9790, 37.5665, 1)));
        route.add(link(12, new POS(126.9790, 37.5665, 1), new POS(126.9790, 37.5675, 1)));
        processor.setRouteList(route);
        processor.pushRouteList();

        // The forced start is expected to be the route's first vertex.
        Coord start = processor.startForceRmm(record);
        assertEquals(126.9780, start.x, 1e-9);
        assertEquals(37.5665, start.y, 1e-9);

        // four steps walk 4 x ForceStep metres east on the first link
        record.getPdrState().setGpsMode(4);
        RoutePoint point = processor.resolveSimplePosition(record, null, slot);
        assertEquals(11, point.getLinkIndex());
        // A heading of 90 is due east, accepted within 1 degree.
        assertEquals(90f, point.getHeading(), 1f);
        assertEquals(4 * HPSConfig.ForceStep, metres(start, point.getPosition()), 0.3);
        assertEquals(37.5665, point.getPosition().y, 1e-6);
        // The point's offset must match its straight-line distance from the start, because the
        // first link is straight.
        assertEquals(point.getOffset(), metres(start, point.getPosition()), 0.3);

        // further on, the walk turns the corner onto the second link
        record.getPdrState().setGpsMode(140);
        point = processor.resolveSimplePosition(record, null, slot);
        // The link index now names the second link, and the point lies on its meridian north of
        // the corner.
        assertEquals(12, point.getLinkIndex());
        assertEquals(126.9790, point.getPosition().x, 1e-6);
        assertTrue(point.getPosition().y > 37.5665);

        processor.endRoute();
        // After endRoute the processor again returns null, as it did before any route was set.
        assertNull(processor.resolveSimplePosition(record, null, slot));
    }

    /** The Kalman filter settles on a standing user's fixes. */
    @Test
    public void filteredCoordinatesSettleOnTheFixes() {
        Application app = RuntimeEnvironment.getApplication();
        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/");
        PositionProcessor processor = new PositionProcessor(app, null, null, null);
        Coord fix = new Coord(126.9780, 37.5665);
        Coord filtered = null;
        // Six identical fixes are fed in, and the last filtered output must lie within 3 metres of
        // the fix.
        for (int i = 0; i < 6; i++) filtered = processor.filterCoord(fix);
        assertEquals(0f, metres(fix, filtered), 3f);
    }
}
