/*
 * Builds a vertex array object that records the optional element buffer and one float attribute
 * per vertex buffer, attribute i reading buffer i, so shader attribute locations must follow that
 * order. lowLevelDraw binds the array and draws either by index or from the first buffer's vertex
 * count. createFromAsset loads an OBJ asset into this form, and close() deletes the array and
 * every buffer it holds.
 */
package rendering;

import android.opengl.GLES30;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

/** A vertex array of vertex buffers (attribute i = buffer i), drawn with or without an index buffer. */
public class Mesh extends render.Mesh {
    public enum PrimitiveMode {
        POINTS(GLES30.GL_POINTS),
        LINE_STRIP(GLES30.GL_LINE_STRIP),
        LINE_LOOP(GLES30.GL_LINE_LOOP),
        LINES(GLES30.GL_LINES),
        TRIANGLE_STRIP(GLES30.GL_TRIANGLE_STRIP),
        TRIANGLE_FAN(GLES30.GL_TRIANGLE_FAN),
        TRIANGLES(GLES30.GL_TRIANGLES);

        final int glesEnum;

        PrimitiveMode(int glesEnum) { this.glesEnum = glesEnum; }
    }

    private final int[] vertexArrayId = {0};
    private final PrimitiveMode primitiveMode;
    private final IndexBuffer indexBuffer;
    private final VertexBuffer[] vertexBuffers;

    public Mesh(PrimitiveMode primitiveMode, IndexBuffer indexBuffer, VertexBuffer[] vertexBuffers) {
        this.primitiveMode = primitiveMode;
        this.indexBuffer = indexBuffer;
        this.vertexBuffers = vertexBuffers;
        GLES30.glGenVertexArrays(1, vertexArrayId, 0);
        GLES30.glBindVertexArray(vertexArrayId[0]);
        // Binding the element buffer while the array is bound stores it in the array's state.
        if (indexBuffer != null) {
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.getBufferId());
        }
        for (int i = 0; i < vertexBuffers.length; ++i) {
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffers[i].getBufferId());
            // Tightly packed floats: stride and offset are 0, and the per-vertex count comes from
            // the buffer.
            GLES30.glVertexAttribPointer(i, vertexBuffers[i].getNumberOfEntriesPerVertex(), GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(i);
        }
        // Unbinding stops later buffer binds from changing this array.
        GLES30.glBindVertexArray(0);
    }

    /** A triangle mesh from a Wavefront OBJ asset: attributes position (3), texture coordinate (2), normal (3). */
    public static Mesh createFromAsset(RenderContext render, String assetFileName) throws IOException {
        try (InputStream inputStream = render.getAssets().open(assetFileName)) {
            // convertToRenderable prepares the model so that faces are triangles and one index
            // addresses position, texture coordinate and normal together.
            Obj obj = ObjUtils.convertToRenderable(ObjReader.read(inputStream));
            IntBuffer vertexIndices = ObjData.getFaceVertexIndices(obj, 3);
            FloatBuffer localCoordinates = ObjData.getVertices(obj);
            FloatBuffer textureCoordinates = ObjData.getTexCoords(obj, 2);
            FloatBuffer normals = ObjData.getNormals(obj);
            // Order sets the attributes: 0 is position, 1 texture coordinate, 2 normal.
            VertexBuffer[] vertexBuffers = {
                    new VertexBuffer(3, localCoordinates),
                    new VertexBuffer(2, textureCoordinates),
                    new VertexBuffer(3, normals),
            };
            return new Mesh(PrimitiveMode.TRIANGLES, new IndexBuffer(vertexIndices), vertexBuffers);
        }
    }

    @Override
    protected void lowLevelDraw() {
        GLES30.glBindVertexArray(vertexArrayId[0]);
        if (indexBuffer == null) {
            // Without indices the first buffer's vertex count sets how many vertices are drawn, so
            // at least one buffer is required.
            GLES30.glDrawArrays(primitiveMode.glesEnum, 0, vertexBuffers[0].getNumberOfVertices());
        } else {
            GLES30.glDrawElements(primitiveMode.glesEnum, indexBuffer.getSize(), GLES30.GL_UNSIGNED_INT, 0);
        }
        GLES30.glBindVertexArray(0);
    }

    @Override
    public void close() {
        if (vertexArrayId[0] != 0) {
            GLES30.glDeleteVertexArrays(1, vertexArrayId, 0);
            vertexArrayId[0] = 0;
        }
        // The buffers passed to the constructor belong to the mesh and are deleted with it.
        if (indexBuffer != null) indexBuffer.close();
        for (VertexBuffer vertexBuffer : vertexBuffers) vertexBuffer.close();
    }
}
