/*
 * Renders the full-screen camera background and composites an offscreen virtual scene onto it. A
 * four-vertex triangle strip covers the screen in normalized device coordinates; its second
 * attribute, the camera texture coordinates, is refreshed from the frame whenever the display
 * geometry changes. setUseDepthVisualization and setUseOcclusion build the two shaders and must
 * each run once before drawBackground and drawVirtualScene respectively. Each frame,
 * updateDisplayGeometry and updateCameraDepthTexture feed the mesh and the depth texture those
 * shaders read.
 */
package renderers;

import android.media.Image;
import android.opengl.GLES30;

import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import rendering.Framebuffer;
import rendering.Mesh;
import rendering.RenderContext;
import rendering.Shader;
import rendering.TextureHandle;
import rendering.VertexBuffer;

/**
 * Draws the camera image (or its depth as grey levels) behind everything, and composites the
 * virtual scene over it, hiding virtual fragments behind real ones when occlusion is on.
 */
public class BackgroundRenderer {
    /**
     * Corners (-1,-1), (1,-1), (-1,1), (1,1) in strip order cover the whole screen with two
     * triangles.
     */
    private static final float[] NDC_QUAD_COORDS = {-1f, -1f, +1f, -1f, -1f, +1f, +1f, +1f};

    /**
     * Eight floats of four bytes each: 32 bytes in native byte order, as GL reads them.
     */
    private final FloatBuffer cameraTexCoords = ByteBuffer.allocateDirect(NDC_QUAD_COORDS.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final Mesh mesh;
    private final VertexBuffer cameraTexCoordsVertexBuffer;
    private final TextureHandle cameraColorTexture;
    private final TextureHandle cameraDepthTexture;
    private Shader backgroundShader;
    private Shader occlusionShader;
    private boolean useDepthVisualization;
    private boolean useOcclusion;
    private float aspectRatio = 1f;

    public BackgroundRenderer(RenderContext render) {
        // The camera image arrives in an external OES texture, while the depth image is uploaded
        // into an ordinary 2D texture.
        cameraColorTexture = new TextureHandle(TextureHandle.Target.TEXTURE_EXTERNAL_OES, TextureHandle.WrapMode.CLAMP_TO_EDGE, false);
        cameraDepthTexture = new TextureHandle(TextureHandle.Target.TEXTURE_2D, TextureHandle.WrapMode.CLAMP_TO_EDGE, false);

        FloatBuffer screenCoords = ByteBuffer.allocateDirect(NDC_QUAD_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        screenCoords.put(NDC_QUAD_COORDS).rewind();
        VertexBuffer screenCoordsVertexBuffer = new VertexBuffer(2, screenCoords);
        // Holds no data until updateDisplayGeometry fills in the camera texture coordinates.
        cameraTexCoordsVertexBuffer = new VertexBuffer(2, null);
        // Attribute 0 is screen position and attribute 1 the camera texture coordinate; with no
        // index buffer the strip is drawn from the first buffer's vertex count.
        mesh = new Mesh(Mesh.PrimitiveMode.TRIANGLE_STRIP, null,
                new VertexBuffer[]{screenCoordsVertexBuffer, cameraTexCoordsVertexBuffer});
    }

    /** Switches the background between the camera image and the depth image; the shader is rebuilt on change. */
    public void setUseDepthVisualization(RenderContext render, boolean useDepthVisualization) throws IOException {
        // The first call always builds a shader; later calls with an unchanged flag return without
        // work.
        if (backgroundShader != null && this.useDepthVisualization == useDepthVisualization) return;
        // The old program is closed before the new one replaces it, so its GL program is freed.
        if (backgroundShader != null) backgroundShader.close();
        this.useDepthVisualization = useDepthVisualization;
        if (useDepthVisualization) {
            backgroundShader = Shader.createFromAssets(render, "shaders/background_show_depth.vert", "shaders/background_show_depth.frag", null)
                    .setTexture("u_CameraDepthTexture", cameraDepthTexture);
        } else {
            backgroundShader = Shader.createFromAssets(render, "shaders/background_show_camera.vert", "shaders/background_show_camera.frag", null)
                    .setTexture("u_CameraColorTexture", cameraColorTexture);
        }
    }

    /** Switches depth occlusion of the virtual scene; the compositing shader is rebuilt on change. */
    public void setUseOcclusion(RenderContext render, boolean useOcclusion) throws IOException {
        if (occlusionShader != null && this.useOcclusion == useOcclusion) return;
        if (occlusionShader != null) occlusionShader.close();
        this.useOcclusion = useOcclusion;
        HashMap<String, String> defines = new HashMap<>();
        // The define, "1" or "0", selects the occlusion path inside the shader source.
        defines.put("USE_OCCLUSION", useOcclusion ? "1" : "0");
        // The last known depth aspect ratio is carried into the new shader; colour blends
        // source-over by alpha, while destination alpha accumulates with factors ONE and
        // ONE_MINUS_SRC_ALPHA.
        occlusionShader = Shader.createFromAssets(render, "shaders/occlusion.vert", "shaders/occlusion.frag", defines)
                .setTexture("u_CameraDepthTexture", cameraDepthTexture)
                .setFloat("u_DepthAspectRatio", aspectRatio)
                .setBlend(Shader.BlendFactor.SRC_ALPHA, Shader.BlendFactor.ONE_MINUS_SRC_ALPHA, Shader.BlendFactor.ONE, Shader.BlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    /** Maps the screen quad onto the camera image when the display rotation or size changed. */
    public void updateDisplayGeometry(Frame frame) {
        if (frame.hasDisplayGeometryChanged()) {
            FloatBuffer ndcCoords = ByteBuffer.allocateDirect(NDC_QUAD_COORDS.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            ndcCoords.put(NDC_QUAD_COORDS).rewind();
            // Maps each screen corner to the camera image coordinate that should appear there, so
            // the image fills the screen with the display's rotation and cropping.
            frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, ndcCoords,
                    Coordinates2d.TEXTURE_NORMALIZED, cameraTexCoords);
            cameraTexCoordsVertexBuffer.set(cameraTexCoords);
        }
    }

    /** Uploads a 16-bit depth image (millimetres) as a two-channel byte texture. */
    public void updateCameraDepthTexture(Image image) {
        // Each 16-bit depth sample is uploaded as two 8-bit channels, red and green, from the
        // first plane's buffer; the texture takes the image's size on every call.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, cameraDepthTexture.getTextureId());
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RG8, image.getWidth(), image.getHeight(), 0,
                GLES30.GL_RG, GLES30.GL_UNSIGNED_BYTE, image.getPlanes()[0].getBuffer());
        if (useOcclusion) {
            // Example: a 160 by 120 depth image gives 1.333; it is recomputed only while occlusion
            // is on, and the stored value survives a shader rebuild.
            aspectRatio = (float) image.getWidth() / (float) image.getHeight();
            occlusionShader.setFloat("u_DepthAspectRatio", aspectRatio);
        }
    }

    public void drawBackground(RenderContext render) {
        // A null framebuffer draws straight to the surface; setUseDepthVisualization must have
        // built the shader first.
        render.draw(mesh, backgroundShader, null);
    }

    /** Composites the virtual scene's colour (and depth) onto the surface. */
    public void drawVirtualScene(RenderContext render, Framebuffer virtualSceneFramebuffer, float zNear, float zFar) {
        // The scene colour texture is needed on both paths; the scene depth texture and the near
        // and far planes are set only for the occlusion path.
        occlusionShader.setTexture("u_VirtualSceneColorTexture", virtualSceneFramebuffer.getColorTexture());
        if (useOcclusion) {
            occlusionShader
                    .setTexture("u_VirtualSceneDepthTexture", virtualSceneFramebuffer.getDepthTexture())
                    .setFloat("u_ZNear", zNear)
                    .setFloat("u_ZFar", zFar);
        }
        render.draw(mesh, occlusionShader, null);
    }

    public TextureHandle getCameraColorTexture() {
        return cameraColorTexture;
    }
}
