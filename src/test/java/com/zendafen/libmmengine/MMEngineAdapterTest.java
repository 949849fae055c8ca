package com.zendafen.libmmengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendafen.libmmengine.data.MMInfo;
import com.zendafen.libmmengine.data.MMParam;
import com.zendafen.libmmengine.data.RgGuideInfo;
import com.zendafen.libmmengine.data.VoiceGuideDefine;
import com.zendafen.libmmengine.data.VoiceGuideInfo;
import com.zendafen.libmmengine.data.nativedata.NativeSoundOption;

import com.zendafen.libmmengine.data.nativedata.NativeVoiceGuideData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MMEngineAdapterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** East about 88 m, then north about 56 m (a left turn), in the stand-in route file form. */
    private File route() throws Exception {
        File f = dir.newFile("walk.rgi");
        Files.write(f.toPath(), Arrays.asList("start 10 20 2001001001 1F here", "goal 98 76 2001001001 1F Cafe One",
                "total 144 131", "vertex 127.0 37.5 2001001001 1F", "vertex 127.001 37.5 2001001001 1F",
                "vertex 127.001 37.5005 2001001001 1F"));
        return f;
    }

    private MMInfo at(double lon, double lat, RgGuideInfo[] rg, VoiceGuideInfo[] voice) {
        return MMEngineAdapter.getInstance().getRouteGuideInfo(new MMParam().setLongitude(lon).setLatitude(lat)
                .setGuideProcessType(MMParam.GuideProcessType.Guide), rg, voice);
    }

    @After
    public void release() {
        MMEngineAdapter.getInstance().release();
    }

    @Test
    public void positionsAreMatchedToTheLoadedRoute() throws Exception {
        MMEngineAdapter engine = MMEngineAdapter.getInstance();
        engine.setRootPath(route().getParent());
        assertTrue(engine.setLoadRgi("walk.rgi"));
        RgGuideInfo[] rg = new RgGuideInfo[2];
        VoiceGuideInfo[] voice = new VoiceGuideInfo[1];

        at(127.0, 37.5, rg, voice);
        assertEquals(144, rg[0].getRemainDist());
        assertEquals(9, rg[0].getTurnInfo());
        assertEquals(false, voice[0].hasVoiceGuide());

        // 40 m before the corner, a little north of the route
        MMInfo mm = at(127.001 - 40 / 88.3 * 0.001, 37.50002, rg, voice);
        assertEquals(37.5, mm.getY(), 1e-9);
        assertEquals(96, rg[0].getRemainDist(), 1);
        assertEquals(87, rg[0].getRemainTime(), 1);
        assertEquals(VoiceGuideDefine.GuidePlayType.Walk40.ordinal(), voice[0].getPlayType());
        NativeSoundOption turn = voice[0].getPlayOptions().get(2);
        assertEquals(9, turn.getValue());
    }

    @Test
    public void noLoadedRouteGivesNoGuideInfo() throws Exception {
        assertTrue(!MMEngineAdapter.getInstance().setLoadRgi(new File(dir.getRoot(), "missing.rgi").getPath()));
        assertNull(at(127.0, 37.5, new RgGuideInfo[2], new VoiceGuideInfo[1]));
    }

    @Test
    public void voiceGuideSkipsCodesWithoutAClip() throws Exception {
        MMEngineAdapter engine = MMEngineAdapter.getInstance();
        engine.init(RuntimeEnvironment.getApplication());
        CountDownLatch done = new CountDownLatch(1);
        engine.setVoiceGuideListener((what, playType) -> done.countDown());
        NativeVoiceGuideData data = new NativeVoiceGuideData();
        data.setType(VoiceGuideDefine.GuidePlayType.Walk10.ordinal());
        data.setOptions(new ArrayList<>());
        for (int clock : new int[]{6, 3}) { // six o'clock has no clip
            NativeSoundOption o = new NativeSoundOption();
            o.setOption(VoiceGuideDefine.GuidePlayOption.Turn.ordinal());
            o.setValue(clock);
            data.getOptions().add(o);
        }
        assertTrue(engine.playVoiceGuide(new VoiceGuideInfo(data)));
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
