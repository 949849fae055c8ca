package render;

import rendering.GLError;

/** The GL error check under the name ElementAR uses. */
public final class GlUtil {
    public static void checkGlError(String reason, String api) {
        GLError.check(reason, api);
    }
}
