/*
 * Base screen that, on creation, starts the Unity Ads manager, registers an application-wide ad
 * callback and asks the application to hide its splash ad. The callback shows an interstitial when
 * one is ready and reinitializes the manager when none is available. Subclasses call showWhenReady
 * to run the update-dialog check at once if the application reports it is initialized. Otherwise
 * the check runs later from the application's load listener, on success or failure alike. The
 * dialog appears only when the stored version code is greater than the installed one, and
 * onDestroy drops this screen's load listener and the dialog instance.
 */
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

public class BaseActivity extends AppCompatActivity {
    protected Context context;
    private UnityAdsManager unityAds;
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
        unityAds = UnityAdsManager.getInstance(this);
        unityAds.initialize();
        adApp = (MainApplication2) getApplication();
        // The callback holds this activity's Unity Ads manager, so the most recently created
        // BaseActivity receives the ad events.
        adApp.setAdCallback(new InterstitialAdManager.AdCallback() {
            @Override
            public void onAdReady() {
                if (unityAds != null) unityAds.showInterstitial();
            }

            @Override
            public void onAdUnavailable() {
                if (unityAds != null) unityAds.initialize();
            }
        });
        adApp.hideSplashAd();
    }

    protected void showWhenReady() {
        if (adApp.isInitialized()) {
            showDialogIfNeeded();
        } else {
            // The listener is kept in loadCallback so that onDestroy can tell whether the
            // application still holds this screen's listener.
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
     * Reads both version codes. A failed lookup leaves installedVersion at 0, which suppresses the
     * dialog. Example: stored 12 and installed 10 shows it; stored 10 and installed 10 does not.
     */
    public void showDialogIfNeeded() {
        int storedVersion = PrefsStore.getInstance(this).getVersionCode();
        int installedVersion = 0;
        try {
            installedVersion = AppUtils.getVersionCode(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((installedVersion > 0) && (installedVersion < storedVersion)) {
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
        if (adApp.getLoadListener() == loadCallback) adApp.setLoadListener(null);
        if (dialog != null) dialog.clearInstance();
    } 
}
