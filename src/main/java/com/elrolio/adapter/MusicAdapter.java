/*
 * Lists Music names, each with a checkbox icon. Only the row whose position equals index shows the
 * checked drawable, and setindex moves that mark and redraws the list.
 */
package com.elrolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolio.cartooncard.R;
import com.renteza.kyydatabase.Music;

import java.util.List;

/**
 * 音乐列表，选中的一行显示勾
 */
public class MusicAdapter extends BaseAdapter {
	private Context context;
	private List<Music> data;
	/**
	 * -1 means nothing is checked; any value outside 0..count-1 has the same effect.
	 */
	private int index = -1;

	public MusicAdapter(Context context, List<Music> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public void setindex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_music, parent, false);
		}
		ImageView music_img = (ImageView) convertView.findViewById(R.id.music_img);
		TextView music_name = (TextView) convertView.findViewById(R.id.music_name);
		music_name.setText(data.get(position).getName());
		// Both icons are set on every bind because a recycled row would otherwise keep its old
		// checked state.
		music_img.setImageResource(position == index ? R.drawable.btn_checkbox_pre
				: R.drawable.btn_checkbox_def);
		return convertView;
	}
}
