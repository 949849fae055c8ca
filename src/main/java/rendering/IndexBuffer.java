/*
 * Uploads int indices once into a static GL element buffer whose id and count Mesh reads; close()
 * deletes it once.
 */
package rendering;

import android.opengl.GLES30;

import java.io.Closeable;
import java.nio.IntBuffer;

/** A GL element buffer of unsigned int indices. */
public class IndexBuffer implements Closeable {
    private final int[] bufferId = {0};
    private final int size;

    public IndexBuffer(IntBuffer entries) {
        entries.rewind();
        // Count of ints after the rewind; 36 indices make 144 bytes in the upload below.
        size = entries.limit();
        GLES30.glGenBuffers(1, bufferId, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, bufferId[0]);
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, size * 4, entries, GLES30.GL_STATIC_DRAW);
    }

    int getBufferId() {
        return bufferId[0];
    }

    int getSize() {
        return size;
    }

    @Override
    public void close() {
        if (bufferId[0] != 0) {
            GLES30.glDeleteBuffers(1, bufferId, 0);
            bufferId[0] = 0;
        }
    }
}
