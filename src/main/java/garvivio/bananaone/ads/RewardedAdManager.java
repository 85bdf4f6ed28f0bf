/*
 * Chooses which rewarded-video network to use among Facebook (0), AdMob (1), Unity (2) and Vungle
 * (3). The choice uses per-network weights and shown counts kept in `PrefsStore`. `preloadAds`
 * starts loading on every network with a positive weight whose ad is not yet ready. `pickNetwork`
 * picks only among networks that currently have an ad loaded. `showAd` calls
 * `RewardCallback.onComplete` when a network was picked, and otherwise preloads again.
 */
package garvivio.bananaone.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.util.PrefsStore;

import java.util.Random;

public class RewardedAdManager {

    private RewardCallback callback;

    private MainApplication2 app;

    private PrefsStore settings;
    private RewardedVideoAd admobRewarded;
    private com.facebook.ads.RewardedVideoAd facebookRewarded;

    private UnityAdsManager unityAds;
    private VungleManager vungleAds;
    /**
     * Result of the last `pickNetwork` call made by `showAd`; -1 when nothing was loaded.
     */
    private int selectedNetwork;

    public interface RewardCallback {
        void onComplete();
    }

    public RewardedAdManager(MainApplication2 app, RewardCallback callback) {
        this.app = app;
        this.callback = callback;
        settings = PrefsStore.getInstance(app);
        admobRewarded = MobileAds.getRewardedVideoAdInstance(app);
        unityAds = UnityAdsManager.getInstance(app);
        vungleAds = VungleManager.getInstance(app);
    }

    /**
     * Preload all ads. Check first, and then call preload.
     */
    public void preloadAds() {
        // Negative stored weights count as 0, so they never enable a network.
        int[] available = new int[4];
        for (int i = 0; i < available.length; i++) {
            if (settings.getRewardedAmongType(i) >=0) {
                available[i] = settings.getRewardedAmongType(i);
            } else {
                available[i] = 0;
            }
        }

        String placementId = settings.getGgIdRewarded();

        if(!placementId.equals("") && settings.getRewardedAmongType(1)>0 && available[1]>0) {
            if (!admobRewarded.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                admobRewarded.loadAd(placementId, adRequest);

            }
        }
        // Facebook is loaded only when an instance already exists; while the field is null it is
        // skipped.
        if (facebookRewarded != null && settings.getRewardedAmongType(0)>0) {
            if (!facebookRewarded.isAdLoaded()) {
                facebookRewarded.loadAd();
            }
        }
        // Unity and Vungle are started only when they report no rewarded ad ready, so repeated
        // preloads do not restart them.
        if (available[2] > 0 && !unityAds.isRewardReady()) {
            unityAds.initialize();
        }
        if (available[3] > 0 && !vungleAds.isRewardReady()) {
            vungleAds.initRewarded();
        }
    }

    /**
     * Show ads, dispatch reward when ready
     */
    public void showAd() {
        selectedNetwork = pickNetwork();

        // Any index from 0 to 3 counts as a successful pick.
        if (selectedNetwork > -1 && selectedNetwork < 4) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            preloadAds();
        }
    }

    public void destroyAds() {
        if (admobRewarded != null) {
            admobRewarded.destroy(app);
        }
    }
    /**
     * Zeroes the weight of every network without a loaded ad, so only loaded networks can win.
     * Returns -1 when the total weight is 0.
     */
    public int pickNetwork() {
        /*
         * 0 facebook, 1 admob, 2 unity, 3 vungle
		 */
        int[] available = new int[4];
        int[] shown = new int[4];
        for (int i = 0; i < available.length; i++) {
            if (settings.getRewardedAmongType(i) >=0) {
                available[i] = settings.getRewardedAmongType(i);
            } else {
                available[i] = 0;
            }

        }
        for (int i = 0; i < shown.length; i++) {
            if (settings.getCountRewarded(i) >= 0) {
                shown[i] = settings.getCountRewarded(i);
            } else {
                shown[i] = 0;
            }
        }
        if (!admobRewarded.isLoaded()) {
            available[1] = 0;
        }
        if (facebookRewarded == null || !facebookRewarded.isAdLoaded()) {
            available[0] = 0;
        }
        if (!unityAds.isRewardReady()) {
            available[2] = 0;
        }
        if (!vungleAds.isRewardReady()) {
            available[3] = 0;
        }

        // Shows are counted in rounds of 20: when the total reaches 20, the counts are reset both
        // here and in settings.
        int totalWeight = 0;
        int shownRewardedCount = 0;
        for(int i=0; i<available.length; i++){
            totalWeight += available[i];
            shownRewardedCount += shown[i];
        }
        if(shownRewardedCount >= 20){
            // reset count shown after each round
            for (int i = 0; i < shown.length; i++) {
                shown[i] = 0;
                settings.setCountRewarded(i, 0);
            }
            shownRewardedCount = 0;
        }
        int randomIndex = -1;
        if (totalWeight > 0) {
            // The first six shows of a round use the weighted draw; after that, the network with
            // the fewest shows per unit of weight is preferred.
            if(shownRewardedCount < 6){
                // pick network by random weighted
                Random random = new Random();
                // The draw runs from 1 to totalWeight, into the 1-based cumulative ranges, e.g.
                // weights {2,3,0,1} give ranges {2,5,5,6}, and draw 4 picks index 1.
                int randomValue = random.nextInt(totalWeight) + 1;
                int[] range = new int[available.length];
                for (int i = 0; i < range.length; i++) {
                    for (int j = 0; j <= i; j++) {
                        range[i] += available[j];
                    }
                }
                // A draw inside the first range yields index 0.
                if (randomValue <= range[0]) {
                    randomIndex = 0;
                } else {
                    for (int i = 0; i < range.length; i++) {
                        // Index 0 was handled above. A network with weight 0 has an empty range
                        // (`range[i-1]` equals `range[i]`), so it can never be chosen.
                        if (i > 0 && randomValue > range[i-1] && randomValue <= range[i]) {
                            randomIndex = i;
                            break;
                        }
                    }
                }
            } else {
                // select network show ads less
                float[] showed = new float[shown.length];
                // Unavailable networks get 10000, far above any real ratio. Example: shown
                // {4,2,0,0} with weights {2,1,0,0} gives {2,2,10000,10000}.
                for(int i=0; i<showed.length; i++){
                    if(available[i] != 0){
                        showed[i] = (float) shown[i] / available[i];
                    } else {
                        showed[i] = 10000;
                    }
                }
                float minShowed = 10000;
                for(int i=0; i<showed.length; i++){
                    minShowed = Math.min(minShowed, showed[i]);
                }
                if(minShowed < 10000){
                    for(int i=0; i<showed.length; i++){
                        // Ties go to the lowest index, so the example above picks 0.
                        if(showed[i] == minShowed){
                            randomIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        return randomIndex;
    }
}
