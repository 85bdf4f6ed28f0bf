package replacement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnera.messenger.MainActivity;
import com.messengerforall.messagingpro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (a device and a launcher are not to be had here): runs the app under
 * Robolectric as a user starts it, against the replacement server and media store, and prints what
 * the main screen shows. Not a test (no *Test name); run it with
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * It starts ReplacementServer on 8080 and points the JVM's HTTP proxy at it, launches the
 * MAIN/LAUNCHER activity, lets the splash run out, opens the main screen, waits for its requests
 * and the thumbnails they name, prints the social strip, the app grid and any dialog, saves
 * target/main-screen.png, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class AppLauncher {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the application is created: its onCreate already asks for the ad settings.
        server = ReplacementServer.start(8080);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8080");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void launch() throws Exception {
        MediaStoreProvider.register();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launch, 0);
        if (entries.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        ActivityInfo entry = entries.get(0).activityInfo;
        launch.setClassName(entry.packageName, entry.name);
        System.out.println("launch: " + entry.name);
        Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), launch).setup();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next;
        Intent main = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next));
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                main = next;
            }
        }
        if (main == null) throw new AssertionError("the splash did not open the main screen");
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        RecyclerView social = activity.findViewById(R.id.socialRecycler);
        RecyclerView grid = activity.findViewById(R.id.recycler_apps);
        // Real threads answer; the main looper runs their results. Counted waits, as the
        // instrumented clock stands still here.
        for (int waited = 0; waited < 150 && (count(social) == 0 || count(grid) == 0); waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The thumbnails arrive through Picasso, which hands them to the main looper after a delay.
        for (int waited = 0; waited < 150 && !(imagesShown(social) && imagesShown(grid)); waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("social strip: " + titles(social));
        System.out.println("app grid: " + titles(grid));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog showing: " + dialog.getClass().getName() + " " + texts);
        } else {
            System.out.println("dialog showing: none");
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static int count(RecyclerView recycler) {
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private static boolean imagesShown(RecyclerView recycler) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView icon = recycler.getChildAt(i).findViewById(R.id.ic_app_icon);
            if (icon.getDrawable() == null) return false;
        }
        return true;
    }

    /** The texts of each item, bound in a fresh holder, so items off the screen count too. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = recycler.getAdapter();
        for (int i = 0; i < count(recycler); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            texts(holder.itemView, texts);
            titles.add(String.join(" / ", texts));
        }
        return titles;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
