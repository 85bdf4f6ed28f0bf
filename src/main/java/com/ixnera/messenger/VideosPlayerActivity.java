/*
 * Plays a single video from a fixed remote address on a SurfaceView, and lets a VideoController
 * drive it through the PlayerControl methods. onCreate creates the player and sets its data source
 * and prepared listener. surfaceCreated attaches the display and starts asynchronous preparation
 * only once. onPrepared hands the controller this activity and its anchor view and starts
 * playback. Touches show the controller, and onDestroy releases the player.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.messengerforall.messagingpro.R;

import java.io.IOException;

public class VideosPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener,
SurfaceHolder.Callback, VideoController.PlayerControl {

    SurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    VideoController controller;
    /**
     * Set just before the first prepareAsync call and never cleared, so preparation is started
     * once per activity instance.
     */
    boolean prepareStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_player);
        surfaceView = findViewById(R.id.videoSurface);
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        // The controller is created early but receives its player and anchor view only in
        // onPrepared, once playback can actually be controlled.
        controller = new VideoController(this);

        // Each setup exception is only printed, so a bad source leaves the activity open with
        // nothing playing and no message to the user.
        try{
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse("https://scontent.fhan5-5.fna.fbcdn.net/v/t42.9040-29/10000000_1812859705687301_4083145642174578688_n.mp4?_nc_cat=0&efg=eyJybHIiOjEwMzEsInJsYSI6NDA5NiwidmVuY29kZV90YWciOiJzZCJ9&oh=9893c8ecaff0df98996e5c2b8a04278d&oe=5B2BCCC1"));
            // onPrepared can fire only after surfaceCreated has called prepareAsync, so playback
            // never starts before a display exists.
            mediaPlayer.setOnPreparedListener(this);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch shows the controller. Returning false reports the event as not consumed.
        controller.show();
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is set on every surface creation, so a surface created again is attached to
        // the existing player.
        mediaPlayer.setDisplay(holder);
        // A surface created again on return finds the player prepared already.
        if (!prepareStarted) {
            prepareStarted = true;
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller gets this activity rather than the MediaPlayer, so all of its calls pass
        // through the PlayerControl methods below.
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy. The player object cannot be used again after this call.
        mediaPlayer.release();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always reports zero, so no buffering progress is shown even though the source is remote.
        return 0;
    }

    @Override
    public boolean canPause() {
        // All three capability methods return true, so the controller may offer pause and seeking
        // in both directions.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        // Full-screen is never reported, and toggleFullScreen below does nothing.
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }
}
