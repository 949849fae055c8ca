package render;

import android.opengl.GLES30;

import java.io.IOException;
import java.util.Map;

import b.g;

/** A GL program (implemented by b.g) under the names ObjectAR and ElementAR use. */
public class Shader extends g {
    public enum BlendFactor {
        ZERO(g.a_2.ZERO),
        ONE(g.a_2.ONE),
        SRC_ALPHA(g.a_2.SRC_ALPHA),
        ONE_MINUS_SRC_ALPHA(g.a_2.ONE_MINUS_SRC_ALPHA);

        final g.a_2 factor;

        BlendFactor(g.a_2 factor) { this.factor = factor; }
    }

    protected Shader(Renderer render, String vertexShaderFileName, String fragmentShaderFileName, Map<String, String> defines) throws IOException {
        super(render, vertexShaderFileName, fragmentShaderFileName, defines);
    }

    public static Shader create(Renderer render, String vertexShaderFileName, String fragmentShaderFileName, Map<String, String> defines) throws IOException {
        return new Shader(render, vertexShaderFileName, fragmentShaderFileName, defines);
    }

    public Shader setBlend(BlendFactor sourceRgb, BlendFactor destRgb, BlendFactor sourceAlpha, BlendFactor destAlpha) {
        a(sourceRgb.factor, destRgb.factor, sourceAlpha.factor, destAlpha.factor);
        return this;
    }

    public Shader setVector(String name, float[] values) {
        b(name, values);
        return this;
    }

    /** mat2, mat3 or mat4 by the array length. */
    public Shader setMatrix(String name, float[] values) {
        final float[] v = values.clone();
        switch (v.length) {
            case 4: putUniform(name, location -> GLES30.glUniformMatrix2fv(location, 1, false, v, 0)); break;
            case 9: putUniform(name, location -> GLES30.glUniformMatrix3fv(location, 1, false, v, 0)); break;
            case 16: putUniform(name, location -> GLES30.glUniformMatrix4fv(location, 1, false, v, 0)); break;
            default: throw new IllegalArgumentException("Matrix of length " + v.length + " for " + name);
        }
        return this;
    }

    public Shader setTexture(String name, TextureHandle texture) {
        a(name, texture);
        return this;
    }

    public void use() {
        a();
    }
}
