package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardedVideoAd, which is not served here. No ad is
 * ever served: it is loaded only when a test set MobileAds.fill before loadAd().
 */
public interface RewardedVideoAd {

    boolean isLoaded();

    void loadAd(String adUnitId, AdRequest adRequest);

    void destroy(Context context);
}
