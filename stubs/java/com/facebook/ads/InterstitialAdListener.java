package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (see AdSettings). */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}
