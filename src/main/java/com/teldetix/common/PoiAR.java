/*
 * Holds one point of interest for an AR view: a world position, an AR-space offset recomputed from
 * a base position, a distance from that base, and two GL textures built from asset backgrounds
 * plus the frcsNm text and frcsImage picture. Callers store that data with setPoiInformation, then
 * call setPoiImages on a thread with a current GL context to draw the icon and panel bitmaps and
 * upload them; removeImages deletes both textures. The distance set by updateDistanceFromCurrent
 * drives both getDistanceLevel and the descending order of compareTo.
 */
package com.teldetix.common;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.InputStream;

import rendering.GLError;

public class PoiAR implements Comparable<PoiAR> {
    public int poiId;
    public int poiType;
    /**
     * Offset in AR space, starting at the origin unless copied in, and rewritten by
     * updatePointInAR.
     */
    public Point3D pointInAR = new Point3D();
    /**
     * setPointInWorld always writes y as 0, so only x and z carry the position.
     */
    public Point3D_WGS pointInWorld = new Point3D_WGS();

    public String frcsId = "";
    public String frcsNm = "";
    public boolean eventYn = false;
    public String eventNo = "";
    public Bitmap frcsImage = null;
    public Bitmap eventImage = null;

    public float distanceFromCurrent = 0;

    /**
     * One-element arrays because glGenTextures and glDeleteTextures read and write texture names
     * through an int array with an offset; both hold 0 until setPoiImages generates names.
     */
    public final int icon_TextureId[] = {0};
    public final int panel_TextureId[] = {0};

    public boolean isIcon = true;
    public boolean isInCam = true;
    /**
     * getRectInScreen returns this same instance, so a caller that changes it changes the POI's
     * rect.
     */
    public Rect rectInScreen = new Rect();

    public PoiAR(int aPoiId, int aPoiType, Point3D aPoint, Point3D_WGS aWGS) {
        poiId = aPoiId;
        poiType = aPoiType;
        // Copies the three components rather than keeping aPoint, so later changes to aPoint do
        // not move this POI.
        copyPointInAR(aPoint);
        setPointInWorld(aWGS.x, aWGS.z);
    }

    public PoiAR(int aPoiId, int aPoiType, Point3D_WGS aWGS) {
        poiId = aPoiId;
        poiType = aPoiType;
        setPointInWorld(aWGS.x, aWGS.z);
        setPointInAR(0, 0, 0);
    }

    public PoiAR(int aPoiId, int aPoiType, double aWGSPoint[]) {
        poiId = aPoiId;
        poiType = aPoiType;
        // Index 0 is x and index 2 is z; index 1 is ignored, so the array needs at least three
        // elements.
        setPointInWorld(aWGSPoint[0], aWGSPoint[2]);
        setPointInAR(0, 0, 0);
    }

    public void setPoiInformation(String aFrcsId, String aFrcsNm, boolean aEventYn, String aEventNo, Bitmap aFrcsBitmap, Bitmap aEventBitmap) {
        frcsId = aFrcsId;
        frcsNm = aFrcsNm;
        eventYn = aEventYn;
        eventNo = aEventNo;
        frcsImage = aFrcsBitmap;
        eventImage = aEventBitmap;
    }

    public void setPointInAR(float x, float y, float z) {
        pointInAR.x = x;
        pointInAR.y = y;
        pointInAR.z = z;
    }

    public void copyPointInAR(Point3D aPoint) {
        pointInAR.x = aPoint.x;
        pointInAR.y = aPoint.y;
        pointInAR.z = aPoint.z;
    }

    public void setPointInWorld(double x, double z) {
        pointInWorld.x = x;
        pointInWorld.y = 0;
        pointInWorld.z = z;
    }

    // update pointInAR relative to the given base position (aPoint3D_WGS)
    public void updatePointInAR(Point3D_WGS aPoint3D_WGS) {
        pointInAR.x = (float)(pointInWorld.x - aPoint3D_WGS.x);
        pointInAR.y = (float)(pointInWorld.y - aPoint3D_WGS.y);
        pointInAR.z = (float)(pointInWorld.z - aPoint3D_WGS.z);

        // The raw coordinate difference is scaled in place; with setPointInWorld in use, the y
        // difference is just the negated base y before scaling.
        pointInAR.multiRealWorldValue();
    }

