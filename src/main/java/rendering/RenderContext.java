/*
 * Configures a GLSurfaceView for an OpenGL ES 3 context with 8-bit RGBA colour, 16-bit depth and
 * no stencil, and forwards its GL-thread callbacks to the nested Renderer, passing this context so
 * the callee can draw with it. Blending is enabled before the callee's own setup. The new viewport
 * size is stored in the inherited fields before the callee hears of it. Every frame clears the
 * surface to opaque black before the callee draws.
 */
package rendering;

import android.content.res.AssetManager;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up the GLSurfaceView for OpenGL ES 3 and passes its GL-thread callbacks to a Renderer
 * (ARNavigation), handing itself over as what to draw with.
 */
public class RenderContext extends render.Renderer {
    /** The drawing callbacks, called on the GL thread. */
    public interface Renderer {
        /**
         * Runs on the GL thread after blending is on, so GL objects can be created here.
         */
        void onSurfaceCreated(RenderContext render);

        /**
         * By this call viewportWidth and viewportHeight already hold the same width and height.
         */
        void onSurfaceChanged(RenderContext render, int width, int height);

        /**
         * Called once per frame after the surface has been cleared, so the callee draws onto
         * opaque black.
         */
        void onDrawFrame(RenderContext render);
    }

    public RenderContext(GLSurfaceView glSurfaceView, final Renderer renderer, AssetManager assetManager) {
        super(assetManager);
        // Asks to keep the EGL context, and with it the GL objects, across onPause where the
        // device allows it.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glSurfaceView.setEGLContextClientVersion(3);
        // Red, green, blue and alpha at 8 bits each, a 16-bit depth buffer and a 0-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES30.glEnable(GLES30.GL_BLEND);
                GLError.check("Failed to enable blending", "glEnable");
                renderer.onSurfaceCreated(RenderContext.this);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Stored before forwarding, so the callee reads the new size through this context.
                viewportWidth = width;
                viewportHeight = height;
                renderer.onSurfaceChanged(RenderContext.this, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // A null framebuffer makes clear() target the default surface.
                clear(null, 0f, 0f, 0f, 1f);
                renderer.onDrawFrame(RenderContext.this);
            }
        });
        // Continuous mode redraws without requestRender(), so onDrawFrame runs frame after frame.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glSurfaceView.setWillNotDraw(false);
    }

    /** Clears colour and depth of the framebuffer (null: the surface). */
    public void clear(Framebuffer framebuffer, float r, float g, float b, float a) {
        useFramebuffer(framebuffer);
        GLES30.glClearColor(r, g, b, a);
        // glClear leaves depth untouched while the depth write mask is off, so a draw that turned
        // depth writes off would otherwise leave stale depth behind.
        GLES30.glDepthMask(true);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
    }
}
