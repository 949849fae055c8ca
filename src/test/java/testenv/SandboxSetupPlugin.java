package testenv;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

/**
 * Test environment, run in each Robolectric sandbox before the application starts
 * (registered in META-INF/services):
 * - starts the stand-in server first, so server constants read when their classes load
 *   (SearchMember.BASE_URL, HRequestConstants.SERVER_HOST) point at it whatever test runs first;
 * - Retrofit delivers callbacks on the main thread only where java.vm.name is "Dalvik", as on a
 *   device; here it reports the JVM, and the app's callbacks (which set LiveData) would run on
 *   OkHttp's threads. Retrofit reads the name once, when its Platform class loads, so the name is
 *   lent for that moment (OkHttp, which reads it too, is loaded first with the real name).
 */
public class SandboxSetupPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StandInServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String vm = System.getProperty("java.vm.name");
        new okhttp3.OkHttpClient();
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
