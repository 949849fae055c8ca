/*
 * Turns camera images, the current GL framebuffer and GL textures into bitmaps, JPEG bytes or PNG
 * files. Camera frames pass through imageToNv21 and a YuvImage JPEG encode. Framebuffer reads swap
 * red and blue and flip rows before building an ARGB bitmap, while textures are read through a
 * temporary framebuffer object. Each WriteFrame starts its own background thread that holds one
 * pending bitmap and path, polls every 100 ms, writes the PNG and broadcasts the file name. The GL
 * methods read from whatever context is current on the calling thread.
 */
package com.teldetix.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.opengl.GLES30;
import android.os.Environment;
import android.util.Log;

import rendering.TextureHandle;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class WriteFrame {

    /**
     * Single-slot worker: only the newest job set before the next poll is written, and an earlier
     * job still waiting is replaced.
     */
    public static class WritePNGThread extends Thread {
        public boolean running = false;
        public Activity context = null;
        public Bitmap pendingBitmap = null;
        public String pendingPath = "";

        /**
         * The path and bitmap are set together, under the lock that the worker takes a job with.
         * The worker skips a path whose bitmap is missing or recycled.
         */
        public synchronized void setInformation(Activity inContext, final Bitmap inBitmap, final String inPath, int toWidth, int toHeight) {
            // The scaling runs here on the caller's thread, so the worker only compresses and
            // writes.
            context = inContext;
            pendingPath = inPath;
            pendingBitmap = Bitmap.createScaledBitmap(inBitmap, toWidth, toHeight, false); // resized bitmap
        }

        @Override
        public void run() {
            // The loop has no exit and an interrupt is only printed, so the thread keeps polling
            // and takes at most one job per 100 ms round.
            while(true) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The job is taken and its slot freed under the lock, so a new setInformation
                // during the write waits for the next round.
                String path;
                Bitmap bitmap;
                synchronized (this) {
                    if (pendingPath.isEmpty())
                        continue;

                    // Guards against compressing a bitmap that has already been freed.
                    if (pendingBitmap == null || pendingBitmap.isRecycled())
                        continue;

                    path = pendingPath;
                    bitmap = pendingBitmap;
                    // Clearing only the path marks the job taken; the bitmap reference stays in
                    // the slot until the next setInformation replaces it.
                    pendingPath = "";
                }

                FileOutputStream fos = null;
                Log.d("writeFrame", "Try to access. " + path);
                try {
                    fos = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.d("writeFrame", "Access error. " + path);
                    bitmap.recycle();
                    // On open failure the bitmap is freed and no broadcast is sent.
                    continue;
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    // The broadcast goes out only once close succeeds, and it uses the Activity
                    // from the latest setInformation.
                    fos.close();

                    // Broadcast the name of the saved file; the VPS service looks for it in its image directory.
                    Intent VPSIntent = new Intent();
                    VPSIntent.setAction("com.zendafen.HPSServiceConstants.VPS_IMAGE_NAME_PUSH");
                    VPSIntent.putExtra("VPS_IMAGE_NAME_VALUE", new java.io.File(path).getName());
                    context.sendBroadcast(VPSIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Recycled whether or not close failed.
                bitmap.recycle();

            }
        }
    }

    public WritePNGThread pngWriter;
    /**
     * Each instance starts a new thread, so creating several leaves several pollers running.
     */
    public WriteFrame() {
        pngWriter = new WritePNGThread();
        pngWriter.start();
    }

    /**
     * The array must hold at least width × height × 3 / 2 bytes of NV21, as imageToNv21 produces;
     * 100 is the highest JPEG quality.
     */
    public static byte[] nv21ToJpeg(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] bytes = out.toByteArray();
        return bytes;
    }

    /**
     * Writes raw JPEG bytes whatever the file name's extension; I/O errors are printed and the
     * method returns normally.
     */
    public static void writeImageInformation(Image cameraImage, String filepath) {
        byte[] nv21 = imageToNv21(cameraImage);
        int width = cameraImage.getWidth();
        int height = cameraImage.getHeight();
        byte[] jpegArray = nv21ToJpeg(nv21, width, height);

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filepath));
            bos.write(jpegArray);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes to JPEG and decodes back to a bitmap, then writes a PNG at the camera image's own
     * size to ARImage01.png in the external storage root, replacing any earlier file.
     */
    public static void writeBitmapFromImage(Image cameraImage, int width, int height) {
        byte[] nv21 = imageToNv21(cameraImage);
        int imageWidth = cameraImage.getWidth();
        int imageHeight = cameraImage.getHeight();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21,
                imageWidth, imageHeight, null);
        yuvImage.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, baos);
        byte[] jpegByteArray = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.length);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/ARImage01.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap.recycle();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Planes are taken as Y, U, V, read by their row and pixel strides, so padded rows and planar
     * or interleaved chroma all give NV21: the Y rows, then V and U alternating.
     */
    public static byte[] imageToNv21(Image image) {
        ByteBuffer bufferY = image.getPlanes()[0].getBuffer();
        ByteBuffer bufferU = image.getPlanes()[1].getBuffer();
        ByteBuffer bufferV = image.getPlanes()[2].getBuffer();

        int width = image.getWidth();
        int height = image.getHeight();
        int ySize = width * height;

        // For 640 × 480, ySize is 307200 and the array is 460800 bytes; the chroma loop then
        // writes 240 × 320 pairs, 153600 bytes, filling it exactly.
        byte[] nv21 = new byte[ySize + ySize / 2];

        int rowStride = image.getPlanes()[0].getRowStride();
        for (int row = 0; row < height; row++) {
            // Each row starts at row × rowStride, so padding bytes past width are skipped.
            bufferY.position(row * rowStride);
            bufferY.get(nv21, row * width, width);
        }
        // U and V are swapped
        int chromaRowStride = image.getPlanes()[1].getRowStride();
        // The U plane's strides are used for the V plane too, so both must share one layout. The
        // absolute gets below leave the buffer positions unchanged.
        int chromaPixelStride = image.getPlanes()[1].getPixelStride();
        int index = ySize;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int offset = row * chromaRowStride + col * chromaPixelStride;
                nv21[index++] = bufferV.get(offset);
                nv21[index++] = bufferU.get(offset);
            }
        }

        return nv21;
    }

    public static void writeCurrentFrameToPNG (int mWidth, int mHeight) {
        int screenshotSize = mWidth * mHeight;
        int pixelbuffer[] = new int[screenshotSize];
        IntBuffer pixelbufferBuffer = IntBuffer.wrap(pixelbuffer);
        pixelbufferBuffer.position(0);
        // glReadPixels fills rows bottom-up; read as ints on a little-endian device, each pixel
        // comes out as 0xAABBGGRR.
        GLES30.glReadPixels(0, 0, mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelbufferBuffer);

        int pixelsBuffer[] = new int[screenshotSize];

        // Swap red and blue, and flip vertically
        for(int i = 0; i < mHeight; i++){
            for(int j = 0; j < mWidth; j++){
                int pix = pixelbuffer[i * mWidth + j];
                // Example: opaque red arrives as 0xFF0000FF. pb is 0x00, pr is 0xFF0000, and the
                // kept alpha and green give 0xFFFF0000, the ARGB value Bitmap expects.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0xff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL row 0, the bottom, goes to the last bitmap row (3 when mHeight is 4), so the
                // image ends up upright.
                pixelsBuffer[(mHeight - i - 1) * mWidth + j] = pix1;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(pixelsBuffer, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        FileOutputStream fos = null;
        // Uses a fixed name in Downloads, so each call overwrites the previous capture.
        String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/ARImage01.png";
        Log.d("writeFrame", "Try to access. " + outputPath);
        try {
            fos = new FileOutputStream(outputPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("writeFrame", "Access error. " + outputPath);
            bitmap.recycle();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Same readback and conversion as writeCurrentFrameToPNG, but the bitmap is returned without
     * being recycled, leaving the caller to free it.
     */
    public static Bitmap getBitmapFromCurrentFrame (int mWidth, int mHeight) {
        int screenshotSize = mWidth * mHeight;
        int pixelbuffer[] = new int[screenshotSize];
        IntBuffer pixelbufferBuffer = IntBuffer.wrap(pixelbuffer);
        pixelbufferBuffer.position(0);
        GLES30.glReadPixels(0, 0, mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelbufferBuffer);

        int pixelsBuffer[] = new int[screenshotSize];

        // Swap red and blue, and flip vertically
        for(int i = 0; i < mHeight; i++){
            for(int j = 0; j < mWidth; j++){
                int pix = pixelbuffer[i * mWidth + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0xff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                pixelsBuffer[(mHeight - i - 1) * mWidth + j] = pix1;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(pixelsBuffer, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        return bitmap;
    }


    /**
     * Returns right after scaling; the write and broadcast follow on the worker within about one
     * 100 ms poll. The filename is opened as given, so it must be a full path.
     */
    public void writeBitmapToPNG (final Activity activity, final Bitmap bitmap, final String filename, final int toWidth, final int toHeight) {
        pngWriter.setInformation(activity, bitmap, filename, toWidth, toHeight);
    }

    /**
     * Synchronous counterpart on the calling thread with no broadcast; it recycles what
     * createScaledBitmap returned.
     */
    public static void writeBitmapToPNG_org(final Bitmap bitmap, final String filename, final int toWidth, final int toHeight) {
        Bitmap resizedBitmap;
        FileOutputStream fos = null;

        Log.d("writeFrame", "Try to access. " + filename);
        resizedBitmap = Bitmap.createScaledBitmap(bitmap, toWidth, toHeight, false); // resized bitmap

        try {
            fos = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("writeFrame", "Access error. " + filename);
            resizedBitmap.recycle();
            return;
        }

        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        resizedBitmap.recycle();
    }

    /**
     * The texture is read with no row flip or channel swap, unlike the framebuffer readers.
     */
    public static void writeBitmapFromTexture(final TextureHandle inTexture, final int width, final int height) {
        Bitmap bitmap = getBitmapFromTexture(inTexture.getTextureId(), width, height);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/ARImage01.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap.recycle();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Attaching the texture as colour attachment 0 of a temporary FBO lets glReadPixels read it,
     * so level 0 must cover w × h.
     */
    public static Bitmap getBitmapFromTexture(int texture, int w, int h ) {
        // setup FBO
        int[] frameBuffers = new int[1];
        GLES30.glGenFramebuffers(1, frameBuffers, 0 );
        checkError("glGenFramebuffers");
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBuffers[0] );
        checkError("glBindFramebuffer");
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, texture, 0 );
        checkError("glFramebufferTexture2D");

        // read the data
        ByteBuffer b = ByteBuffer.allocate(w * h * 4);
        // RGBA bytes already match ARGB_8888's in-memory byte order, so copyPixelsFromBuffer needs
        // no swap.
        GLES30.glReadPixels( 0, 0, w, h, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, b );
        checkError("glReadPixels");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(b);

        // clean up
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        checkError("glBindFramebuffer");
        // Framebuffer 0 is now bound no matter what was bound before the call; deleting the FBO
        // leaves the attached texture itself intact.
        GLES30.glDeleteFramebuffers(1, frameBuffers, 0);
        checkError("glDeleteFramebuffer");
        return bitmap;
    }

    /**
     * glGetError may also report an error left by any earlier GL call, which is then thrown under
     * this op's name; the loop throws on the first error it finds.
     */
    public static void checkError(String op) {
        // if framebuffer is not complete you will get GL invalid operation errors
        // in addition to checking the framebuffer get GL errors!
        int error;
        while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
