/*
 * Owns one GL array buffer name for its lifetime. Each set() replaces the whole contents as
 * GL_DYNAMIC_DRAW data and records the size in floats, which gives the vertex count. Passing null
 * uploads zero bytes. close() deletes the name once and zeroes it, so the getters then report name
 * 0.
 */
package rendering;

import android.opengl.GLES30;

import java.io.Closeable;
import java.nio.FloatBuffer;

/** A GL array buffer of floats, entriesPerVertex floats per vertex; null entries leave it empty until set(). */
public class VertexBuffer implements Closeable {
    private final int[] bufferId = {0};
    private final int numberOfEntriesPerVertex;
    private int size = 0;

    public VertexBuffer(int numberOfEntriesPerVertex, FloatBuffer entries) {
        this.numberOfEntriesPerVertex = numberOfEntriesPerVertex;
        GLES30.glGenBuffers(1, bufferId, 0);
        set(entries);
    }

    public void set(FloatBuffer entries) {
        // Binds before uploading, and the buffer stays bound to GL_ARRAY_BUFFER afterwards.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, bufferId[0]);
        if (entries == null) {
            size = 0;
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, 0, null, GLES30.GL_DYNAMIC_DRAW);
        } else {
            // Rewinding makes the upload start at index 0 whatever position the caller left. The
            // floats up to limit() are sent, at 4 bytes each: a limit of 12 uploads 48 bytes.
            entries.rewind();
            size = entries.limit();
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, size * 4, entries, GLES30.GL_DYNAMIC_DRAW);
        }
    }

    int getBufferId() {
        return bufferId[0];
    }

    int getNumberOfEntriesPerVertex() {
        return numberOfEntriesPerVertex;
    }

    int getNumberOfVertices() {
        // Integer division drops a partial vertex: 10 floats at 3 per vertex give 3 vertices. An
        // entries-per-vertex of 0 throws ArithmeticException here.
        return size / numberOfEntriesPerVertex;
    }

    @Override
    public void close() {
        // A zero name marks the buffer as deleted, so a second close() does nothing.
        if (bufferId[0] != 0) {
            GLES30.glDeleteBuffers(1, bufferId, 0);
            bufferId[0] = 0;
        }
    }
}
