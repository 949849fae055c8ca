/*
 * Gives render.Shader chainable setters that return this subclass type. Float, vec3 and vec4
 * values go through setVector, and mat4 values through setMatrix. Booleans and vec3 arrays instead
 * give putUniform a lambda that writes the value at a uniform location. createFromAssets simply
 * calls the constructor with the vertex and fragment asset names and the defines map.
 */
package rendering;

import android.opengl.GLES30;

import java.io.IOException;
import java.util.Map;

/** A GL program under the names ARNavigation uses (implemented by render.Shader). */
public class Shader extends render.Shader {
    protected Shader(RenderContext render, String vertexShaderFileName, String fragmentShaderFileName, Map<String, String> defines) throws IOException {
        super(render, vertexShaderFileName, fragmentShaderFileName, defines);
    }

    public static Shader createFromAssets(RenderContext render, String vertexShaderFileName, String fragmentShaderFileName, Map<String, String> defines) throws IOException {
        return new Shader(render, vertexShaderFileName, fragmentShaderFileName, defines);
    }

    /**
     * The override narrows the return type so chained calls keep this subclass's extra setters.
     */
    @Override
    public Shader setTexture(String name, render.TextureHandle texture) {
        super.setTexture(name, texture);
        return this;
    }

    @Override
    public Shader setBlend(BlendFactor sourceRgb, BlendFactor destRgb, BlendFactor sourceAlpha, BlendFactor destAlpha) {
        super.setBlend(sourceRgb, destRgb, sourceAlpha, destAlpha);
        return this;
    }

    public Shader setBool(String name, boolean value) {
        // GLSL booleans are set through glUniform1i, so true becomes 1 and false 0. The lambda
        // captures this converted int.
        final int v = value ? 1 : 0;
        putUniform(name, location -> GLES30.glUniform1i(location, v));
        return this;
    }

    public Shader setFloat(String name, float value) {
        // A single float becomes a one-element array and goes through the same path as the vector
        // setters.
        setVector(name, new float[]{value});
        return this;
    }

    public Shader setVec3(String name, float[] values) {
        setVector(name, values);
        return this;
    }

    public Shader setVec4(String name, float[] values) {
        setVector(name, values);
        return this;
    }

    public Shader setMat4(String name, float[] values) {
        setMatrix(name, values);
        return this;
    }

    /** An array of vec3, three floats each. */
    public Shader setVec3Array(String name, float[] values) {
        // The lambda captures a copy, so a caller who reuses or changes its array afterwards does
        // not change the uploaded values.
        final float[] v = values.clone();
        // The count is the number of whole vec3 values: 9 floats give 3 vectors, and with 10
        // floats the count is still 3, so the last float is not read.
        putUniform(name, location -> GLES30.glUniform3fv(location, v.length / 3, v, 0));
        return this;
    }
}
