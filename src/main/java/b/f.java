package b;

import android.content.res.AssetManager;

/**
 * Release name of render.Renderer (see PoiARManager): the root of the renderer family
 * b.f <- render.Renderer <- rendering.RenderContext. It holds what shaders and textures load from
 * (the assets) and the size of the surface being drawn to.
 */
public class f {
    protected final AssetManager assetManager;
    protected int viewportWidth = 1;
    protected int viewportHeight = 1;

    protected f(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public AssetManager getAssets() {
        return assetManager;
    }
}
