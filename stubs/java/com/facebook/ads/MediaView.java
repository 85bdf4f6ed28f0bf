package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK's MediaView (the served SDK loads its code as
 * DEX at run time). No ad is ever served, so it stays empty and its listener is never called.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is dropped; the SDK calls it during playback.
     */
    public void setListener(MediaViewListener listener) {
    }
}
