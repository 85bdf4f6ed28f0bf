/*
 * BaseAdapter that shows MediaItem rows, each with a display name and a thumbnail. getView reuses
 * a recycled row only when its MediaHolder tag already holds the same media id. Otherwise it
 * rebinds the row: it frees the old bitmap and loads a thumbnail. The thumbnail comes from
 * MediaStore by media id, with a file-based fallback.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.messengerforall.messagingpro.R;

import java.util.ArrayList;

/**
 * Adapter showing media items with their display name and thumbnail.
 *
 */
public class MediaListAdapter extends BaseAdapter {
  /**
   * An untyped list; every element is cast to MediaItem when read, so any other element type fails
   * at the cast.
   */
  private ArrayList items;
  private final Activity activity;
  private final LayoutInflater inflater;

  @Override
  public Object getItem(int index) {
    return getMediaItem(index);
  }

  public MediaItem getMediaItem(int position) {
    return getMediaItemAt(position);
  }

  public MediaListAdapter(Activity activity, ArrayList items) {
    this.activity = activity;
    inflater = LayoutInflater.from(activity);
     this.items = items;
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  public MediaItem getMediaItemAt(int index) {
    return (MediaItem)items.get(index);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the item's media id, the same value getView compares against the holder's tag.
    MediaItem item = (MediaItem)items.get(position);
    return item.getMediaId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    MediaItem item = getMediaItemAt(position);

    // Views are filled when freshly inflated, and again when a recycled view held another item.
    if (v == null || ((MediaHolder)v.getTag()).mediaId != item.getMediaId()) {
      // Only a missing view is inflated; a recycled view is kept, but it gets a fresh holder and
      // is filled again below.
      if (v == null) v = inflater.inflate(R.layout.listitem, parent, false);
      MediaHolder holder = new MediaHolder();
      holder.displayName = v.findViewById(R.id.media_display_name);
      holder.thumbnail = v.findViewById(R.id.media_thumbnail);
      v.setTag(holder);

      holder.mediaId = item.getMediaId();
      TextView textview = holder.displayName;
      ImageView imageview = holder.thumbnail;

      // Frees the bitmap the ImageView holds, if any, before replacing it.
      Drawable drawable = imageview.getDrawable();
      Bitmap bitmap;
      if (drawable != null) {
        try {
          if(drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();

            if (bitmap != null) 
            bitmap.recycle();
          }
        } catch (Throwable t) {
          imageview.setImageBitmap(null);
        }
      }
      // Clears the image in every case, so a stale or recycled bitmap is never left on screen
      // while the new one loads.
      imageview.setImageBitmap(null);

      String displayName = item.getDisplayName();
      textview.setText(displayName);
      bitmap = null;
      try {
        // The extension check is case-insensitive, so both a.MP4 and a.mp4 take the video branch;
        // every other name is treated as an image.
        if (displayName.toLowerCase().endsWith(".mp4")){
          // Tries MediaStore's micro thumbnail by media id first; if none exists, a thumbnail is
          // generated from the item's data path.
          bitmap = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(),
              holder.mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
          if (bitmap == null)
            bitmap = ThumbnailUtils.createVideoThumbnail(item.getDataPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
        } else {
          bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
              holder.mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
          if (bitmap == null){
            // Decodes the full image file, then scales it down to a 96x96 thumbnail.
            bitmap = BitmapFactory.decodeFile(item.getAbsolutePath());
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96);
          } 
        }
        // Any failure in the lookups above is swallowed, which leaves the row with its name and an
        // empty image.
        imageview.setImageBitmap(bitmap);
      } catch (Throwable ex) { 
      }
    } else {
      // This branch is reached when the recycled view already shows this item's media id, so its
      // text and thumbnail are kept as they are.
      MediaHolder holder = (MediaHolder)v.getTag();
      long mediaId = holder.mediaId;
      long itemId = item.getMediaId();
      int value = 0;
      value = mediaId < itemId ? -1 : (mediaId == itemId ? 0 : 1);
    }

    return v;
  }
}
