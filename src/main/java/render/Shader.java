/*
 * Compiles and links a GL program from a vertex and a fragment shader asset, inserting optional
 * #define lines after the #version line, and records uniform values and blend factors for it.
 * Setters only store a closure per uniform location; use() makes the program current, sets or
 * disables blending and replays every stored closure. Values set before a draw, or before the
 * program is ever current, therefore take effect at the next use(). Texture uniforms get texture
 * units in the order their names are first set, and close() deletes the program once.
 */
package render;

import android.opengl.GLES30;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A GL program built from two asset files, under the names ObjectAR, ElementAR and PoiARManager
 * use. Uniforms are recorded by the setters and applied when the program is used, so they may be
 * set before the program is current.
 */
public class Shader implements Closeable {
    /**
     * Blend factors reach glBlendFuncSeparate through their glesEnum values.
     */
    public enum BlendFactor {
        ZERO(GLES30.GL_ZERO),
        ONE(GLES30.GL_ONE),
        SRC_ALPHA(GLES30.GL_SRC_ALPHA),
        ONE_MINUS_SRC_ALPHA(GLES30.GL_ONE_MINUS_SRC_ALPHA);

        public final int glesEnum;

        BlendFactor(int glesEnum) { this.glesEnum = glesEnum; }
    }

    /** Applies one recorded uniform value at its location while the program is current. */
    protected interface Uniform {
        void use(int location);
    }

    protected int programId;
    /**
     * One recorded uniform per location; setting the same name again replaces its value, and use()
     * applies them in map order.
     */
    protected final Map<Integer, Uniform> uniforms = new HashMap<>();
    /**
     * Cache of glGetUniformLocation results by name; a name the linked program lacks maps to -1,
     * which GL ignores in uniform calls.
     */
    protected final Map<String, Integer> uniformLocations = new HashMap<>();
    /**
     * Texture unit per texture uniform location, numbered 0, 1, 2 in order of first use, so each
     * sampler keeps its unit when it is set again.
     */
    protected final Map<Integer, Integer> textureUnits = new HashMap<>();
    /**
     * Null means use() disables blending; otherwise it holds source RGB, destination RGB, source
     * alpha and destination alpha, in that order.
     */
    protected int[] blend = null;

