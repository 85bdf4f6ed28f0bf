/*
 * A single shared update prompt whose message depends on the stored importance flag. The update
 * button opens the configured link, or the Play Store page when no link is set. On an optional
 * update (flag 0), either button dismisses the dialog. On a forced update, both buttons finish the
 * activity and exit the process.
 */
package garvivio.bananaone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import garvivio.bananaone.res.R;
import garvivio.bananaone.util.AppUtils;
import garvivio.bananaone.util.PrefsStore;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Button myButtonUpdate, myButtonCancel;
	private TextView myTextViewTitle, myTextViewMsg;
	private Context context;
	private PrefsStore mSetting;
	private String updateUrl;
	private int updateType;

	/**
	 * Built once with the first context; `clearInstance` must be called before a new context can
	 * take effect.
	 */
	private static UpdateDialog instance;
	public static UpdateDialog getInstance(Context context)
	{
		if(instance==null)
			instance=new UpdateDialog(context);
		return instance;
	}

	private UpdateDialog(Context context) {

		super(context, R.style.FullDialog);
		this.context = context;
		mSetting = PrefsStore.getInstance(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);

		myTextViewTitle = findViewById(R.id.myTextViewTitle);
		myTextViewMsg = findViewById(R.id.myTextViewMsg);
		myButtonUpdate = findViewById(R.id.myButtonUpdate);
		myButtonCancel = findViewById(R.id.myButtonCancel);

		myButtonUpdate.setOnClickListener(this);
		myButtonCancel.setOnClickListener(this);

		// set Title
		myTextViewTitle.setText(context.getString(R.string.new_version));
		// Read only at construction; 0 means optional, and any other value forces the update.
		updateType = mSetting.getUpdateImportant();
		if (updateType == 0) {
			myTextViewMsg.setText(context.getString(R.string.suggest_update));
		} else {
			myTextViewMsg.setText(context.getString(R.string.force_update));
		}
			updateUrl = mSetting.getMarketGoUpdate();

	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View view) {
		// A forced update casts `context` to `Activity`, so the dialog must be created from an
		// `Activity`.
		if (view.getId() == R.id.myButtonCancel) {
			if (updateType == 0) {
				dismiss();
			} else {
				((Activity) context).finish();
				System.exit(0);
			}
		} else if (view.getId() == R.id.myButtonUpdate) {

			// A null or empty link falls back to the store page of this package.
			if (updateUrl != null && !updateUrl.equals("")) {
				AppUtils.openLink(context, updateUrl);
			} else {
				AppUtils.openPlayStore(context, context.getPackageName());
			}
			if (updateType == 0) {
				dismiss();
			} else {
				((Activity) context).finish();
				System.exit(0);
			}
		}
	}
	/**
	 * Drops the shared reference so the next `getInstance` builds a new dialog; it does not
	 * dismiss this one.
	 */
	public void clearInstance()
	{
		if(instance!=null)
		{
			instance=null;
		}
	}


}
