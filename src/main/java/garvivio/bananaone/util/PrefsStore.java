/*
 * Wraps one private SharedPreferences file for the library. saveSettings copies a server JSON
 * object into flat keys in a single edit, turns the two weight arrays into numbered keys, keeps
 * the campaign array as text and then sets the init flag. The getters read those keys back, with 0
 * or "" as the default. The show counters and the last in-app ad time are written only by their
 * setters and are never reset by saveSettings, so they outlast new settings.
 */
package garvivio.bananaone.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's settings: the ad settings from the server (keys in snake case of the getters) and
 * the local counters. Every value reads 0 or "" until the settings arrive.
 */
public class PrefsStore {

    /**
     * All keys, both from the server and local, share this one file.
     */
    private static final String FILE_NAME = "bananaone_settings";
    /**
     * Slot counts for the two weight arrays: extra array elements are dropped and missing ones are
     * stored as 0.
     */
    private static final int IN_AMONG_TYPES = 5;
    private static final int REWARDED_AMONG_TYPES = 4;

    private static PrefsStore instance;
    private Context context;
    private SharedPreferences prefs;

    /**
     * One store per application; a new application object (as each test run makes) gets its own.
     */
    public static PrefsStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PrefsStore(appContext);
        }
        return instance;
    }

    private PrefsStore(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a settings JSON as it came from the server and marks init done. Returns false, storing
     * nothing, when the text is not a JSON object.
     */
    public boolean saveSettings(String json) {
        JSONObject settings;
        try {
            settings = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Nothing is written on a parse failure, so earlier settings and init_done stay as
            // they were.
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        String[] intKeys = {"fb_show", "gg_show", "instore", "in_app_enable", "delta_time_in_app",
                "owner_native_enable", "version_code", "update_important"};
        for (String key : intKeys) {
            // optInt with a default of 0 means a key missing from a new answer overwrites any
            // earlier value with 0 rather than keeping it.
            editor.putInt(key, settings.optInt(key, 0));
        }
        String[] stringKeys = {"fb_id_full", "fb_id_native", "fb_id_native_exit", "fb_id_banner",
                "gg_id_full", "gg_id_native", "gg_id_rewarded", "unity_interstitial",
                "vungle_interstitial", "market_go_update"};
        for (String key : stringKeys) {
            editor.putString(key, settings.optString(key, ""));
        }
        JSONArray inAmong = settings.optJSONArray("in_among_type");
        for (int i = 0; i < IN_AMONG_TYPES; i++) {
            // For example "in_among_type": [2, 1] stores in_among_type_0 = 2, in_among_type_1 = 1
            // and 0 for slots 2 to 4; a missing array sets all five to 0.
            editor.putInt("in_among_type_" + i, inAmong == null ? 0 : inAmong.optInt(i, 0));
        }
        JSONArray rewardedAmong = settings.optJSONArray("rewarded_among_type");
        for (int i = 0; i < REWARDED_AMONG_TYPES; i++) {
            editor.putInt("rewarded_among_type_" + i, rewardedAmong == null ? 0 : rewardedAmong.optInt(i, 0));
        }
        JSONArray campaigns = settings.optJSONArray("toop_max");
        // The campaigns are kept as JSON text for CampaignParser to parse on each read; a missing
        // array stores "".
        editor.putString("toop_max", campaigns == null ? "" : campaigns.toString());
        // The flag goes into the same edit as the values, so readers that see init_done also see
        // the settings.
        editor.putBoolean("init_done", true);
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
        return true;
    }

    public boolean isInitDone() {
        return prefs.getBoolean("init_done", false);
    }

    public int getFbShow() {
        return prefs.getInt("fb_show", 0);
    }

    public int getGgShow() {
        return prefs.getInt("gg_show", 0);
    }

    public int getInstore() {
        return prefs.getInt("instore", 0);
    }

    public int getInAppEnable() {
        return prefs.getInt("in_app_enable", 0);
    }

    public int getDeltaTimeInApp() {
        return prefs.getInt("delta_time_in_app", 0);
    }

    /**
     * Overrides the server value locally until the next saveSettings replaces it.
     */
    public void setDeltaTimeInApp(int minutes) {
        prefs.edit().putInt("delta_time_in_app", minutes).apply();
    }

    public int getInAmongType(int type) {
        return prefs.getInt("in_among_type_" + type, 0);
    }

    public int getRewardedAmongType(int type) {
        return prefs.getInt("rewarded_among_type_" + type, 0);
    }

    public String getFbIdFull() {
        return prefs.getString("fb_id_full", "");
    }

    public String getFbIdNative() {
        return prefs.getString("fb_id_native", "");
    }

    public String getFbIdNativeExit() {
        return prefs.getString("fb_id_native_exit", "");
    }

    public String getFbIdBanner() {
        return prefs.getString("fb_id_banner", "");
    }

    public String getGgIdFull() {
        return prefs.getString("gg_id_full", "");
    }

    public String getGgIdNative() {
        return prefs.getString("gg_id_native", "");
    }

    public String getGgIdRewarded() {
        return prefs.getString("gg_id_rewarded", "");
    }

    public String getUnityInterstitial() {
        return prefs.getString("unity_interstitial", "");
    }

    public String getVungleInterstitial() {
        return prefs.getString("vungle_interstitial", "");
    }

    public int getOwnerNativeEnable() {
        return prefs.getInt("owner_native_enable", 0);
    }

    public int getVersionCode() {
        return prefs.getInt("version_code", 0);
    }

    public int getUpdateImportant() {
        return prefs.getInt("update_important", 0);
    }

    public String getMarketGoUpdate() {
        return prefs.getString("market_go_update", "");
    }

    /**
     * The campaign array as JSON text, "" when none came.
     */
    public String getToopMax() {
        return prefs.getString("toop_max", "");
    }

    /**
     * Shows per interstitial type; AdChooser divides this by getInAmongType to order the types.
     */
    public int getCountInType(int type) {
        return prefs.getInt("count_in_type_" + type, 0);
    }

    public void setCountInType(int type, int count) {
        prefs.edit().putInt("count_in_type_" + type, count).apply();
    }

    public int getCountRewarded(int type) {
        return prefs.getInt("count_rewarded_" + type, 0);
    }

    public void setCountRewarded(int type, int count) {
        prefs.edit().putInt("count_rewarded_" + type, count).apply();
    }

    public long getLastAdsInAppTime() {
        // 0 means no in-app ad time has been recorded.
        return prefs.getLong("last_ads_in_app_time", 0);
    }

    public void setLastAdsInAppTime(long time) {
        prefs.edit().putLong("last_ads_in_app_time", time).apply();
    }
}
