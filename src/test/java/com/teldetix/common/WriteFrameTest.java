package com.teldetix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WriteFrameTest {

    /** A captured frame is written as a 480x640 PNG into the VPS image directory and its name is pushed to the VPS service. */
    @Test
    public void capturedFrameIsWrittenAndPushedToVps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ARNavigation nav = new ARNavigation(activity, new GLSurfaceView(activity));

        Bitmap frame = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        String path = nav.captureFilePath + "1700000000.png";
        nav.frameWriter.writeBitmapToPNG(activity, frame, path, 480, 640);

        Intent push = null;
        for (int i = 0; i < 400 && push == null; i++) {
            Thread.sleep(50);
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.zendafen.HPSServiceConstants.VPS_IMAGE_NAME_PUSH".equals(intent.getAction())) push = intent;
            }
        }
        assertNotNull(push);
        assertEquals("1700000000.png", push.getStringExtra("VPS_IMAGE_NAME_VALUE"));
        File written = new File(app.getFilesDir().getAbsolutePath() + "/IndoorLBS/vps/" + push.getStringExtra("VPS_IMAGE_NAME_VALUE"));
        assertTrue(written.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(written.getPath(), bounds);
        assertEquals(480, bounds.outWidth);
        assertEquals(640, bounds.outHeight);
    }
}
