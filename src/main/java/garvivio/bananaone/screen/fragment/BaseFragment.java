/*
 * Shared base for the promotion fragments hosted by UtilizeActivity. It reads SOURCE from the
 * arguments, raised to at least 1, and loads campaigns off the main thread. loadItems parses the
 * campaigns and filters out installed ones. Back on the main thread, a non-empty result goes to
 * onItemsLoaded, which subclasses override; an empty list or a failed load backs the host screen
 * out instead. openLink fills the {SOURCE} and {ADS_TYPE} placeholders and marks the host to close
 * when it resumes.
 */
package garvivio.bananaone.screen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import garvivio.bananaone.request.CampaignParser;
import garvivio.bananaone.request.Constants;
import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.screen.UtilizeActivity;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    protected UtilizeActivity activity;
    protected LayoutInflater inflater;
    protected PrefsStore config;
    protected int source;
    protected FrameLayout container;
    protected List<ServerConfig> items;
    private AsyncTask<Void, Void, List<ServerConfig>> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties these fragments to UtilizeActivity; any other host throws
        // ClassCastException here.
        activity = (UtilizeActivity) getActivity();
        config = PrefsStore.getInstance(activity);
        Bundle extras = getArguments();
        if (extras != null) {
            source = extras.getInt("SOURCE");
        }
        if (source < 1) {
            source = 1;
        }
    }

    public void openLink(String url) {
        activity.setCloseOnResume(true);
        // Every occurrence of each placeholder is replaced. Example: with source 2, a link ending
        // in s={SOURCE}&t={ADS_TYPE} becomes s=2&t= followed by Constants.fullType.
        String target = url.replace("{SOURCE}", new StringBuilder().append("").append(source).toString()).replace("{ADS_TYPE}", Constants.fullType);
        AppUtils.openLink(activity, target);
    }

    protected void loadItems() {
        // A load still running from an earlier build is dropped, so its items never join this one.
        if (loadTask != null) loadTask.cancel(false);
        loadTask = new AsyncTask<Void, Void, List<ServerConfig>>() {
            @Override
            protected List<ServerConfig> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(List<ServerConfig> result) {
                deliverItems(result);
            }

            // Runs on a pool thread. Campaigns whose id appears in the installed-apps JSON are
            // dropped. No campaigns, or null after any exception, closes the screen on delivery.
            protected List<ServerConfig> loadInBackground(Void... params) {
                try {
                    List<ServerConfig> configs = CampaignParser.parseCampaigns(activity);
                    if ((configs == null) || (configs.size() == 0)) return configs;
                    List<ServerConfig> installed = new ArrayList<>();
                    String installedAppsJson = AppUtils.getInstalledAppsJson(activity);
                    if (installedAppsJson != null) {
                        for (ServerConfig campaign : configs) {
                            // This is a plain substring test on the raw JSON, so a package name
                            // that occurs anywhere inside the text, such as inside a longer
                            // installed name, also counts as installed.
                            if (installedAppsJson.contains(campaign.getPackageName())) {
                                installed.add(campaign);
                            }
                        }
                    }
                    if (installed.size() > 0) configs.removeAll(installed);
                    return configs;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void deliverItems(List<ServerConfig> result) {
                if ((result != null) && (result.size() > 0)) {
                    onItemsLoaded(result);
                } else {
                    activity.onBackPressed();
                }
                super.onPostExecute(result);
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * No-op hook, called on the main thread and only with a non-empty list.
     */
    protected void onItemsLoaded(List<ServerConfig> result) {
    }
}
