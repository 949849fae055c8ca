package render;

import java.io.Closeable;

/** A drawable mesh as ObjectAR holds it; rendering.Mesh makes and owns the GL buffers. */
public abstract class Mesh implements Closeable {
    /** Issues the draw call; the renderer has made the shader current. */
    protected abstract void lowLevelDraw();

    @Override
    public abstract void close();
}
