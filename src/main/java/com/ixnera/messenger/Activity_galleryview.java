/*
 * Reads a path from the "video" intent extra and starts playing it in the VideoView as soon as the
 * activity is created.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.messengerforall.messagingpro.R;

public class Activity_galleryview extends Activity {
    VideoView videoView;

    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryview);
        playVideo();
    }

    private void playVideo() {
        videoView = findViewById(R.id.vv_video);
        videoPath = getIntent().getStringExtra("video");
        videoView.setVideoPath(videoPath);

        videoView.start();
    }
}
