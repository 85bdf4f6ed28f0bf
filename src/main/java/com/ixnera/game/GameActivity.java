/*
 * Shows a three-column grid of web games described by a JSON document fetched in the background,
 * falling back to the copy cached in PrefsStore under data_game when the fetch comes back empty. A
 * successful fetch is saved to that cache and its header_log value is saved as header_game.
 * loadGameItems then rebuilds the list from the cache and hands it to a GameAdapter. Tapping a
 * game opens PlayGameActivity with its URL, title and orientation. Both exit paths first go
 * through adApp.showAd and finish in its callback.
 */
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
		progressBar = findViewById(R.id.myProgressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		setUpTitleBar();
		
		games = new ArrayList<>();
		gameList = findViewById(R.id.game_list);
		layoutManager = new GridLayoutManager(this, 3);
		gameList.setLayoutManager(layoutManager);
		requestGameList();
	}
	private void setUpTitleBar() {
		TextView title = findViewById(R.id.title);
		ImageView btnLeft = findViewById(R.id.img_back);
		ImageView btnRight = findViewById(R.id.btnRight);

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

	/**
	 * Reads the cached data_game JSON rather than a parameter, so callers must store the document
	 * first. Games come from data_apps.list_game, and each needs title, url_play, icon and rotate.
	 * Any missing key or an empty cache raises JSONException, which ends parsing and returns the
	 * games built so far, possibly none.
	 */
	public List<GameItem> loadGameItems() {
		List<GameItem> gameItems = new ArrayList<GameItem>();
		
		
		String gameData = (String) PrefsStore.get("data_game", "");



		try {
			JSONObject root = new JSONObject(gameData);
			JSONObject dataApps = root.getJSONObject("data_apps");
			if(dataApps!=null)
			{
				JSONArray gameArray = dataApps.getJSONArray("list_game");
				PrefsStore.put("header_game", dataApps.getString("header_log"));
				
				for(int i=0;i<gameArray.length();i++)
				{

					JSONObject game = gameArray.getJSONObject(i);
					if(game!=null)
					{
						GameItem item = new GameItem();
						item.setTitle(game.getString("title"));
						item.setPlayUrl(game.getString("url_play"));
						item.setIconUrl(game.getString("icon"));
						// rotate becomes the item's type; PlayGameActivity treats 1 as landscape
						// and anything else as portrait.
						item.setType(game.getInt("rotate"));

						gameItems.add(item);

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameItems;
	}
	private void requestGameList() {
		// Read before the fetch starts, so onEmpty can fall back to the document saved by the
		// previous successful run.
		String cachedGameData = (String)PrefsStore.get("data_game", "");

		new FetchGameDataTask(this, new FetchGameDataTask.ResultCallback() {
			@Override
			public void onResult(String result) {
				progressBar.setVisibility(View.GONE);
				
				try {
					JSONObject root = new JSONObject(result);
					// Stored only after the text parses as a JSON object, and before
					// loadGameItems, which reads it back from PrefsStore.
					PrefsStore.put("data_game", result);
					JSONObject dataApps = root.getJSONObject("data_apps");
					PrefsStore.put("header_game", dataApps.getString("header_log"));
					games = loadGameItems();
					adapter = new GameAdapter(GameActivity.this, games);
					adapter.setItemClickListener(new GameAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							GameItem game = games.get(position);

							long start_time = System.currentTimeMillis();
							PrefsStore.put("LOCK_TIME",start_time);
							boolean lock = false;
							PrefsStore.put("SHOWLOCK",lock);
							PrefsStore.put("LOCK_TIME",System.currentTimeMillis());
							if (game != null) {
								Intent intent = new Intent(GameActivity.this, PlayGameActivity.class);
								// These extra keys must match what PlayGameActivity reads in
								// onCreate.
								intent.putExtra("url_home", game.getPlayUrl());
								intent.putExtra("title", game.getTitle());
								intent.putExtra("rotate", game.getType());
								startActivity(intent);
							}
						}
					});
					gameList.setAdapter(adapter);
				}
				catch(JSONException e)
				{
					progressBar.setVisibility(View.GONE);
					e.printStackTrace();
				}
				catch(Exception e)
				{
					progressBar.setVisibility(View.GONE);
					e.printStackTrace();
				}

			}
			@Override
			public void onEmpty() {
				progressBar.setVisibility(View.GONE);
				// Reuses the success path on the cached text; with nothing cached the grid stays
				// empty.
				if (cachedGameData.length() > 0) onResult(cachedGameData);

			}
		}, "test").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed() {
		adApp.showAd(new MainApplication2.ResultCallback() {
			@Override
			public void onResult(boolean result) {
				// SHOWLOCK and LOCK_TIME are reset only when the ad callback reports true; the
				// activity finishes either way.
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
