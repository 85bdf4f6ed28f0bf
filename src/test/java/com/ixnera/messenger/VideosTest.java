/*
 * Robolectric tests for the downloaded-video screens: the folder grid that lists files from
 * FbVideosDownloaded, its storage-permission dialogs, the two player activities and the share
 * dialog. The class hook reuses WebScreensTest.startServer, and setUp resets singletons through
 * Host and registers the MediaStoreProvider replacement before each test. Files are written to
 * emulated external storage with video(). The grid and its popup menu are driven through grid()
 * and pick(), which idle the main looper so adapter changes have landed before anything is
 * asserted.
 */
package com.ixnera.messenger;

import static com.ixnera.messenger.WebScreensTest.DENIED;
import static com.ixnera.messenger.WebScreensTest.STORAGE;
import static com.ixnera.messenger.WebScreensTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.messengerforall.messagingpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import replacement.MediaStoreProvider;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private Application app;

    @BeforeClass
    public static void server() throws InterruptedException {
        // Delegates to WebScreensTest so both classes share its retry loop for a port still held
        // by another run.
        WebScreensTest.startServer();
    }

    @Before
    public void setUp() {
        // Singletons are cleared before the application is fetched, so no state from the previous
        // test leaks into this one.
        Host.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Registered anew for each test's application, after the singleton reset.
        MediaStoreProvider.register();
    }

    /**
     * Creates the folder under external storage (the mkdirs result is ignored, so an existing
     * folder is fine) and writes eight fixed bytes as the whole content. It then stamps the
     * modification time, which the grid sorts on newest first, and returns the file so a test can
     * check deletion or build its Uri.
     */
    private static File video(String folder, String name, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Times are milliseconds since the epoch; passing 1_000_000 and 2_000_000 puts fb_2 ahead
        // of fb_1 in the grid.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Idles the main looper first so posted adapter updates are applied before the RecyclerView is
     * read.
     */
    private static RecyclerView grid(VideoFolder folder) {
        shadowOf(Looper.getMainLooper()).idle();
        return folder.findViewById(R.id.recycler_view1);
    }

    /**
     * Clicks the select control on the tile at position, then fires the newest popup's listener
     * directly with the menu item, because a shadow popup is never drawn. The position must
     * already have a bound view holder, or the lookup returns null and the click throws.
     */
    private static void pick(VideoFolder folder, int position, int item) {
        grid(folder).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_select).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Downloaded videos fill the grid newest first; Play opens the player; Delete removes file and tile. */
    @Test
    public void downloadedVideosPlayAndDelete() throws IOException {
        // Granted up front so the folder screen lists files at once instead of showing the
        // permission dialog.
        shadowOf(app).grantPermissions(STORAGE);
        File older = video("FbVideosDownloaded", "fb_1.mp4", 1_000_000L);
        File newer = video("FbVideosDownloaded", "fb_2.mp4", 2_000_000L);
        // This file lies outside FbVideosDownloaded and must not be listed, which is why the
        // expected count is 2 and not 3.
        video("Movies", "other.mp4", 3_000_000L);
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        assertEquals(2, grid(folder).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, folder.findViewById(R.id.textNoItems).getVisibility());

        // Position 0 holds fb_2, the newer file, so Play must pass fb_2's absolute path in the
        // "video" extra.
        pick(folder, 0, R.id.play);
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(Activity_galleryview.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("video"));

        // Position 1 is the older fb_1. Delete first asks in an AlertDialog, and only its positive
        // button removes the file.
        pick(folder, 1, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the adapter removal and the toast posted by the delete reach the main thread
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertEquals(1, grid(folder).getAdapter().getItemCount());
        assertEquals("Deleted: fb_1.mp4", ShadowToast.getTextOfLatestToast());
    }

    /** Permission flow (Exit closes, Go Setting opens settings); granted and empty shows "no items". */
    @Test
    public void folderPermissionFlowAndEmptyList() {
        // With a rationale wanted, the screen shows its explanation dialog first, and the negative
        // (Exit) button must finish the activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        VideoFolder refused = Robolectric.buildActivity(VideoFolder.class).setup().get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());

        // Without a rationale, the screen requests permissions directly under request code 10101.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        assertEquals(10101, shadowOf(folder).getLastRequestedPermission().requestCode);
        // DENIED carries PERMISSION_DENIED for both permissions and leads to a dialog whose
        // positive button opens this app's details page in system settings.
        folder.onRequestPermissionsResult(10101, STORAGE, DENIED);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(folder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + folder.getPackageName(), settings.getDataString());

        // Replaying the result with PERMISSION_GRANTED (0) values makes the screen load; with no
        // files created in this test, the grid is empty and the no-items text is visible.
        shadowOf(app).grantPermissions(STORAGE);
        folder.onRequestPermissionsResult(10101, STORAGE, new int[] {0, 0});
        assertEquals(0, grid(folder).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.textNoItems).getVisibility());
    }

    /** The gallery player plays the file it is given. */
    @Test
    public void galleryPlaysGivenFile() {
        // The file is never created: only the path handed over and the VideoView's state are
        // checked.
        String path = new File(Environment.getExternalStorageDirectory(), "FbVideosDownloaded/fb_1.mp4").getAbsolutePath();
        Intent intent = new Intent(app, Activity_galleryview.class).putExtra("video", path);
        Activity_galleryview activity = Robolectric.buildActivity(Activity_galleryview.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv_video));
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** The sample player prepares and starts on its surface, again after a return; a touch shows the controller; closing releases it. */
    @Test
    public void samplePlayerPreparesAndShowsController() {
        // Every data source reports a 60-second duration and a 100 ms preparation delay, so the
        // player needs simulated time before it reaches STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        ActivityController<VideosPlayerActivity> controller = Robolectric.buildActivity(VideosPlayerActivity.class).setup();
        VideosPlayerActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.videoSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric never creates the surface by itself, so each registered callback is told
        // directly; that is when the activity prepares its player.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // 200 ms covers the 100 ms preparation delay set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
        // Destroying and then recreating the surface imitates leaving and returning; the player
        // must end up STARTED again.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());

        // The controller shows up as an extra window view, so the window manager's view count
        // before and after the touch detects it.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        int before = windows.getViews().size();
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, windows.getViews().size());
        // Driving the lifecycle through to destroy must release the player, which the shadow
        // reports as END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    /**
     * Registers a fake package whose one activity, <package>.Share, answers action, with type as a
     * MIME filter when it is given. The DEFAULT category is added because implicit startActivity
     * resolution only matches filters that carry it.
     */
    private void install(String packageName, String action, String type) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = type == null ? new IntentFilter(action) : IntentFilter.create(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Share sends the file to each network's app (or toasts its name), More opens a chooser, a card per campaign. */
    @Test
    public void shareVideoToApps() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        Uri file = Uri.fromFile(video("FbVideosDownloaded", "fb_1.mp4", 1_000_000L));
        // With checkActivities on, starting an intent that no activity answers throws instead of
        // being recorded, so an app that is not installed can be told apart from one that is.
        shadowOf(app).checkActivities(true);
        // The chooser action is registered under the package "android" so the More button's
        // chooser intent resolves.
        install("android", Intent.ACTION_CHOOSER, null);
        // Waits for application initialization, then drops whatever it started, so later
        // getNextStartedActivity calls see only the share flow.
        Host.waitUntil(() -> ((MainApplication) app).isInitialized());
        shadowOf(app).clearNextStartedActivities();
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();

        int[] entries = {R.id.shareFacebook, R.id.shareMessenger, R.id.shareWhatsApp, R.id.shareInstagram, R.id.shareTwitter};
        String[] packages = {"com.facebook.katana", "com.facebook.orca", "com.whatsapp", "com.instagram.android", "com.twitter.android"};
        String[] names = {"Facebook", "Messenger", "WhatsApp", "Instagram", "Twitter"};
        // Each network is tried twice. Before install, the test expects a toast naming it and no
        // started activity; after install, it expects an ACTION_SEND aimed at that package with
        // the file Uri as EXTRA_STREAM.
        for (int i = 0; i < entries.length; i++) {
            pick(folder, 0, R.id.share);
            ShadowDialog.getLatestDialog().findViewById(entries[i]).performClick();
            // String.valueOf turns a missing toast into "null", so a failure reports the message
            // instead of a NullPointerException.
            assertTrue("toast naming " + names[i], String.valueOf(ShadowToast.getTextOfLatestToast()).contains(names[i]));
            assertNull(shadowOf(app).getNextStartedActivity());

            install(packages[i], Intent.ACTION_SEND, "video/*");
            pick(folder, 0, R.id.share);
            ShadowDialog.getLatestDialog().findViewById(entries[i]).performClick();
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        pick(folder, 0, R.id.share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout cards = dialog.findViewById(R.id.shareRecommendList);
        assertEquals(3, cards.getChildCount());
        // More wraps the same send in ACTION_CHOOSER, so the stream is read from the nested
        // EXTRA_INTENT.
        dialog.findViewById(R.id.shareMore).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(file, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
