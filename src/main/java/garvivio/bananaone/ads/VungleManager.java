package garvivio.bananaone.ads;

import android.content.Context;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;

import garvivio.bananaone.util.PrefsStore;

/**
 * Vungle over the stored placement (vungle_interstitial). Load results go to the callback set with
 * setLoadCallback.
 */
public class VungleManager {

    private static VungleManager instance;
    private PrefsStore settings;
    private LoadAdCallback loadCallback;

    public static VungleManager getInstance(Context context) {
        if (instance == null) {
            instance = new VungleManager();
        }
        // Only the settings are refreshed; no context is kept.
        instance.settings = PrefsStore.getInstance(context);
        return instance;
    }

    private VungleManager() {
    }

    /**
     * Replaces any earlier callback. Only the latest one hears the results of initInterstitial,
     * and with none set a missing id is reported to no one.
     */
    public void setLoadCallback(LoadAdCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Loads the placement; a missing id is reported as a load error at once, so a waiting queue
     * moves on.
     */
    public void initInterstitial() {
        String id = settings.getVungleInterstitial();
        if (!id.equals("")) {
            Vungle.loadAd(id, loadCallback);
        } else if (loadCallback != null) {
            // The error carries the empty id as its placement.
            loadCallback.onError(id, new IllegalStateException("no Vungle placement"));
        }
    }

    /**
     * Loads the same placement for a rewarded show; its result is read later through
     * isRewardReady, so it does not reach the interstitial queue's callback.
     */
    public void initRewarded() {
        String id = settings.getVungleInterstitial();
        if (!id.equals("")) {
            // A callback of its own, so this load does not move the interstitial queue.
            Vungle.loadAd(id, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                }
            });
        }
    }

    public void showInterstitial() {
        String id = settings.getVungleInterstitial();
        // Plays only once a load of this id has finished. Otherwise nothing happens and no
        // callback fires.
        if (!id.equals("") && Vungle.canPlayAd(id)) {
            Vungle.playAd(id);
        }
    }

    public boolean isRewardReady() {
        String id = settings.getVungleInterstitial();
        return !id.equals("") && Vungle.canPlayAd(id);
    }
}
