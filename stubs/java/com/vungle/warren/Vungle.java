package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vungle SDK, which is not served here. No ad is ever served: loadAd() answers
 * onError on the main looper and canPlayAd() is false.
 *
 * Test switch: set {@code Vungle.fill = true} to make this network fill instead, so loadAd()
 * answers onAdLoad and canPlayAd() is true.
 */
public class Vungle {

    public static boolean fill;

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (filled) {
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new Exception("No fill"));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return fill;
    }

    /**
     * Plays nothing, even with fill set; the SDK shows the ad.
     */
    public static void playAd(String placementId) {
    }
}
