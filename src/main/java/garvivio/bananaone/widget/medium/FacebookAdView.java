/*
 * Loads one native ad from the ad SDK and shows it inside the inherited card layout. inflateLayout
 * checks stored preferences and starts an SDK load. The SDK then calls onAdLoaded or onError on
 * this object, which tells loadListener and either renders the ad or hides the view. The style's
 * ad type picks both the ad class and the renderer: a media layout for large ads and a small
 * layout for all others. setOnLoadedResponse has to be called before inflateLayout, because a
 * failed preference check reports failure synchronously inside it. Each render replaces whatever
 * adUnitLayout held and then applies the style's colors and corner radius.
 */
package garvivio.bananaone.widget.medium;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.res.R;
import garvivio.bananaone.widget.medium.nativead.NativeAdStyle;
import garvivio.bananaone.widget.medium.nativead.NativeAdType;
import garvivio.bananaone.widget.medium.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a network native ad. A NativeAd is used for NATIVE_LARGE and a NativeBannerAd otherwise.
 * It reports through loadListener and renders itself once loaded.
 */
public class FacebookAdView extends NativeAdView implements NativeAdListener {

    /**
     * Declared as the base type but only ever assigned a NativeAd, which is what makes the cast in
     * onAdLoaded hold.
     */
    private NativeAdBase nativeAd;
    /**
     * Set only on the non-large path, so at most one of the two ad fields is used by a given
     * style.
     */
    private NativeBannerAd nativeBannerAd;

    public FacebookAdView(Context context, NativeAdStyle style, boolean exit) {
        super(context);
        // The boolean is stored in exit and, for large ads, selects the exit placement id
        // instead of the regular one.
        this.exit = exit;
        // A null style keeps the inherited default style; applyDefaults runs on whichever style is
        // kept, so both cases go through the same step.
        if (style != null)
            this.style = style;
        this.style.applyDefaults(context);
    }

    public void inflateLayout() {
        // The view stays hidden until a renderer makes it visible, so a slow or failed load never
        // shows an empty card.
        setVisibility(View.GONE);
        if (style.getAdType() == NativeAdType.NATIVE_LARGE) {
            String placementId = exit? prefs.getFbIdNativeExit() : prefs.getFbIdNative();
            // Same gating as NativeAdsLayout.rebuildSourceQueue. When it fails, the caller is told
            // at once instead of waiting for a network callback.
            if (prefs.getFbShow() == 1 && !placementId.equals("") && prefs.getInstore() == 1) {
                nativeAd = new NativeAd(context, placementId);
                // The listener is attached before loadAd so that every SDK callback for this ad
                // reaches onAdLoaded or onError here.
                nativeAd.setAdListener(this);
                nativeAd.loadAd();
            } else {
                if(loadListener != null){
                    loadListener.onFailure();
                }
                setVisibility(View.GONE);
            }
        } else {
            // The small-ad path always uses the banner placement, whatever exit holds.
            String placementId = prefs.getFbIdBanner();
            if (prefs.getFbShow() == 1 && !placementId.equals("") && prefs.getInstore() == 1) {
                nativeBannerAd = new NativeBannerAd(context, placementId);
                // As on the large path, the listener has to be in place before the load starts.
                nativeBannerAd.setAdListener(this);
                nativeBannerAd.loadAd();
            } else {
                if(loadListener != null){
                    loadListener.onFailure();
                }
                setVisibility(View.GONE);
            }
        }
    }

