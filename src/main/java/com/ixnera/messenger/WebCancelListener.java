/*
 * Negative-button counterpart of DownloadConfirmListener. It serves either of two activities, with
 * one field set and the other null, clears that activity's downloading flag, and then cancels the
 * dialog.
 */
package com.ixnera.messenger;

import android.content.DialogInterface;

public class WebCancelListener implements DialogInterface.OnClickListener {
	final WebSocialActivity socialActivity;
	final MessengerWebActivity messengerActivity;

	WebCancelListener(WebSocialActivity activity) {
		super();
		this.socialActivity = activity;
		this.messengerActivity = null;
	}

	WebCancelListener(MessengerWebActivity activity) {
		super();
		this.socialActivity = null;
		this.messengerActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing the flag here matches the confirm path, so the activity's downloading state is
		// reset however the dialog is dismissed by its buttons.
		if(socialActivity != null){
			socialActivity.downloading = false;
		}
		if(messengerActivity != null){
			messengerActivity.downloading = false;
		}
		dialog.cancel();
	}
}
