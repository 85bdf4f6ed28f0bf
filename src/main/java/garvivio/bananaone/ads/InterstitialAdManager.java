/*
 * Loads interstitial ads through a waterfall of ad networks and shows whichever one is ready.
 * `queue` holds network codes from `AdChooser` (0 Facebook, 1 AdMob, 2 Unity, 3 Vungle, 4 custom
 * campaigns). `dispatchQueue` tries the head of the queue. A failure calls `advanceQueue`, which
 * drops the head and tries the next code. A success stores the code in `currentType` and clears
 * the queue. `requestAd` enforces a minimum interval between shows, then `showAd` displays the ad
 * for `currentType` and resets it to -1. When an ad closes, the close listeners refill the queue
 * and report true to the stored `ResultCallback`.
 */
package garvivio.bananaone.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.app.MainApplication2.ResultCallback;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterstitialAdManager {

    /**
     * The one shared instance; `getInstance` keeps the `app` and `fallbackCallback` from the first
     * call.
     */
    private static InterstitialAdManager instance;

    private MainApplication2 app;
    private PrefsStore settings;
    /**
     * The `ResultCallback` from the latest `requestAd` or `showAd`; the Facebook and AdMob close
     * listeners report true to it.
     */
    private ResultCallback callback;
    private VungleManager vungleHelper;
    /**
     * Gets `onAdUnavailable` when Unity is queued but not ready, and `onAdReady` when a Unity ad
     * is to be shown; the Unity show call itself is left to this receiver.
     */
    private AdCallback fallbackCallback;


    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private List<ServerConfig> adItems;


    /**
     * Network codes still to try, head first; it is emptied once any network has an ad loaded,
     * which stops the waterfall.
     */
    private List<Integer> queue = new ArrayList<>();
    /**
     * Code of the network whose ad is loaded and waiting, or -1 when none; `isAdReady` and
     * `showAd` branch on it.
     */
    private int currentType = -1;

    public interface AdCallback {
        void onAdReady();
        void onAdUnavailable();
    }

    private InterstitialAdManager(MainApplication2 app, AdCallback fallbackCallback) {
        this.app = app;
        this.fallbackCallback = fallbackCallback;

        settings = PrefsStore.getInstance(app);
        vungleHelper = VungleManager.getInstance(app);

        // The Vungle manager is shared, so both callbacks act only for the interstitial placement
        // id: a load marks Vungle ready, and an error moves the waterfall on.
        vungleHelper.setLoadCallback(new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                if (placementId != null && placementId.equals(settings.getVungleInterstitial())) {
                    prepareVungleAd();
                }
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                if (placementId != null && placementId.equals(settings.getVungleInterstitial())) {
                    advanceQueue();
                }
            }
        });
    }

    /**
     * Later calls ignore their arguments and return the first instance.
     */
    public static InterstitialAdManager getInstance(MainApplication2 app, AdCallback fallbackCallback) {
        if (instance == null) {
            instance = new InterstitialAdManager(app, fallbackCallback);
        }
        return instance;
    }

    /**
     * Builds a new load order and starts loading when no ad is ready
     */
    public void refillQueue(){
        // Nothing starts when in-app ads are disabled, when an ad is already waiting, or while a
        // waterfall is still running (non-empty queue), so a second call does not restart a load
        // in progress.
        if(settings.getInAppEnable()==1){
            if(isAdReady()){
                // an ad is already waiting
            }else{
                if(queue.size()==0){
                    queue = AdChooser.buildAdOrder(app);
                    if(queue.size()>0){
                        dispatchQueue();
                    }else{
                        // An empty order from `AdChooser` leaves no network to try, so no ad is
                        // marked ready.
                        currentType = -1;
                    }
                    return;

                }
            }
        }
        return;

    }

    public void skipCurrentAd() {
        advanceQueue();
    }

    /**
     * Marks Unity as the ready network and ends the waterfall, but only when its configured weight
     * is positive.
     */
    public void prepareUnityAd() {
        if (settings.getInAmongType(2) > 0) {
            currentType = 2;
            queue.clear();
        }
    }

    public void reportFailure() {
        advanceQueue();
    }

    /**
     * Called from the Vungle `onAdLoad` callback; like Unity, it needs a positive weight.
     */
    public void prepareVungleAd() {
        if (settings.getInAmongType(3) > 0) {
            currentType = 3;
            queue.clear();
        }
    }

    private void loadAdmob() {
        String id = settings.getGgIdFull();
        // AdMob is tried only with a non-empty unit id, a positive weight, and both the instore
        // and show flags at 1; otherwise the waterfall moves on to the next network.
        if (id!=null&&!id.equals("")&& settings.getInAmongType(1)>0 && settings.getInstore()==1 &&settings.getGgShow()==1) {
            // A still-loaded ad from an earlier request is reused instead of being loaded again.
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                currentType = 1;
                queue.clear();
            } else {
                // A new `InterstitialAd` is built for each load; its result comes back through
                // `admobListener`.
                admobInterstitial = new InterstitialAd(app);
                admobInterstitial.setAdListener(admobListener);
                admobInterstitial.setAdUnitId(id);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                admobInterstitial.loadAd(adRequest);
            }
        } else {
            advanceQueue();
        }
    }

    private InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            advanceQueue();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            currentType = 0; // Facebook
            queue.clear();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        // Refilling before reporting success lets the next ad start loading as soon as this one is
        // dismissed.
        @Override
        public void onInterstitialDismissed(Ad ad) {
            refillQueue();
            if (callback != null) {
                callback.onResult(true);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Mirrors `facebookListener` for AdMob: a load marks code 1 ready, a failure advances the
     * waterfall, and a close triggers the next load.
     */
    private AdListener admobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            refillQueue();
            if (callback != null) {
                callback.onResult(true);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            currentType = 1; // AdMob
            queue.clear();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            advanceQueue();
        }
    };

    /**
     * Drops the failed head and tries the next code. Example: queue [1,0,4] with AdMob failing
     * becomes [0,4], and Facebook is loaded next. With nothing left, `currentType` becomes -1, so
     * `isAdReady` reports false.
     */
    private void advanceQueue() {
        if (queue.size() > 0) {
            queue.remove(0);
            if (queue.size() > 0) {
                dispatchQueue();
            } else {
                currentType = -1;
            }
        } else {
            currentType = -1;
        }
    }
    /**
     * Facebook, AdMob and a not-ready Vungle finish asynchronously through their callbacks. Unity
     * and custom campaigns are decided immediately.
     */
    private void dispatchQueue() {
        if (queue.size() > 0) {

            switch (queue.get(0)) {
                case 0:
                    loadFacebook();
                    break;
                case 1:
                    loadAdmob();
                    break;
                case 2:
                    // An unready Unity ends the whole waterfall instead of advancing, and tells
                    // `fallbackCallback` that no ad is available.
                    if (!isUnityReady()) {
                        queue.clear();
                        if (fallbackCallback != null) {
                            fallbackCallback.onAdUnavailable();
                        }
                    } else {
                        currentType = 2;
                        queue.clear();
                    }
                    break;
                case 3:
                    if (!isVungleReady()) {
                        // The outcome arrives in the Vungle load callback set up in the
                        // constructor.
                        vungleHelper.initInterstitial();
                    } else {
                        currentType = 3;
                        queue.clear();
                    }
                    break;
                case 4:loadCustomAds();
                break;
            }

        }
    }

    private void loadFacebook() {
        String id =  settings.getFbIdFull();
        // Same gating as AdMob, using the Facebook id and show flag.
        if(id!=null && !id.equals("") && settings.getInAmongType(0)>0 && settings.getInstore()==1 &&settings.getFbShow()==1) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                currentType = 0; // Facebook
                        queue.clear();
            } else {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(app, id);
                facebookInterstitial.setAdListener(facebookListener);
                facebookInterstitial.loadAd();
            }
        }else{
            advanceQueue();
        }
    }


    /**
     * Shows an ad once the minimum interval since the last one has passed,
     * otherwise reports false to the callback
     * @param callback
     */
    public void requestAd(ResultCallback callback) {
        this.callback = callback;

        long lastAdTime = settings.getLastAdsInAppTime();
        Date now = new Date();
        int minIntervalMinutes = settings.getDeltaTimeInApp();
        // A negative stored interval is reset to 0 and saved, so the check below always passes.
        if(minIntervalMinutes < 0) {
            settings.setDeltaTimeInApp(0);
            minIntervalMinutes = 0;
        }
        // Elapsed whole minutes since the last shown ad, truncated. Example: 150000 ms ago gives
        // 2, so with an interval of 3 the request answers false while loading continues.
        if(((int) ((now.getTime() - lastAdTime) / 60000L)) < minIntervalMinutes){
            refillQueue();
            if (callback != null) {
                callback.onResult(false);
            }

        }else {
            if (isAdReady()) {
                // The time is recorded before `showAd`, which can still answer false if the
                // network's ad turns out not to be loaded.
                settings.setLastAdsInAppTime(now.getTime());
                showAd(callback);
            } else {
                // The stale type is dropped, and loading restarts if no waterfall is running.
                currentType = -1;
                refillQueue();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Campaigns come from `AppUtils`; a non-empty list counts as ready and is kept in `adItems`
     * for `isAdReady`.
     */
    private void loadCustomAds(){
        adItems = AppUtils.getAvailableCampaigns(app);
        if(adItems==null||adItems.size()==0){
            advanceQueue();

        }else{
            currentType = 4;
            queue.clear();
        }

    }
    /**
     * Shows the ready ad, or reports false to the callback and loads the next one
     * @param callback
     */
    public void showAd(ResultCallback callback) {
        this.callback = callback;
        if (isAdReady()&&settings.getInAppEnable()==1) {

            // count how often each ad type has been shown
            int oldCount = settings.getCountInType(currentType);
            // The count is raised before the network's own readiness check, so it also counts a
            // show that then answers false.
            settings.setCountInType(currentType, oldCount + 1);


            if (currentType == 0) {
                // Each branch clears `currentType` first, so a loaded ad is used at most once; the
                // next load starts from the close listener or `refillQueue`.
                currentType = -1; // Done
                if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded()) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    facebookInterstitial.show();
                }
            } else if (currentType == 1) {
                currentType = -1; // Done

                if (admobInterstitial == null || !admobInterstitial.isLoaded()) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    admobInterstitial.show();
                }
            } else if (currentType == 2) {
                currentType = -1; // Done

                if (!isUnityReady()) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    // The Unity ad is shown by `fallbackCallback`; `callback` gets no result on
                    // this path.
                    if (fallbackCallback != null) {
                        fallbackCallback.onAdReady();
                    }
                }
            } else if (currentType == 3) {
                currentType = -1; // Done

                if (!isVungleReady()) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    vungleHelper.showInterstitial();
                }
            } else if (currentType == 4) {
                currentType = -1; // Done

                // Custom campaigns are handed to the application along with `callback`, and a new
                // waterfall starts right away.
                app.requestAdOnResume(callback);
                refillQueue();
            } else {
                currentType = -1; // Done
                if (callback != null) {
                    callback.onResult(false);
                }
                refillQueue();
            }
        } else {
            currentType = -1; // Done
            refillQueue();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Asks the SDK of the current network. Unity and Vungle also need a positive weight. Any other
     * non-negative type, including 4 or a Unity/Vungle type whose weight is 0, is judged by the
     * campaign list.
     */
    public boolean isAdReady() {
        if (currentType >= 0&&settings.getInAppEnable()==1) {
            if (currentType == 0) {
                return (facebookInterstitial != null && facebookInterstitial.isAdLoaded());
            } else if (currentType == 1) {
                return (admobInterstitial != null && admobInterstitial.isLoaded());
            } else if (currentType == 3 && settings.getInAmongType(3) > 0) {
                return isVungleReady();
            } else if (currentType == 2 && settings.getInAmongType(2) > 0) {
                return isUnityReady();
            }else{
                return (adItems!=null&&adItems.size()>0);
            }

        }
        return false;
    }

    /**
     * A null or empty placement id gives false without querying Unity Ads.
     */
    private boolean isUnityReady() {
        String id = settings.getUnityInterstitial();
        if (id == null || id.equals("")) {
            return false;
        }
        else {
            return UnityAds.isReady(id);
        }
    }

    private boolean isVungleReady() {
        String id = settings.getVungleInterstitial();
        if (id == null || id.equals("")) {
            return false;
        } else {
            return Vungle.canPlayAd(id);
        }
    }

    /**
     * Releases the Facebook interstitial; a later `loadFacebook` builds a new one if the destroyed
     * ad no longer reports itself loaded.
     */
    public void destroyFacebook() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }
}
