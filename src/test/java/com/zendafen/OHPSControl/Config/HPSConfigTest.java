/*
 * Checks that HPSConfig.GetConf reads resource/ohps.dat under the given path only below log level
 * 3. At level 5 the static settings keep whatever values they had. At level 2 the file's values
 * replace them, and the model-prefixed gpslatency (2000) wins over the plain one (1500).
 */
package com.zendafen.OHPSControl.Config;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.zendafen.OHPSControl.Service.Version;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HPSConfigTest {
    @After
    public void tearDown() {
        // Puts the level back to 5 so that later tests in this JVM do not read the settings file.
        Version.SetCurrentLogLevel(5);
    }

    /** The release build (level 5) keeps the defaults; below level 3 resource/ohps.dat overrides them, model keys first. */
    @Test
    public void settingsFileIsReadOnlyBelowLevel3() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "resource/ohps.dat");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("networkloadrange=300\ngpslatency=1500\n" + Build.MODEL + "_gpslatency=2000\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        String path = dir.getAbsolutePath() + "/";

        // other tests of this JVM may have changed the level and the settings
        Version.SetCurrentLogLevel(5);
        // The values are captured first, whatever earlier tests left, because at level 5 GetConf
        // must leave them unchanged.
        long range = HPSConfig.NetworkLoadRange, latency = HPSConfig.gpsLatency;
        HPSConfig.GetConf(path);
        assertEquals(range, HPSConfig.NetworkLoadRange);
        assertEquals(latency, HPSConfig.gpsLatency);

        Version.SetCurrentLogLevel(2);
        HPSConfig.GetConf(path);
        assertEquals(300, HPSConfig.NetworkLoadRange);
        assertEquals(2000, HPSConfig.gpsLatency);
    }
}
