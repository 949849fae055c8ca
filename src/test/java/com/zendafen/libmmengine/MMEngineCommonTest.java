package com.zendafen.libmmengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import com.zendafen.libmmengine.common.MMEngineMgrCommon;
import com.zendafen.libmmengine.data.VoiceGuideDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMEngineCommonTest {

    @Test
    public void distanceBetweenComesFromTheEngine() {
        float[] results = new float[1];
        // one thousandth of a degree of latitude is about 111 m
        MMEngineMgrCommon.getInstance().getDistanceBetween(37.0, 127.0, 37.001, 127.0, results);
        assertEquals(111.2, results[0], 0.5);
        assertEquals(-1, MMEngineMgrCommon.getInstance().getFloor("B1"));
    }

    @Test
    public void everyVoiceCodeMapsToAPlayableClip() throws Exception {
        int words = VoiceGuideDefine.m_resourceWords.get(VoiceGuideDefine.GuidePlayOptionWordsCode.afterWhile.ordinal());
        assertEquals("rginterval", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(words));
        for (int id : VoiceGuideDefine.m_resourceTurn.values()) {
            try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(id)) {
                assertTrue(fd.getLength() > 44);
            }
        }
    }
}