    private void renderLargeAd(final NativeAd ad) {
        setVisibility(View.VISIBLE);

        // The layout is inflated without a parent and then added by hand; clearing adUnitLayout
        // first means a second render replaces the first instead of stacking under it.
        View adView = inflater.inflate(R.layout.native_layout_large_fb, null);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adUnitLayout.removeAllViews();
        adUnitLayout.addView(adView);
        // The container is optional in the layout; when present, the choices view goes in at index
        // 0 so it sits before any children already in the container.
        if (adChoicesContainer != null) {
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            adChoicesContainer.addView(adChoicesView, 0);
        }

        AdIconView nativeAdIcon = adView.findViewById(R.id.myImageViewIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.myTextViewAdsTitle);
        TextView nativeAdBody = adView.findViewById(R.id.myTextViewAdsBody);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Every media event is ignored; the listener only needs to be attached.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {

            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onComplete(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.myButtonAction);

        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the text around it lays out the
        // same with or without a call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSponsoredLabel.setText(ad.getSponsoredTranslation());

        // Only the icon, media and button take clicks, so taps on the title or body do nothing.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // The SDK receives the whole inflated view plus the media and icon views it should fill
        // itself, which is why those two views get no content here.
        ad.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags each view with the SDK component it shows.
        NativeAd.NativeComponentTag.tagView(nativeAdIcon, NativeAd.NativeComponentTag.AD_ICON);
        NativeAd.NativeComponentTag.tagView(nativeAdTitle, NativeAd.NativeComponentTag.AD_TITLE);
        NativeAd.NativeComponentTag.tagView(nativeAdBody, NativeAd.NativeComponentTag.AD_BODY);
        NativeAd.NativeComponentTag.tagView(nativeAdSocialContext, NativeAd.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAd.NativeComponentTag.tagView(nativeAdCallToAction, NativeAd.NativeComponentTag.AD_CALL_TO_ACTION);

        nativeAdTitle.setTextColor(style.getTitleColor());
        cardView.setCardBackgroundColor(style.getBackgroundColor());
        cardView.setRadius(style.getCornerRadius());
        nativeAdBody.setTextColor(style.getBodyColor());
        nativeAdSocialContext.setTextColor(style.getSecondaryTitleColor());
        // SRC_IN tints the button's background drawable but keeps its shape; only the default
        // color of the CTA state list is used, so pressed or disabled states get no separate tint.
        nativeAdCallToAction.getBackground().setColorFilter(style.getCtaColor().getDefaultColor(), PorterDuff.Mode.SRC_IN);
        nativeAdCallToAction.setTextColor(style.getCtaTextColor());
    }

    /**
     * Must be set before inflateLayout, otherwise a synchronous failure from the preference check
     * goes unreported.
     */
    public void setOnLoadedResponse(ResultListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (loadListener != null) {
            loadListener.onFailure();
        }

        setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The listener hears success before the identity check below, so it is told even when the
        // callback is then ignored.
        if (loadListener != null) {
            loadListener.onSuccess();
        }

        if (style.getAdType() == NativeAdType.NATIVE_LARGE) {
            // Ignores callbacks for any ad other than the one this view last started, for example
            // one left over from an earlier inflateLayout.
            if (nativeAd == null || nativeAd != ad) {
                return;
            }
            // Unregister last ad
            nativeAd.unregisterView();
            renderLargeAd((NativeAd) nativeAd);
        } else {
            // Same identity check for the small-ad path.
            if (nativeBannerAd == null || nativeBannerAd != ad) {
                return;
            }
            // Unregister last ad
            nativeBannerAd.unregisterView();
            renderBannerAd(nativeBannerAd);
        }
    }

    /**
     * Unlike the large renderer, only the title and button take clicks, there is no media view,
     * and no body text is set or tinted.
     */
    private void renderBannerAd(final NativeBannerAd ad) {
        setVisibility(View.VISIBLE);

        View adView = inflater.inflate(R.layout.native_layout_small_fb, null);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adUnitLayout.removeAllViews();
        adUnitLayout.addView(adView);
        if (adChoicesContainer != null) {
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            adChoicesContainer.addView(adChoicesView, 0);
        }


        TextView nativeAdTitle = adView.findViewById(R.id.myTextViewAdsTitle);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.myImageViewIcon);
        Button nativeAdCallToAction = adView.findViewById(R.id.myButtonAction);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdSponsoredLabel.setText(ad.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Here the icon view is the only view the SDK fills itself.
        ad.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);

        // The body color is not applied, since this layout has no body text.
        nativeAdTitle.setTextColor(style.getTitleColor());
        cardView.setCardBackgroundColor(style.getBackgroundColor());
        cardView.setRadius(style.getCornerRadius());
        nativeAdSocialContext.setTextColor(style.getSecondaryTitleColor());
        nativeAdCallToAction.getBackground().setColorFilter(style.getCtaColor().getDefaultColor(), PorterDuff.Mode.SRC_IN);
        nativeAdCallToAction.setTextColor(style.getCtaTextColor());
    }

    /**
     * Clicks, impressions and media downloads are left to the SDK and need no action here.
     */
    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

}
