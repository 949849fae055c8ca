/*
 * Loads the tiling grid texture and the plane shader, binding the texture to u_Texture and setting
 * alpha blending.
 */
package renderers;

import java.io.IOException;

import rendering.RenderContext;
import rendering.Shader;
import rendering.TextureHandle;

/** Holds the shader and grid texture that tracked planes are drawn with. */
public class PlaneRenderer {
    private final Shader shader;
    private final TextureHandle gridTexture;

    public PlaneRenderer(RenderContext render) throws IOException {
        // REPEAT wrapping tiles the grid when texture coordinates leave the 0 to 1 range.
        gridTexture = TextureHandle.createFromAsset(render, "models/trigrid.png", TextureHandle.WrapMode.REPEAT, TextureHandle.ColorFormat.LINEAR);
        // Colour blends by source alpha; the alpha factors ONE and ZERO replace the target's alpha
        // with the plane's.
        shader = Shader.createFromAssets(render, "shaders/plane.vert", "shaders/plane.frag", null)
                .setTexture("u_Texture", gridTexture)
                .setBlend(Shader.BlendFactor.SRC_ALPHA, Shader.BlendFactor.ONE_MINUS_SRC_ALPHA, Shader.BlendFactor.ONE, Shader.BlendFactor.ZERO);
    }
}
