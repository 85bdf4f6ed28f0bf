package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd, which cannot run here (the served SDK
 * loads its code as DEX at run time). No ad is ever served (see NativeAdBase and AdSettings).
 */
public class NativeAd extends NativeAdBase {

    /** Tags the SDK uses to track a rendered component; nothing is tracked here. */
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdBodyText() {
        return "";
    }

    /**
     * Does nothing; the SDK tracks impressions and clicks on these views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }
}
