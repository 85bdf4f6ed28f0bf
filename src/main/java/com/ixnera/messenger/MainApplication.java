package com.ixnera.messenger;

import com.ixnera.messenger.util.PrefsStore;

import garvivio.bananaone.app.MainApplication2;

/**
 * The app's application: the library's ad set-up plus a count of started screens, from which
 * MainActivity tells a return from outside the app (the count fell to 0) from a navigation inside it.
 */
public class MainApplication extends MainApplication2 {
    private static int startedCount = 0;
    private static boolean inBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // A new process starts with no screen shown.
        startedCount = 0;
        inBackground = false;
        PrefsStore.init(this);
    }

    public static void activityStarted() {
        startedCount++;
        inBackground = false;
    }

    public static void activityStopped() {
        // The guard keeps the count at 0 when a stop comes with no matching start.
        if (startedCount > 0) {
            startedCount--;
        }
        // The flag stays true until the next activityStarted.
        if (startedCount == 0) {
            inBackground = true;
        }
    }

    public static boolean wasInBackground() {
        return inBackground;
    }
}
