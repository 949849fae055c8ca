package render;

import java.io.IOException;

import b.h;

/** A GL texture (implemented by b.h) under the names ObjectAR and ElementAR use; textureIds is b.h's id slot. */
public class TextureHandle extends h {
    public enum WrapMode {
        CLAMP_TO_EDGE(h.c_2.CLAMP_TO_EDGE),
        MIRRORED_REPEAT(h.c_2.MIRRORED_REPEAT),
        REPEAT(h.c_2.REPEAT);

        public final h.c_2 mode;

        WrapMode(h.c_2 mode) { this.mode = mode; }
    }

    /** LINEAR or SRGB colour data. */
    public enum FilterMode { LINEAR, SRGB }

    public final int[] textureIds = a;

    protected TextureHandle(int target, WrapMode wrapMode, boolean useMipmaps) {
        super(target, wrapMode.mode.glesEnum, useMipmaps);
    }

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
}
