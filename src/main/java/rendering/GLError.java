/*
 * Drains every pending GL error flag and throws one GLException if any was set.
 */
package rendering;

import android.opengl.GLES30;
import android.opengl.GLException;

/** Turns pending GL errors into an exception naming the call that raised them. */
public final class GLError {
    public static void check(String reason, String api) {
        int error = GLES30.glGetError();
        if (error == GLES30.GL_NO_ERROR) return;
        StringBuilder codes = new StringBuilder();
        int first = error;
        // glGetError returns one flag per call, so the loop empties them all, each written in hex
        // (1282 becomes "0x502"); the exception carries the first code.
        while (error != GLES30.GL_NO_ERROR) {
            if (codes.length() > 0) codes.append(", ");
            codes.append("0x").append(Integer.toHexString(error));
            error = GLES30.glGetError();
        }
        throw new GLException(first, reason + ": " + api + ": " + codes);
    }
}
