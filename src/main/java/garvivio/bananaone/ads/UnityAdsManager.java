package garvivio.bananaone.ads;

import android.content.Context;

import com.unity3d.ads.UnityAds;

import garvivio.bananaone.util.PrefsStore;

/**
 * Unity Ads over the stored placement (unity_interstitial); an empty id leaves it idle.
 */
public class UnityAdsManager {

    private static UnityAdsManager instance;
    private Context context;
    private PrefsStore settings;

    /**
     * One manager; each call hands it the latest context, which the ad is shown from.
     */
    public static UnityAdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnityAdsManager();
        }
        // The context is replaced on every call, so ads show from the last caller's context, and
        // the singleton keeps it alive.
        instance.context = context;
        instance.settings = PrefsStore.getInstance(context);
        return instance;
    }

    private UnityAdsManager() {
    }

    public void initialize() {
        String id = settings.getUnityInterstitial();
        // An empty placement id leaves Unity Ads uninitialized, so show and isRewardReady stay
        // inert.
        if (!id.equals("")) {
            UnityAds.initialize(context, id);
        }
    }

    public void showInterstitial() {
        String id = settings.getUnityInterstitial();
        if (!id.equals("") && UnityAds.isReady(id)) {
            UnityAds.show(context, id);
        }
    }

    /**
     * Reward readiness is judged on the same interstitial placement.
     */
    public boolean isRewardReady() {
        String id = settings.getUnityInterstitial();
        return !id.equals("") && UnityAds.isReady(id);
    }
}
