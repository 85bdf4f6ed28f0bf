/*
 * Runs a fallback chain of ad sources inside one layout. rebuildSourceQueue builds an ordered list
 * of source codes from stored preferences, and loadAd starts on the head of that list. Each
 * child's listener then either ends the run through showAd or drops the head through onAdFailed
 * and tries the next source. Only one child is attached at a time, because every show method
 * clears the layout before adding a fresh view. The style comes from XML attributes or from the
 * caller and is passed to every child. setExit and setOnLoadedResponse should be called before
 * loadAd, since the children are built and the listener can fire during that call.
 */
package garvivio.bananaone.widget.medium;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import garvivio.bananaone.listener.ResultListener;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.request.CampaignParser;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.util.PrefsStore;
import garvivio.bananaone.widget.medium.nativead.NativeAdStyle;
import garvivio.bananaone.widget.medium.nativead.NativeAdType;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsLayout extends LinearLayout {

    /**
     * Each field holds the most recent child of its kind; older children are removed from the
     * layout but not cleared here.
     */
    private OwnerAdView ownerAdView;
    private FacebookAdView facebookAdView;
    private BannerAdView bannerAdView;

    /**
     * Starts as a default style; XML inflation or the style constructor replaces it.
     */
    protected NativeAdStyle style = new NativeAdStyle();
    private PrefsStore prefs;
    private Context context;
    /**
     * Passed to the first two source views when they are created, so it must be set before they
     * are built.
     */
    private boolean exit = false;

    // Ad sources still to try, in order: 0 = FacebookAdView, 1 = BannerAdView, 2 = OwnerAdView
    private List<Integer> adTypes = new ArrayList<>();

    /**
     * Set once a source succeeds.
     */
    private boolean loaded;
    private ResultListener loadListener;

    /**
     * Both XML constructors read their style from attributes through initAttributes.
     */
    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NativeAdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The programmatic constructor reads no XML attributes; a null style keeps the field's default
     * instance.
     */
    public NativeAdsLayout(Context context, NativeAdStyle style) {
        super(context);
        this.context = context;
        prefs = PrefsStore.getInstance(context);
        if (style != null) {
            this.style = style;
        }
        this.style.applyDefaults(context);
    }

    /**
     * Absent attributes fall back to size code 1 and radius -1, and the color getters return null
     * for a missing color, which is why applyDefaults runs after reading.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        prefs = PrefsStore.getInstance(context);
        style = new NativeAdStyle();
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SmartAdsAttrs);
            style.setAdType(NativeAdType.fromCode(arr
                    .getInt(R.styleable.SmartAdsAttrs_sm_adsSize, 1)));
            style.setCornerRadius(arr
                    .getDimensionPixelSize(R.styleable.SmartAdsAttrs_sm_corner_radius, -1));
            style.setBackgroundColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_bg_color));
            style.setTitleColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_title_color));
            style.setBodyColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_body_color));
            style.setSecondaryTitleColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_text_title_2_color));
            style.setTertiaryTitleColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_text_title_3_color));
            style.setCtaColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_cta_color));
            style.setCtaTextColor(arr
                    .getColorStateList(R.styleable.SmartAdsAttrs_sm_cta_text_color));
            // The array is recycled before applyDefaults, and only after every attribute has been
            // read.
            arr.recycle();
        }
        style.applyDefaults(context);
    }

    /**
     * For example, with both networks enabled, a random value of 1 and owner ads available, the
     * queue becomes [1, 0, 2]; with neither network enabled and no owner ads it stays empty.
     */
    public void rebuildSourceQueue() {
        adTypes.clear();

        String fbPlacementId = prefs.getFbIdNative();
        String ggAdUnitId = prefs.getGgIdNative();

        // A network counts only when its show flag is 1, its id is non-empty and the instore flag
        // is 1.
        boolean enableGG = (prefs.getGgShow() == 1 && !ggAdUnitId.equals("") && prefs.getInstore() == 1);
        boolean enableFB = (prefs.getFbShow() == 1 && !fbPlacementId.equals("") && prefs.getInstore() == 1);

        if (enableGG && enableFB) {
            // A result of 0 puts code 0 first; any other value puts code 1 first.
            int random = AdChooser.randomInRange(0, 1);
            if (random == 0) {
                adTypes.add(0);
                adTypes.add(1);
            } else {
                adTypes.add(1);
                adTypes.add(0);
            }
        } else {
            if (enableFB) {
                adTypes.add(0);
            } else if (enableGG) {
                adTypes.add(1);
            }
        }

        // Owner ads, when allowed, always go last, so they are tried only after every enabled
        // network has failed.
        if (PrefsStore.getInstance(context).isInitDone() &&
                hasOwnerAds() && prefs.getOwnerNativeEnable() == 1) {
            adTypes.add(2);
        }
    }

    public void loadAd() {
        // Does nothing while the queue is non-empty, so a second call during a run in progress
        // starts nothing new.
        if (adTypes.size()== 0) {
            rebuildSourceQueue();
            if (adTypes.size() > 0) {
                showCurrentAdType();
            } else {
                // An empty queue after rebuilding fails at once, without creating any child view.
                if (loadListener != null) {
                    loadListener.onFailure();
                }
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing the queue after a success lets a later loadAd call start again from a fresh
     * rebuildSourceQueue.
     */
    private void showAd() {
        loaded = true;
        if (loadListener != null) {
            loadListener.onSuccess();
        }
        setVisibility(View.VISIBLE);
        adTypes.clear();
    }

    private void showCurrentAdType(){
        if (adTypes.size() > 0) {
            // Always dispatches on the head of the queue; onAdFailed removes the head before
            // calling back in here.
            switch (adTypes.get(0)) {
                case 0:
                    showFacebookAd();
                    break;
                case 1:
                    showBannerAd();
                    break;
                case 2:
                    showOwnerAd();
                    break;
            }
        }
    }

    private void showOwnerAd() {
        this.removeAllViews();
        // The listener is wired before inflateLayout because the child can report failure
        // synchronously when init is not done.
        ownerAdView = new OwnerAdView(context, style);
        this.addView(ownerAdView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ownerAdView.setOnLoadedResponse(new ResultListener() {
            @Override
            public void onSuccess() {
                showAd();
            }

            @Override
            public void onFailure() {
                onAdFailed();
            }
        });
        ownerAdView.inflateLayout();
    }

    private boolean hasOwnerAds() {
        // An empty toopMax means no owner ads, without parsing anything.
        String toopMax = prefs.getToopMax();
        if (toopMax == null || toopMax.equals("")) {
            return false;
        } else {
            try {
                // The campaigns are parsed on the calling thread; a parse error is logged and
                // counts as no owner ads.
                List<ServerConfig> configs = CampaignParser.parseCampaigns(context);
                return configs != null && configs.size() != 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    private void showFacebookAd() {
        this.removeAllViews();
        facebookAdView = new FacebookAdView(context, style, exit);
        this.addView(facebookAdView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FacebookAdView reports failure synchronously when its preference check fails, so this
        // listener must already be set.
        facebookAdView.setOnLoadedResponse(new ResultListener() {
            @Override
            public void onSuccess() {
                showAd();
            }

            @Override
            public void onFailure() {
                onAdFailed();
            }
        });
        facebookAdView.inflateLayout();
    }

    private void showBannerAd() {
        this.removeAllViews();
        bannerAdView = new BannerAdView(context, style, exit);
        this.addView(bannerAdView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerAdView.setOnLoadedResponse(new ResultListener() {
            @Override
            public void onSuccess() {
                showAd();
            }

            @Override
            public void onFailure() {
                onAdFailed();
            }
        });
        bannerAdView.inflateLayout();
    }

    private void onAdFailed() {
        // For example, [1, 0, 2] becomes [0, 2] after a failure, and the source with code 0 is
        // tried next; a failure with [2] empties the queue and ends the run.
        if (adTypes.size() > 0) {
            adTypes.remove(0);
        }

        if (adTypes.size() == 0) {
            if (loadListener != null) {
                loadListener.onFailure();
            }
            setVisibility(View.GONE);
        } else {
            showCurrentAdType();
        }
    }

    public void setOnLoadedResponse(ResultListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Only affects source views created after this call.
     */
    public void setExit(boolean exit) {
        this.exit = exit;
    }
}
