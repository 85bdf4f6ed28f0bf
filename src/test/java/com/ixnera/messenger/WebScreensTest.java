/*
 * Robolectric tests for the two in-app browser screens, MessengerWebActivity and
 * WebSocialActivity. They cover how each screen builds its start URL, which toolbar buttons load
 * which pages, how the WebViewClient rewrites links and falls back to an error page, when a video
 * resource opens the download dialog and its storage-permission flow, and how a file input reaches
 * the chrome client. open() starts a screen with the url_home and title extras, and the other
 * helpers read the shadows of the WebView, its clients and the DownloadManager. STORAGE, DENIED,
 * press and startServer are package-visible and reused by VideosTest.
 */
package com.ixnera.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import replacement.ShadowFileChooserParams;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Both storage permissions, in the order the tests pass them back through
     * onRequestPermissionsResult; STORAGE[0] is the one the rationale flag is set on.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One PERMISSION_DENIED (-1) per entry of STORAGE, so the results line up with the permission
     * array.
     */
    static final int[] DENIED = {-1, -1};
    /**
     * A .mp4 resource URL that the screens treat as downloadable, unlike the photo, youtube and
     * google URLs used in downloadRefusals.
     */
    private static final String VIDEO = "https://video.xx.fbcdn.net/v/t42/clip_n.mp4?efg=1";
    /**
     * The asset the clients load when a page fails, or when a page finishes while the device is
     * offline.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    private Application app;

    /**
     * Retries while another test run holds the server's port: the loop makes 601 attempts with 500
     * ms sleeps between them, about five minutes, then rethrows the last IllegalStateException.
     */
    @BeforeClass
    public static void startServer() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                Host.startServer();
                return;
            } catch (IllegalStateException portHeldByAnotherRun) {
                if (i == 600) {
                    throw portHeldByAnotherRun;
                }
                Thread.sleep(500);
            }
        }
    }

    @Before
    public void setUp() {
        Host.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the screen through full setup with the start URL and title extras; both screens read
     * the same keys.
     */
    private static <T extends Activity> T open(Class<T> screen, String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url_home", url).putExtra("title", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webView2);
    }

    /**
     * The last URL passed to loadUrl on the shadow WebView, which every URL assertion compares
     * against.
     */
    private static String loaded(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    private static WebViewClient client(Activity activity) {
        return shadowOf(web(activity)).getWebViewClient();
    }

    /**
     * The first request queued in the DownloadManager shadow, read only after a download has been
     * confirmed.
     */
    private static ShadowDownloadManager.ShadowRequest download(Activity activity) {
        return shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0));
    }

    /**
     * Clicks a button on the newest AlertDialog, then lets Host settle pending work, so effects
     * such as a started activity or a queued download can be checked right away.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.settle();
    }

    /** HTTPS added (not to an http link; none gives the home page), buttons load their pages, a video is queued on Confirm, back closes through an ad. */
    @Test
    public void facebookWeb() {
        // Storage is granted so Confirm queues the download without asking for permission.
        shadowOf(app).grantPermissions(STORAGE);
        MessengerWebActivity activity = open(MessengerWebActivity.class, "m.facebook.com/groups", "Facebook");
        assertEquals("Facebook", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("https://m.facebook.com/groups", loaded(activity));
        assertEquals("http://m.facebook.com/", loaded(open(MessengerWebActivity.class, "http://m.facebook.com/", "Facebook")));
        assertEquals("https://m.facebook.com/", loaded(open(MessengerWebActivity.class, "", "Facebook")));

        int[] buttons = {R.id.imageButtonMessage, R.id.imageButtonNewFeed, R.id.imageButtonNotify, R.id.imageButtonVideos, R.id.imageSearch};
        String[] pages = {"https://m.facebook.com/messages/", "https://m.facebook.com/groups", "https://m.facebook.com/notifications.php",
                "https://m.facebook.com/watch", "https://m.facebook.com/search/top/?q=Videos hot&ref=content_filter&source=typeahead"};
        for (int i = 0; i < buttons.length; i++) {
            // Resetting to about:blank before each click proves the asserted URL came from that
            // button, even for the groups page, which is also the start URL.
            web(activity).loadUrl("about:blank");
            activity.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], loaded(activity));
        }
        activity.findViewById(R.id.imageButtonDownload).performClick();
        assertEquals(VideoFolder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reporting the video as a loaded resource opens the AlertDialog asking what to do, and
        // its positive button queues the download.
        client(activity).onLoadResource(web(activity), VIDEO);
        assertEquals(activity.getString(R.string.what_would_like_to_do), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VIDEO, download(activity).getUri().toString());
        // The destination is fb_<digits>.mp4 inside FbVideosDownloaded, the folder that
        // VideoFolder lists.
        assertTrue(download(activity).getDestination().getPath().matches(".*/FbVideosDownloaded/fb_\\d+\\.mp4"));

        // Back goes through an ad before finishing, so finishing is awaited instead of checked at
        // once.
        activity.onBackPressed();
        Host.waitUntil(activity::isFinishing);
    }

    /** HTTPS added (not to an http link), WhatsApp gets its language code and a desktop agent, a video downloads, back closes. */
    @Test
    public void otherWeb() {
        shadowOf(app).grantPermissions(STORAGE);
        WebSocialActivity plain = open(WebSocialActivity.class, "m.instagram.com/", "Instagram");
        assertEquals("https://m.instagram.com/", loaded(plain));
        assertEquals("http://m.instagram.com/", loaded(open(WebSocialActivity.class, "http://m.instagram.com/", "Instagram")));
        // The agent of a non-WhatsApp screen, kept to show that the WhatsApp screen sets a
        // different one.
        String ownAgent = web(plain).getSettings().getUserAgentString();

        WebSocialActivity activity = open(WebSocialActivity.class, "web.whatsapp.com/", "WhatsApp");
        assertEquals("WhatsApp", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("https://web.whatsapp.com/" + Locale.getDefault().getLanguage(), loaded(activity));
        String agent = web(activity).getSettings().getUserAgentString();
        assertFalse(agent == null || agent.contains("Android") || agent.equals(ownAgent));

        client(activity).onLoadResource(web(activity), VIDEO);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VIDEO, download(activity).getUri().toString());
        assertEquals(activity.getString(R.string.added_to_queue), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        Host.waitUntil(activity::isFinishing);
    }

    /** Messenger links go to messages, videos stay with the WebView, failed/offline pages show error.html. */
    @Test
    public void urlRewritesAndErrorPage() {
        String messages = "https://m.facebook.com/messages";
        String[] links = {"https://m.facebook.com/messenger/t/1", "intent://user/1/#Intent;scheme=fb-messenger;end",
                "https://m.facebook.com/home.php?soft=messages", "https://m.facebook.com/story.php?id=1"};
        // The first three links (messenger path, fb-messenger intent, soft=messages) all land on
        // the messages page, while the story link loads as itself.
        String[] pages = {messages, messages, messages, links[3]};
        Activity[] screens = {open(MessengerWebActivity.class, "https://m.facebook.com/", "Facebook"),
                open(WebSocialActivity.class, "https://m.instagram.com/", "Instagram")};
        for (Activity activity : screens) {
            WebView view = web(activity);
            for (int i = 0; i < links.length; i++) {
                // True means the client loaded the replacement URL itself rather than leaving the
                // link to the WebView.
                assertTrue(client(activity).shouldOverrideUrlLoading(view, links[i]));
                assertEquals(pages[i], loaded(activity));
            }
            // A video returns false, leaving it to the WebView, so nothing new is loaded and the
            // story is still the last URL.
            assertFalse(client(activity).shouldOverrideUrlLoading(view, VIDEO));
            assertEquals(links[3], loaded(activity));
            // With the network available, finishing a normal page loads nothing more.
            client(activity).onPageFinished(view, links[3]);
            assertEquals(links[3], loaded(activity));

            // An error on a messages-type link redirects to the messages page; an error on any
            // other link shows error.html.
            client(activity).onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", links[2]);
            assertEquals(messages, loaded(activity));
            client(activity).onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", links[3]);
            assertEquals(ERROR_PAGE, loaded(activity));
        }
        // Clearing the active network makes the device offline for the next loop.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Activity activity : screens) {
            web(activity).loadUrl("about:blank");
            // Offline, finishing the error page itself loads nothing, while any other page that
            // finishes is replaced by error.html.
            client(activity).onPageFinished(web(activity), ERROR_PAGE);
            assertEquals("about:blank", loaded(activity));
            client(activity).onPageFinished(web(activity), links[3]);
            assertEquals(ERROR_PAGE, loaded(activity));
        }
    }

    /** No download dialog for non-videos, google/youtube (toast), downloads off, or while one is open. */
    @Test
    public void downloadRefusals() {
        for (Activity activity : new Activity[] {open(MessengerWebActivity.class, "https://m.facebook.com/", "Facebook"),
                open(WebSocialActivity.class, "https://m.instagram.com/", "Instagram")}) {
            // Counts the dialogs already shown, including the previous screen's, so only new ones
            // are compared.
            int shown = ShadowDialog.getShownDialogs().size();
            WebViewClient client = client(activity);
            client.onLoadResource(web(activity), "https://scontent.xx.fbcdn.net/v/photo.jpg");
            client.onLoadResource(web(activity), "https://www.youtube.com/videoplayback/clip.mp4");
            assertEquals("Cannot download copyrighted material", ShadowToast.getTextOfLatestToast());
            client.onLoadResource(web(activity), "https://www.google.com/video/clip.mp4");
            PrefsStore.put("download_app", 0);
            client.onLoadResource(web(activity), VIDEO);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());

            // With downloads on, a second video arriving while the dialog is open is dropped;
            // after Neutral dismisses the dialog, a third video opens a new one.
            PrefsStore.put("download_app", 1);
            client.onLoadResource(web(activity), VIDEO);
            client.onLoadResource(web(activity), VIDEO + "&second=1");
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            press(DialogInterface.BUTTON_NEUTRAL);
            client.onLoadResource(web(activity), VIDEO + "&third=1");
            assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        }
    }

    /** Storage permission flow of Confirm: Go Setting, Try again, granted then queued. */
    @Test
    public void downloadPermissionFlow() {
        // Storage is not granted here, so Confirm requests the permissions under request code
        // 10101.
        MessengerWebActivity activity = open(MessengerWebActivity.class, "https://m.facebook.com/", "Facebook");
        client(activity).onLoadResource(web(activity), VIDEO);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denial without a rationale offers the settings page, and the positive button opens
        // this app's details screen.
        activity.onRequestPermissionsResult(10101, STORAGE, DENIED);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // With a rationale, a denial shows a dialog whose positive button asks again, which shows
        // up as a new request record.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(10101, STORAGE, DENIED);
        Object asked = shadowOf(activity).getLastRequestedPermission();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // Replaying the result with PERMISSION_GRANTED (0) values queues the video that was
        // confirmed before the permission prompt.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(10101, STORAGE, new int[] {0, 0});
        assertEquals(VIDEO, download(activity).getUri().toString());
        assertEquals(activity.getString(R.string.added_to_queue), ShadowToast.getTextOfLatestToast());
    }

    /** A page's file request opens the chooser; the picked file's Uri reaches the page, a cancel answers null. */
    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void attachFileReachesThePage() {
        MessengerWebActivity activity = open(MessengerWebActivity.class, "https://m.facebook.com/", "Facebook");
        // onShowFileChooser receives answers::add as its callback, so every answer the page would
        // get is recorded.
        WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Two rounds: a result carrying the picked Uri, then a null result standing for a cancel.
        for (Intent result : new Intent[] {new Intent().setData(picked), null}) {
            assertTrue(chrome.onShowFileChooser(web(activity), answers::add, new PageFileRequest()));
            // The screen starts the chooser for a result, and receiveResult feeds the answer back
            // into the activity's onActivityResult.
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            // RESULT_OK with data must give a one-element array; RESULT_CANCELED must give null.
            shadowOf(activity).receiveResult(chooser, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[] {picked}, answers.get(0));
        assertNull(answers.get(1));
    }

    /** What a page's file input hands the chrome client, as the WebView builds it. */
    private static class PageFileRequest extends WebChromeClient.FileChooserParams {
        /**
         * Single-file open mode for images only, without capture; every method is abstract in the
         * platform class, so each one is implemented here.
         */
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[] {"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }
}
