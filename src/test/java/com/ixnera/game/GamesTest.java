/*
 * Robolectric tests for the game screens, with Host's server started once for the class. Before
 * each test Host.resetSingletons runs and the test waits until the application reports itself
 * initialized. Each test then checks one path: the grid built from the server's game list and the
 * intent a tile sends; the play page's request header, orientation, loading dialog and exit
 * confirmation; and the grid's fallback to a cached list when the request fails. waitWithClock
 * advances the main looper's clock while it polls, for work that only finishes after a delay.
 */
package com.ixnera.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import garvivio.bananaone.app.MainApplication2;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private Application app;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Before
    public void setUp() {
        Host.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        Host.waitUntil(() -> ((MainApplication2) app).isInitialized());
        // Clearing the recorded starts means getNextStartedActivity later sees only the activities
        // a test opens itself.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The game server's list fills the grid; a tile opens the game; back leaves through an ad. */
    @Test
    public void gamesGridOpensGameAndBackCloses() throws Exception {
        GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
        RecyclerView grid = games.findViewById(R.id.game_list);
        // The server's list is expected to hold three games; tile 1 is the one checked below.
        Host.waitUntil(() -> grid.getChildCount() == 3);
        View tile = grid.getChildAt(1);
        assertEquals("Road Racer", ((TextView) tile.findViewById(R.id.txt_app_name)).getText().toString());
        waitWithClock(() -> ((ImageView) tile.findViewById(R.id.ic_app_icon)).getDrawable() != null);

        tile.findViewById(R.id.item).performClick();
        Intent play = shadowOf(games).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/play/road-racer/", play.getStringExtra("url_home"));
        assertEquals("Road Racer", play.getStringExtra("title"));
        assertEquals(1, play.getIntExtra("rotate", -1));

        games.onBackPressed();
        assertTrue(games.isFinishing());
    }

    /** The page loads with the "log" header in the orientation asked; the loading dialog ends with OK; back confirms and closes. */
    @Test
    public void playGameLoadsPageThenConfirmsExit() {
        // The stored header_game value is what the page request must carry as its "log" header.
        PrefsStore.put("header_game", "demo-log-7f3a9c");
        Intent intent = new Intent(app, PlayGameActivity.class)
                .putExtra("url_home", "http://localhost:8080/play/road-racer/")
                .putExtra("title", "Road Racer")
                .putExtra("rotate", 1);
        PlayGameActivity play = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
        assertEquals("http://localhost:8080/play/road-racer/", shadowOf(play.webView).getLastLoadedUrl());
        assertEquals("demo-log-7f3a9c", shadowOf(play.webView).getLastAdditionalHttpHeaders().get("log"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());

        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        View ok = loading.findViewById(R.id.btnOK);
        assertEquals(View.GONE, ok.getVisibility());
        // The test drives progress to 100 itself; the OK button shows only after a delay, which
        // moving the looper clock six seconds covers.
        shadowOf(play.webView).getWebChromeClient().onProgressChanged(play.webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertFalse(loading.isShowing());

        play.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(play.getString(R.string.are_you_want_to_exit), shadowOf(confirm).getMessage().toString());
        // Back alone only asks; the activity keeps running until the positive button is pressed.
        assertFalse(play.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click, so the finish checked next can
        // happen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isFinishing());
    }

    /** When the game request fails, the grid shows the list cached from the last answer. */
    @Test
    public void failedRequestShowsCachedGames() {
        String cached = "{\"data_apps\":{\"header_log\":\"h\",\"list_game\":[{\"title\":\"Cached Game\","
                + "\"url_play\":\"http://localhost:8080/play/c/\",\"icon\":\"http://localhost:8080/img/c.png\",\"rotate\":0}]}}";
        // The cached answer holds one game, so a grid with one child shows the cache was used.
        PrefsStore.put("data_game", cached);
        String port = System.getProperty("http.proxyPort");
        // Setting the proxy port to 1 is how this test makes the live request fail; the finally
        // block puts the earlier value back for the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
            RecyclerView grid = games.findViewById(R.id.game_list);
            Host.waitUntil(() -> grid.getChildCount() == 1);
            assertEquals("Cached Game", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_app_name)).getText().toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** As Host.waitUntil, but the clock moves too: Picasso hands its results over after a delay on its own thread. */
    private static void waitWithClock(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, each advancing the looper clock 100 ms and sleeping 50 ms of real
        // time, so about 10 s of looper time in all; the assert after the loop fails if the
        // condition never held.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
