package render;

import android.content.res.AssetManager;
import android.opengl.GLES30;

import b.f;

/**
 * Draws meshes with shaders into framebuffers. The name ObjectAR and ElementAR use for the renderer;
 * rendering.RenderContext is the one made (by ARNavigation).
 */
public class Renderer extends f {
    protected Renderer(AssetManager assetManager) {
        super(assetManager);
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
