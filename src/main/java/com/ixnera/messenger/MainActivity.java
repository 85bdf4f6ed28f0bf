/*
 * Drives the home screen: a drawer menu, a horizontal row of web-social shortcuts, a three-column
 * grid of apps, and a switch that starts or stops the FloatMaskView overlay service. At creation
 * it applies the config JSON cached under "data_app", then loadConfig runs a network task, and
 * both of its callbacks call loadAppData, which fetches fresh app data and hands it, or the cache
 * on failure, to applyConfig. applyConfig fills the social row and sets messageList before
 * starting loadAppGrid, whose background task puts server banner entries first and then the
 * packages found installed. Click paths that leave for another screen write SHOWLOCK=false and
 * LOCK_TIME to PrefsStore so onStart skips LockScreen on the return; otherwise onStart shows it
 * when the app comes back from background more than 60 seconds after LOCK_TIME.
 */
package com.ixnera.messenger;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnera.adapter.AppListAdapter;
import com.ixnera.adapter.SocialAdapter;
import com.ixnera.model.AppInfo;
import com.ixnera.model.SocialInfo;
import com.ixnera.game.GameActivity;
import com.ixnera.messenger.util.AppDataTask;
import com.ixnera.messenger.util.ConfigTask;
import com.ixnera.messenger.util.DelayedLauncher;
import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.listener.Callback;
import garvivio.bananaone.dialog.RatingDialog;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.screen.BaseActivity;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the navigation drawer items and for the menu, game and rate buttons
 * wired in onCreate, so both kinds of click are routed by view or item id.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private WebView webView;
    private ImageButton menuButton;
    private ImageButton rateButton;
    private ImageButton gameButton;
    private ImageView coverImage;
    private TextView titleText;
    private TextView nameText;
    private ImageView logoImage;
    /**
     * Request code used by onShowFileChooser; the older openFileChooser overloads start their
     * chooser with code 1 instead.
     */
    static int fileChooserRequestCode = 1001;
    /**
     * Pending result callback from onShowFileChooser; a new request answers the previous one with
     * null before this field is replaced.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private MainApplication app;
    private RatingDialog exitDialog;
    /**
     * Single-Uri callback stored by the older openFileChooser overloads.
     */
    private ValueCallback<Uri> fileCallback;
    private Runnable launcher = new DelayedLauncher(this);
    AsyncTask<Void, Integer, List<AppInfo>> loadAppsTask;
    List<AppInfo> appList;
    SwitchCompat curtainSwitch;
    Context context2;
    /**
     * These boxed flags are null until onCreate assigns them, except showLock and passcodeEnabled,
     * which have initializers; maskShown records whether this activity has started the
     * FloatMaskView service, and the switch listener, onResume and the drawer keep it in step with
     * the switch.
     */
    Boolean closeMask;
    Boolean resumed;
    Boolean enabled;
    Boolean unlocked;
    Boolean showLock = true;
    Boolean pendingMask;
    Boolean maskShown;
    Boolean passcodeEnabled = false;
    /**
     * Constants fixed in the constructor.
     */
    private final String categoryPrefix;
    private final int maxItems;
    private final String gamePrefix;
    private final String systemPackages;
    public MainActivity() {
        categoryPrefix = "category/";
        maxItems = 9;
        gamePrefix = "GAME_";
        systemPackages = "com.android.providers.downloads.ui, com.android.contacts, com.android.gallery3d, com.android.vending, com.android.calculator2, com.android.calculator, " +
                "com.android.deskclock, com.android.messaging, com.android.settings, com.android.stk";
    }
    /**
     * Address handed to loadUrl by reloadPage; it starts as an empty string.
     */
    private String pendingUrl = "";

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept as a Context so the anonymous listeners and the grid adapter can use the activity
        // without qualifying this.
        context2 = this;

        closeMask = false;
        resumed = false;
        enabled = true;
        unlocked = true;
        showLock = true;
        pendingMask = false;
        maskShown = false;
        // Restores the launch counter that the grid click handler increments for each installed
        // app opened.
        totalOpen = (int)PrefsStore.get("TOTAL_OPEN", 0);
        // Clears any close request left from an earlier session, so the first focus change or
        // broadcast does not switch the new mask off.
        PrefsStore.put("CloseMask", false);
        drawerLayout = findViewById(R.id.drawer_layout);

        // No toolbar is passed, so the toggle only tracks drawer state; syncState aligns it with
        // whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mainLayout=findViewById(R.id.mainLayout);
        socialLayout = findViewById(R.id.socialLayout);
        menuButton = findViewById(R.id.imageMenuLeft);
        gameButton = findViewById(R.id.imageButtonGame);
        rateButton = findViewById(R.id.imageButtonRate);
        titleText = findViewById(R.id.textTitle);
        menuButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        // The cast requires the manifest's application class to be MainApplication; its banners
        // list supplies the promoted entries at the top of the grid.
        app = ((MainApplication) getApplication().getApplicationContext());
        UrlBase64.md5(MainActivity.this.getPackageName());
        showWhenReady();
        // The receiver answers the "com.floatmask.service" action and is unregistered in
        // onDestroy, so its lifetime matches this activity.
        IntentFilter filter = new IntentFilter("com.floatmask.service");
        this.registerReceiver(closeMaskReceiver = new CloseMaskReceiver(), filter);
        curtainSwitch=findViewById(R.id.switch_curtain);
        // Turning the switch on starts the overlay service at once below Android M or when overlay
        // permission is granted; otherwise it only opens the permission screen and leaves the
        // switch checked, so onResume either starts the service after permission is granted or
        // unchecks the switch if it was refused.
        curtainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked==true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!Settings.canDrawOverlays(context2)) {

                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context2.getPackageName()));
                        context2.startActivity(intent);
                    }else{
                        maskShown = true;
                        maskIntent = new Intent(MainActivity.this,FloatMaskView.class);
                        startService(maskIntent);
                    }
                }else {
                    maskShown = true;
                    maskIntent = new Intent(MainActivity.this,FloatMaskView.class);
                    startService(maskIntent);
                }

            }else{
                // maskIntent is null only when this activity never started the service, so there
                // is nothing of its own to stop.
                maskShown = false;
                if(maskIntent != null){
                    stopService(maskIntent);
                }
            }
        }
        });
        // Social shortcuts scroll sideways in one row, while installed and promoted apps use a
        // three-column grid.
        socialRecycler = findViewById(R.id.socialRecycler);
        LinearLayoutManager socialLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        socialRecycler.setLayoutManager(socialLayoutManager);
        appsRecycler = findViewById(R.id.recycler_apps);
        layoutManager = new GridLayoutManager(context2, 3);
        appsRecycler.setLayoutManager(layoutManager);


        // The cached response fills the screen before the network finishes; on a first run the
        // empty default takes applyConfig's else branch, which hides the social row and builds the
        // grid from the fixed package list. loadConfig then refreshes the data, which builds the
        // grid a second time.
        applyConfig((String)PrefsStore.get("data_app", ""));
        loadConfig();

        // Created once here and shown by onBackPressed instead of finishing the activity.
        exitDialog = new RatingDialog(MainActivity.this, RatingDialog.RatingType.TYPE_1);
    }
    SocialAdapter socialAdapter;
    RecyclerView socialRecycler;
    List<SocialInfo> socialItems;
    LinearLayout socialLayout;
    /**
     * Builds one SocialInfo per array entry and binds a fresh adapter; a null or empty array hides
     * the row and binds an empty list. An entry lacking app_name, landing_url, package_name or
     * thumb is skipped, because getString throws before the item is added. The image address is
     * the stored prefix plus the entry's thumb, so prefix "p/" with thumb "a.png" gives "p/a.png".
     */
    void loadSocialList(JSONArray socialArray){

        // Shown first and hidden again in the else branch when there is nothing to list.
        socialLayout.setVisibility(View.VISIBLE);
        socialRecycler.setVisibility(View.VISIBLE);
        socialItems = new ArrayList<>();
        if(socialArray!=null && socialArray.length() > 0){
            // The prefix comes from PrefsStore, not from the JSON passed in; loadAppData stores it
            // before calling applyConfig, while applyConfig stores it only after this method
            // returns.
            String thumb = (String) PrefsStore.get("sub_thumb","");
            for (int i=0; i < socialArray.length(); i++)
            {
                try {
                    JSONObject entry = socialArray.getJSONObject(i);
                    // Pulling items from the array
                    String appName="";
                    String landingUrl="";
                    String thumbName ="";
                    try {
                        appName = entry.getString("app_name");
                        landingUrl = entry.getString("landing_url");
                        // The key must exist for the entry to be kept, but the next line replaces
                        // its value with the thumb file name.
                        thumbName = entry.getString("package_name");
                        thumbName = entry.getString("thumb");
                        SocialInfo socialInfo = new SocialInfo();
                        socialInfo.setName(appName);
                        String imgUrl = thumb+thumbName;
                        socialInfo.setImageUrl(imgUrl);
                        socialInfo.setLink(landingUrl);
                        socialItems.add(socialInfo);

                    } catch (JSONException e) {e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            socialLayout.setVisibility(View.GONE);
            socialRecycler.setVisibility(View.GONE);
        }

        // Built even for an empty list, so the recycler never keeps an adapter from an earlier
        // call.
        socialAdapter = new SocialAdapter(context2,socialItems);
        socialAdapter.setListener( new SocialAdapter.SocialItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stamping LOCK_TIME and clearing SHOWLOCK before leaving lets onStart skip the
                // passcode screen on the return; links containing "facebook.com" open
                // MessengerWebActivity and all others open WebSocialActivity, both given url_home
                // and title.
                SocialInfo item = socialItems.get(position);

                PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
                PrefsStore.put("SHOWLOCK",false);

                if(item != null){
                    if(item.getLink().contains("facebook.com")) {
                        Intent intent = new Intent(MainActivity.this, MessengerWebActivity.class);
                        intent.putExtra("url_home", item.getLink());
                        intent.putExtra("title", item.getName());
                        MainActivity.this.startActivity(intent);
                    }else{
                        Intent intent = new Intent(MainActivity.this, WebSocialActivity.class);
                        intent.putExtra("url_home", item.getLink());
                        intent.putExtra("title", item.getName());
                        MainActivity.this.startActivity(intent);
                    }
                }
            }
        });
        socialRecycler.setAdapter(socialAdapter);

    }

    /**
     * Every outcome, whether failure, parse error or success, ends in loadAppData, so the app-data
     * refresh never depends on this request succeeding; on success the response is first checked
     * as JSON and then stored Base64-encoded under data_ip before loadAppData starts.
     */
    private void loadConfig(){
        ConfigTask configTask = new ConfigTask(this, new ConfigTask.Callback() {
            @Override
            public void onFailure() {
                loadAppData();
            }
            @Override
            public void onSuccess(String response) {
                try {
                    // Validates the response before caching it
                    JSONObject json = new JSONObject(response);
                    // Base64.DEFAULT wraps the output with line breaks, so the stored text is
                    // multi-line for long responses.
                    PrefsStore.put("data_ip",android.util.Base64.encodeToString(response.getBytes("UTF-8"), Base64.DEFAULT));
                    loadAppData();
                } catch (JSONException e){
                    loadAppData();
                    e.printStackTrace();
                }catch (Exception e){
                    loadAppData();
                    e.printStackTrace();
                }
            }
        },"test");
        // The thread pool lets this run in parallel instead of queuing behind loadAppsTask, which
        // uses the serial execute().
        configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * The cache is captured before the request, so any failure re-applies exactly what was stored
     * when the request began.
     */
    private void loadAppData(){
        final String cachedData =  (String)PrefsStore.get("data_app", "");

        AppDataTask appDataTask = new AppDataTask(this, new AppDataTask.Callback() {
            @Override
            public void onFailure() {
                try  {
                    applyConfig(cachedData);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onSuccess(String response) {
                try {
                    // Parsing first means an invalid response never reaches the cache; data_app is
                    // written before the three fields are read, so a response lacking sub_thumb,
                    // show_ads or download_app still replaces the cache while the catch applies
                    // the older cachedData.
                    JSONObject json = new JSONObject(response);
                    PrefsStore.put("data_app", response);
                    PrefsStore.put("sub_thumb",json.getString("sub_thumb"));
                    PrefsStore.put("show_ads",json.getInt("show_ads"));
                    PrefsStore.put("download_app",json.getInt("download_app"));
                    applyConfig(response);
                } catch (JSONException e){
                    applyConfig(cachedData);
                    e.printStackTrace();
                }catch (Exception e){
                    applyConfig(cachedData);
                    e.printStackTrace();
                }
            }
        },"test");
        appDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    JSONArray messageList;
    JSONArray adList;
    /**
     * An empty string hides the social row and builds the grid from the fixed package list; any
     * JSONException still builds the grid, so the screen always gets a grid whatever the input.
     */
    private void applyConfig(String jsonString){
        try {
            if(jsonString.length()>0) {
                JSONObject json = new JSONObject(jsonString);
                JSONArray socialArray = json.getJSONArray("list_social");
                // The order matters. If list_social is missing, the catch still runs loadAppGrid with
                // whatever messageList was set earlier.
                loadSocialList(socialArray);
                // messageList must be set before loadAppGrid, because the background task reads it to
                // choose which packages to check.
                messageList = json.getJSONArray("list_messages");
                // loadAppGrid starts before list_ads and the stored fields are read. The grid task
                // runs even if those later keys are missing.
                loadAppGrid();
                adList = json.getJSONArray("list_ads");
                // For the cached path in onCreate these rewrite the stored fields from data_app;
                // after loadAppData they repeat values it has just stored.
                PrefsStore.put("sub_thumb", json.getString("sub_thumb"));
                PrefsStore.put("show_ads", json.getInt("show_ads"));
                PrefsStore.put("download_app", json.getInt("download_app"));
            }else{
                loadSocialList(null);
                loadAppGrid();
            }
        } catch (JSONException e){
            // When list_social or list_messages is missing, loadSocialList or the messageList
            // assignment may not have run, so the grid uses whatever messageList held before.
            loadAppGrid();
            e.printStackTrace();
        }
    }
    /**
     * A close request from the overlay is acted on when focus changes; unchecking the switch fires
     * its listener, which clears maskShown and stops the service. CloseMask itself is left set
     * here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if((boolean)PrefsStore.get("CloseMask", false) && curtainSwitch.isChecked()){
            maskShown = false;
            curtainSwitch.setChecked(false);
        }
    }

    /**
     * Flag 0 asks for no extra data; an unknown package throws NameNotFoundException, which is the
     * false case.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,0);
            return true;
        }
        catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Filled by the grid's background task and emptied at the start of each run.
     */
    List<String> installedPackages = new ArrayList<>();
    /**
     * Fallback package list checked when the server sends no list_messages or an empty one.
     */
    String[] messengerPackages = {
            "com.facebook.orca",
            "com.facebook.katana",
            "com.whatsapp",
            "com.google.android.talk",
            "com.snapchat.android",
            "com.instagram.android",
            "com.skype.raider",
            "com.viber.voip",
            "kik.android",
            "org.telegram.messenger",
            "com.sgiggle.production",
            "com.tencent.mm",
            "jp.naver.line.android",
            "com.kakao.talk",
            "com.google.android.apps.tachyon",
            "com.google.android.apps.fireball"
    };
    String appNames[] = {"Skype","BIGO","WhatsApp","Duo","LiteFaecbook","Messenger","Social Messenger","Lite Messenger","Lite App","All Videos Chat","faceplus"};
    /**
     * Each call builds a new task; execute() runs tasks one at a time, so two calls, one from the
     * cache and one from the network, do not fill installedPackages at the same time. The result
     * lists banner entries first, then installed packages in list order: two banners plus one
     * installed package out of three listed gives three items.
     */
    @SuppressLint("StaticFieldLeak")
    void loadAppGrid() {
        loadAppsTask = new AsyncTask<Void, Integer, List<AppInfo>>() {
            private int progress = 0;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<AppInfo> doInBackground(Void... params) {
                if(installedPackages != null) {
                    // Removing the list from itself empties it, so packages from an earlier run
                    // are not counted twice.
                    installedPackages.removeAll(installedPackages);
                }

                String jsonString =  (String)PrefsStore.get("data_app", "");
                // The server's list takes precedence over the fixed list; an entry that cannot be
                // read as a string is skipped.
                if(messageList != null && messageList.length()>0) {
                    for (int i = 0; i < messageList.length(); i++) {
                        try {
                            String packageName = messageList.getString(i);
                            if (isPackageInstalled(MainActivity.this, packageName)) {
                                installedPackages.add(messageList.getString(i));
                            }
                        } catch (JSONException e) {e.printStackTrace();}
                    }
                }else {
                    for (int i=0; i < messengerPackages.length; i++) {
                        if (isPackageInstalled(MainActivity.this, messengerPackages[i])) {
                            installedPackages.add(messengerPackages[i]);
                        }
                    }
                }
                List<AppInfo> sourceList = new ArrayList<>();

                // Promoted apps from the server config come first
                if(app.banners != null && app.banners.size()>0){
                    for(int i=0; i<app.banners.size();i++){
                        ServerConfig item = app.banners.get(i);
                        if(item != null){

                            String name = item.getTitle();
                            String imgUrl = item.getIcon();
                            String countKey = item.getPackageName();
                            String trackingKey = item.getImage();
                            String trackingValue = item.getDescription();
                            String targetUrl = item.getLink();

                            AppInfo appInfo = new AppInfo();
                            appInfo.setName(name);
                            appInfo.setImageUrl(imgUrl);
                            appInfo.setCountKey(countKey);
                            appInfo.setTrackingKey(trackingKey);
                            appInfo.setTargetUrl(targetUrl);
                            appInfo.setTrackingValue(trackingValue);
                            appInfo.setType(1);
                            sourceList.add(appInfo);

                        }
                    }
                }

                // Label and icon come from PackageManager; a package removed since the check above
                // throws and is left out.
                PackageManager pm = getPackageManager();
                for (int i = 0; i < installedPackages.size(); i++) {

                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(installedPackages.get(i), PackageManager.GET_META_DATA);
                        Log.d("package:",ai.packageName);
                        String appName = ai.loadLabel(pm).toString();
                        AppInfo appInfo = new AppInfo();
                        appInfo.setName(appName);
                        Log.d("appName:",appName);
                        appInfo.setCountKey(ai.packageName);
                        appInfo.setIcon(ai.loadIcon(pm));
                        sourceList.add(appInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return sourceList;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
            }

            @Override
            protected void onPostExecute(List<AppInfo> sourceList) {
                // Runs on the main thread, where the list is swapped and a new adapter bound; any
                // exception while binding is ignored and leaves the previous adapter in place.
                super.onPostExecute(sourceList);
                appList = sourceList;
                try {
                    appsAdapter = new AppListAdapter(context2, appList);

                    appsAdapter.setListener(new AppListAdapter.AppItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A promoted entry (type 1) launches its package if it is installed,
                            // else opens its target URL if it is non-empty, else its store page.
                            // Any other entry is an installed app whose open counters are
                            // increased before it is launched.
                            AppInfo item = appList.get(position);

                            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
                            PrefsStore.put("SHOWLOCK",false);
                            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
                            if(item != null){

                                if(item.getType() == 1){
                                    if(isPackageInstalled(MainActivity.this,item.getCountKey())) {
                                        launchApp(item.getCountKey());
                                    }else {
                                        if(item.getTargetUrl().length()>0) {
                                            openLink(item.getCountKey(), item.getTargetUrl());
                                        }else {
                                            openMarketFor(item.getCountKey());
                                        }
                                    }
                                }else{
                                    // The per-app counter uses the package name itself as the
                                    // PrefsStore key: a stored 4 becomes 5, and TOTAL_OPEN goes
                                    // from 10 to 11 below.
                                    int openCount = (int) PrefsStore.get(item.getCountKey(),0)+1;
                                    PrefsStore.put(item.getCountKey(),openCount);
                                    // Re-reading the stored total keeps the field in step with
                                    // PrefsStore before it is increased.
                                    totalOpen = (int)PrefsStore.get("TOTAL_OPEN", 0);
                                    totalOpen++;
                                    PrefsStore.put("TOTAL_OPEN", totalOpen);
                                    launchApp(item.getCountKey());
                                    // Redraws every item after the counters change.
                                    appsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

                    appsRecycler.setAdapter(appsAdapter);
                } catch (Exception e) {
                }
            }
        };
        loadAppsTask.execute();
    }
    RecyclerView appsRecycler;
    RecyclerView.LayoutManager layoutManager;
    AppListAdapter appsAdapter;
    /**
     * Storage permissions asked for again from showPermissionDialog with request code 10101.
     */
    static private String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * The confirm button either reopens this app's settings page or asks for the permissions
     * again, depending on goToAppSettings; cancel does nothing.
     */
    private void showPermissionDialog(final boolean goToAppSettings) {
        String message = "This app need permission to run. Try again?";
        String title = "Permission denied!";

        DialogHelper.showConfirmDialog(this, message, title,
                goToAppSettings ? "Go Setting" : "Try again",
                "Cancel", new Callback() {
                    @Override
                    public void onComplete() {
                        if (goToAppSettings)
                            openAppSettings();
                        else
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, 10101);
                    }
                }, new Callback() {
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void openAppSettings() {
        startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
    }

    /**
     * The request code and grant results are not read; the state is rechecked through AppUtils,
     * and only when both checks pass does downloadVideo run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (!AppUtils.canRequestPermissions(this, MainActivity.permissions))
            showPermissionDialog(false);
        else if (!AppUtils.hasPermissions(this, MainActivity.permissions))
            showPermissionDialog(true);
        else
            downloadVideo();
    }
    /**
     * Saves downloadUrl through DownloadManager into a FbVideosDownloaded folder at the root of
     * external storage, naming the file fb_ plus the current time in milliseconds, so a time of
     * 123 gives fb_123.mp4. Any exception while building or enqueuing the request shows its
     * message and skips the queued toast.
     */
    public void downloadVideo(){
        final File destination = new File (Environment .getExternalStorageDirectory ()+ File.separator +"FbVideosDownloaded");
        // mkdir creates this single level directly under the external storage root.
        if (!destination.exists())
            destination.mkdir();
        final String fileName = "fb_" + System.currentTimeMillis ()+".mp4";
        final String url = downloadUrl;
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("video/mp4");
            request.setDestinationUri(Uri.parse("file://"+ Environment.
                    getExternalStorageDirectory()+File.separator+"FbVideosDownloaded"+File.separator+fileName));
            request.allowScanningByMediaScanner();
            // Keeps the system notification visible after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error Download "+e.getMessage(),Toast.LENGTH_SHORT ).show();
            return;
        }
        Toast.makeText(getApplicationContext(),getString(R.string.added_to_queue),Toast.LENGTH_SHORT ).show();
    }

    public void reloadPage(){
        loadUrl(this.pendingUrl);
    }

    public void loadUrl(String url){
        WebView view = this.webView;
    }
    final String homeUrl = "https://m.facebook.com/";
    final String accessTokenUrl = "https://m.facebook.com/?access_token=";
    final String messagesUrl = "https://m.facebook.com/messages/";
    private String facebookUrl = "https://m.facebook.com";
    String downloadUrl;
     private String mobileUrl = "https://m.facebook.com";
    private int delayMillis = 200;

    DrawerLayout drawerLayout;
    RelativeLayout mainLayout;
    /**
     * Every branch except rate writes SHOWLOCK=false and LOCK_TIME before opening another screen,
     * so the return does not trigger the lock.
     */
    @Override
    public void onClick(View view) {
        Long curTime = System.currentTimeMillis();
        String homeUrl = this.homeUrl;
        switch (view.getId()) {
            case R.id.imageMenuLeft:
                this.drawerLayout.openDrawer(Gravity.LEFT);
                // The header views are looked up on each open, since they belong to the navigation
                // drawer's header.
                this.coverImage = findViewById(R.id.imageCover);
                this.logoImage = findViewById(R.id.myImageViewLogo);
                this.nameText = findViewById(R.id.tv_fbname);

                PrefsStore.put("SHOWLOCK",false);
                PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
                boolean isLogin = ((String)PrefsStore.get("UserID", "")).length()>0;
                break;
            case R.id.imageButtonGame:

                PrefsStore.put("SHOWLOCK",false);
                PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
                startActivity(new Intent(this, GameActivity.class));
                break;
            case R.id.imageButtonDownload:
                PrefsStore.put("SHOWLOCK",false);
                PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
                startActivity(new Intent(this, VideoFolder.class));
                break;
            case R.id.imageButtonRate:
                openMarket();
                break;
        }
    }

    ArrayList<Object> extraItems = new ArrayList<>();

    /**
     * One return is exempt from the lock when SHOWLOCK was cleared before leaving; the pref is
     * reset to true right away. Otherwise, when the app was in background and a passcode is
     * enabled, LockScreen opens if more than 60000 ms passed since LOCK_TIME: LOCK_TIME 10000 and
     * now 75000 gives 65000, which locks.
     */
    @Override
    public void onStart() {
        super.onStart();
        Long curTime = System.currentTimeMillis();
        Long lockTime = (long)PrefsStore.get("LOCK_TIME", 0L);
        boolean showLockPref = (boolean) PrefsStore.get("SHOWLOCK", true);
        if(!showLockPref){
            showLock = false;
            PrefsStore.put("SHOWLOCK",true);
        }
        passcodeEnabled = (boolean) PrefsStore.get("PasscodeEnable", false);
        if(MainApplication.wasInBackground()) {
            if (passcodeEnabled) {
                if (showLock) {
                    // Strictly greater, so exactly 60000 ms does not lock.
                    if (curTime - lockTime> 60000) {
                        Intent intent = new Intent(MainActivity.this, LockScreen.class);
                        startActivity(intent);
                    }
                } else {
                    showLock = true;
                }
            }
        }
        // Reset unconditionally, so the exemption lasts for this one start only.
        showLock = true;
        // Counterpart of activityStopped in onStop.
        MainApplication.activityStarted();
        if(resumed){
            resumed = false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Items behind adApp.showAd open their screen from the callback whatever its show argument, so
     * the destination still opens when no ad is shown; their lock prefs are written right after
     * showAd, before the callback may run.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Long curTime = System.currentTimeMillis();
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if(id == R.id.nav_facebook) {
            PrefsStore.put("SHOWLOCK", false);
            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
            Intent intent = new Intent(MainActivity.this,MessengerWebActivity.class);
            intent.putExtra("url_home", "https://m.facebook.com/");
            intent.putExtra("title", "Facebook");
            startActivity(intent);

        }else if(id == R.id.nav_Instagram) {
            adApp.showAd(new MainApplication2.ResultCallback() {
                @Override
                public void onResult(boolean show) {
                    Intent intent = new Intent(MainActivity.this,WebSocialActivity.class);
                    intent.putExtra("url_home", "https://m.Instagram.com/");
                    intent.putExtra("title", "Instagram");
                    MainActivity.this.startActivity(intent);
                }
            });

            PrefsStore.put("SHOWLOCK", false);
            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());

        } else if(id == R.id.nav_pascode) {
            PrefsStore.put("LOCK_TIME", curTime);
            PrefsStore.put("SHOWLOCK",false);
            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
            adApp.showAd(new MainApplication2.ResultCallback() {
                @Override
                public void onResult(boolean show) {
                    Intent intent = new Intent(MainActivity.this,SettingPassActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });
        }else if(id == R.id.nav_share) {
            // The shared text ends with this app's store link built from its package name; any
            // failure to start the chooser is ignored.
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Messenger for All Social Networks";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                String shareSub = "\nLet me recommend you this application\n\n";
                shareSub = shareSub + "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n\n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
                PrefsStore.put("SHOWLOCK",false);
                PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
            } catch (Exception e) {
            }
        }else if(id == R.id.nav_mask) {
            // Does nothing when the mask is already running; otherwise checks the switch so its
            // state matches the mask that is, or will be, running.
            if(!maskShown){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!Settings.canDrawOverlays(context2)) {
                        // Without overlay permission the switch is still checked, so onResume can
                        // start the mask once permission is granted. Turning the switch on opens
                        // the permission screen through its listener; a switch already on does not.
                        boolean alreadyChecked = curtainSwitch.isChecked();
                        curtainSwitch.setChecked(true);
                        if (alreadyChecked) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context2.getPackageName()));
                            context2.startActivity(intent);
                        }
                    }else{
                        curtainSwitch.setChecked(true);
                        maskShown = true;
                        maskIntent = new Intent(MainActivity.this,FloatMaskView.class);
                        startService(maskIntent);
                    }
                }else {
                    curtainSwitch.setChecked(true);
                    maskShown = true;
                    maskIntent = new Intent(MainActivity.this,FloatMaskView.class);
                    startService(maskIntent);
                }
            }
        } else if(id == R.id.nav_videosdownload) {
            adApp.showAd(new MainApplication2.ResultCallback() {
                @Override
                public void onResult(boolean show) {
                    Intent intent = new Intent(MainActivity.this,VideoFolder.class);
                    MainActivity.this.startActivity(intent);
                }
            });
            PrefsStore.put("SHOWLOCK",false);
            PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
        } else if(id == R.id.nav_Rate) {
            openMarket();
        }

        // The drawer closes after any item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens this app's store page; when nothing handles the market: scheme the click has no
     * effect.
     */
    private void openMarket() {
        Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try{
            startActivity(marketIntent);
        }catch (ActivityNotFoundException e){
        }
    }

    /**
     * Opens the link with whatever app handles it; when none does, nothing happens.
     */
    private void openLink(String name, String link) {
        Uri linkUri = Uri.parse(link);
        Intent linkIntent = new Intent(Intent.ACTION_VIEW,linkUri);
        try{
            startActivity(linkIntent);
        }catch (ActivityNotFoundException e){
        }
    }

    /**
     * Mirror of the TOTAL_OPEN counter, reloaded from PrefsStore before each increment.
     */
    int totalOpen = 0;
    /**
     * Store page for another package, used for promoted entries with no target URL.
     */
    private void openMarketFor(String pkg) {
        Uri marketUri = Uri.parse("market://details?id=" + pkg);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
        try{
            startActivity(marketIntent);
        }catch (ActivityNotFoundException e){
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher activity, which is
     * then not started.
     */
    private void launchApp(String pkg) {
        PackageManager manager = getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(pkg);
        if (launchIntent != null) {
            startActivity(launchIntent);
        }

    }
    /**
     * Kept so the switch listener can stop the same service this activity started; null until the
     * first start.
     */
    Intent maskIntent = null;
    /**
     * On Android M and later this reconciles the switch with overlay permission: with permission
     * and a checked switch whose mask is not running, the service starts, which covers returning
     * from the permission screen; without permission a checked switch is unchecked, and its
     * listener clears maskShown.
     */
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.canDrawOverlays(context2)) {
                if(!maskShown) {
                    if (curtainSwitch.isChecked()) {
                        maskShown = true;
                        maskIntent = new Intent(MainActivity.this, FloatMaskView.class);
                        startService(maskIntent);
                    }
                }
            }else{
                if(curtainSwitch.isChecked()) {
                    maskShown = false;
                    curtainSwitch.setChecked(false);
                }
            }
        }

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.activityStopped();
        MainApplication.wasInBackground();
    }

    /**
     * super is not called, so back shows the exit rating dialog instead of finishing; LOCK_TIME is
     * stamped first.
     */
    @Override
    public void onBackPressed() {
        PrefsStore.put("LOCK_TIME", System.currentTimeMillis());
        exitDialog.show();
    }
    /**
     * Delegates to closeMaskIfRequested on any broadcast it receives.
     */
    private BroadcastReceiver closeMaskBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.closeMaskIfRequested();
        }
    };
    /**
     * Unlike the focus and receiver paths, this clears CloseMask after unchecking the switch and
     * does not require the switch to be on; unchecking stops the service through the switch
     * listener.
     */
    public void closeMaskIfRequested(){
        if((boolean)PrefsStore.get("CloseMask", false)){
            curtainSwitch.setChecked(false);
            PrefsStore.put("CloseMask", false);
        }
    }
    /**
     * At full progress the page's _fully_loaded JavaScript function is called and the WebView is
     * made visible; the rest routes page file pickers to a system chooser.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (progress == 100) {
                MainActivity.this.webView.loadUrl("javascript:_fully_loaded()");
                MainActivity.this.webView.setVisibility(View.VISIBLE);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,String acceptType) {
            fileCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        /**
         * The earlier request is answered with null before being replaced, so the page never waits
         * on a dropped callback. When no activity can handle the chooser the callback is dropped
         * and false is returned, telling WebView this client will not deliver a result.
         */
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if(MainActivity.this.filePathCallback != null) {
                MainActivity.this.filePathCallback.onReceiveValue(null);
                MainActivity.this.filePathCallback = null;
            }

            MainActivity.this.filePathCallback = filePathCallback;
            Intent chooserIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chooserIntent = fileChooserParams.createIntent();
            }
            try {
                startActivityForResult(chooserIntent, fileChooserRequestCode);
            } catch (ActivityNotFoundException e) {
                MainActivity.this.filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        /**
         * Logs the message and confirms at once, so no dialog appears and the page's alert()
         * returns immediately.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d("LogTag", message);
            result.confirm();
            return true;
        }
    }


    /**
     * Matches the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeMaskReceiver);
    }

    private CloseMaskReceiver closeMaskReceiver;

    /**
     * Turns the switch off when the overlay has set CloseMask and the switch is on; CloseMask
     * stays set until onCreate or closeMaskIfRequested clears it.
     */
    private class CloseMaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if((boolean)PrefsStore.get("CloseMask", false) && curtainSwitch.isChecked()) {
                    maskShown = false;
                    curtainSwitch.setChecked(false);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
    }
}
