/*
 * Positive-button handler that starts a video download. It works for either of two activities:
 * exactly one activity field is set by the constructor used, and the other stays null. onClick
 * first clears that activity's downloading flag, then checks storage permissions. With permission,
 * it queues the URL with the system DownloadManager into the FbVideosDownloaded folder on external
 * storage. Without permission, it hands off to the activity's requestStoragePermission. Toasts for
 * success or failure are shown only for the social activity.
 */
package com.ixnera.messenger;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.messengerforall.messagingpro.R;

import garvivio.bananaone.util.AppUtils;

import java.io.File;

public class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final WebSocialActivity socialActivity;
	final MessengerWebActivity messengerActivity;
	final String url;

	DownloadConfirmListener(WebSocialActivity activity, String url) {
		super();
		this.socialActivity = activity;
		this.messengerActivity = null;
		this.url = url;
	}

	DownloadConfirmListener(MessengerWebActivity activity, String url) {
		super();
		this.messengerActivity = activity;
		this.socialActivity = null;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The flag is cleared before anything else, so it is reset even when the download later
		// fails or permission is missing.
		if(socialActivity != null){
			socialActivity.downloading = false;
		}
		if(messengerActivity != null){
			messengerActivity.downloading = false;
		}
		Boolean permitted = false;

		if (socialActivity != null) {
			permitted = AppUtils.hasPermissions(socialActivity, PERMISSIONS);
		}else{
			permitted = AppUtils.hasPermissions(messengerActivity, PERMISSIONS);
		}
		if (permitted) {
			// Creates the target folder if it is absent, because DownloadManager writes to an
			// explicit file URI inside it.
			File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded");
			if (!folder.exists()) {
				folder.mkdir();
			}

			// The timestamp makes each name distinct, e.g. fb_ followed by the current
			// milliseconds and .mp4, so repeated downloads do not overwrite each other.
			String filename = "fb_" + System.currentTimeMillis() + ".mp4";
			DownloadManager downloadManager = null;
			try {
				if (socialActivity != null) {
					downloadManager = (DownloadManager) socialActivity.getSystemService(Context.DOWNLOAD_SERVICE);
				} else if (messengerActivity != null) {
					downloadManager = (DownloadManager) messengerActivity.getSystemService(Context.DOWNLOAD_SERVICE);
				}
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType("video/mp4");
				// Builds a file URI from the external storage root, the folder and the generated
				// name, matching the folder created above.
				request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + File.separator + "FbVideosDownloaded" + File.separator + filename));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(
						DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

				downloadManager.enqueue(request);

			} catch (Exception e) {
				if (socialActivity != null) {
					Toast.makeText(socialActivity.getApplicationContext(), "Error Download " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (socialActivity != null) {
				Toast.makeText(socialActivity.getApplicationContext(), socialActivity.getString(R.string.added_to_queue), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Without permission nothing is downloaded; requestStoragePermission is called instead.
			if (socialActivity != null) {
				socialActivity.requestStoragePermission();
			}
			if (messengerActivity != null) {
				messengerActivity.requestStoragePermission();
			}
		}
	}

	private static String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
}
