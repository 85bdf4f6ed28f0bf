/*
 * RecyclerView adapter for a grid of video thumbnails owned by a VideoFolder activity. Each cell
 * loads its thumbnail with Glide and covers it with a transparent overlay that opens a popup menu.
 * The menu can share the video through ShareDialog, play it in Activity_galleryview, or ask to
 * delete it. Deletion runs through DeleteFileListener, which calls back into removeItem on success
 * so the list and grid stay in step.
 */
package com.ixnera.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.messengerforall.messagingpro.R;

import garvivio.bananaone.dialog.ShareDialog;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {

	/**
	 * context is used for Glide and the play intent, while activity hosts dialogs, the popup menu
	 * and activity launches.
	 */
	Context context;
	VideoFolder activity;
    ArrayList<VideoItem> videos;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        RelativeLayout selectOverlay;

        public VideoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.iv_image);
            selectOverlay = v.findViewById(R.id.rl_select);
        }
    }

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos, VideoFolder activity) {
		super();
        this.videos = videos;
		this.context = context;
		this.activity = activity;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        populateItem((VideoViewHolder) holder, position);
    }

    public void populateItem(final VideoViewHolder holder, final int position) {
        Glide.with(context)
                .load("file://" + videos.get(position).getThumbnailPath())
                .skipMemoryCache(false)
                .into(holder.thumbnail);
        // White at alpha 0 makes the overlay invisible while it still receives the taps that open
        // the menu.
        holder.selectOverlay.setBackgroundColor(Color.parseColor("#FFFFFF"));
        holder.selectOverlay.setAlpha(0);

        // The listener captures the position at bind time; removeItem calls notifyDataSetChanged,
        // which rebinds cells so captured positions match the list again.
        holder.selectOverlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupMenu(position, holder.itemView);
            }
        });
    }

    /**
     * The popup is anchored to the cell's root view, and position indexes into videos when a menu
     * entry is chosen.
     */
    public void showPopupMenu(int position, View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity.getApplicationContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        String path = videos.get(position).getVideoPath();
                        // Sharing is handled entirely by ShareDialog, given the video's file path.
                        ShareDialog dialog = new ShareDialog(activity, ShareDialog.ContentType.VIDEO, path);
                        dialog.show();

                        break;
                    case R.id.play:
                        // The player activity receives the video path in the "video" extra.
                        Intent player = new Intent(context, Activity_galleryview.class);
                        player.putExtra("video", videos.get(position).getVideoPath());
                        activity.startActivity(player);
                        break;
                    case R.id.delete:
                        VideoItem selectedVideo = videos.get(position);
                        confirmDelete(selectedVideo, position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Shows a yes/no dialog: yes deletes through DeleteFileListener, and no just cancels. A null
     * video skips the dialog entirely.
     */
    public void confirmDelete(VideoItem selectedVideo,int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.delet1));
        builder.setPositiveButton(activity.getString(R.string.confirm_yes), new DeleteFileListener(activity, selectedVideo));
        builder.setNegativeButton(activity.getString(R.string.confirm_no), new CancelClickListener(activity));

        if(selectedVideo != null){
            builder.show();
        }
    }

    /**
     * VideoItem does not override equals, so this removes the first element that is the same
     * object; notifyDataSetChanged then rebinds every cell.
     */
    public void removeItem(VideoItem itemToRemove){
        videos.remove(itemToRemove);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

}
