/*
 * Background-music picker. getmusic fills the local music table in one of two ways: from the
 * bundled music.json when the table is empty, or otherwise from the server with tracks newer than
 * the last stored timestamp. showdata then reads the table back, filtered by the typeid extra.
 * Tapping a row highlights it and plays that track's local file through one reused MediaPlayer.
 * The confirm button returns the chosen name and url with MUSICBACK.
 */
package com.elrolio.cartooncard;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renteza.kyydatabase.Music;
import com.elrolio.adapter.MusicAdapter;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.filemanage.FileManage;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.List;

public class ChooseMusic extends BaseActivity
{
	private ListView music_list;
	private LinearLayout tp_back;
	private TextView tp_title, tp_right;
	private String typeid;
	/**
	 * -1 means no row is chosen yet, so the confirm button does nothing until a row has been
	 * tapped.
	 */
	private int row_index = -1;
	private MusicAdapter adapter;
	private List<Music> data;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosemusic);
		// initIntent must come first so that typeid is set before InData reaches showdata. findID
		// must come before Listener so the views exist.
		initIntent();
		findID();
		Listener();
		InData();
	}

	@Override
	protected void initIntent()
	{
		super.initIntent();
		typeid = getIntent().getStringExtra("typeid");
	}

	@Override
	protected void findID()
	{
		super.findID();
		mediaPlayer = new MediaPlayer();
		music_list = (ListView) findViewById(R.id.music_list);
		tp_back = (LinearLayout) findViewById(R.id.tp_back);
		tp_title = (TextView) findViewById(R.id.tp_title);
		tp_title.setText("选择音乐");
		tp_right = (TextView) findViewById(R.id.tp_right);
		tp_right.setText("确定");
	}

	@Override
	protected void Listener()
	{
		super.Listener();
		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
		music_list.setOnItemClickListener(this);
	}

	@Override
	public void InData()
	{
		super.InData();
		getmusic();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tp_back:
			finish();
			break;
		case R.id.tp_right:
			if (row_index != -1)
			{
				// row_index indexes data, which showdata replaced with the same list the adapter
				// shows, so the tapped position matches the entry.
				Music music = data.get(row_index);
				String name = music.getName();
				String url = music.getUrl();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("url", url);
				setResult(Constants.MUSICBACK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		super.onItemClick(parent, view, position, id);
		row_index = position;
		Music music = data.get(position);
		adapter.setindex(position);//设置选中项
		// Playback uses the local file for the track's unique id, not its url. Any failure is only
		// printed, and the row stays selected.
		String music_path = FileManage.GetMusic(music.getUniqueId());
		try
		{
			// reset puts the player back to idle, which setDataSource needs after a track has
			// already played.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(music_path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 获取音乐
	 */
	private void getmusic()
	{
		/**
		 * //先获得最后一条音乐的时间戳，再进行后台的访问
		 * **/
		List<Music> datas = DBHelper.getInstance(ChooseMusic.this).getMusic();
		String timestamp = "";
		if (datas.size() > 0)
		{
			// The last row returned by getMusic supplies the timestamp sent as the marker for
			// newer tracks.
			Music music = datas.get(datas.size() - 1);
			timestamp = music.getTimestamp();

		} else
		{
			timestamp = "-1";
		}

		// 在Assets中获取JSON文件
		if (timestamp.equals("-1"))
		{
			String json = FileManage.GetAssets("music.json", this);
			data = JSON.parseArray(json, Music.class);
			for (int i = 0; i < data.size(); i++)
			{
				Music music = data.get(i);
				DBHelper.getInstance(ChooseMusic.this).addMusic(music);

			}
			showdata();
		} else
		{
			HttpManage.getAll(timestamp, new ResultBack()
			{

				@Override
				public void callback(boolean ok, String content)
				{
					if (ok)
					{
						data = JSON.parseArray(content, Music.class);
						for (int i = 0; i < data.size(); i++)
						{
							Music music = data.get(i);
							DBHelper.getInstance(ChooseMusic.this)
									.addMusic(music);
						}
					}

					// showdata runs even when the request fails, so the list still shows whatever
					// is already stored.
					showdata();
				}
			});
		}

	}

	private void showdata()
	{
		// typeid "4" lists every stored track. Any other value lists only tracks of that type.
		if (typeid.equals("4"))
		{
			data = DBHelper.getInstance(this).getMusic();
		} else
		{
			data = DBHelper.getInstance(this).getMusic(typeid);
		}
		adapter = new MusicAdapter(ChooseMusic.this, data);
		music_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.stop();
		// release frees the player's native resources. The field is nulled so the released player
		// is not used again.
		mediaPlayer.release();
		mediaPlayer=null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page start and end are paired on resume and pause under the same page name.
		TCAgent.onPageEnd(getApplicationContext(), "音乐选择页");
	}
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(getApplicationContext(), "音乐选择页");
	}
	
}
