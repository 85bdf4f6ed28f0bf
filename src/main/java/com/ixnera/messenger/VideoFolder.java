/*
 * Shows a two-column grid of the device's videos whose stored file path contains
 * "VideosDownLoaded", once both storage permissions are held. onCreate wires the back button and
 * calls initViews, which builds the grid and then checks permissions. The check either loads the
 * videos at once or requests permission. onRequestPermissionsResult then loads the videos or shows
 * a dialog offering to retry, to open the app settings, or to exit. loadVideos queries the media
 * store, appends one VideoItem per row to videoItems, toggles the empty-list message and attaches
 * a new VideoListAdapter.
 */
package com.ixnera.messenger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.messengerforall.messagingpro.R;

import garvivio.bananaone.listener.Callback;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.DialogHelper;

import java.util.ArrayList;

public class VideoFolder extends Activity implements View.OnClickListener{
    /**
     * Both storage permissions are checked and requested as one set, and loadVideos runs only when
     * AppUtils.hasPermissions accepts this whole array.
     */
    private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private ImageButton backButton;
    VideoListAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * loadVideos appends to this list and never clears it, so each call adds its query rows after
     * any already present.
     */
    ArrayList<VideoItem> videoItems = new ArrayList<>();
    TextView noItemsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder);

        backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);

        // Runs after setContentView because initViews looks views up by id and may go straight on
        // to loadVideos.
        initViews();
    }

    private void initViews() {
        noItemsText = findViewById(R.id.textNoItems);
        recyclerView = findViewById(R.id.recycler_view1);
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Called last so that recyclerView and noItemsText are assigned before loadVideos can use
        // them.
        checkPermissions();
    }

    private void checkPermissions() {
        if (AppUtils.hasPermissions(this, permissions)) {
            loadVideos();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // When AppUtils reports the permissions cannot be requested, the dialog is shown with
        // canOpenSettings false, so its positive button asks the system again.
        if (!AppUtils.canRequestPermissions(this, permissions)) {
            showPermissionDialog(false);
        } else {
            ActivityCompat.requestPermissions(this, permissions, 10101);
        }
    }

    /**
     * The positive button reads "Go Setting" and opens the app details page when canOpenSettings
     * is true, otherwise "Try again" and re-requests. The "Exit" button finishes the activity, so
     * the screen never stays open without the permissions.
     */
    private void showPermissionDialog(final boolean canOpenSettings) {

        DialogHelper.showConfirmDialog(this, "This app need permission to run. Try again?", "Permission denied!", canOpenSettings ? "Go Setting" : "Try again", "Exit", new Callback() {
            @Override
            public void onComplete() {
                if (canOpenSettings) {
                    openAppSettings();
                }else {
                    ActivityCompat.requestPermissions(VideoFolder.this, permissions, 10101);
                }
            }
        }, new Callback() {
            @Override
            public void onComplete() {
                finish();
            }
        });

    }

    private void openAppSettings() {
        // The "package:" URI points the system settings screen at this app's own details page,
        // where the user can grant storage access by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Decides from the static permission set rather than the arrays passed in. If the
        // permissions cannot be requested, a retry dialog is shown. If they are still missing, a
        // settings dialog is shown. Otherwise the videos load.
        if (!AppUtils.canRequestPermissions(this, VideoFolder.permissions)) {
            showPermissionDialog(false);
        } else {
            if (!AppUtils.hasPermissions(this, VideoFolder.permissions)) {
                showPermissionDialog(true);
            }else {
                loadVideos();
            }
        }
    }

    public void loadVideos(){
        Uri downloadUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String folderName = this.getPackageName();
        // The pattern has wildcards on both sides, so a path such as
        // "/storage/x/VideosDownLoaded/a.mp4" matches wherever the text appears in it.
        String[] condition = { "%" + "VideosDownLoaded" + "%" };
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                               MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
        Cursor downloadCursor = getApplicationContext().getContentResolver().query(downloadUri,
                projection, MediaStore.Video.Media.DATA + " like?", condition, "datetaken DESC");
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
        // cursor, so every projected name must stay in the projection.
        int pathIndex = downloadCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int folderIndex = downloadCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int idIndex = downloadCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        // This resolves to the same DATA column as pathIndex, so each item's thumbnail path equals
        // its video file path.
        int thumbnailIndex = downloadCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        while (downloadCursor.moveToNext()){
            String videoPath = downloadCursor.getString(pathIndex);
            String thumbnailPath = downloadCursor.getString(thumbnailIndex);
            // The DATE_ADDED index is looked up again on every row instead of once before the
            // loop.
            long dateAdded = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
            Log.e("Column", videoPath);
            Log.e("Folder", downloadCursor.getString(folderIndex));
            Log.e("column_id", downloadCursor.getString(idIndex));
            Log.e("thum", downloadCursor.getString(thumbnailIndex));
            VideoItem videoItem = new VideoItem();
            videoItem.setSelected(false);
            videoItem.setVideoPath(videoPath);
            videoItem.setThumbnailPath(thumbnailPath);
            videoItem.setDateAdded(dateAdded);
            videoItems.add(videoItem);
        }
        // The cursor is closed only after every row has been copied into VideoItem objects, since
        // they read from it while the loop runs.
        downloadCursor.close();
        // With zero rows the message is made visible; INVISIBLE rather than GONE keeps its layout
        // space when videos exist.
        if(videoItems.size() > 0){
            noItemsText.setVisibility(View.INVISIBLE);
        } else {
            noItemsText.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is created over the shared list on each load, and this activity is
        // handed to it.
        adapter = new VideoListAdapter(getApplicationContext(), videoItems, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener; clicks from any other id fall
        // through without effect.
        if (id == R.id.imageButtonBack) {
            onBackPressed();
        }
    }
}
