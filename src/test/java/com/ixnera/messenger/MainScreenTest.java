/*
 * Robolectric tests of the splash, the main screen's strip, grid, drawer, top bar and dialogs, and
 * a few app-wide rules, run against the test server started once for the class. Most tests click a
 * view or menu item and check the next intent taken from the application's shadow queue of started
 * activities; drain empties that queue when only later starts matter. openMain waits for
 * initialization, the social items and the app-loading task before it hands out the screen. tile
 * binds a fresh holder for one adapter position, and texts uses it to turn a strip or grid into
 * strings; MainScreenRulesTest reuses install and texts.
 */
package com.ixnera.messenger;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnera.adapter.AppListAdapter.AppViewHolder;
import com.ixnera.game.GameActivity;
import com.ixnera.messenger.util.PrefsStore;
import com.ixnera.remote.SignedPostTask;
import com.messengerforall.messagingpro.R;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.dialog.RatingDialog;
import garvivio.bananaone.dialog.UpdateDialog;
import garvivio.bananaone.screen.FEmptyActivity;
import garvivio.bananaone.screen.UtilizeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store link expected from every rate action: a market URI for this app's package.
     */
    static final String STORE = "market://details?id=com.messengerforall.messagingpro";
    MainApplication app;

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Before
    public void setUp() {
        Host.resetSingletons();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** The splash counts down from 5, shows an owner campaign, opens the main screen at 0 or on Skip. */
    @Test
    public void splashCountsDownAndOpensMainScreen() {
        // The splash is built only after initialization, so the server's campaigns are available
        // to its ad slot.
        Host.waitUntil(app::isInitialized);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView skip = splash.findViewById(R.id.myTextViewSkip);
        // The label counts down from 5 and reads "Skip at N".
        assertEquals("Skip at 5", skip.getText().toString());
        View slot = splash.findViewById(R.id.myNativeAdsLayout);
        // The slot becomes visible once it is filled with one of the three campaigns the server
        // returns.
        Host.waitUntil(() -> slot.getVisibility() == View.VISIBLE);
        String title = ((TextView) slot.findViewById(R.id.myTextViewAdsTitle)).getText().toString();
        assertTrue(title, asList("Promo One", "Promo Two", "Promo Three").contains(title));
        // idle advances the main looper's clock; after 1 s the label reads 4.
        idle(1);
        assertEquals("Skip at 4", skip.getText().toString());
        // Drops anything started so far, so the next intent read is the one the countdown
        // produces.
        drain();
        // 5 more seconds, 6 in all, takes the count past 0, so the splash starts MainActivity and
        // finishes.
        idle(5);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second splash opens the main screen straight away when Skip is clicked.
        Splash other = Robolectric.buildActivity(Splash.class).setup().get();
        other.findViewById(R.id.myTextViewSkip).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        // A splash left with Back and destroyed must start nothing, even 6 s later, when its
        // countdown would have run out.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(6);
        assertNull(next());
    }

    /** Social strip from list_social; grid = campaigns ("Ad") then installed list_messages apps, "N (P%)". */
    @Test
    public void mainScreenShowsServerData() {
        install("com.whatsapp", "WhatsApp");
        install("com.kakao.talk", "KakaoTalk");
        // One open of WhatsApp out of 4 in total is shown as "1 (25%)".
        PrefsStore.put("com.whatsapp", 1);
        PrefsStore.put("TOTAL_OPEN", 4);
        MainActivity main = openMain();
        assertEquals("[Facebook, WhatsApp]", texts(main.findViewById(R.id.socialRecycler)).toString());
        // The thumbnail name from the server is resolved against the local server's image path.
        assertEquals("http://localhost:8080/img/thumb/facebook.png", main.socialItems.get(0).getImageUrl());
        // The three campaigns come first, marked Ad, and then WhatsApp; KakaoTalk is installed but
        // is not in the server's list_messages, so it is left out.
        assertEquals("[Promo One / Ad, Promo Two / Ad, Promo Three / Ad, WhatsApp / 1 (25%)]",
                texts(main.findViewById(R.id.recycler_apps)).toString());
    }

    /** A facebook.com tile opens MessengerWebActivity, another WebSocialActivity, with url_home and title. */
    @Test
    public void socialTileOpensItsWebScreen() {
        MainActivity main = openMain();
        RecyclerView social = main.findViewById(R.id.socialRecycler);
        // Tile 0 is Facebook, whose link is on facebook.com, so it opens MessengerWebActivity;
        // tile 1 opens WebSocialActivity.
        tile(social, 0).iconView.performClick();
        assertScreen(next(), MessengerWebActivity.class, "https://m.facebook.com/", "Facebook");
        tile(social, 1).iconView.performClick();
        assertScreen(next(), WebSocialActivity.class, "https://web.whatsapp.com/", "WhatsApp");
    }

    /** An installed app's tile launches it and raises its count and TOTAL_OPEN; a campaign tile opens its link; no launcher, no start. */
    @Test
    public void appTileLaunchesAppOrOpensCampaignLink() {
        install("com.whatsapp", "WhatsApp");
        install("com.viber.voip", "Viber");
        // Viber is installed, but its launcher activity is removed, so its tile has nothing to
        // launch.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.viber.voip", "com.viber.voip.Main"));
        PrefsStore.put("com.whatsapp", 2);
        PrefsStore.put("TOTAL_OPEN", 5);
        MainActivity main = openMain();
        RecyclerView grid = main.findViewById(R.id.recycler_apps);
        // Positions 0 to 2 are campaigns, so 3 is WhatsApp; its count goes from 2 to 3 and
        // TOTAL_OPEN from 5 to 6.
        tile(grid, 3).iconView.performClick();
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"), next().getComponent());
        assertEquals(3, PrefsStore.get("com.whatsapp", 0));
        assertEquals(6, PrefsStore.get("TOTAL_OPEN", 0));
        tile(grid, 0).iconView.performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The campaign link is the promo package's Play store page, with more query parameters
        // after the &.
        assertTrue(link.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.promo.one&"));
        // Position 4 is Viber, which has no launcher, so no intent is started.
        tile(grid, 4).iconView.performClick();
        assertNull(next());
    }

    /** An answer with an error status is a failure, though it has a body. */
    @Test
    public void errorStatusIsAFailure() {
        List<String> results = new ArrayList<>();
        // Posts to an unknown path on the test server; the test expects that path to answer with
        // an error status and a body.
        new SignedPostTask(app, new SignedPostTask.TaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, app.getString(R.string.server_url) + "unknown", "{}");
        // Waits until one of the callbacks has recorded something; only "failure" may be there,
        // not the body.
        Host.waitUntil(() -> !results.isEmpty());
        assertEquals(asList("failure"), results);
    }

    /** A screen destroyed after a newer one set its load listener leaves that listener. */
    @Test
    public void olderScreenKeepsNewerLoadListener() {
        // The older screen is set up first with an empty url_home; after that the newer listener
        // is set directly on the application.
        ActivityController<MessengerWebActivity> older = Robolectric.buildActivity(MessengerWebActivity.class,
                new Intent(app, MessengerWebActivity.class).putExtra("url_home", "")).setup();
        MainApplication2.AdLoadCallback newer = new MainApplication2.AdLoadCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed() {
            }
        };
        app.setLoadListener(newer);
        older.pause().stop().destroy();
        // Destroying the older screen must not clear or replace a listener that it did not set.
        assertSame(newer, app.getLoadListener());
    }

    /** Each drawer item opens its screen (Instagram, Passcode, Downloaded videos through an ad). */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertScreen(pick(main, R.id.nav_facebook), MessengerWebActivity.class, "https://m.facebook.com/", "Facebook");
        assertScreen(pick(main, R.id.nav_Instagram), WebSocialActivity.class, "https://m.Instagram.com/", "Instagram");
        assertEquals(SettingPassActivity.class.getName(), pick(main, R.id.nav_pascode).getComponent().getClassName());
        // Downloaded videos go through an ad according to the test name, yet VideoFolder is the
        // next activity started.
        assertEquals(VideoFolder.class.getName(), pick(main, R.id.nav_videosdownload).getComponent().getClassName());
        Intent share = pick(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps the send intent in a chooser; the inner intent's text carries the app's Play
        // store link.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.messengerforall.messagingpro"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pick(main, R.id.nav_mask).getAction());
        assertEquals(STORE, pick(main, R.id.nav_Rate).getDataString());
    }

    /** The curtain asks for the overlay permission, starts the mask once granted; the mask's close unchecks it. */
    @Test
    public void curtainSwitchStartsAndStopsTheMask() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SwitchCompat curtain = controller.get().findViewById(R.id.switch_curtain);
        // On the first click the overlay permission is not granted, so the settings screen for it
        // is requested.
        curtain.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        // Granting the permission and then pausing and resuming lets the screen see it on resume
        // and start the mask service.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        Intent mask = shadowOf(app).getNextStartedService();
        assertEquals(FloatMaskView.class.getName(), mask.getComponent().getClassName());
        // Builds the service from the intent the screen started, so its window views can be
        // inspected.
        FloatMaskView service = Robolectric.buildService(FloatMaskView.class, mask).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        // Clicks the first window view that has a click listener, which stands for the mask's
        // close control; idling the looper then runs the updates it posts before the switch is
        // checked.
        windows.getViews().stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(curtain.isChecked());
        assertEquals(FloatMaskView.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The top bar's menu opens the drawer, game opens GameActivity, rate opens the store. */
    @Test
    public void topBarOpensDrawerGameAndStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageMenuLeft).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames of its own; the drawer slides in as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Draws up to 50 frames 16 ms apart, about 800 ms, and stops early once the drawer reports
        // that it is open.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.getRootView().draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.imageButtonGame).performClick();
        assertEquals(GameActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.imageButtonRate).performClick();
        assertEquals(STORE, next().getDataString());
    }

    /** Back shows the exit dialog: Rate opens the store, Cancel closes it, Exit closes the app. */
    @Test
    public void backShowsExitDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // back asserts that a RatingDialog is showing; Rate must dismiss it and open the store.
        Dialog dialog = back(main);
        dialog.findViewById(R.id.myButtonRate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(STORE, next().getDataString());
        back(main).findViewById(R.id.myButtonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(next());
        back(main).findViewById(R.id.myButtonExit).performClick();
        Intent exit = next();
        assertEquals(FEmptyActivity.class.getName(), exit.getComponent().getClassName());
        // Exit starts FEmptyActivity, which finishes itself as soon as it is set up.
        assertTrue(Robolectric.buildActivity(FEmptyActivity.class, exit).setup().get().isFinishing());
    }

    /** The server's version above the installed one shows the update dialog; Later dismisses, Update: store. */
    @Test
    public void updateDialogOffersTheNewVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the server's settings to raise the update dialog; its message is the
        // suggested, not the forced, text.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.suggest_update),
                ((TextView) dialog.findViewById(R.id.myTextViewMsg)).getText().toString());
        dialog.findViewById(R.id.myButtonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(next());
        // Another main screen shows the same dialog instance again, so Later only dismisses it for
        // now; Update opens the store and closes the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.myButtonUpdate).performClick();
        assertEquals(STORE, next().getDataString());
        assertFalse(dialog.isShowing());
    }

    /** The settings with campaigns arriving over the splash open the start-up promo (source 2). */
    @Test
    public void startUpPromoOpensOverTheSplash() {
        // The splash is up when the settings arrive, so the start-up promo UtilizeActivity starts
        // with SOURCE 2.
        Robolectric.buildActivity(Splash.class).setup();
        Host.waitUntil(app::isInitialized);
        Intent promo = next();
        assertEquals(UtilizeActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(2, promo.getIntExtra("SOURCE", 0));
    }

    /** No start-up promo once a BaseActivity (the main screen) is up when the settings arrive. */
    @Test
    public void noStartUpPromoOnceMainScreenIsUp() {
        // With the main screen up when the settings arrive, nothing may start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitUntil(app::isInitialized);
        assertNull(next());
    }

    /**
     * Builds the main screen after initialization and waits until the social items are non-empty
     * and the app-loading task is FINISHED. It then empties the queue, so tests see only the
     * starts caused by their own clicks.
     */
    MainActivity openMain() {
        Host.waitUntil(app::isInitialized);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitUntil(() -> main.socialItems != null && !main.socialItems.isEmpty()
                && main.loadAppsTask.getStatus() == AsyncTask.Status.FINISHED);
        drain();
        return main;
    }

    /**
     * Adds a package with the given label and a launcher activity named pkg + ".Main"; for
     * example, install("com.whatsapp", "WhatsApp") registers com.whatsapp.Main with a MAIN and
     * LAUNCHER filter, so the app counts as installed and launchable.
     */
    static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Removes and returns the oldest started activity, or null when none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drain() {
        // The loop body is empty on purpose, because each call to next() already removes one
        // intent.
        while (next() != null) {
        }
    }

    /**
     * Advances the main looper's clock, running any delayed task that falls due within the given
     * seconds.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void assertScreen(Intent intent, Class<?> screen, String url, String title) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url_home"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    static Intent pick(MainActivity main, int id) {
        // Empties the queue first and then calls the activity's selection listener directly with
        // the menu item. It idles the looper so posted starts run, and returns the first start.
        drain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) main).onNavigationItemSelected(nav.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    static Dialog back(MainActivity main) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * The unchecked cast assumes the adapter's holders are AppViewHolder.
     */
    @SuppressWarnings("unchecked")
    static AppViewHolder tile(RecyclerView recycler, int position) {
        RecyclerView.Adapter<AppViewHolder> adapter = recycler.getAdapter();
        // Creates and binds a new holder with view type 0 instead of reading an on-screen child,
        // so any position can be read even if it was never laid out.
        AppViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** What each tile of a strip or grid shows: its name, then its count when it has one. */
    static List<String> texts(RecyclerView recycler) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            AppViewHolder holder = tile(recycler, i);
            // A tile with no count view, or with empty count text, shows only its name; otherwise
            // it shows "name / count", for example "WhatsApp / 1 (25%)".
            String count = holder.countView == null ? "" : holder.countView.getText().toString();
            texts.add(holder.nameView.getText() + (count.isEmpty() ? "" : " / " + count));
        }
        return texts;
    }
}
