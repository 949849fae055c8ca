/*
 * Wraps one GL texture name: the constructor generates it and sets filtering and wrapping on the
 * given target, load() adds a mipmapped 2D image decoded from an asset, and close() deletes the
 * name. The id lives in a public one-element array, so other code can put a different id in slot
 * 0; binding and close() use whatever id is there at that time.
 */
package render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * One GL texture, under the names ObjectAR, ElementAR and PoiARManager use. textureIds[0] is the
 * texture id; callers may swap another id into it before a draw.
 */
public class TextureHandle implements Closeable {
    public enum WrapMode {
        CLAMP_TO_EDGE(GLES30.GL_CLAMP_TO_EDGE),
        MIRRORED_REPEAT(GLES30.GL_MIRRORED_REPEAT),
        REPEAT(GLES30.GL_REPEAT);

        public final int glesEnum;

        WrapMode(int glesEnum) { this.glesEnum = glesEnum; }
    }

    /** LINEAR or SRGB colour data. */
    public enum FilterMode { LINEAR, SRGB }

    public static final int TARGET_TEXTURE_2D = GLES30.GL_TEXTURE_2D;
    public static final int TARGET_EXTERNAL_OES = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    public static final int TARGET_CUBE_MAP = GLES30.GL_TEXTURE_CUBE_MAP;

    /**
     * A one-element array because glGenTextures and glDeleteTextures write and read ids through an
     * array.
     */
    public final int[] textureIds = {0};
    protected final int target;

    /** Generates the texture and sets its wrap mode and filters. */
    protected TextureHandle(int target, WrapMode wrapMode, boolean useMipmaps) {
        this.target = target;
        GLES30.glGenTextures(1, textureIds, 0);
        // Mipmap filtering needs all mip levels present, which uploadAsset builds with
        // glGenerateMipmap; otherwise the texture is incomplete for sampling.
        int minFilter = useMipmaps ? GLES30.GL_LINEAR_MIPMAP_LINEAR : GLES30.GL_LINEAR;
        GLES30.glBindTexture(target, textureIds[0]);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_S, wrapMode.glesEnum);
        // Only the S and T wrap modes are set, and the texture stays bound to its target after
        // construction.
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_T, wrapMode.glesEnum);
    }

    /** A mipmapped 2D texture from an image asset. */
    public static TextureHandle load(Renderer render, String assetFileName, WrapMode wrapMode, FilterMode filterMode) throws IOException {
        TextureHandle texture = new TextureHandle(TARGET_TEXTURE_2D, wrapMode, true);
        try {
            texture.uploadAsset(render, assetFileName, filterMode == FilterMode.SRGB);
        } catch (IOException | RuntimeException e) {
            texture.close();
            throw e;
        }
        return texture;
    }

    /** Decodes the image asset and uploads it as level 0, then builds the mipmaps. */
    protected final void uploadAsset(Renderer render, String assetFileName, boolean srgb) throws IOException {
        Bitmap bitmap;
        try (InputStream in = render.getAssets().open(assetFileName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps four bytes per pixel in R, G, B, A order in memory, matching the
            // GL_RGBA, GL_UNSIGNED_BYTE upload below.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("Cannot decode " + assetFileName);
        // Four bytes per pixel, so a 256 by 128 image needs 131072 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end; rewinding lets the upload read from
        // the first pixel.
        pixels.rewind();
        GLES30.glBindTexture(target, textureIds[0]);
        // The sRGB internal format makes GL convert texels to linear values when they are sampled.
        GLES30.glTexImage2D(target, 0, srgb ? GLES30.GL_SRGB8_ALPHA8 : GLES30.GL_RGBA8,
                bitmap.getWidth(), bitmap.getHeight(), 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixels);
        GLES30.glGenerateMipmap(target);
        // glTexImage2D has already copied the pixels into GL, so the bitmap memory can be
        // released.
        bitmap.recycle();
    }

    public int getTarget() {
        return target;
    }

    @Override
    public void close() {
        if (textureIds[0] != 0) {
            // Deletes whatever id is in slot 0, including one put there by other code; zeroing it
            // makes a second close() a no-op.
            GLES30.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
    }
}
