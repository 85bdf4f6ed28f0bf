package com.ixnera.game;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseActivity {

	RecyclerView.LayoutManager layoutManager ;
	GameAdapter adapter;
	List<GameItem> games;
	private ProgressBar progressBar;
	public RecyclerView gameList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView( R.layout.activity_game);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		showDialog();
		
		games = new ArrayList<>();
		gameList = (RecyclerView) findViewById(R.id.game_list);
		layoutManager = new GridLayoutManager(this, 3);
		gameList.setLayoutManager(layoutManager);
		requestGameList();
	}
	private void showDialog() {
		TextView title = (TextView) findViewById(R.id.title);
		ImageView btnLeft = (ImageView) findViewById(R.id.img_back);
		ImageView btnRight = (ImageView) findViewById(R.id.btnRight);

		title.setText(getString(R.string.menu_game));
		title.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adApp.showAd(new MainApplication2.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						finish();

					}
				});


			}
		});
	}

	public List<GameItem> initAds() {
		List<GameItem> GameItems = new ArrayList<GameItem>();
		
		
		String apps_data = (String) PrefsStore.get("data_game", "");



		try {
			JSONObject object = new JSONObject(apps_data);
			JSONObject data_apps = object.getJSONObject("data_apps");
			if(data_apps!=null)
			{
				JSONArray apps_list = data_apps.getJSONArray("list_game");
				PrefsStore.put("header_game", data_apps.getString("header_log"));
				
				for(int i=0;i<apps_list.length();i++)
				{

					JSONObject obj = apps_list.getJSONObject(i);
					if(obj!=null)
					{
						GameItem info = new GameItem();
						info.setTitle(obj.getString("title"));
						info.setDescription(obj.getString("url_play"));
						info.setIconUrl(obj.getString("icon"));
						info.setType(obj.getInt("rotate"));

						GameItems.add(info);

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return GameItems;
	}
	private void requestGameList() {
		String game_data = (String)PrefsStore.get("data_game", "");

		new FetchGameDataTask(this, new FetchGameDataTask.ResultCallback() {
			@Override
			public void onResult(String result) {
				progressBar.setVisibility(View.GONE);
				
				try {
					JSONObject object = new JSONObject(result);
					PrefsStore.put("data_game", result);
					JSONObject data_apps = object.getJSONObject("data_apps");
					PrefsStore.put("header_game", data_apps.getString("header_log"));
					games = initAds();
					adapter = new GameAdapter(GameActivity.this, games);
					adapter.setItemClickListener(new GameAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							GameItem sItem = games.get(position);

							long start_time = System.currentTimeMillis();
							PrefsStore.put("LOCK_TIME",start_time);
							boolean lock = false;
							PrefsStore.put("SHOWLOCK",lock);
							PrefsStore.put("LOCK_TIME",System.currentTimeMillis());
							if (sItem != null) {
								Intent intent = new Intent(GameActivity.this, PlayGameActivity.class);
								intent.putExtra("url_home", sItem.getDescription());
								intent.putExtra("title", sItem.getTitle());
								intent.putExtra("rotate", sItem.getType());
								startActivity(intent);
							}
						}
					});
					gameList.setAdapter(adapter);
				}
				catch(JSONException i)
				{
					progressBar.setVisibility(View.GONE);
					i.printStackTrace();
				}
				catch(Exception i)
				{
					progressBar.setVisibility(View.GONE);
					i.printStackTrace();
				}

			}
			@Override
			public void onEmpty() {
				progressBar.setVisibility(View.GONE);
				if (game_data.length() > 0) onResult(game_data);

			}
		}, "test").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed() {
		adApp.showAd(new MainApplication2.ResultCallback() {
			@Override
			public void onResult(boolean result) {
				if(result)
				{
					long start_time = System.currentTimeMillis();
					boolean lock = false;
					PrefsStore.put("SHOWLOCK",lock);
					PrefsStore.put("LOCK_TIME",start_time);
				}
				finish();
			}
		});

	}

}
