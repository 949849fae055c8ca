/*
 * Draws one flat screen-space quad per element with OpenGL ES 3.0, either a loaded icon image or a
 * live text label re-rendered from a Canvas bitmap. setElementImage must run first: it loads the
 * image texture and builds the vertex buffer and vertex array that draw binds. For text elements,
 * updateLiveTexture paints a bitmap into a GL texture created in the constructor and swaps that
 * texture name into the shared TextureHandle. removeImage swaps the loaded name back before
 * closing, so the handle deletes the texture it created.
 */
package com.teldetix.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import rendering.GLError;
import render.Renderer;
import render.Shader;
import render.TextureHandle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ElementAR {
    public String logTag = "ElementAR";

    /**
     * Passed to the shader as movePos on each draw.
     */
    public PointF center; //in opengl
    /**
     * Degrees about the screen's z axis, applied in draw.
     */
    public float rotation = 0.0f;
    public int type;
    public final int[] vertexArrayId = {0};
    public TextureHandle texture = null;
    /**
     * Second texture name, generated only for type 2; it holds the text bitmap uploaded by
     * updateLiveTexture.
     */
    public final int[] element_Texture2DId = {0};
    private final int[] vertexBufferId = {0};
    /**
     * Name the TextureHandle originally loaded, kept so removeImage can restore it after
     * updateLiveTexture has overwritten textureIds[0].
     */
    private int loadedTextureId = 0;

    public ElementAR(int id, int type, PointF center) {
        this.type = type;
        this.center = center;
        // Only type 2 elements render live text, so only they get their own texture name; this GL
        // call needs a current GL context.
        if (type == 2) {
            GLES30.glGenTextures(1, element_Texture2DId, 0);
        }
    }

    public void removeImage() {
        if (type == 2) GLES30.glDeleteTextures(1, element_Texture2DId, 0);
        GLES30.glDeleteVertexArrays(1, vertexArrayId, 0);
        GLES30.glDeleteBuffers(1, vertexBufferId, 0);
        // Requires texture to have been set by setElementImage; restoring the loaded name makes
        // close delete the image texture, while the text texture was deleted above.
        texture.textureIds[0] = loadedTextureId;
        texture.close();
    }

    public void setElementImage(Renderer render, String imageFileName, int screenWidth, int screenHeight) {
        try {
            texture =
                    TextureHandle.load(
                            render, imageFileName,
                            TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.FilterMode.LINEAR);
            loadedTextureId = texture.textureIds[0];

            // Half extents in normalized device coordinates, where 2 units span the screen, so the
            // quad ends up iconSize pixels wide; e.g. 100 px on a 1000 px screen gives baseX 0.1,
            // a quad from -0.1 to 0.1.
            float baseX = (float) CommonAR.iconSize.x / (float) screenWidth;
            float baseY = (float) CommonAR.iconSize.y / (float) screenHeight;

            float vertices[] = {
                    -baseX, -baseY, 0.0f,   //bottom left
                    baseX, -baseY, 0.0f,    //bottom right
                    -baseX, baseY, 0.0f,    //Top left
                    baseX, baseY, 0.0f      //top right
            };

            // Direct buffer in native byte order, 4 bytes per float, because GL reads client
            // memory directly; the 12 floats take 48 bytes.
            ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
            bb.order(ByteOrder.nativeOrder());

            FloatBuffer vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vertices);
            ((Buffer) bb).position(0);
            ((Buffer) vertexBuffer).position(0);

            int[] buffers = {
                    0,
            };
            GLES30.glGenBuffers(1, buffers, 0);
            vertexBufferId[0] = buffers[0];
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0]);
            // limit() is 12 floats, so 48 bytes are uploaded starting from position 0, which is
            // why both buffer positions were reset.
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertexBuffer.limit() * 4, vertexBuffer, GLES30.GL_DYNAMIC_DRAW);

            GLES30.glGenVertexArrays(1, vertexArrayId, 0);
            GLES30.glBindVertexArray(vertexArrayId[0]);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0]);
            // Attribute 0 reads three tightly packed floats per vertex from the buffer bound
            // above.
            GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(0);
        } catch (IOException e) {
            // On a failed load only the log remains: texture stays null and no vertex array is
            // created.
            Log.e(logTag, "Failed to read a required asset file", e);
        }
    }

    public void draw(Shader shader) {
        float[] modelMat = new float[16];
        float[] movePos = {center.x, center.y, 0.0f};
        Matrix.setIdentityM(modelMat, 0);
        // Rotation about z by rotation degrees; translation is applied separately through movePos.
        Matrix.setRotateM(modelMat, 0, rotation, 0.0f, 0.0f, 1.0f);
        shader.setVector("movePos", movePos);
        shader.setMatrix("modelMatrix", modelMat);
        shader.setTexture("inTexture2D", this.texture);
        shader.use();
        GLES30.glBindVertexArray(vertexArrayId[0]);
        // Four vertices in strip order form the two triangles of the quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void updateLiveTexture(Activity activity, String aText, float aFontSize) {
        // Font size is clamped to 8..500 px, so 4 becomes 8 and 900 becomes 500.
        float lFontSize = aFontSize;
        if (lFontSize < 8) {
            lFontSize = 8;
        }
        if (lFontSize > 500) {
            lFontSize = 500;
        }

        Bitmap bmp = null;

        Paint lMainTextPaint = new Paint();
        lMainTextPaint.setTextSize(lFontSize);
        lMainTextPaint.setFakeBoldText(false);
        lMainTextPaint.setAntiAlias(true);
        lMainTextPaint.setTextAlign(Paint.Align.CENTER);
        lMainTextPaint.setARGB(255, 250, 250, 250);
        lMainTextPaint.setSubpixelText(false);
        // SRC transfer mode makes text pixels replace the background pixels rather than blend with
        // them.
        lMainTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        lMainTextPaint.measureText(aText);

        int lWidth = CommonAR.dpToPx(activity, 80);
        int lHeight = CommonAR.dpToPx(activity, 60);
        // Background height follows the font; a 40 px font gives a 70 px tall panel strip at the
        // top of the bitmap.
        int lRequiredHeight = (int) lFontSize + 30;

        bmp = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
        // Cleared to transparent so the part of the bitmap below the background stays see-through.
        bmp.eraseColor(Color.argb(0, 0, 0, 0));

        String lImageUrl = "poiicons/street_box_0.png";
        Canvas lCanvas = new Canvas(bmp);


        Bitmap bmp_Background = null;
        int rectLeft = 0;
        int rectTop = 0;
        int rectRight = lWidth;
        int rectBottom = lRequiredHeight;

        // Text is centered on the bitmap's horizontal middle (align CENTER), with its baseline 60
        // px from the top.
        int qrLeft = rectLeft + lWidth / 2;
        int qrTop = rectTop + 60;

        try {
            //load the panel background from 'lImageUrl' into 'bmp_Background'
            try (InputStream lStream = activity.getAssets().open(lImageUrl)) {
                bmp_Background = BitmapFactory.decodeStream(lStream);
            }

            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);
            paint.setDither(false);

            // Draw the sprite bitmap to the canvas
            Rect r = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            lCanvas.drawBitmap(bmp_Background, null, r, paint);

            //Binding Text
            lCanvas.drawText(aText, qrLeft, qrTop, lMainTextPaint);

            //upload the bitmap into the element texture
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, element_Texture2DId[0]);
            GLError.check("Text glBindTexture failed", "glBindTexture");
            // Uploads the bitmap into the bound element texture; after this the bitmap copy is no
            // longer needed and is recycled.
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, bmp, 0);
            bmp.recycle();

            // Builds mipmaps for the new image so minification filtering has levels to sample.
            GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
            GLError.check("Text mipmap failed", "glGenerateMipmap");


        } catch (Throwable ex) {
            Log.e(logTag, "failed to draw live text texture", ex);
        } finally {
            if (bmp_Background != null) {
                bmp_Background.recycle();
            }
            // Runs even on failure, pointing the shared handle at the text texture so the next
            // draw samples it; requires texture to be non-null.
            this.texture.textureIds[0] = element_Texture2DId[0];
        }
    }
}
