/*
 * Hosts a WebView that shows mobile site pages, turns messenger-style links into the messages
 * page, and offers to download MP4 resources it sees loading. MessengerWebViewClient rewrites URLs
 * and swaps in a bundled error page when a load fails or the network is gone. MyWebChromeClient
 * sends file-upload requests to a system picker through startActivityForResult, and
 * onActivityResult hands the chosen files back to the page. onLoadResource feeds onVideoDetected,
 * which opens the download dialog, and downloadVideo is reached from onRequestPermissionsResult
 * once storage permissions are held. The toolbar buttons load fixed or preference-stored URLs and
 * record lock state in PrefsStore.
 */
package com.ixnera.messenger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

/**
 * Serves as the click listener for all seven toolbar buttons, and onClick dispatches on the view
 * id.
 */
public class MessengerWebActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton, downloadButton, messageButton, newFeedButton, notifyButton, searchButton, videosButton;
    /**
     * Page last chosen from a toolbar button, null until one sets it; onVideoDetected ignores a
     * resource URL equal to it.
     */
    String currentUrl;
    /**
     * True while a download dialog is pending, so onVideoDetected does not open a second one;
     * showDownloadDialog sets it and clears it on refusal or show failure, and
     * DownloadCancelListener clears it on cancel.
     */
    boolean downloading;
    /**
     * Latest video URL recorded by onVideoDetected; downloadVideo parses it, so it must be set
     * before a download starts.
     */
    String downloadUrl;
    String homeUrl;
    String messagesUrl;
    /**
     * Pending multi-file callback from onShowFileChooser; it is answered and cleared in
     * onActivityResult, or answered with null when a newer chooser request replaces it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private String pendingUrl = "";
    private ProgressBar progressBar;
    MainApplication app;

    /**
     * Keeps navigation inside this WebView, maps messenger-style URLs to the messages page and
     * falls back to a bundled error page.
     */
    class MessengerWebViewClient extends WebViewClient {
        MessengerWebViewClient() {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            // A failing URL that carries soft=messages is retried as the messages page; any other
            // failure loads the bundled error.html instead of the WebView's default error screen.
            if (failingUrl.contains("soft=messages") && failingUrl.contains("facebook.com")) {
                webView.loadUrl("https://m.facebook.com/messages");
            } else {
                webView.loadUrl("file:///android_asset/error.html");
            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Connectivity is checked after every load; excluding error.html itself stops an
            // endless reload of the error page while offline.
            if (!NetworkChecker.getInstance(MessengerWebActivity.this).isNetworkConnected() && !url.equals("file:///android_asset/error.html")) {
                webView.loadUrl("file:///android_asset/error.html");
            }
            MessengerWebActivity.this.progressBar.setVisibility(View.GONE);
        }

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
            // Reloads only when a rewrite changed the URL; without this comparison every page
            // start, including the messages page itself, would start another load.
            if (!url.equals(startedUrl)) {
                view.loadUrl(url);
            }
            // The base class receives the rewritten URL, not the one that actually started.
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Runs for every subresource the page fetches and tests only the parsed URL path, so a
         * query string after the file name does not hide a video.
         */
        public void onLoadResource(WebView view, String resourceUrl) {
            URL parsedUrl = null;
            try
            {
                parsedUrl = new URL(resourceUrl);
            }
            catch (MalformedURLException e){
                e.printStackTrace();
            }

            boolean downloadAll = false;
            if (((Integer) PrefsStore.get("service", 1)).intValue() == 1) {
                downloadAll = true;
            }
            
            if (!(parsedUrl == null || (!parsedUrl.getPath().endsWith(".mp4") && !parsedUrl.getPath().endsWith(".mp4/")))) {
                onVideoDetected(resourceUrl);
            }
            if (resourceUrl.contains(".jpg")) {
            }
            if (!resourceUrl.contains(".mp4")) {
            }

        }

        @SuppressLint({"InlinedApi"})
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            boolean override = true;
            if (extension != null) {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // Both extension checks sit behind mimeType != null, so an extension MimeTypeMap
                // does not know is never treated as video; clip.mp4 maps to video/mp4 and is left
                // to the WebView.
                if (mimeType != null && (mimeType.toLowerCase().contains("video") || extension.toLowerCase().contains("mov") || extension.toLowerCase().contains("mp4"))) {
                    override = false;
                }
                if (override) {
                    if (url.contains("soft=messages") && url.contains("facebook.com")) {
                        url = "https://m.facebook.com/messages";
                    }
                    if (url.contains("scheme=fb-messenger") && url.contains("intent://")) {
                        url = "https://m.facebook.com/messages";
                    }
                    if (url.contains("https://m.facebook.com/messenger")) {
                        url = "https://m.facebook.com/messages";
                    }
                    view.loadUrl(url);
                }
            }
            return override;
        }
    }

    /**
     * Shows the WebView once progress is complete and connects the page's file-upload requests to
     * system pickers.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {
        }

        public void onProgressChanged(WebView view, int progress) {
            if (progress == 100) {
                // At 100% progress the page's _fully_loaded function is called through a
                // javascript: URL, so the loaded page must define it.
                webView.loadUrl("javascript:_fully_loaded()");
                webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Request code 1 ties the result to uploadMessage in onActivityResult; the picker accepts
         * any openable file type, and acceptType is not applied.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            MessengerWebActivity.this.uploadMessage = uploadMsg;
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.addCategory("android.intent.category.OPENABLE");
            i.setType("*/*");
            MessengerWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        /**
         * Same flow as the two-argument overload; acceptType and capture do not change the intent.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            MessengerWebActivity.this.uploadMessage = uploadMsg;
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.addCategory("android.intent.category.OPENABLE");
            i.setType("*/*");
            MessengerWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
        }

        /**
         * Single-argument form of the same single-URI flow, using a differently titled chooser.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            MessengerWebActivity.this.uploadMessage = uploadMsg;
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.addCategory("android.intent.category.OPENABLE");
            i.setType("*/*");
            MessengerWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        /**
         * A still-pending earlier callback is answered with null first, so the page's previous
         * request completes before this one replaces it.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (MessengerWebActivity.this.filePathCallback != null) {
                MessengerWebActivity.this.filePathCallback.onReceiveValue(null);
                MessengerWebActivity.this.filePathCallback = null;
            }
            MessengerWebActivity.this.filePathCallback = filePathCallback;
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // createIntent builds a picker from the page's own accept types and
                // multiple-selection flag.
                intent = fileChooserParams.createIntent();
            }
            try {
                MessengerWebActivity.this.startActivityForResult(intent, MessengerWebActivity.FILE_CHOOSER_REQUEST_CODE);
                return true;
            } catch (ActivityNotFoundException e) {
                MessengerWebActivity.this.filePathCallback = null;
                Toast.makeText(MessengerWebActivity.this.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        /**
         * Page alerts are only logged and confirmed at once, so no dialog appears and the script
         * goes on.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LogTag", message);
            result.confirm();
            return true;
        }
    }

    private ValueCallback<Uri> uploadMessage;
    private WebView webView;
    String tokenUrl;
    TextView titleView;
    String videosUrl;
    /**
     * Kept distinct from the single-URI chooser's code 1, so onActivityResult can tell the two
     * callbacks apart.
     */
    static int FILE_CHOOSER_REQUEST_CODE = 1001;
    private static String[] storagePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set only by updateTopBarState and null until a toolbar handler calls it.
     */
    Boolean topBarVisible;

    @SuppressLint({"JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger_web);
        homeUrl = "https://m.facebook.com/";
        tokenUrl = "https://m.facebook.com/?access_token=";
        messagesUrl = "https://m.facebook.com/messages/";
        videosUrl = "https://m.facebook.com/watch";
        titleView = findViewById(R.id.textTitle);
        backButton = findViewById(R.id.imageButtonBack);

        messageButton = findViewById(R.id.imageButtonMessage);
        notifyButton = findViewById(R.id.imageButtonNotify);
        newFeedButton = findViewById(R.id.imageButtonNewFeed);
        searchButton = findViewById(R.id.imageSearch);
        downloadButton = findViewById(R.id.imageButtonDownload);
        videosButton = findViewById(R.id.imageButtonVideos);

        backButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
        newFeedButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        this.webView = findViewById(R.id.webView2);
        MaskConfigStore.applyWebViewConfig("", this.webView);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JsBridge is exposed to page scripts under the name JSInterface and constructed with the
        // tag Top.
        this.webView.addJavascriptInterface(new JsBridge(this, "Top"), "JSInterface");
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.progressBar = findViewById(R.id.myProgressBar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView.setWebChromeClient(new MyWebChromeClient());
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url_home");
        if (url != null && url.length() > 0 && !url.contains("://")){
            url="https://"+ url;
        }

        // A missing or empty url_home keeps the default home page.
        if (url != null && url.length() > 0) {
            this.homeUrl = url;
        }

        String title = extras.getString("title");
        if (title != null && title.length() > 0) {
            this.titleView.setText(title);
        }

        app=(MainApplication) getApplication();
        MaskConfigStore.applyWebViewConfig(this.messagesUrl, this.webView);
        this.webView.loadUrl(this.homeUrl);
        this.webView.setWebViewClient(new MessengerWebViewClient());
    }

    /**
     * When AppUtils reports that the permissions cannot be requested, it shows the retry dialog;
     * otherwise it asks the system with code 10101, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
       if (!AppUtils.canRequestPermissions(MessengerWebActivity.this, storagePermissions)) {
            showPermissionDialog(false);
        } else {
            ActivityCompat.requestPermissions(MessengerWebActivity.this, storagePermissions, 10101);
        }
    }
    private void showPermissionDialog(final boolean canOpenSettings) {
        // canOpenSettings picks the positive action: open this app's settings page, or request the
        // permissions again; the Cancel callback does nothing.
        DialogHelper.showConfirmDialog(this, "This app need permission to run. Try again?", "Permission denied!", canOpenSettings ? "Go Setting" : "Try again", "Cancel", new Callback() {
            public void onComplete() {
                if (canOpenSettings) {
                    MessengerWebActivity.this.openAppSettings();
                } else {
                    ActivityCompat.requestPermissions(MessengerWebActivity.this, storagePermissions, 10101);
                }
            }
        }, new Callback() {
            public void onComplete() {

            }
        });
    }

    private void openAppSettings() {
        // Opens the system details page for this package, where the user can grant permissions by
        // hand.
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName())));
    }

    /**
     * Ignores requestCode and the results array and rechecks through AppUtils, first whether
     * requesting is possible and then whether the permissions are held; downloadVideo runs only
     * when both checks pass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!AppUtils.canRequestPermissions(this, storagePermissions)) {
            showPermissionDialog(false);
        } else if (!AppUtils.hasPermissions(this, storagePermissions)) {
            showPermissionDialog(true);
        } else {
            downloadVideo();
        }
    }

    public void downloadVideo() {
        // Downloads go to FbVideosDownloaded at the root of external storage, and the folder is
        // created on first use.
        File destinationFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded");
        if (!destinationFolder.exists()) {
            destinationFolder.mkdir();
        }
        // A millisecond timestamp makes each file name distinct, for example fb_12345.mp4, so
        // successive downloads do not overwrite each other.
        String filename = "fb_" + System.currentTimeMillis() + ".mp4";
        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.downloadUrl));
            request.setMimeType("video/mp4");
            request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded" + File.separator + filename));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error Download "+e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
    }

    public void onVideoDetected(String url) {
        // The download_app preference defaults to 1, which means prompt; any other value only
        // records downloadUrl and shows no dialog.
        int downloadPrompt = ((Integer) PrefsStore.get("download_app", 1)).intValue();
        if (!url.equals(this.currentUrl)) {
            this.downloadUrl = url;
            if (!this.downloading && downloadPrompt == 1) {
                showDownloadDialog(url, false);
            }
        }
    }

    boolean isCopyrightedUrl(String url) {
        // Matches by substring, so a URL with either fragment anywhere, even inside a query, is
        // refused.
        return url != null && (url.contains("google.com/") || url.contains("youtube.com/"));
    }

    /**
     * The downloading flag stays true while the dialog is up and is reset on refusal, on cancel
     * through DownloadCancelListener, or when show throws, for example if the activity window is
     * gone.
     */
    public void showDownloadDialog(String videoUrl, boolean tryAgain) {
        this.downloading = true;
        String url = videoUrl.trim();
        if (isCopyrightedUrl(url)) {
            Toast.makeText(getApplicationContext(), "Cannot download copyrighted material", Toast.LENGTH_SHORT).show();
            this.downloading = false;
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.what_would_like_to_do));
        builder.setPositiveButton(getString(R.string.confirm_download), new DownloadConfirmListener(this, url));
        builder.setNeutralButton(getString(R.string.cancel), new WebCancelListener(this));
        builder.setOnCancelListener(new DownloadCancelListener(this));
        this.downloading = true;
        try {
            builder.show();
        } catch (Throwable e) {
            this.downloading = false;
        }
    }

    /**
     * Clears the downloading flag when the dialog is dismissed by back or an outside touch, so
     * later videos can prompt again.
     */
    class DownloadCancelListener implements DialogInterface.OnCancelListener {
        final MessengerWebActivity activity;

        DownloadCancelListener(MessengerWebActivity activity) {
            this.activity = activity;
        }

        public void onCancel(DialogInterface dialog) {
            activity.downloading = false;
        }
    }

    /**
     * Marks the bar visible when totalHeight is at most top_height_web; the toolbar handlers pass
     * exactly that dimension, so their calls always mark it visible.
     */
    public void updateTopBarState(int totalHeight) {
        if (totalHeight <= getResources().getDimensionPixelSize(R.dimen.top_height_web)) {
            this.topBarVisible = Boolean.valueOf(true);
        } else {
            this.topBarVisible = Boolean.valueOf(false);
        }
    }

    /**
     * Every case except back writes SHOWLOCK false and a fresh LOCK_TIME to PrefsStore.
     */
    public void onClick(View v) {
        System.currentTimeMillis();
        String url = this.homeUrl;

        switch (v.getId()) {
            case R.id.imageButtonBack:
                // finish is deferred to the callback passed to showAd, so the activity closes only
                // once that callback reports a result.
                app.showAd(new MainApplication2.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        MessengerWebActivity.this.finish();
                    }
                });
                break;
            case R.id.imageButtonDownload:
                PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
                PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));
                // Opens the downloaded-videos screen rather than starting a download.
                startActivity(new Intent(this, VideoFolder.class));
                break;
            case R.id.imageButtonMessage:
                PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
                PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));
                MaskConfigStore.applyWebViewConfig(this.messagesUrl, this.webView);
                // A stored URL_MESSAGE overrides the default messages page, and the same value
                // becomes currentUrl so onVideoDetected skips it.
                url = this.currentUrl = (String) PrefsStore.get("URL_MESSAGE", this.messagesUrl);
                this.webView.loadUrl(url);
                updateTopBarState(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                break;
            case R.id.imageButtonNewFeed:
                this.currentUrl = this.homeUrl;
                this.webView.loadUrl(this.homeUrl);
                app.showAd(new MainApplication2.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {

                    }
                });
                PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
                PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));
                updateTopBarState(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                break;
            case R.id.imageButtonNotify:
                app.showAd(new MainApplication2.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {

                    }
                });
                PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
                PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));
                // A stored FB_NOTIFICATION overrides the default notifications page and also
                // becomes currentUrl.
                url = this.currentUrl = (String) PrefsStore.get("FB_NOTIFICATION", "https://m.facebook.com/notifications.php");
                this.webView.loadUrl(url);
                updateTopBarState(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                break;
            case R.id.imageButtonVideos:
                this.currentUrl = this.videosUrl;
                this.webView.loadUrl(this.videosUrl);

                app.showAd(new MainApplication2.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {

                    }
                });

                PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
                PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));


                break;
            case R.id.imageSearch:
                PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
                PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));
                // Unlike the other page loads, search leaves currentUrl unchanged; a stored
                // FB_SEARCH replaces the default query URL.
                url = (String) PrefsStore.get("FB_SEARCH", "https://m.facebook.com/search/top/?q=Videos hot&ref=content_filter&source=typeahead");
                this.webView.loadUrl(url);
                updateTopBarState(getResources().getDimensionPixelSize(R.dimen.top_height_web));
                break;
        }

    }

    /**
     * Steps back through WebView history first; only on the first page does it show an ad and
     * finish from its callback.
     */
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            app.showAd(new MainApplication2.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    MessengerWebActivity.this.finish();
                }
            });


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        } else if (requestCode == 1 && uploadMessage != null) {
            uploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            uploadMessage = null;
        }
    }

    /**
     * Records LOCK_TIME on exit, as the toolbar handlers do.
     */
    protected void onDestroy() {
        super.onDestroy();
        PrefsStore.put("LOCK_TIME", Long.valueOf(System.currentTimeMillis()));
    }
}
