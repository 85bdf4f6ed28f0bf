package garvivio.bananaone.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import garvivio.bananaone.res.R;
import garvivio.bananaone.util.ToastHelper;

import java.io.File;
import java.lang.reflect.Method;

/**
 * This class includes all functions relate to Share on social network such as
 * facebook, twitter...
 * 
 */
public class ShareHelper {

	/**
	 * Holds the first context passed in for as long as the process lives.
	 */
	private static ShareHelper instance;
	private Context context = null;

	public static ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper(context);
		}
		return instance;
	}

	private ShareHelper(Context context) {
		this.context = context;
	}

	/**
	 * Share photo on facebook
	 */
	public void shareFacebook(String type, String data) {
		disableFileUriExposure();
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(type);
			// The type string decides the branch: exactly "text/plain" sends data as text,
			// anything else treats data as a file path.
			if (type.equals("text/plain")) {
				intent.putExtra(Intent.EXTRA_TEXT, data);
				intent.putExtra(Intent.EXTRA_SUBJECT,
						context.getString(R.string.share_title));
			} else {
				File file = new File(data);
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_TEXT,
						"Some text you would like to share...");
			}
			// Restricting to one package makes startActivity fail with ActivityNotFoundException
			// when that app is absent, which triggers the toast.
			intent.setPackage("com.facebook.katana");
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.getInstance(context).showMessage(
					"Please install Facebook app to use this function!");
		}
	}

	public void shareWhatsApp(String type, String data) {
		disableFileUriExposure();
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(type);
			if (type.equals("text/plain")) {
				intent.putExtra(Intent.EXTRA_TEXT, data);
				intent.putExtra(Intent.EXTRA_SUBJECT,
						context.getString(R.string.share_title));
			} else {
				File file = new File(data);
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_TEXT,
						"Some text you would like to share...");
			}
			// Same flow as shareFacebook, targeting the WhatsApp package.
			intent.setPackage("com.whatsapp");
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.getInstance(context).showMessage(
					"Please install WhatsApp to use this function!");
		}
	}

	/**
	 * Share photo on instagram
	 */
	public void shareInstagram(String type, String data) {
		disableFileUriExposure();
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(type);
			if (type.equals("text/plain")) {
				intent.putExtra(Intent.EXTRA_TEXT, data);
				intent.putExtra(Intent.EXTRA_SUBJECT,
						context.getString(R.string.share_title));
			} else {
				File file = new File(data);
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_TEXT,
						"Some text you would like to share...");
			}
			intent.setPackage("com.instagram.android");
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.getInstance(context).showMessage(
					"Please install Instagram app to use this function!");
		}
	}

	public void disableFileUriExposure() {
		// The method is called by reflection because it is hidden from the public SDK; any failure
		// is only logged and sharing continues.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Method m = StrictMode.class.getMethod(
						"disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	* @Title: shareTwitter
 * <p/>
	* @Description: Share data to twitter application.
	 * @param: @param type: type of share data.
	 * @param: @param data : content to share.Note: with image, data is a a
	 *         image path.
	 * @return: void
	 * @throws
	 */
	public void shareTwitter(String type, String data) {
		disableFileUriExposure();
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setPackage("com.twitter.android");
			String title = context.getString(R.string.share_title);
			if (type.equals("text/plain")) {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
				shareIntent
						.putExtra(android.content.Intent.EXTRA_SUBJECT,
								context.getString(R.string.share_title));
			} else {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Created by " + title + " :https://play.google.com/store/apps/details?id="
								+ context.getPackageName());

				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(new File(data)));
			}
			shareIntent.setType(type);
			// NEW_TASK lets this start from a non-Activity context such as an application context.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.getInstance(context).showMessage(
					"Please install Twitter to use this function!");
		}
	}

	/**
	 * 
	* @Title: shareGooglePlus
 * <p/>
	* @Description: Share data to Google plus application.
	 * @param: @param type: type of share data.
	 * @param: @param data : content to share.Note: with image, data is a a
	 *         image path.
	 * @return: void
	 * @throws
	 */
	public void shareGooglePlus(String type, String data) {
		disableFileUriExposure();
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setPackage("com.google.android.apps.plus");
			String title = context.getString(R.string.share_title);
			if (type.equals("text/plain")) {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
				shareIntent
						.putExtra(android.content.Intent.EXTRA_SUBJECT,
								context.getString(R.string.share_title));
			} else {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Created by " + title + " :https://play.google.com/store/apps/details?id="
								+ context.getPackageName());

				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(new File(data)));
			}
			shareIntent.setType(type);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.getInstance(context).showMessage(
					"Please install Google+ to use this function!");
		}
	}

	/**
	 * 
	* @Title: shareMessenger
 * <p/>
	* @Description: Share data to Facebook messenger application.
	 * @param: @param type: type of share data.
	 * @param: @param data : content to share.Note: with image, data is a a
	 *         image path.
	 * @return: void
	 * @throws
	 */
	public void shareMessenger(String type, String data) {
		disableFileUriExposure();
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setPackage("com.facebook.orca");
			String title = context.getString(R.string.share_title);
			if (type.equals("text/plain")) {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
				shareIntent
						.putExtra(android.content.Intent.EXTRA_SUBJECT,
								context.getString(R.string.share_title));
			} else {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"Created by " + title + " :https://play.google.com/store/apps/details?id="
								+ context.getPackageName());

				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(new File(data)));
			}
			shareIntent.setType(type);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ToastHelper.getInstance(context).showMessage(
					"Please install FB Messenger to use this function!");
		}
	}

	/**
	 * 
	* @Title: shareAppLink
 * <p/>
	* @Description: Share application link to social networks.
	 * @param: @param type: type of share data.
	 * @param: @param data : content to share.Note: with image, data is a a
	 *         image path.
	 * @return: void
	 * @throws
	 */
	public void shareAppLink(String type, String data) {
		String storeLink = "https://play.google.com/store/apps/details?id="
				+ context.getPackageName();
		shareWithChooser(type, data, context.getString(R.string.share_title), storeLink);
	}

	/**
	 * 
	* @Title: shareWithChooser
 * <p/>
	* @Description: Share data to social networks.
	 * @param: @param type: type of share data.
	 * @param: @param data : content to share.Note: with image, data is a a
	 *         image path.
	 * @return: void
	 * @throws
	 */
	public void shareWithChooser(String type, String data, String title,
								 String extratext) {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		File file = null;

		try {
			// For non-text types data is a file path and extratext becomes the accompanying
			// message.
			if (!type.equals("text/plain")) {
				file = new File(data);
			}

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType(type);
			if (file != null) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				shareIntent.putExtra(Intent.EXTRA_TEXT, extratext);
			} else {
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						context.getString(R.string.share_title));

			}
			// Overwrites any subject set above, so the title argument always wins.
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			// When nothing can handle the share, the user is sent to this app's store page
			// instead; all exceptions are swallowed.
			if (context.getPackageManager()
					.queryIntentActivities(shareIntent, 0).size() > 0) {
				context.startActivity(Intent.createChooser(shareIntent,
						context.getResources().getString(R.string.share_title)));
			} else {
				openPlayStore(context.getPackageName());
			}
		} catch (Exception e) {
		}
	}

	public void openPlayStore(String package_name) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + package_name)));
		} catch (Exception ex) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ package_name)));
		}
	}

}
