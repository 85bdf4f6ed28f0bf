/*
 * Dialog button listener that only cancels the dialog it belongs to; the stored activity is kept
 * but never read in onClick.
 */
package com.ixnera.messenger;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener{

	final VideoFolder activity;

	CancelClickListener(VideoFolder activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
