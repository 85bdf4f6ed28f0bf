/*
 * Robolectric tests for the ad layer: a back press that goes through the custom campaign promo,
 * the interstitial queue skipping networks without fill, the minimum interval between ads,
 * AdChooser's order by shows per weight, and RewardedAdManager's readiness and network pick. setUp
 * waits for MainApplication2 to finish initializing and clears the activities it started.
 * settings() must run before any showAd or pickNetwork call; it stores the served settings with
 * JSON overrides and refills the interstitial queue. Whether a network is ready is controlled
 * through static fill flags on the ad classes.
 */
package garvivio.bananaone.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixnera.game.GameActivity;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.screen.UtilizeActivity;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.util.PrefsStore;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainApplication2 app;
    private PrefsStore settings;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Before
    public void setUp() {
        Host.resetSingletons();
        app = (MainApplication2) RuntimeEnvironment.getApplication();
        Host.waitUntil(() -> app.isInitialized());
        shadowOf(app).clearNextStartedActivities();
        settings = PrefsStore.getInstance(app);
    }

    /** The served ad settings with some keys changed, stored as the application stores them, and the queue refilled. */
    private void settings(String overrides) throws Exception {
        // Overrides are JSON keys: in_among_type holds one weight per interstitial network index 0
        // to 4, rewarded_among_type one per rewarded index 0 to 3, and delta_time_in_app the
        // minimum minutes between ads.
        settings.saveSettings(Host.servedAdSettings(overrides));
        // The queue is refilled after saving so it is rebuilt from the new weights, and the idle
        // lets its loads finish.
        InterstitialAdManager.getInstance(app, null).refillQueue();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaving a screen through an ad whose turn is the custom campaign opens the promo; the screen goes on once it closes. */
    @Test
    public void customCampaignOpensPromoThenCallsBack() throws Exception {
        // Only index 4 has a weight and the interval is 0, so the back press opens the custom
        // campaign's UtilizeActivity with TYPE 0 instead of finishing the game.
        settings("{\"in_among_type\":[0,0,0,0,1],\"delta_time_in_app\":0}");
        ActivityController<GameActivity> games = Robolectric.buildActivity(GameActivity.class).setup();
        games.get().onBackPressed();
        Intent promo = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilizeActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(0, promo.getIntExtra("TYPE", -1));
        assertFalse(games.get().isFinishing());

        // Pausing, closing the promo and resuming imitates returning from it, and the game
        // screen's callback then finishes it.
        games.pause();
        Robolectric.buildActivity(UtilizeActivity.class, promo).setup().get().onBackPressed();
        games.resume();
        assertTrue(games.get().isFinishing());
    }

    /** The queue walks past a network without fill to one that fills; a second ad inside delta_time_in_app minutes is refused. */
    @Test
    public void queueWalksToFillingNetworkAndIntervalHolds() throws Exception {
        // Indexes 0 and 1 are weighted but only one flag gives fill, so the walk passes the empty
        // index and the show is counted under index 1.
        com.google.android.gms.ads.MobileAds.fill = true;
        settings("{\"in_among_type\":[1,1,0,0,0],\"delta_time_in_app\":1}");
        List<Boolean> results = new ArrayList<>();
        app.showAd(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), results);
        assertEquals(1, settings.getCountInType(1));

        // A second call inside the one-minute interval answers false.
        app.showAd(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), results);

        // Moving the last ad time back 61 s, just past one minute, allows the next ad.
        settings.setLastAdsInAppTime(new Date().getTime() - 61_000);
        app.showAd(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false, true), results);
    }

    /** Interstitial order: fewest shows per weight first, a zero weight left out. */
    @Test
    public void adOrderByShowsPerWeight() throws Exception {
        // Shows per weight: index 0 is 4/2=2, index 1 is 1/1=1, index 3 is 3/1=3 and index 4 is
        // 0/1=0, while index 2 has weight 0 and is dropped; ascending order gives 4, 1, 0, 3.
        settings("{\"in_among_type\":[2,1,0,1,1]}");
        settings.setCountInType(0, 4);
        settings.setCountInType(1, 1);
        settings.setCountInType(3, 3);
        settings.setCountInType(4, 0);
        assertEquals(Arrays.asList(4, 1, 0, 3), AdChooser.buildAdOrder(app));
    }

    /** showAd calls back only once a rewarded network is ready. */
    @Test
    public void rewardedCallsBackOnlyWhenReady() throws Exception {
        // All four rewarded networks are weighted but none has fill, so showAd does not call back
        // until UnityAds.fill makes one ready.
        settings("{\"rewarded_among_type\":[1,1,1,1]}");
        int[] completed = {0};
        RewardedAdManager rewarded = new RewardedAdManager(app, () -> completed[0]++);
        rewarded.showAd();
        assertEquals(0, completed[0]);
        UnityAds.fill = true;
        rewarded.showAd();
        assertEquals(1, completed[0]);
    }

    /** pickNetwork draws among ready networks by weight, then the least shown per weight after 6 shows, and resets the counts at 20. */
    @Test
    public void pickNetworkByWeightThenLeastShownThenReset() throws Exception {
        // Only the filled networks 2 and 3 can be drawn, and 200 draws make it near certain both
        // appear.
        settings("{\"rewarded_among_type\":[1,1,2,1]}");
        UnityAds.fill = true;
        Vungle.fill = true;
        RewardedAdManager rewarded = new RewardedAdManager(app, null);
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            picked.add(rewarded.pickNetwork());
        }
        assertEquals(new HashSet<>(Arrays.asList(2, 3)), picked);

        // Six shows in total switch the pick to least shown per weight: index 2 has 5/2=2.5 and
        // index 3 has 1/1=1, so 3 is chosen.
        settings.setCountRewarded(2, 5);
        settings.setCountRewarded(3, 1);
        assertEquals(3, rewarded.pickNetwork());

        // A total of 20 shows makes pickNetwork reset the counts, so both read 0 afterwards.
        settings.setCountRewarded(2, 15);
        settings.setCountRewarded(3, 5);
        rewarded.pickNetwork();
        assertEquals(0, settings.getCountRewarded(2) + settings.getCountRewarded(3));
    }
}
