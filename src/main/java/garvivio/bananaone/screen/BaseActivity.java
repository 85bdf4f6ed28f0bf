package garvivio.bananaone.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import garvivio.bananaone.ads.InterstitialAdManager;
import garvivio.bananaone.ads.UnityAdsManager;
import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.dialog.UpdateDialog;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;

/**
 * Base screen that sets up banner and interstitial ads on create, and can show an update dialog
 * once ads have finished loading.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    private UnityAdsManager bannerManager;
    private UpdateDialog dialog;
    protected MainApplication2 adApp;
    private MainApplication2.AdLoadCallback loadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initAds();
    }

    private void initAds() {
        bannerManager = UnityAdsManager.getInstance(this);
        bannerManager.initialize();
        adApp = (MainApplication2) getApplication();
        // The callback holds this activity's banner manager, so the most recently created
        // BaseActivity receives the ad events.
        adApp.setAdCallback(new InterstitialAdManager.AdCallback() {
            @Override
            public void onAdReady() {
                if (bannerManager != null) bannerManager.showInterstitial();
            }

            @Override
            public void onAdUnavailable() {
                if (bannerManager != null) bannerManager.initialize();
            }
        });
        adApp.hideSplashAd();
    }

    /**
     * Waits for ad loading to finish either way, so the update dialog never overlaps the ad
     * loading. A failed load still shows the dialog.
     */
    protected void showWhenReady() {
        if (adApp.isInitialized()) {
            showDialogIfNeeded();
        } else {
            adApp.setLoadListener(loadCallback = new MainApplication2.AdLoadCallback() {
                @Override
                public void onLoaded() {
                    showDialogIfNeeded();
                }

                @Override
                public void onFailed() {
                    showDialogIfNeeded();
                }
            });
        }
    }

    /**
     * Shows the dialog only when the installed version code is known (above 0) and lower than the
     * stored one. For example, installed 5 and stored 7 shows it, while installed 0 never does.
     */
    public void showDialogIfNeeded() {
        int version = PrefsStore.getInstance(this).getVersionCode();
        int mode = 0;
        try {
            mode = AppUtils.getVersionCode(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((mode > 0) && (mode < version)) {
            showDialog();
        }
    }

    private void showDialog() {
        dialog = UpdateDialog.getInstance(context);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity's listener so a late load result does not reach it; a newer
        // screen's listener stays.
        if (adApp.getLoadListener() == loadCallback) adApp.setLoadListener((MainApplication2.AdLoadCallback) null);
        if (dialog != null) dialog.clearInstance();
    } 
}
