package com.teldetix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.vps.VPSMainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.ByteBuffer;

import standin.VpsHandler;

@RunWith(RobolectricTestRunner.class)
public class WriteFrameTest {

    /**
     * A captured frame is written as a 480x640 PNG into the VPS image directory and its name is
     * pushed to VPSMainService, which finds the file there (the device stands still, so the service
     * drops it unsent).
     */
    @Test
    public void capturedFrameReachesVpsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        HPSConfig.GetConf(app.getFilesDir().getAbsolutePath() + "/");   // as HPSMainService does before VpsControl binds
        Intent bind = new Intent("", null, app, VPSMainService.class);
        ServiceController<VPSMainService> vps = Robolectric.buildService(VPSMainService.class, bind).create();
        vps.get().onBind(bind);   // the bind VpsControl makes: the service now listens for frame names
        int requests = VpsHandler.REQUESTS.get();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ARNavigation nav = new ARNavigation(activity, new GLSurfaceView(activity));
        Bitmap frame = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        // a capture whose path is set and whose bitmap is not yet: the writer waits for it
        nav.frameWriter.pngWriter.pendingPath = nav.captureFilePath + "1700000000.png";
        Thread.sleep(300);
        assertTrue(nav.frameWriter.pngWriter.isAlive());
        nav.frameWriter.writeBitmapToPNG(activity, frame, nav.captureFilePath + "1700000000.png", 480, 640);

        Intent push = null;
        for (int i = 0; i < 400 && push == null; i++) {
            Thread.sleep(50);
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.zendafen.HPSServiceConstants.VPS_IMAGE_NAME_PUSH".equals(intent.getAction())) push = intent;
            }
        }
        assertNotNull(push);
        assertEquals("1700000000.png", push.getStringExtra("VPS_IMAGE_NAME_VALUE"));
        File written = new File(app.getFilesDir(), VPSMainService.IMAGE_DIR + "1700000000.png");
        assertTrue(written.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(written.getPath(), bounds);
        assertEquals(480, bounds.outWidth);
        assertEquals(640, bounds.outHeight);

        shadowOf(Looper.getMainLooper()).idle();   // the service receives the name
        assertFalse(written.exists());
        assertEquals(requests, VpsHandler.REQUESTS.get());
        vps.unbind().destroy();
    }

    /** A frame whose file can't be opened is dropped, and the writer goes on to the next frame. */
    @Test
    public void unopenableFileIsSkipped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        String missing = activity.getFilesDir() + "/missing/1.png";
        WriteFrame.writeBitmapToPNG_org(frame, missing, 24, 32);

        WriteFrame writer = new WriteFrame();
        writer.writeBitmapToPNG(activity, frame, missing, 24, 32);
        for (int i = 0; i < 40 && !writer.pngWriter.pendingPath.isEmpty(); i++) Thread.sleep(50);
        File next = new File(activity.getFilesDir(), "2.png");
        writer.writeBitmapToPNG(activity, frame, next.getPath(), 24, 32);
        for (int i = 0; i < 100 && !next.isFile(); i++) Thread.sleep(50);
        assertTrue(next.isFile());
    }

    /**
     * A 4x2 camera image with 4 bytes of padding on each row and interleaved chroma (pixel stride
     * 2) gives the 8 luma bytes, then V and U by turns.
     */
    @Test
    public void paddedInterleavedImageBecomesNv21() {
        byte[] luma = {1, 2, 3, 4, 0, 0, 0, 0, 5, 6, 7, 8, 0, 0, 0, 0};
        byte[] chroma = {10, 20, 11, 21, 0, 0, 0, 0};
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return 4; }
            @Override public int getHeight() { return 2; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public void close() { }
            @Override public Plane[] getPlanes() {
                return new Plane[]{plane(ByteBuffer.wrap(luma), 1),
                        plane(ByteBuffer.wrap(chroma, 0, 7).slice(), 2),
                        plane(ByteBuffer.wrap(chroma, 1, 7).slice(), 2)};
            }
        };
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 20, 10, 21, 11}, WriteFrame.imageToNv21(image));
    }

    private static Image.Plane plane(ByteBuffer buffer, int pixelStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return 8; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }
}
