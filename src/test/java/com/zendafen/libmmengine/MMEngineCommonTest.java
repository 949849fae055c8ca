/*
 * Checks the VoiceGuideDefine resource maps: the afterWhile words code must resolve to the raw
 * resource named "rginterval". Every id in m_resourceTurn must open as a raw resource longer than
 * 44 bytes. Each descriptor is closed by try-with-resources.
 */
package com.zendafen.libmmengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import com.zendafen.libmmengine.data.VoiceGuideDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMEngineCommonTest {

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
