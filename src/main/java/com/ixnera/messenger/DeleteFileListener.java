/*
 * Positive-button handler for a delete confirmation: onClick deletes the chosen video's file
 * through deleteFile. On success it removes the item from the activity's adapter, which refreshes
 * the grid, and it shows a toast naming the file whether or not the delete worked.
 */
package com.ixnera.messenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class DeleteFileListener implements DialogInterface.OnClickListener {

	final VideoFolder activity;
	final VideoItem video;
	
	DeleteFileListener(VideoFolder activity, VideoItem video) {
		super();
		this.activity = activity;
		this.video = video;
	}
	
	public Boolean deleteFile(String filePath){		
		 File file = new File(filePath);
		 if (file.exists()) {
			 file.setWritable(true, false);
			 Boolean deleteResult = file.delete();	
			 //scan
			 activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			 return deleteResult;
		 }		
		 return false;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Boolean deletingResult = deleteFile(video.videoPath);
		// Keeps the text after the last slash, so /sdcard/a/b.mp4 gives b.mp4; with no slash,
		// lastIndexOf returns -1 and the whole path is used.
		String fileName = video.getVideoPath().substring(video.getVideoPath().lastIndexOf("/") + 1);
		if(deletingResult){
			activity.adapter.removeItem(video);
            Toast.makeText(activity, "Deleted: " + fileName, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity, "Cannot delete file: " + fileName, Toast.LENGTH_SHORT).show();
		}
	}	
}
