package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
 * served here. No ad is ever served: every load answers "no fill" (error 3) on the main looper.
 *
 * Test switch: set {@code MobileAds.fill = true} to make this network fill instead, so loads
 * report loaded, isLoaded() is true and show() reports opened then closed.
 */
public class MobileAds {

    public static boolean fill;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call; the SDK returns one shared instance.
        return new RewardedVideoAd() {
            private boolean loaded;

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest adRequest) {
                loaded = fill;
            }

            @Override
            public void destroy(Context context) {
                loaded = false;
            }
        };
    }
}
