/*
 * Robolectric tests of the main screen's fallbacks when the test server is down from before the
 * application starts; the server is stopped for the class and restarted after it. Each test resets
 * the singletons and installs WhatsApp and KakaoTalk in the shadow package manager. launchAndFail
 * starts the main screen and waits for a later app-loading task to finish, and the tests then read
 * the social strip and the app grid. The update test instead writes settings straight into the
 * library's store and intercepts System.exit with a SecurityManager.
 */
package com.ixnera.messenger;

import static com.ixnera.messenger.MainScreenTest.install;
import static com.ixnera.messenger.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

import garvivio.bananaone.dialog.UpdateDialog;

import java.security.Permission;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import support.Host;

/** The main screen's rules with the server down from before the application is created. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    /**
     * The application under test, fetched again in every setUp.
     */
    MainApplication app;

    @BeforeClass
    public static void stopServer() {
        // Stopped before any test runs, so the application's start-up requests fail.
        Host.stopServer();
    }

    @AfterClass
    public static void startServer() {
        // Restarted after the class, so test classes that run later find the server up.
        Host.startServer();
    }

    @Before
    public void setUp() {
        Host.resetSingletons();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        install("com.whatsapp", "WhatsApp");
        install("com.kakao.talk", "KakaoTalk");
    }

    /** A first launch with no server hides the social strip and fills the grid from the built-in list. */
    @Test
    public void firstLaunchWithoutServerShowsBuiltInList() {
        MainActivity main = launchAndFail();
        assertEquals(View.GONE, main.findViewById(R.id.socialLayout).getVisibility());
        // Both installed built-in apps appear with no opens, so each tile shows a count of 0 and a
        // share of 0%.
        assertEquals("[WhatsApp / 0 (0%), KakaoTalk / 0 (0%)]", texts(main.findViewById(R.id.recycler_apps)).toString());
    }

    /** Config: a bad list_social entry is skipped, no list_messages gives the built-in list, a failed request keeps data_app. */
    @Test
    public void cachedConfigSkipsBadEntriesAndMissingKeys() {
        // The cached config holds three list_social entries: the first has only a name and the
        // second is the number 7, so only Telegram may reach the strip; list_messages is absent.
        PrefsStore.put("data_app", "{\"list_social\": [{\"app_name\": \"Broken\"}, 7, {\"app_name\": \"Telegram\","
                + " \"landing_url\": \"https://web.telegram.org/\", \"package_name\": \"org.telegram.messenger\","
                + " \"thumb\": \"t.png\"}], \"list_ads\": []}");
        MainActivity main = launchAndFail();
        assertEquals("[Telegram]", texts(main.findViewById(R.id.socialRecycler)).toString());
        assertEquals("[WhatsApp / 0 (0%), KakaoTalk / 0 (0%)]", texts(main.findViewById(R.id.recycler_apps)).toString());
    }

    /** A stored version equal to the installed one shows nothing; a forced update's Later closes the app. */
    @Test
    public void updateDialogFollowsStoredVersion() {
        // Waits until the application reports that it is initialized before the settings below are
        // written.
        Host.waitUntil(app::isInitialized);
        garvivio.bananaone.util.PrefsStore settings = garvivio.bananaone.util.PrefsStore.getInstance(app);
        // A stored version_code of 1 matches the installed version, according to the test name, so
        // no update dialog may appear.
        settings.saveSettings("{\"version_code\": 1}");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // version_code 2 with update_important 1 counts as a forced update, so the dialog shows
        // the force_update text.
        settings.saveSettings("{\"version_code\": 2, \"update_important\": 1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.force_update),
                ((TextView) dialog.findViewById(R.id.myTextViewMsg)).getText().toString());
        // The dialog's Later button calls System.exit; this manager allows every permission, but
        // on exit it records the status and throws, so the test JVM stays up. finally restores the
        // previous manager.
        SecurityManager previous = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(R.id.myButtonCancel).performClick();
            // Reached only if no exit was attempted.
            fail("the app did not close");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // The exit asked for status 0, and the activity was also finishing.
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
    }

    private MainActivity launchAndFail() {
        // Only create runs at first, so the task made then can be captured; the wait below needs a
        // different task to be FINISHED, so the first task alone cannot satisfy it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        AsyncTask<?, ?, ?> first = main.loadAppsTask;
        controller.start().resume().visible();
        Host.waitUntil(() -> main.loadAppsTask != first && main.loadAppsTask.getStatus() == AsyncTask.Status.FINISHED);
        return main;
    }
}