    public void setRectInScreen(int aLeft, int aTop, int aRight, int aBottom) {
        rectInScreen.set(aLeft, aTop, aRight, aBottom);
    }

    public Rect getRectInScreen() {
        return rectInScreen;
    }

    public void updateDistanceFromCurrent(double aBaseX, double aBaseZ) {
        // Only the x and z differences are used, so this is a horizontal distance; e.g. scaled
        // offsets of 6 and 8 give 10.
        float myPoiPosition[] = Point3D.multiRealWorldValue((float)(pointInWorld.x - aBaseX), (float)(pointInWorld.z - aBaseZ));
        distanceFromCurrent = (float)Math.sqrt(myPoiPosition[0]*myPoiPosition[0] + myPoiPosition[1]*myPoiPosition[1]);
    }

    public float getDistanceFromCurrent() {
        return distanceFromCurrent;
    }

    public int getDistanceLevel() {
        float d = distanceFromCurrent;

        // Bounds trace: 10 gives 1, 10.5 gives 2, 50 gives 3, while 51, a negative value or NaN
        // falls through to 0.
        if(0.0<=d && d<=10.0)
            return 1;
        else if(10.0<d && d<=30.0)
            return 2;
        else if(30.0<d && d<=50.0)
            return 3;
        else
            return 0;
    }

    @Override
    public int compareTo(PoiAR p) {

        // Reversed order, so a farther POI compares as smaller and a sort puts the farthest first;
        // e.g. 20 against 5 returns -1. NaN against anything returns 0.
        if(this.distanceFromCurrent < p.distanceFromCurrent)
            return 1;
        else if(this.distanceFromCurrent > p.distanceFromCurrent)
            return -1;
        else
            return 0;
    }

    public void setIsIcon(boolean aIsIcon) {
        isIcon = aIsIcon;
    }

    public boolean getIsIcon() {
        return isIcon;
    }

    public void setIsInCam(boolean aIsInCam) {
        isInCam = aIsInCam;
    }

    public boolean getIsInCam() {
        return isInCam;
    }

    public void removeImages() {
        // The arrays keep the deleted names, so they must not be bound again without regenerating.
        GLES30.glDeleteTextures(1, icon_TextureId, 0);
        GLES30.glDeleteTextures(1, panel_TextureId, 0);
    }

    public void setPoiImages(Activity aActivity) {
        // make icon and panel image bitmap

        // for icon
        GLES30.glGenTextures(1, icon_TextureId, 0);
        // The icon gets empty text and the panel gets frcsNm; both also read frcsImage and
        // eventYn, so setPoiInformation has to run before this.
        drawPoiToTexture(aActivity, icon_TextureId, true, "", CommonAR.textSize);

        // for panel
        GLES30.glGenTextures(1, panel_TextureId, 0);

        drawPoiToTexture(aActivity, panel_TextureId, false, frcsNm, CommonAR.textSize);
    }