    protected Shader(Renderer render, String vertexShaderFileName, String fragmentShaderFileName, Map<String, String> defines) throws IOException {
        // The same define text goes into both stages, so both see identical macros.
        String defineText = createShaderDefinesCode(defines);
        String vertexSource = insertShaderDefinesCode(readAsset(render, vertexShaderFileName), defineText);
        String fragmentSource = insertShaderDefinesCode(readAsset(render, fragmentShaderFileName), defineText);
        int vertexShaderId = createShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        int fragmentShaderId;
        try {
            fragmentShaderId = createShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        } catch (IOException e) {
            GLES30.glDeleteShader(vertexShaderId);
            throw e;
        }
        programId = GLES30.glCreateProgram();
        GLES30.glAttachShader(programId, vertexShaderId);
        GLES30.glAttachShader(programId, fragmentShaderId);
        GLES30.glLinkProgram(programId);
        int[] linkStatus = new int[1];
        GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, linkStatus, 0);
        // Deleting the shader objects after linking leaves the program usable; GL frees them once
        // the program is deleted.
        GLES30.glDeleteShader(vertexShaderId);
        GLES30.glDeleteShader(fragmentShaderId);
        if (linkStatus[0] == GLES30.GL_FALSE) {
            String log = GLES30.glGetProgramInfoLog(programId);
            GLES30.glDeleteProgram(programId);
            programId = 0;
            throw new IOException("Shader link failed (" + vertexShaderFileName + "): " + log);
        }
    }

    public static Shader create(Renderer render, String vertexShaderFileName, String fragmentShaderFileName, Map<String, String> defines) throws IOException {
        return new Shader(render, vertexShaderFileName, fragmentShaderFileName, defines);
    }

    /** Separate colour and alpha blend factors. */
    public Shader setBlend(BlendFactor sourceRgb, BlendFactor destRgb, BlendFactor sourceAlpha, BlendFactor destAlpha) {
        blend = new int[]{sourceRgb.glesEnum, destRgb.glesEnum, sourceAlpha.glesEnum, destAlpha.glesEnum};
        return this;
    }

    /** A float, vec2, vec3 or vec4 by the array length. */
    public Shader setVector(String name, float[] values) {
        // Copies the caller's array, so changes to it after this call do not alter the recorded
        // value.
        final float[] v = values.clone();
        // The length picks the call; for example {1f, 0.5f, 0f} has length 3 and is uploaded as a
        // vec3 through glUniform3fv.
        switch (v.length) {
            case 1: return putUniform(name, location -> GLES30.glUniform1fv(location, 1, v, 0));
            case 2: return putUniform(name, location -> GLES30.glUniform2fv(location, 1, v, 0));
            case 3: return putUniform(name, location -> GLES30.glUniform3fv(location, 1, v, 0));
            case 4: return putUniform(name, location -> GLES30.glUniform4fv(location, 1, v, 0));
            default: throw new IllegalArgumentException("Vector of length " + v.length + " for " + name);
        }
    }

    /** mat2, mat3 or mat4 by the array length. */
    public Shader setMatrix(String name, float[] values) {
        final float[] v = values.clone();
        switch (v.length) {
            // Transpose is false, so the array must be in column-major order; 16 floats make a
            // mat4.
            case 4: putUniform(name, location -> GLES30.glUniformMatrix2fv(location, 1, false, v, 0)); break;
            case 9: putUniform(name, location -> GLES30.glUniformMatrix3fv(location, 1, false, v, 0)); break;
            case 16: putUniform(name, location -> GLES30.glUniformMatrix4fv(location, 1, false, v, 0)); break;
            default: throw new IllegalArgumentException("Matrix of length " + v.length + " for " + name);
        }
        return this;
    }

    /** The handle's id is read when the program is used. */
    public Shader setTexture(String name, final TextureHandle texture) {
        // Example: the first texture name gets unit 0 because the map is empty, a second distinct
        // name gets unit 1, and setting the first name again reuses unit 0.
        int location = getUniformLocation(name);
        Integer unit = textureUnits.get(location);
        if (unit == null) {
            unit = textureUnits.size();
            textureUnits.put(location, unit);
        }
        final int textureUnit = unit;
        return putUniform(name, loc -> {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + textureUnit);
            // The id is read from textureIds[0] at each use(), so an id put into the handle later
            // is the one bound.
            GLES30.glBindTexture(texture.getTarget(), texture.textureIds[0]);
            GLES30.glUniform1i(loc, textureUnit);
        });
    }

    /** Makes the program current, sets its blending and applies its uniforms. */
    public void use() {
        GLES30.glUseProgram(programId);
        // Blending is global GL state, so every use() sets or clears it rather than inheriting
        // whatever the previous shader left.
        if (blend != null) {
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFuncSeparate(blend[0], blend[1], blend[2], blend[3]);
        } else {
            GLES30.glDisable(GLES30.GL_BLEND);
        }
        // Every recorded uniform is re-applied on each use, and texture uniforms rebind their unit
        // each time.
        for (Map.Entry<Integer, Uniform> entry : uniforms.entrySet()) {
            entry.getValue().use(entry.getKey());
        }
    }

    protected final Shader putUniform(String name, Uniform uniform) {
        uniforms.put(getUniformLocation(name), uniform);
        return this;
    }

    protected final int getUniformLocation(String name) {
        Integer location = uniformLocations.get(name);
        if (location == null) {
            // A lookup needs the linked program; the result is cached, -1 included.
            location = GLES30.glGetUniformLocation(programId, name);
            uniformLocations.put(name, location);
        }
        return location;
    }

    @Override
    public void close() {
        // The zero check makes a second close() a no-op.
        if (programId != 0) {
            GLES30.glDeleteProgram(programId);
            programId = 0;
        }
    }

    private static int createShader(int type, String code) throws IOException {
        int shaderId = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shaderId, code);
        GLES30.glCompileShader(shaderId);
        int[] compileStatus = new int[1];
        GLES30.glGetShaderiv(shaderId, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
        // On compile failure the shader object is deleted and its info log carried in the
        // exception.
        if (compileStatus[0] == GLES30.GL_FALSE) {
            String log = GLES30.glGetShaderInfoLog(shaderId);
            GLES30.glDeleteShader(shaderId);
            throw new IOException("Shader compilation failed: " + log);
        }
        return shaderId;
    }

    private static String readAsset(Renderer render, String fileName) throws IOException {
        try (InputStream in = render.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, ending the loop; the whole asset is
            // buffered, then decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String createShaderDefinesCode(Map<String, String> defines) {
        if (defines == null) return "";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : defines.entrySet()) {
            // Each entry becomes one line, e.g. USE_OCCLUSION with value 1 gives "#define
            // USE_OCCLUSION 1\n"; line order follows the map's iteration.
            builder.append("#define ").append(entry.getKey()).append(' ').append(entry.getValue()).append('\n');
        }
        return builder.toString();
    }

    /** The defines go right after the #version line, which must stay first. */
    private static String insertShaderDefinesCode(String sourceCode, String defines) {
        // The multiline pattern matches a #version directive line and appends the defines after
        // it; quoteReplacement keeps any $ or \ in the defines literal. Example: "#version 300
        // es\nvoid main(){}" with the line above becomes "#version 300 es\n#define USE_OCCLUSION
        // 1\n\nvoid main(){}".
        String result = sourceCode.replaceAll("(?m)^(\\s*#\\s*version\\s+.*)$", "$1\n" + java.util.regex.Matcher.quoteReplacement(defines));
        // An unchanged string means there was no #version line, so the defines are prepended; with
        // no defines the source comes back as it was.
        if (result.equals(sourceCode)) return defines + sourceCode;
        return result;
    }
}
