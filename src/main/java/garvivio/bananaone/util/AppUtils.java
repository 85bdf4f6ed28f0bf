package garvivio.bananaone.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import org.json.JSONArray;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.request.CampaignParser;
import garvivio.bananaone.screen.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions, links, installed packages and campaigns.
 */
public class AppUtils {

    private static final String MARKET_PREFIX = "market://";
    private static final String STORE_WEB_PREFIX = "https://play.google.com/store/apps/";

    /**
     * An empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no permission needs a rationale, so the caller may ask directly; false when one
     * was refused before and the user should be told first.
     */
    public static boolean canRequestPermissions(Activity activity, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Store links open in the store app (a market:// link falls back to the store's web page when
     * no store app is there); any other link goes through WebviewActivity, which follows its
     * redirects and hands the store link back here.
     */
    public static void openLink(Context context, String url) {
        if (url.startsWith(MARKET_PREFIX) || url.contains("play.google.com")) {
            try {
                startView(context, url);
            } catch (ActivityNotFoundException e) {
                if (url.startsWith(MARKET_PREFIX)) {
                    startView(context, STORE_WEB_PREFIX + url.substring(MARKET_PREFIX.length()));
                }
            }
        } else {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("URL", url);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Throws ActivityNotFoundException when no app handles the URL; openLink relies on that.
     */
    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPlayStore(Context context, String packageName) {
        openLink(context, MARKET_PREFIX + "details?id=" + packageName);
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void loadUrlInWebView(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * The installed package names as a JSON array, e.g. ["com.a","com.b"].
     */
    public static String getInstalledAppsJson(Context context) {
        JSONArray packages = new JSONArray();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            packages.put(info.packageName);
        }
        return packages.toString();
    }

    /**
     * The installed version code of this app, 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            // versionCode of this app's own package; a NameNotFoundException leaves 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The stored campaigns whose package is not installed.
     */
    public static List<ServerConfig> getAvailableCampaigns(MainApplication2 app) {
        List<ServerConfig> available = new ArrayList<>();
        for (ServerConfig campaign : CampaignParser.parseCampaigns(app)) {
            // One PackageManager lookup per campaign.
            if (!isPackageInstalled(app, campaign.getPackageName())) {
                available.add(campaign);
            }
        }
        return available;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any package info found means installed; flag 0 asks for nothing more.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
