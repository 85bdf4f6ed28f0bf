package com.unity3d.ads;

import android.content.Context;

/**
 * Stand-in for the Unity Ads SDK, which is not served here. No ad is ever served: initialize()
 * loads nothing and isReady() is false.
 *
 * Test switch: set {@code UnityAds.fill = true} to make this network fill instead, so isReady()
 * is true for every placement.
 */
public class UnityAds {

    public static boolean fill;

    public static void initialize(Context context, String placementId) {
    }

    public static boolean isReady(String placementId) {
        return fill;
    }

    /**
     * Shows nothing, even with fill set; the SDK plays the ad.
     */
    public static void show(Context context, String placementId) {
    }
}
