/*
 * Plays one web game full screen in a WebView, taking its URL, title and orientation from the
 * intent extras GameActivity sets. Every page load, including each link followed inside the game,
 * is sent with a log header taken from the header_game preference. The WebViewClient and
 * MyWebChromeClient share the LoadDone preference: page start clears it, while page finish, an
 * error or 100% progress sets it. The loading dialog follows progress only while LoadDone is
 * false. File picks requested by the page go through startActivityForResult and come back in
 * onActivityResult to the pending callback that matches the request code.
 */
package com.ixnera.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.screen.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PlayGameActivity  extends BaseActivity implements View.OnClickListener{
	
	ImageView closeButton;
	public WebView webView;
	String homeUrl;
	private ProgressBar progressBar;
	/**
	 * Pending callback from the legacy openFileChooser hooks, answered in onActivityResult under
	 * request code 1.
	 */
	private ValueCallback<Uri> uploadMessage;
	private static String[] storagePermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	public ValueCallback<Uri[]> filePathCallback;
	/**
	 * Request code for the onShowFileChooser path, distinct from the legacy code 1 so
	 * onActivityResult can tell the two apart.
	 */
	static int fileChooserRequestCode = 1001;

	String pageTitle;
	int rotation;
	LoadingDialog loadingDialog;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView( R.layout.activity_play_game);


		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		closeButton = this.findViewById(R.id.imageClose);
		closeButton.setOnClickListener(this);
		
		webView = this.findViewById(R.id.webView2);
		

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);

		progressBar = findViewById(R.id.myProgressBar);
		progressBar.setVisibility(View.VISIBLE);

		webView.setWebChromeClient(new MyWebChromeClient());

		Bundle extras = getIntent().getExtras();

		String url_home = extras.getString("url_home");
		pageTitle = extras.getString("title");
		rotation = extras.getInt("rotate");


		if((!url_home.contains("https://"))&&(!url_home.contains("http://"))) url_home = "http://" + url_home;
		if(url_home!=null&&url_home.length()>0) homeUrl = url_home;
		// 1 selects landscape; any other value, including the 0 that getInt returns when the extra
		// is absent, selects portrait.
		if(rotation==1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Cleared before loading so the dialog tracks progress even if a previous game left the
		// flag set.
		PrefsStore.put("LoadDone",false);
		webView.loadUrl(homeUrl,buildExtraHeaders());

		// The dialog is created after loadUrl but still before any WebView callback, since those
		// run on the main thread after onCreate returns.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setProgress(0);
		loadingDialog.show();
		loadingDialog.setCancelable(false);
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				PrefsStore.put("LoadDone", true);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				PrefsStore.put("LoadDone", true);

				// Invokes a function named myFunction defined by the game page, once loading has
				// finished.
				view.loadUrl("javascript:myFunction()");
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PrefsStore.put("LoadDone", false);
				super.onPageStarted(view, url, favicon);
			}

			public void onLoadResource(WebView view, String url) {
				URL resourceUrl = null;
				try {
					resourceUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				int serviceNumber = (int) PrefsStore.get("service",1);
				if (resourceUrl != null) {
					String path = resourceUrl.getPath();
					if ( path.endsWith(".mp4"))
					{
						
						
					}
					else
					{
						if(path.endsWith(".mp4/"))
						{
							
						}
					}
				}
				if(url.contains(".jpg")) {
					
				}
				else
				{
					if(url.contains(".mp4")) {
						
					}

				}
			}
			
			@TargetApi(21)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri uri = request.getUrl();
				// Each navigation is reloaded here with the log header, and true is returned so
				// WebView does not load the page itself without that header; this overload serves
				// API 21 and up, and the String one serves older releases.
				view.loadUrl(uri.toString(),buildExtraHeaders());
				return true;
			}
			
			@SuppressLint("InlinedApi")
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url,buildExtraHeaders());
	        	return true;
	        }
		});
	}
	
	private class MyWebChromeClient extends WebChromeClient 
	{
		public void onProgressChanged(WebView view, int progress) 
		{
			// LoadDone is read before the 100% branch sets it, so the dialog still receives the
			// final 100 unless a page event has already marked loading done.
			if (progress == 100) {
				webView.loadUrl("javascript:_fully_loaded()");
				webView.setVisibility(View.VISIBLE);
			}
			boolean loaddone = (boolean) PrefsStore.get("LoadDone",false);
			if(!loaddone)
				loadingDialog.setProgress(progress);
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
				PrefsStore.put("LoadDone",true);
			}
		}
		
		public void openFileChooser(ValueCallback uploadMsg, String acceptType)
		{
			uploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "File Browser"),
					1);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									   String acceptType, String capture) {
			uploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "File Browser"),
					1);
		}
		
		protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
			uploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "File Chooser"),
					1);
		}
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
										 FileChooserParams fileChooserParams) {
			// Only one chooser callback may be pending, so an earlier one is answered with null
			// first and its page request does not wait forever.
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
			filePathCallback = uploadMsg;
			Intent intent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				intent = fileChooserParams.createIntent();
			}
			// If no activity can handle the chooser intent, the callback is dropped and false
			// tells WebView the chooser was not shown.
			try {
				startActivityForResult(intent, fileChooserRequestCode);
			} catch (ActivityNotFoundException e) {
				filePathCallback = null;

				return false;
			}
			return true;
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,final JsResult result)
		{
			// Alerts are logged and confirmed at once, so no dialog appears and the script
			// continues; true tells WebView the alert was handled.
			Log.d("LogTag", message);
			result.confirm();
			return true;
		};
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each callback is cleared after it is answered, since WebView accepts one value per
		// callback; a cancelled pick yields null on both paths.
		if (requestCode == fileChooserRequestCode && filePathCallback != null) {
			filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			filePathCallback = null;
		} else if (requestCode == 1 && uploadMessage != null) {
			uploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			uploadMessage = null;
		}
	}

	/**
	 * Builds a new map for each load; the log header carries the header_game value GameActivity
	 * stored, or an empty string if none was stored.
	 */
	private Map<String, String> buildExtraHeaders() {
    	Map<String, String> extraHeaders = new HashMap<>();
    	String headerLog = (String) PrefsStore.get("header_game", "");

        extraHeaders.put("log", headerLog);
        return extraHeaders;
    }


	@Override
	public void onBackPressed() {
		// Exit needs confirmation: Yes shows an ad and finishes in its callback, and No just
		// closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(pageTitle)
				.setMessage(getString(R.string.are_you_want_to_exit))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								adApp.showAd(new MainApplication2.ResultCallback() {
									@Override
									public void onResult(boolean result) {
										finish();

									}
								});

							}
						}).setNegativeButton(getString(R.string.no), null)
				.show();
	}

	@Override
	public void onClick(View v) {
		// The close button takes the same confirmation path as the back key.
		if(v.getId()==R.id.imageClose) onBackPressed();
		
	}



}
