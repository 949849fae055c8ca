/*
 * Maps the Target enum to the GL target constants inherited from render.TextureHandle. It also
 * builds mipmapped 2D textures from assets, with an sRGB or linear colour format. If the upload
 * fails, the half-built texture is closed before the error goes on.
 */
package rendering;

import java.io.IOException;

/** A GL texture under the names ARNavigation uses (implemented by render.TextureHandle, with its WrapMode). */
public class TextureHandle extends render.TextureHandle {
    public enum Target {
        TEXTURE_2D(TARGET_TEXTURE_2D),
        TEXTURE_EXTERNAL_OES(TARGET_EXTERNAL_OES),
        TEXTURE_CUBE_MAP(TARGET_CUBE_MAP);

        final int glesEnum;

        Target(int glesEnum) { this.glesEnum = glesEnum; }
    }

    public enum ColorFormat { LINEAR, SRGB }

    public TextureHandle(Target target, WrapMode wrapMode, boolean useMipmaps) {
        super(target.glesEnum, wrapMode, useMipmaps);
    }

    public static TextureHandle createFromAsset(RenderContext render, String assetFileName, WrapMode wrapMode, ColorFormat colorFormat) throws IOException {
        TextureHandle texture = new TextureHandle(Target.TEXTURE_2D, wrapMode, true);
        try {
            // Only SRGB asks uploadAsset for sRGB decoding; LINEAR passes false.
            texture.uploadAsset(render, assetFileName, colorFormat == ColorFormat.SRGB);
        } catch (IOException | RuntimeException e) {
            texture.close();
            throw e;
        }
        return texture;
    }

    public int getTextureId() {
        // Returns the first GL texture name held by the base class.
        return textureIds[0];
    }
}