    public final void drawPoiToTexture(Activity aActivity, int[] aTexture, boolean aIconFlag, String aText, float aTxtSize) {

        // Clamps the size to 8..500, e.g. 4 becomes 8 and 600 becomes 500.
        if (aTxtSize < 8) aTxtSize = 8;
        if (aTxtSize > 500) aTxtSize = 500;

        Paint textPaint = new Paint();
        textPaint.setTextSize(aTxtSize);
        textPaint.setFakeBoldText(false);
        textPaint.setAntiAlias(true);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        textPaint.setSubpixelText(false);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        textPaint.measureText(aText);

        int bitmapWidth;
        int bitmapHeight;

        int imageWidth;
        int imageHeight;
        int iconStartPointX;
        int iconStartPointY;
        int textStratPointX;
        int textStartPointY;

        imageWidth = CommonAR.brandIconSize.x;
        imageHeight = CommonAR.brandIconSize.y;
        iconStartPointX = CommonAR.iconStartPos.x;
        iconStartPointY = CommonAR.iconStartPos.y;
        textStratPointX = CommonAR.textStartPos.x;
        // drawText takes a baseline y, so adding the size puts the text below the start point;
        // e.g. a start y of 20 with size 30 gives a baseline of 50.
        textStartPointY = CommonAR.textStartPos.y + (int)aTxtSize;

        int eventIconWidth = CommonAR.eventIconSize.x;
        int eventIconHeight = CommonAR.eventIconSize.y;
        int eventIconStartPointX = CommonAR.eventIconStartPos.x;
        int eventIconStartPointY = CommonAR.eventIconStartPos.y;

        String bitmapFileName = "poiicons/poi_black_1_0.png";


        if(aIconFlag) {
            bitmapWidth = CommonAR.iconSize.x;
            bitmapHeight = CommonAR.iconSize.y;
        } else {
            bitmapWidth = CommonAR.panelSize.x;
            bitmapHeight = CommonAR.panelSize.y;
            bitmapFileName = "poiicons/poi_black_medium_1_0.png";

        }

        // Event POIs get dark grey text and a white icon background; panels additionally switch to
        // the event size, background and icon and text positions.
        if(eventYn) {   // event POI uses the white background and, for panels, the event layout
            textPaint.setARGB(0xff, 0x22, 0x22, 0x22);
            bitmapFileName = "poiicons/poi_white_1_0.png";

            if(!aIconFlag) {
                bitmapWidth = CommonAR.panelEventSize.x;
                bitmapHeight = CommonAR.panelEventSize.y;

                bitmapFileName = "poiicons/poi_2_0.png";

                iconStartPointX = CommonAR.iconEventStartPos.x;
                iconStartPointY = CommonAR.iconEventStartPos.y;
                textStratPointX = CommonAR.textEventStartPos.x;
                textStartPointY = CommonAR.textEventStartPos.y + (int)aTxtSize;
            }
        }

        Log.d("drawCanvasToTexture", "bitmapWidth: " + bitmapWidth + ", bitmapHeight :" + bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // Starts fully transparent, so pixels the background does not cover stay transparent in
        // the texture.
        bitmap.eraseColor(Color.argb(0, 0xff, 0xff, 0xff));

        Canvas cv = new Canvas(bitmap);

        Bitmap imageBitmap = null;
        Bitmap eventBitmap = null;
        try {

            AssetManager assetManager = aActivity.getAssets();
            // load image from assets
            try (InputStream is = assetManager.open(bitmapFileName)) {
                imageBitmap = BitmapFactory.decodeStream(is);
            }


            Paint iconPaint = new Paint();
            iconPaint.setAntiAlias(false);
            iconPaint.setFilterBitmap(false);
            iconPaint.setDither(false);
            Rect iconDst = new Rect(0, 0, bitmapWidth, bitmapHeight);
            // The background is stretched over the whole bitmap with filtering, dithering and
            // anti-aliasing off.
            cv.drawBitmap(imageBitmap, null, iconDst, iconPaint);


            Rect imageDst = new Rect(iconStartPointX, iconStartPointY,
                    iconStartPointX+imageWidth, iconStartPointY+imageHeight);
            // frcsImage is scaled into a brandIconSize box at the icon start position, which the
            // event panel layout moves.
            cv.drawBitmap(frcsImage, null, imageDst, iconPaint);
            cv.drawText(aText, textStratPointX, textStartPointY, textPaint);

            // The event picture is drawn only on panels of event POIs, never on icons.
            if(eventImage!=null && eventYn && !aIconFlag) {
                Rect eventImageDst = new Rect(eventIconStartPointX, eventIconStartPointY,
                        eventIconStartPointX+eventIconWidth, eventIconStartPointY+eventIconHeight);
                cv.drawBitmap(eventImage, null, eventImageDst, iconPaint);
                Log.d("event Icon", "draw event icon");
            }

            // upload the bitmap to the texture
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, aTexture[0]);
            GLError.check("Text glBindTexture failed", "glBindTexture");
            // The pixels are copied into the bound texture, so the bitmap is recycled right after;
            // the mipmaps come from the texture, not the bitmap.
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, bitmap, 0);
            bitmap.recycle();
            GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_2D);
            GLError.check("Text mipmap failed", "glGenerateMipmap");

        } catch (Throwable e) {
            Log.e("drawCanvasToTexture", "failed to draw POI texture", e);
        } finally {
            // Runs on both the success and failure paths, so the decoded asset bitmap is released
            // once drawing is done.
            if (imageBitmap != null) imageBitmap.recycle();
            if (eventBitmap != null) eventBitmap.recycle();
        }
    }
}
