package com.ixnera.messenger;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Auxiliary class for holding both a media item's thumbnail ImageView and
 * display name TextView. Also holds the media ID.
 *
 */
public class MediaHolder {
  /**
   * Media store row ID, used to fetch thumbnails and to check recycled views.
   */
  long mediaId;
  ImageView thumbnail;
  TextView displayName;
}
