package render;

import android.content.res.AssetManager;
import android.opengl.GLES30;

/**
 * Draws meshes with shaders into framebuffers. The name ObjectAR, ElementAR and PoiARManager use for
 * the renderer; rendering.RenderContext is the one made (by ARNavigation). It holds what shaders and
 * textures load from (the assets) and the size of the surface being drawn to.
 */
public class Renderer {
    protected final AssetManager assetManager;
    protected int viewportWidth = 1;
    protected int viewportHeight = 1;

    protected Renderer(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public AssetManager getAssets() {
        return assetManager;
    }

    /** framebuffer null draws to the surface. */
    public void draw(Mesh mesh, Shader shader, Framebuffer framebuffer) {
        useFramebuffer(framebuffer);
        shader.use();
        mesh.lowLevelDraw();
    }

    protected final void useFramebuffer(Framebuffer framebuffer) {
        if (framebuffer == null) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            GLES30.glViewport(0, 0, viewportWidth, viewportHeight);
        } else {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer.getFramebufferId());
            GLES30.glViewport(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
        }
    }
}
