/*
 * Robolectric tests of the promo screens, the store-link path and the native ad slot, all run
 * against the local server that Host starts once for the class. Every test begins from reset
 * singletons and an initialized application whose queue of started activities has been emptied, so
 * getNextStartedActivity only returns intents the test itself causes. The helpers install
 * packages, overwrite the saved ad settings, open UtilizeActivity for a layout type and search the
 * shown view tree by id and text. The tests then click views and check the next started intent or
 * the views that were loaded.
 */
package garvivio.bananaone.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.ixnera.game.LoadingDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.res.R;
import garvivio.bananaone.screen.fragment.CardFragment;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;
import garvivio.bananaone.widget.medium.FacebookAdView;
import garvivio.bananaone.widget.medium.NativeAdsLayout;
import garvivio.bananaone.widget.medium.OwnerAdView;
import garvivio.bananaone.widget.medium.nativead.NativeAdStyle;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private MainApplication2 app;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Before
    public void setUp() {
        // Runs before the application is read, so singletons that still hold an earlier test's
        // application are cleared first.
        Host.resetSingletons();
        app = (MainApplication2) RuntimeEnvironment.getApplication();
        // Initialization finishes off the test thread; waitUntil idles the main looper up to 200
        // times, 50 ms apart, and fails after about 10 seconds.
        Host.waitUntil(() -> app.isInitialized());
        // Drops launches made during startup so later assertions see only this test's intents.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Keeps every served key except the overridden ones, e.g. "{\"gg_show\":0}" changes only
     * gg_show, and saves the result as the app's settings.
     */
    private void settings(String overrides) throws Exception {
        PrefsStore.getInstance(app).saveSettings(Host.servedAdSettings(overrides));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registering the package with the shadow package manager makes it count as installed for
        // the rest of the test.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Activity openPromo(int type) {
        UtilizeActivity.start(app, type, 1);
        // start only queues the intent; taking it off the queue and building the activity from it
        // through setup also consumes it, so the next queued intent comes from the test's own
        // clicks.
        return Robolectric.buildActivity(UtilizeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static View find(View view, int id, String text) {
        // Matches in pre-order, so the first shown view wins; null text matches any view with the
        // id, but a given text casts the view to TextView.
        if (view.getId() == id && view.isShown() && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        // The instanceof check in the loop condition stops leaves from being searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The ad slot of the game's loading dialog, shown from the start and loaded as the dialog is built. */
    private View slot(Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        // Gives the dialog's background loads about half a second, idling the looper between
        // sleeps, before the slot is looked up.
        Host.settle();
        return dialog.findViewById(R.id.connectNativeAdsLayout);
    }

    /** Each promo layout shows the campaign not installed; its action opens the store link with SOURCE and ADS_TYPE filled; close leaves. */
    @Test
    public void promoShowsCampaignNotInstalledAndOpensItsLink() {
        // With one and two installed, only three is left to show, which is why the title waited
        // for is "Promo Three".
        install("com.example.promo.one");
        install("com.example.promo.two");
        for (int type : new int[] {0, 1}) {
            Activity promo = openPromo(type);
            View root = promo.getWindow().getDecorView();
            Host.waitUntil(() -> find(root, R.id.myTextViewTitle, "Promo Three") != null);
            find(root, R.id.myButtonAction, null).performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The referrer is URL-encoded, so the decoded expectation is
            // utm_source=1&utm_medium=full.
            assertTrue(store.getDataString(), store.getDataString().endsWith(
                    "id=com.example.promo.three&referrer=utm_source%3D1%26utm_medium%3Dfull"));
            find(root, R.id.myButtonClose, null).performClick();
            assertTrue(promo.isFinishing());
        }
    }

    /** The action before the campaigns arrive does nothing (full and card layouts); once they arrive it opens the link. */
    @Test
    public void actionBeforeCampaignsArriveDoesNothing() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued in held instead of running, so the campaigns cannot arrive until
        // the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        UtilizeActivity promo = (UtilizeActivity) openPromo(1);
        View root = promo.getWindow().getDecorView();
        find(root, R.id.myButtonAction, null).performClick();
        CardFragment card = new CardFragment();
        card.setArguments(promo.getIntent().getExtras());
        // commitNow swaps in the card layout at once, so the next find reaches the card's action
        // button.
        promo.getSupportFragmentManager().beginTransaction().replace(R.id.content, card).commitNow();
        find(root, R.id.myButtonAction, null).performClick();
        // Neither click, in the full or the card layout, started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Runs the held tasks on the test thread; settle then lets their results reach the main
        // looper.
        held.forEach(Runnable::run);
        Host.settle();
        find(root, R.id.myButtonAction, null).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** A link off the store goes through WebviewActivity, which stays once its page is done, hands a store redirect to the store and closes. */
    @Test
    public void otherLinkGoesThroughWebviewToStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openLink(host, "http://localhost:8080/go?to=promo");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        Activity webview = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        WebView page = webview.findViewById(R.id.myWebview);
        assertEquals("http://localhost:8080/go?to=promo", shadowOf(page).getLastLoadedUrl());
        // The page-finished callback is called by hand, since no page really loads here.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8080/go?to=promo");
        // Sixteen seconds of looper time pass and the activity must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(webview.isFinishing());
        String store = "https://play.google.com/store/apps/details?id=com.example.promo.one";
        // A store URL handed to the client is expected to start a view intent for it and finish
        // the activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, store);
        assertEquals(store, shadowOf(webview).getNextStartedActivity().getDataString());
        assertTrue(webview.isFinishing());
    }

    /** Promo filter: AppUtils.getAvailableCampaigns leaves out a campaign whose package is installed. */
    @Test
    public void availableCampaignsLeaveOutInstalled() {
        install("com.example.promo.two");
        List<String> packages = new ArrayList<>();
        for (ServerConfig campaign : AppUtils.getAvailableCampaigns(app)) {
            packages.add(campaign.getPackageName());
        }
        // The two remaining campaigns are expected in this order, with two left out.
        assertEquals(Arrays.asList("com.example.promo.one", "com.example.promo.three"), packages);
    }

    /** With no network filling, the loading dialog's ad slot shows an owner campaign, as does a slot built in code with no style. */
    @Test
    public void adSlotFallsBackToOwnerCampaign() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View slot = slot(activity);
        Host.waitUntil(() -> find(slot, R.id.myTextViewAdsTitle, null) != null);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(((NativeAdsLayout) slot).getChildAt(0) instanceof OwnerAdView);
        String title = ((TextView) find(slot, R.id.myTextViewAdsTitle, null)).getText().toString();
        // Any of the three campaigns may be picked, since this test installs no package.
        assertTrue(title, Arrays.asList("Promo One", "Promo Two", "Promo Three").contains(title));
        // A layout made in code with a null style must still load an owner campaign.
        NativeAdsLayout built = new NativeAdsLayout(activity, (NativeAdStyle) null);
        built.loadAd();
        Host.waitUntil(() -> built.getChildAt(0) instanceof OwnerAdView);
    }

    /** A filling network comes before the owner campaign; with no source left the slot hides. */
    @Test
    public void adSlotTakesNetworkFirstAndHidesWithNone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved before the slot is built, so the dialog loads with gg_show at 0.
        settings("{\"gg_show\":0}");
        AdSettings.fill = true;
        View slot = slot(activity);
        // With the Facebook fill flag on, the slot holds a Facebook ad as soon as it is built.
        assertTrue(((NativeAdsLayout) slot).getChildAt(0) instanceof FacebookAdView);
        assertEquals(View.VISIBLE, slot.getVisibility());

        AdSettings.fill = false;
        settings("{\"owner_native_enable\":0}");
        // A second dialog on the same activity builds a fresh slot; with no fill and owner ads
        // disabled, it is gone.
        assertEquals(View.GONE, slot(activity).getVisibility());
    }
}
