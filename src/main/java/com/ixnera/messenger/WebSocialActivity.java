/*
 * Hosts a social website in a WebView with a JavaScript bridge. It rewrites several messaging link
 * forms to the mobile messages page and offers to download any .mp4 resource the page loads.
 * onCreate picks the start address from intent extras, configures the WebView and installs a
 * client whose onLoadResource passes video URLs to handleVideoUrl, which may open the download
 * dialog. The shared downloading flag keeps a second dialog from opening while one is pending.
 * downloadVideo enqueues the last seen video with DownloadManager, reached here through the
 * storage permission flow. File chooser results come back through onActivityResult, routed by
 * request code, and leaving the screen shows an ad before finishing.
 */
package com.ixnera.messenger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnera.messenger.js.JsBridge;
import com.ixnera.messenger.util.MaskConfigStore;
import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.listener.Callback;
import garvivio.bananaone.screen.BaseActivity;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.DialogHelper;
import garvivio.bananaone.util.NetworkChecker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class WebSocialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The permission set checked in onRequestPermissionsResult before downloadVideo runs.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton downloadButton, backButton, searchButton;
    /**
     * Callback from the older openFileChooser overloads, answered in onActivityResult under
     * request code 1.
     */
    private ValueCallback<Uri> uploadCallback;
    private String placeholder = "";
    /**
     * At most one chooser callback is held. onShowFileChooser answers any older one with null
     * before storing the new one.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Keeps results from onShowFileChooser apart from the legacy request code 1 in
     * onActivityResult.
     */
    static int fileChooserRequestCode = 1001;
    /**
     * homeUrl is a default that a non-empty "url_home" extra replaces. messagesUrl is handed to
     * MaskConfigStore for some services and is the target of the link rewrites below.
     */
    String homeUrl, accessTokenUrl, messagesUrl;
    TextView titleView;
    MainApplication mainApp;
    /**
     * downloadUrl holds the latest video URL seen. handleVideoUrl compares incoming URLs with
     * lastDownloadUrl before prompting.
     */
    String lastDownloadUrl, downloadUrl;
    /**
     * True while a download dialog is showing or being built. handleVideoUrl opens no new dialog
     * while it is set, and cancelling or a failed show clears it.
     */
    boolean downloading;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_social);

        homeUrl = "https://m.facebook.com/";
        accessTokenUrl = "https://m.facebook.com/?access_token=";
        messagesUrl = "https://m.facebook.com/messages/";
        titleView = findViewById(R.id.textTitle);
        searchButton = findViewById(R.id.imageSearch);
        downloadButton = findViewById(R.id.imageButtonDownload);
        backButton = findViewById(R.id.imageButtonBack);
        downloadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        webView = findViewById(R.id.webView2);

        // Applied first with an empty string. Some services get it applied again with messagesUrl
        // further down.
        MaskConfigStore.applyWebViewConfig("", webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Page scripts reach the bridge as window.JSInterface on every page this WebView loads.
        webView.addJavascriptInterface(new JsBridge(this, "Top"), "JSInterface");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        progressBar = findViewById(R.id.myProgressBar);
        // Stays visible until onPageFinished or onReceivedError hides it.
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebChromeClient(new MyWebChromeClient());

        Bundle bundle = getIntent().getExtras();
        String startUrl = bundle.getString("url_home");
        if (startUrl.length() > 0 && !startUrl.contains("://")) {
            startUrl = "https://" + startUrl;
        }

        if (startUrl.contains("whatsapp")) {
            // The default locale's language code is appended to the end of the URL; with an
            // English default locale that is "en".
            String isoCode = Locale.getDefault().getLanguage();
            startUrl = startUrl + isoCode;
        }

        // An empty start string keeps the default homeUrl.
        if (startUrl != null && startUrl.length() > 0) {
            homeUrl = startUrl;
        }

        String title = bundle.getString("title");
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        // The application must be a MainApplication, since showAd is called on it when leaving the
        // screen.
        mainApp = (MainApplication) getApplication();
        if (startUrl.contains("whatsapp") || startUrl.contains("wechat") || startUrl.contains("skype") || startUrl.contains("snapchat")) {
            MaskConfigStore.applyWebViewConfig(messagesUrl, webView);
        }
        webView.loadUrl(homeUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                // A failed messages link is retried as the plain messages page. Any other failure
                // shows the bundled error page.
                if (failingUrl.contains("soft=messages") && failingUrl.contains("facebook.com")) {
                    webView.loadUrl("https://m.facebook.com/messages");
                } else {
                    webView.loadUrl("file:///android_asset/error.html");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // When the network is down after any page finishes, the error page is loaded. The
                // equals check keeps the error page itself from reloading in a loop.
                if (!NetworkChecker.getInstance(WebSocialActivity.this).isNetworkConnected() && !url.equals("file:///android_asset/error.html")) {
                    webView.loadUrl("file:///android_asset/error.html");
                }

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String startedUrl = url;
                if (url.contains("soft=messages") && url.contains("facebook.com")) {
                    url = "https://m.facebook.com/messages";
                }
                if (url.contains("scheme=fb-messenger") && url.contains("intent://")) {
                    url = "https://m.facebook.com/messages";
                }
                if (url.contains("https://m.facebook.com/messenger")) {
                    url = "https://m.facebook.com/messages";
                }
                if (!url.equals(startedUrl)) {
                    view.loadUrl(url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // An unparsable URL leaves urlObject null and the resource is skipped.
                URL urlObject = null;
                try {
                    urlObject = new URL(url);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                int service = (Integer) PrefsStore.get("service", 1);
                if (urlObject != null) {
                    // Only the path is tested, so ".../v.mp4?x=1" still matches. This runs for
                    // every matching resource, and repeats are left to handleVideoUrl to filter.
                    if (urlObject.getPath().endsWith(".mp4") || urlObject.getPath().endsWith(".mp4/")) {
                        handleVideoUrl(url);
                    }
                }

            }

            @SuppressLint("InlinedApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                // Video MIME types or extensions containing "mov" or "mp4" return false so the
                // WebView loads them itself. For example, ".../clip.mp4" gives extension "mp4" and
                // false. A URL with no extension gets an empty string, a null type and stays true,
                // so it is rewritten and loaded here.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(extension);
                    if (type != null && (type.toLowerCase().contains("video") || extension.toLowerCase().contains("mov") || extension.toLowerCase().contains("mp4"))) {
                        result = false;
                    }
                    if (result) {

                        if (url.contains("soft=messages") && url.contains("facebook.com")) {
                            url = "https://m.facebook.com/messages";
                        }
                        if (url.contains("scheme=fb-messenger") && url.contains("intent://")) {
                            url = "https://m.facebook.com/messages";
                        }
                        if (url.contains("https://m.facebook.com/messenger")) {
                            url = "https://m.facebook.com/messages";
                        }
                        // Loading the URL here and returning true stops the WebView from also
                        // loading the original address.
                        view.loadUrl(url);
                    }
                }
                return result;
            }
        });

    }

    public void requestStoragePermission() {
        // Same retry-or-request step as the permission result handler, ending in downloadVideo
        // once access is granted.
        if (!AppUtils.canRequestPermissions(this, storagePermissions)) {
            showPermissionDialog(false);
        }else {
            ActivityCompat.requestPermissions(this, storagePermissions, 10101);
        }
    }

    private void showPermissionDialog(final boolean canOpenSettings) {
        // The "Cancel" button does nothing, so the user stays on the page without downloading.
        DialogHelper.showConfirmDialog(this, "This app need permission to run. Try again?", "Permission denied!", canOpenSettings ? "Go Setting" : "Try again", "Cancel", new Callback() {
            @Override
            public void onComplete() {
                if (canOpenSettings) {
                    openAppSettings();
                }else {
                    ActivityCompat.requestPermissions(WebSocialActivity.this, storagePermissions, 10101);
                }
            }
        }, new Callback() {
            @Override
            public void onComplete() {

            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores the request code and decides from the static storage set: retry dialog, settings
        // dialog, or download.
        if (!AppUtils.canRequestPermissions(this, WebSocialActivity.storagePermissions)) {
            showPermissionDialog(false);
        }else {
            if (!AppUtils.hasPermissions(this, WebSocialActivity.storagePermissions)) {
                showPermissionDialog(true);
            }else {
                downloadVideo();
            }
        }
    }

    public void downloadVideo() {
        // The target folder sits at the root of external storage and is created when it does not
        // exist yet.
        File destinationFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded");
        if (!destinationFolder.exists()) {
            destinationFolder.mkdir();
        }
        // Names come from the current time in milliseconds, for example "fb_123456.mp4", so
        // downloads in different milliseconds do not share a name.
        String fileName = "fb_"+ System.currentTimeMillis() + ".mp4";
        // Any exception while building or enqueuing the request shows an error toast and returns
        // before the queued message.
        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Uses downloadUrl, the most recent URL stored by handleVideoUrl, not a value passed
            // in.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setMimeType("video/mp4");
            request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded" + File.separator + fileName));
            request.allowScanningByMediaScanner();
            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error Download " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(getApplicationContext(), getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();

    }

    public void handleVideoUrl(String videoUrl) {
        // A dialog opens only when the "download_app" preference is 1, which is also its default.
        // downloadUrl is updated for any new URL even when no dialog appears.
        int downloadPrompt = (Integer) PrefsStore.get("download_app", 1);
        if(!videoUrl.equals(lastDownloadUrl)){
              this.downloadUrl = videoUrl;
            if(!downloading) {
                if (downloadPrompt == 1) {
                    showDownloadDialog(videoUrl, false);
                }
            }
        }
    }
    boolean isCopyrighted(String url) {
        // Null gives false. Any URL containing "google.com/" or "youtube.com/" anywhere, even in
        // its query, counts as matching.
        return url != null && (url.contains("google.com/") || url.contains("youtube.com/"));
    }

    public void showDownloadDialog(final String videoUrl, boolean isFirst) {
        // The flag is set before any check and cleared on each early exit, so no other prompt
        // opens while this one is decided.
        downloading = true;
        String videoUrlTrimmed = videoUrl.trim();
        if(isCopyrighted(videoUrlTrimmed)){
            Toast.makeText(getApplicationContext(), "Cannot download copyrighted material", Toast.LENGTH_SHORT).show();
            downloading = false;
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.what_would_like_to_do));
        // The positive button goes to DownloadConfirmListener with the trimmed URL, the neutral
        // button to WebCancelListener, and back or outside taps to CancelHandler.
        DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener(this, videoUrlTrimmed);
        builder.setPositiveButton(getString(R.string.confirm_download), downloadConfirmListener);
        WebCancelListener webCancelListener = new WebCancelListener(this);
        builder.setNeutralButton(getString(R.string.cancel), webCancelListener);
        CancelHandler cancelHandler = new CancelHandler(this);
        builder.setOnCancelListener(cancelHandler);
        downloading = true;
        try {
            // If showing the dialog throws, for example while the activity is finishing, the flag
            // is reset so later videos can prompt again.
            builder.show();
        }catch (Throwable e)
        {
            downloading = false;
        }
    }

    /**
     * Takes the activity explicitly and clears its downloading flag when the dialog is dismissed
     * by cancel.
     */
    class CancelHandler implements DialogInterface.OnCancelListener{
        final WebSocialActivity webSocialActivity;
        CancelHandler(WebSocialActivity webSocialActivity){
            this.webSocialActivity = webSocialActivity;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            webSocialActivity.downloading = false;
        }
    }

    @Override
    public void onClick(View v) {
        String urlToLoad = homeUrl;
        int ms = (int)System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.imageSearch) {
        } else if (id == R.id.imageButtonBack) {
            // finish runs from the ad callback whether or not the ad succeeded.
            mainApp.showAd(new MainApplication2.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    finish();
                }
            });

        } else if (id == R.id.imageButtonDownload) {
            // Writes false for SHOWLOCK and the current time for LOCK_TIME before opening the
            // downloaded-video grid.
            PrefsStore.put("SHOWLOCK", false);
            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
            startActivity(new Intent(this, VideoFolder.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through WebView history first, and leaves through the ad only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            mainApp.showAd(new MainApplication2.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    finish();
                }
            });
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the page function _fully_loaded is called through a javascript: URL.
            // This can happen more than once per page.
            if (newProgress == 100) {
                webView.loadUrl("javascript:_fully_loaded()");
                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Older WebView file hooks. Each overload stores the callback and opens a chooser for any
         * type under request code 1.
         */
        protected void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadCallback = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        @Override
        public boolean onShowFileChooser(
                WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (WebSocialActivity.this.filePathCallback != null) {
                // Answering the previous callback with null ends that earlier request before the
                // new one takes its place.
                WebSocialActivity.this.filePathCallback.onReceiveValue(null);
                WebSocialActivity.this.filePathCallback = null;
            }
            WebSocialActivity.this.filePathCallback = filePathCallback;

            Intent intent = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The system calls onShowFileChooser only from Lollipop on, so the intent comes
                // from the page's accept parameters.
                intent = fileChooserParams.createIntent();
            }
            try {
                // If no activity can handle the chooser, the callback is dropped, a toast is
                // shown, and false tells the WebView no chooser opened.
                startActivityForResult(intent, WebSocialActivity.fileChooserRequestCode);
            } catch (ActivityNotFoundException e) {
                WebSocialActivity.this.filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Page alerts are logged and confirmed at once; no dialog is shown.
            Log.d("LogTag", message);
            result.confirm();
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult gives null on cancel. Each callback is cleared after it is answered, so it
        // receives exactly one value.
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        } else if (requestCode == 1 && uploadCallback != null) {
            // The legacy callback gets the picked Uri only for RESULT_OK with data, otherwise
            // null.
            uploadCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            uploadCallback = null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // LOCK_TIME is also refreshed when this screen is destroyed.
        PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
    }
}
