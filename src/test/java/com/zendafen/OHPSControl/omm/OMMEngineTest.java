package com.zendafen.OHPSControl.omm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.omm.util.GeoUtils;
import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** OMMEngine's Java side over the walking network the link-network server sends, loaded as HPSService loads it. */
@RunWith(RobolectricTestRunner.class)
public class OMMEngineTest {
    private OMMEngine engine;

    @Before
    public void setUp() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start() + "/ap/NetworkData").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"posX\":127.0275,\"posY\":37.4972,\"radius\":500}".getBytes(StandardCharsets.UTF_8));
        }
        String json;
        try (InputStream in = c.getInputStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\"data\":\"([^\"]*)\"").matcher(json);
        assertTrue(m.find());

        engine = OMMEngine.getInstance();
        assertEquals(0, engine.MMLoadData(Base64.getDecoder().decode(m.group(1))));
        assertTrue(engine.MMLoadBuilding());
        engine.MMResetBInfo();
    }

    /**
     * Selecting a link (env and floor index, as the callers pass a Coord's) snaps onto the nearest outdoor
     * link; a floor with no links returns the input on the caller's own floor.
     */
    @Test
    public void selectLinkMatchesNearestLinkOrReturnsInput() {
        MMResult hit = engine.MMSelectLink(127.02765, 37.49725, 2, 0);
        assertEquals(0, hit.GetMMResult());
        assertEquals(102, hit.GetMMLinkID());
        assertEquals(127.02760, hit.GetMMCoord().x, 1e-9);
        assertEquals(37.49725, hit.GetMMCoord().y, 1e-9);
        LinkInfo link = engine.MMGetLinkInfoAll(102);
        assertEquals(List.of(101, 103), link.pConLinkID);

        MMResult miss = engine.MMSelectLink(127.02765, 37.49725, 1, 5);
        assertEquals(-1, miss.GetMMResult());
        assertEquals(5, miss.GetMMCoord().floor);
        assertEquals(127.02765, miss.GetMMCoord().x, 1e-9);
    }

    /** The loaded buildings are what BuildingManager and the BID/floor lookups answer from. */
    @Test
    public void loadedBuildingsAnswerFloorAndBuildingLookups() {
        assertEquals("0000000000", BuildingManager.getBuildingID());
        assertEquals(List.of("1F"), BuildingManager.getFloorList());
        assertEquals(0, BuildingManager.toFloorIndex("1F"));
        assertEquals(1, engine.MMGetBIndexToBID("1168010700"));
        assertEquals("1168010700", engine.MMGetBIDToBIndex(1));
        assertEquals(1, engine.MMGetFloorIndexToBIDAndFloor("1168010700", "B1"));
        assertEquals("B1", engine.MMGetFloorToBIndexAndFloorIndex(1, 1));
    }

    /** 0.1 encodes as 90 quarter seconds, 1.5 minutes, which rounds up to 2; -90 rounds up to -1. */
    @Test
    public void encodedMinutesRoundUp() {
        assertEquals(2, GeoUtils.ceilEncodedMinutes(0.1));
        assertEquals(-1, GeoUtils.ceilEncodedMinutes(-0.1));
    }
}
