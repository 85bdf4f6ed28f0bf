package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdListener, which is not served here (see MobileAds). */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
