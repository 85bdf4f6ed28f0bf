/*
 * Wraps one platform MediaController and adapts a caller's PlayerControl to its
 * MediaPlayerControl, forwarding each query and command as it arrives. Call setMediaPlayer and
 * setAnchorView before show, since MediaController displays nothing without an anchor. The two
 * full-screen methods of PlayerControl are never called from here.
 */
package com.ixnera.messenger;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.MediaController;

/**
 * Playback controls for a player that is not a VideoView, over the platform's MediaController.
 */
public class VideoController {

    /**
     * Positions and durations are in milliseconds, as MediaController expects. getBufferPercentage
     * gives a value from 0 to 100.
     */
    public interface PlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private final MediaController controller;

    public VideoController(Context context) {
        controller = new MediaController(context);
    }

    public void setMediaPlayer(final PlayerControl player) {
        // A new adapter is made on each call and replaces the one the controller held before.
        controller.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                player.start();
            }

            @Override
            public void pause() {
                player.pause();
            }

            @Override
            public int getDuration() {
                return player.getDuration();
            }

            @Override
            public int getCurrentPosition() {
                return player.getCurrentPosition();
            }

            @Override
            public void seekTo(int pos) {
                player.seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                return player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return player.getBufferPercentage();
            }

            @Override
            public boolean canPause() {
                return player.canPause();
            }

            @Override
            public boolean canSeekBackward() {
                return player.canSeekBackward();
            }

            @Override
            public boolean canSeekForward() {
                return player.canSeekForward();
            }

            // PlayerControl has no audio session method, so 0 is reported.
            @Override
            public int getAudioSessionId() {
                return 0;
            }
        });
    }

    public void setAnchorView(ViewGroup view) {
        controller.setAnchorView(view);
    }

    public void show() {
        controller.show();
    }
}
