/*
 * Tests the MMEngineAdapter singleton. With no route file loaded, getRouteGuideInfo returns null.
 * A voice guide whose options include a code without a clip still plays and reaches the listener.
 * The at helper asks for guide info at a position in Guide mode with the arrays the caller passes.
 * Because the adapter is shared through getInstance, release runs after each test.
 */
package com.zendafen.libmmengine;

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
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MMEngineAdapterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private MMInfo at(double lon, double lat, RgGuideInfo[] rg, VoiceGuideInfo[] voice) {
        return MMEngineAdapter.getInstance().getRouteGuideInfo(new MMParam().setLongitude(lon).setLatitude(lat)
                .setGuideProcessType(MMParam.GuideProcessType.Guide), rg, voice);
    }

    @After
    public void release() {
        MMEngineAdapter.getInstance().release();
    }

    @Test
    public void noLoadedRouteGivesNoGuideInfo() throws Exception {
        // The path lies in an empty temporary folder, so setLoadRgi returns false and no route is
        // loaded.
        assertTrue(!MMEngineAdapter.getInstance().setLoadRgi(new File(dir.getRoot(), "missing.rgi").getPath()));
        assertNull(at(127.0, 37.5, new RgGuideInfo[2], new VoiceGuideInfo[1]));
    }

    @Test
    public void voiceGuideSkipsCodesWithoutAClip() throws Exception {
        MMEngineAdapter engine = MMEngineAdapter.getInstance();
        engine.init(RuntimeEnvironment.getApplication());
        CountDownLatch done = new CountDownLatch(1);
        // Any listener call counts down the latch; the test waits up to 5 s for one.
        engine.setVoiceGuideListener((what, playType) -> done.countDown());
        NativeVoiceGuideData data = new NativeVoiceGuideData();
        data.setType(VoiceGuideDefine.GuidePlayType.Walk10.ordinal());
        data.setOptions(new ArrayList<>());
        // Two Turn options on a Walk10 guide: six o'clock first, then three o'clock.
        for (int clock : new int[]{6, 3}) { // six o'clock has no clip
            NativeSoundOption o = new NativeSoundOption();
            o.setOption(VoiceGuideDefine.GuidePlayOption.Turn.ordinal());
            o.setValue(clock);
            data.getOptions().add(o);
        }
        // playVoiceGuide must return true and still reach the listener, though the first option
        // has no clip.
        assertTrue(engine.playVoiceGuide(new VoiceGuideInfo(data)));
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
