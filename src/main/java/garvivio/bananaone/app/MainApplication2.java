package garvivio.bananaone.app;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixnera.remote.SignedPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvivio.bananaone.ads.InterstitialAdManager;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.screen.UtilizeActivity;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;

import java.util.List;

/**
 * The library's application: fetches the ad settings at start, keeps the interstitial queue and
 * the campaigns not installed, and shows the start-up promo.
 */
public class MainApplication2 extends Application {

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public interface AdLoadCallback {
        void onLoaded();

        void onFailed();
    }

    /**
     * A callback waiting for the custom promo screen to close: once told to close on resume, the
     * next activity resume calls it with true, once.
     */
    public static class PendingCallback {
        private final ResultCallback callback;
        /**
         * False until setCloseOnResume(true), so resumes before that leave the callback waiting.
         */
        private boolean closeOnResume;

        PendingCallback(ResultCallback callback) {
            this.callback = callback;
        }

        public void setCloseOnResume(boolean closeOnResume) {
            this.closeOnResume = closeOnResume;
        }
    }

    /**
     * The campaigns whose app is not installed; null until the settings arrive.
     */
    public List<ServerConfig> banners;

    private boolean initialized;
    private boolean splashHidden;
    private AdLoadCallback loadListener;
    private InterstitialAdManager.AdCallback adCallback;
    private PendingCallback pendingCallback;

    /**
     * The interstitial manager is created once with this callback, which passes its events to
     * the latest one set with setAdCallback.
     */
    private final InterstitialAdManager.AdCallback forwardingCallback = new InterstitialAdManager.AdCallback() {
        @Override
        public void onAdReady() {
            if (adCallback != null) {
                adCallback.onAdReady();
            }
        }

        @Override
        public void onAdUnavailable() {
            if (adCallback != null) {
                adCallback.onAdUnavailable();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Only resumes matter here: they release a PendingCallback marked to close on resume.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (pendingCallback != null && pendingCallback.closeOnResume) {
                    // The field is cleared before the call, so the callback fires once. A new
                    // PendingCallback set inside onResult is not wiped.
                    PendingCallback pending = pendingCallback;
                    pendingCallback = null;
                    if (pending.callback != null) {
                        pending.callback.onResult(true);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Sent on every process start.
        requestSettings();
    }

    /**
     * Posts the package name and the installed packages to the server's "ads" path.
     */
    private void requestSettings() {
        // If a put fails, the content is posted with whatever keys went in before the failure.
        JSONObject content = new JSONObject();
        try {
            content.put("package_name", getPackageName());
            content.put("installed_apps", new JSONArray(AppUtils.getInstalledAppsJson(this)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // THREAD_POOL_EXECUTOR runs this beside other AsyncTasks rather than behind them on the
        // serial executor.
        new SignedPostTask(this, new SignedPostTask.TaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                onSettingsResult(result);
            }

            @Override
            public void onFailure() {
                onSettingsResult(null);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getString(R.string.server_url) + "ads", content.toString());
    }

    /**
     * A readable answer is stored, its campaigns listed and the interstitial queue refilled before
     * the load listener hears onLoaded; no answer or one that is not JSON gives onFailed. Either
     * way the load is then over (isInitialized).
     */
    private void onSettingsResult(String result) {
        // Set before anything else, so isInitialized is true even on failure and before any
        // listener is called.
        initialized = true;
        if (result != null && PrefsStore.getInstance(this).saveSettings(result)) {
            banners = AppUtils.getAvailableCampaigns(this);
            // Created once with forwardingCallback. Events reach whatever setAdCallback set last.
            InterstitialAdManager.getInstance(this, forwardingCallback).refillQueue();
            // The start-up promo shows only while no BaseActivity has come up yet.
            if (!splashHidden && banners.size() > 0) {
                UtilizeActivity.start(this, 2);
            }
            // A listener set after this point hears neither result, so a caller must also check
            // isInitialized.
            if (loadListener != null) {
                loadListener.onLoaded();
            }
        } else if (loadListener != null) {
            loadListener.onFailed();
        }
    }

    /**
     * True once the settings request has finished, whether or not it brought settings.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public AdLoadCallback getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(AdLoadCallback loadListener) {
        // Only one listener is held; a new one replaces the old.
        this.loadListener = loadListener;
    }

    public void setAdCallback(InterstitialAdManager.AdCallback adCallback) {
        // A null callback silences ad events until another is set.
        this.adCallback = adCallback;
    }

    public void showAd(ResultCallback callback) {
        InterstitialAdManager.getInstance(this, forwardingCallback).requestAd(callback);
    }

    /**
     * Opens the custom promo screen; the callback is called when that screen has closed.
     */
    public void requestAdOnResume(ResultCallback callback) {
        // A second call before the promo closes replaces the first callback, which is then never
        // called.
        pendingCallback = new PendingCallback(callback);
        UtilizeActivity.start(this, 0, 1);
    }

    public PendingCallback getPendingCallback() {
        return pendingCallback;
    }

    /**
     * Called by each BaseActivity as it is created: from then on no start-up promo is shown.
     */
    public void hideSplashAd() {
        // Never reset while the process lives.
        splashHidden = true;
    }
}
