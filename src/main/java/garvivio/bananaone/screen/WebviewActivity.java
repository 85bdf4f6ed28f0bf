/*
 * Loads the URL from the intent's URL extra in a WebView. It closes itself when there is no extras
 * bundle, no network connection or no URL, or when no page has finished loading within 15 seconds.
 * Play Store links, in web or market form, go to AppUtils.openLink and the screen closes instead
 * of loading them in place. On Lollipop and later, closing also removes the task; before that, the
 * screen only finishes.
 */
package garvivio.bananaone.screen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garvivio.bananaone.res.R;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.NetworkChecker;

public class WebviewActivity extends AppCompatActivity {
    private WebView webView;
    String url;
    /**
     * Delay before timeoutRunnable finishes the screen. onPageFinished cancels it as soon as any
     * page finishes loading.
     */
    private final int timeoutMillis = 15000;
    private Handler handler = new Handler();
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.myWebview);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // loading started
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // loading finished
                super.onPageFinished(view, url);
                handler.removeCallbacks(timeoutRunnable);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, so an empty or null URL is
                // left to the WebView.
                if (url == null || url.equals("")) return false;
                if (url.contains("play.google.com/store") || url.contains("market://details?id=")) {
                    AppUtils.openLink(WebviewActivity.this, url);
                    if (AppUtils.isAtLeastLollipop()) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("URL");
        } else {
            if (AppUtils.isAtLeastLollipop()) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }

        //start
        if (NetworkChecker.getInstance(this).isNetworkConnected()) {
            // The timeout is armed only when a load actually starts.
            if (url != null && !url.equals("")) {
                AppUtils.loadUrlInWebView(webView, url);
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            } else {
                if (AppUtils.isAtLeastLollipop()) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        } else {
            if (AppUtils.isAtLeastLollipop()) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot call finish on a destroyed screen, which
        // matters when the screen closed before any page finished.
        handler.removeCallbacks(timeoutRunnable);
    }
}
