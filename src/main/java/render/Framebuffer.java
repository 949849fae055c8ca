package render;

import java.io.Closeable;

/** A draw target as ObjectAR holds it; rendering.Framebuffer makes and owns the GL objects. */
public abstract class Framebuffer implements Closeable {
    public abstract int getFramebufferId();

    public abstract int getWidth();

    public abstract int getHeight();

    @Override
    public abstract void close();
}
