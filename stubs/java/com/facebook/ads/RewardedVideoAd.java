package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's RewardedVideoAd, which cannot run here (the
 * served SDK loads its code as DEX at run time). No ad is ever served: it is loaded only when a
 * test set AdSettings.fill before loadAd().
 */
public class RewardedVideoAd implements Ad {

    private boolean loaded;

    public void loadAd() {
        loaded = AdSettings.fill;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
