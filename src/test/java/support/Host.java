package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import replacement.ReplacementServer;

/**
 * What the tests share: the replacement server on 8080 with the JVM's proxy pointed at it (as a
 * device's HTTP proxy setting would), waits for the app's background requests, and the reset of
 * the library's process-wide singletons between tests (one process per app on a device, one JVM
 * for all tests here).
 */
public final class Host {
    /**
     * Static, so the server outlives a test class and the JVM binds 8080 only once.
     */
    private static ReplacementServer server;

    private Host() {
    }

    /** The replacement server's ad settings (ads.json) with the given keys changed, as JSON text. */
    public static String servedAdSettings(String overrides) throws Exception {
        // Read relative to the working directory, which is the project directory under Maven.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/host/replacement/data/ads.json")), StandardCharsets.UTF_8));
        JSONObject changes = new JSONObject(overrides);
        // Only top-level keys are replaced; a nested object given replaces the whole value.
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, changes.get(key));
        }
        return json.toString();
    }

    /** Call from @BeforeClass: the application asks for its ad settings as it is created. */
    public static void startServer() {
        if (server == null) {
            try {
                server = ReplacementServer.start(8080);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Plain HTTP requests to any other host go to the server too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8080");
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, with real time for the app's threads. */
    public static void waitUntil(Callable<Boolean> condition) {
        try {
            // At most 200 tries 50 ms apart, about 10 s, then an AssertionError.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The sleep gives the app's threads real time; it does not move the looper's
                // clock.
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending background work finish and its results run on the main looper. */
    public static void settle() {
        // There is no condition here: a fixed 10 rounds of 50 ms, so slower work may still be
        // pending afterwards.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Call from @Before: clears the singletons that keep an earlier test's application, and turns
     * the ad networks' stand-ins back to "no fill".
     */
    public static void resetSingletons() {
        // Every ad network goes back to no fill, so a fill set by one test cannot leak into the
        // next.
        com.facebook.ads.AdSettings.fill = false;
        com.google.android.gms.ads.MobileAds.fill = false;
        com.unity3d.ads.UnityAds.fill = false;
        com.vungle.warren.Vungle.fill = false;
        reset("garvivio.bananaone.ads.InterstitialAdManager");
        reset("garvivio.bananaone.helpers.ShareHelper");
        reset("garvivio.bananaone.dialog.UpdateDialog");
        reset("garvivio.bananaone.ads.UnityAdsManager");
        reset("garvivio.bananaone.ads.VungleManager");
    }

    private static void reset(String className) {
        try {
            // Each named class must have a static field called instance; otherwise setUp fails.
            Field field = Class.forName(className).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
