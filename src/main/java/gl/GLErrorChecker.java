package gl;

import rendering.GLError;

/** The GL error check under the name PoiAR uses. */
public final class GLErrorChecker {
    public static void checkGlError(String reason, String api) {
        GLError.check(reason, api);
    }
}
