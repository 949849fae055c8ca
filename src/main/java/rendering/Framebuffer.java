/*
 * Offscreen render target pairing an RGBA colour texture with a 32-bit float depth texture, both
 * attached to one framebuffer object. The constructor sizes the textures through resize() before
 * attaching them, and resize() later reallocates their storage in place, so the attachments keep
 * pointing at the same texture ids. close() frees the framebuffer and both textures, which it
 * owns.
 */
package rendering;

import android.opengl.GLES30;

/** An offscreen draw target: a colour texture and a depth texture of the given size. */
public class Framebuffer extends render.Framebuffer {
    private final int[] framebufferId = {0};
    private final TextureHandle colorTexture;
    private final TextureHandle depthTexture;
    /**
     * -1 makes the first resize() allocate, since no real size matches it.
     */
    private int width = -1;
    private int height = -1;

    public Framebuffer(RenderContext render, int width, int height) {
        colorTexture = new TextureHandle(TextureHandle.Target.TEXTURE_2D, TextureHandle.WrapMode.CLAMP_TO_EDGE, false);
        depthTexture = new TextureHandle(TextureHandle.Target.TEXTURE_2D, TextureHandle.WrapMode.CLAMP_TO_EDGE, false);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, depthTexture.getTextureId());
        // A float depth texture cannot be filtered linearly in GLES 3.0, so it is sampled with
        // NEAREST.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST);
        resize(width, height);

        GLES30.glGenFramebuffers(1, framebufferId, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, colorTexture.getTextureId(), 0);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT, GLES30.GL_TEXTURE_2D, depthTexture.getTextureId(), 0);
        // Rebinding 0 leaves the surface as the draw target for later calls.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /** Reallocates both textures when the size changes. */
    public void resize(int width, int height) {
        // An unchanged size returns without touching GL; a new size discards the previous
        // contents.
        if (this.width == width && this.height == height) return;
        this.width = width;
        this.height = height;
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, colorTexture.getTextureId());
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, depthTexture.getTextureId());
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_DEPTH_COMPONENT32F, width, height, 0, GLES30.GL_DEPTH_COMPONENT, GLES30.GL_FLOAT, null);
    }

    public TextureHandle getColorTexture() {
        return colorTexture;
    }

    public TextureHandle getDepthTexture() {
        return depthTexture;
    }

    @Override
    public int getFramebufferId() {
        return framebufferId[0];
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
        if (framebufferId[0] != 0) {
            GLES30.glDeleteFramebuffers(1, framebufferId, 0);
            framebufferId[0] = 0;
        }
        colorTexture.close();
        depthTexture.close();
    }
}
