/*
 * Shows a grid of videos backed by a MediaListAdapter that starts with an empty list, and routes
 * taps to a DownloadItemClickListener that is given this activity. onStart and onStop call
 * MainApplication.activityStarted and activityStopped, like the lock-screen activities.
 */
package com.ixnera.messenger;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.messengerforall.messagingpro.R;

import java.util.ArrayList;

public class DownloadManagerActivity extends Activity {

    GridView videoGrid;
    MediaListAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);

        videoGrid = findViewById(R.id.PhoneVideoList);
        videoGrid.setOnItemClickListener(new DownloadItemClickListener(this));

        // The adapter is created with a new empty list, so the grid shows nothing until that list
        // gets items.
        videoAdapter = new MediaListAdapter(this, new ArrayList<>());
        videoGrid.setAdapter(videoAdapter);
    }

    private static String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    @Override
    public void onStart() {
        super.onStart();
        MainApplication.activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.activityStopped();


    }

    public void onVideoSelected(int selectedPosition) {
    }
}
