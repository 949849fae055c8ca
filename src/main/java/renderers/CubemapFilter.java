package renderers;

import android.opengl.GLES30;

import com.google.ar.core.ArImage;

import java.nio.ByteBuffer;

import rendering.GLError;
import rendering.RenderContext;
import rendering.TextureHandle;

/**
 * The environment cubemap for specular lighting. update() uploads the six HDR faces ARCore gives
 * (RGBA half floats, +X, -X, +Y, -Y, +Z, -Z) and builds the mip chain, so rougher surfaces read
 * blurrier levels. The plain form filters by mipmapping, so numberOfImportanceSamples (the sample
 * count of an importance-sampled filter) is not used.
 */
public class CubemapFilter {
    private final int resolution;
    private final int numberOfMipmapLevels;
    private final TextureHandle filteredCubemap;

    public CubemapFilter(RenderContext render, int resolution, int numberOfImportanceSamples) {
        this.resolution = resolution;
        this.numberOfMipmapLevels = 32 - Integer.numberOfLeadingZeros(resolution);
        filteredCubemap = new TextureHandle(TextureHandle.Target.TEXTURE_CUBE_MAP, TextureHandle.WrapMode.CLAMP_TO_EDGE, true);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_CUBE_MAP, filteredCubemap.getTextureId());
        for (int level = 0, size = resolution; level < numberOfMipmapLevels; ++level, size /= 2) {
            for (int face = 0; face < 6; ++face) {
                GLES30.glTexImage2D(GLES30.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, level, GLES30.GL_RGBA16F,
                        size, size, 0, GLES30.GL_RGBA, GLES30.GL_HALF_FLOAT, null);
            }
        }
        GLError.check("Failed to allocate the cubemap", "glTexImage2D");
    }

    public int getNumberOfMipmapLevels() {
        return numberOfMipmapLevels;
    }

    public TextureHandle getFilteredCubemapTexture() {
        return filteredCubemap;
    }

    /** Takes the faces and closes them. */
    public void update(ArImage[] images) {
        try {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_CUBE_MAP, filteredCubemap.getTextureId());
            for (int face = 0; face < images.length && face < 6; ++face) {
                ArImage image = images[face];
                ByteBuffer pixels = image.getPlanes()[0].getBuffer();
                GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, 0, 0,
                        Math.min(image.getWidth(), resolution), Math.min(image.getHeight(), resolution),
                        GLES30.GL_RGBA, GLES30.GL_HALF_FLOAT, pixels);
            }
            if (images.length > 0) GLES30.glGenerateMipmap(GLES30.GL_TEXTURE_CUBE_MAP);
            GLError.check("Failed to update the cubemap", "glTexSubImage2D");
        } finally {
            for (ArImage image : images) image.close();
        }
    }
}
