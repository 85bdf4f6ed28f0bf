/*
 * Builds an AdMob view inside the inherited card when the stored settings allow it, and reports
 * the outcome through the inherited loadListener. The view stays gone while loading and turns
 * visible only on onAdLoaded. setOnLoadedResponse must come before inflateLayout for either result
 * to be reported.
 */
package garvivio.bananaone.widget.medium;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.widget.medium.nativead.NativeAdStyle;
import garvivio.bananaone.widget.medium.nativead.NativeAdType;
import garvivio.bananaone.widget.medium.nativead.NativeAdView;

/**
 * The AdMob source of NativeAdsLayout: a medium rectangle for NATIVE_LARGE, a banner otherwise,
 * reporting through loadListener. It stays hidden until the ad loads.
 */
public class BannerAdView extends NativeAdView {

    private AdView adView;

    /**
     * AdMob has one native id, so the exit flag changes nothing here.
     */
    public BannerAdView(Context context, NativeAdStyle style, boolean exit) {
        super(context);
        // A null style leaves the inherited style field in place before applyDefaults runs on it.
        if (style != null)
            this.style = style;
        this.style.applyDefaults(context);
    }

    public void inflateLayout() {
        setVisibility(View.GONE);
        String adUnitId = prefs.getGgIdNative();
        // Same gating as NativeAdsLayout.rebuildSourceQueue; when it fails the caller is told at
        // once.
        if (prefs.getGgShow() == 1 && !adUnitId.equals("") && prefs.getInstore() == 1) {
            adView = new AdView(context);
            // NATIVE_LARGE gets the 300x250 medium rectangle; every other type gets the 320x50
            // banner.
            adView.setAdSize(style.getAdType() == NativeAdType.NATIVE_LARGE ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    setVisibility(View.VISIBLE);
                    if (loadListener != null) {
                        loadListener.onSuccess();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load hides the view again, even though it was never shown.
                    setVisibility(View.GONE);
                    if (loadListener != null) {
                        loadListener.onFailure();
                    }
                }
            });
            // Clearing first means a second inflateLayout call replaces the ad view instead of
            // adding another.
            adUnitLayout.removeAllViews();
            adUnitLayout.addView(adView);
            cardView.setCardBackgroundColor(style.getBackgroundColor());
            cardView.setRadius(style.getCornerRadius());
            // The request goes out last, after the listener and the card styling are in place.
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            // The failure is reported synchronously, before this method returns.
            if (loadListener != null) {
                loadListener.onFailure();
            }
            setVisibility(View.GONE);
        }
    }

    public void setOnLoadedResponse(ResultListener loadListener) {
        this.loadListener = loadListener;
    }
}
