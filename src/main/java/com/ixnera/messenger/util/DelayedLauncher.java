/*
 * Each call of run reloads the page of the activity given to the constructor, as a Runnable that
 * can be scheduled for later.
 */
package com.ixnera.messenger.util;

import com.ixnera.messenger.MainActivity;

/**
 * Reloads MainActivity's pending page when run.
 */
public class DelayedLauncher implements Runnable {
    private final MainActivity activity;

    public DelayedLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadPage();
    }
}
