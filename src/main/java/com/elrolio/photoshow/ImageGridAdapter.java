/*
 * Album image grid with tap-to-toggle selection. Each cell shows the image, a checkbox icon and an
 * overlay text that appears only when selected. Selected paths are kept in map; TextCallback
 * reports the new count after every change. A new selection past maxNum is refused, and handler
 * message 0 is sent instead.
 */
package com.elrolio.photoshow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrolio.cartooncard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片网格，点击选中或取消
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		void onListen(int count);
	}

	/** 已选图片，路径 -> 路径 */
	public Map<String, String> map = new LinkedHashMap<String, String>();
	private Context context;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback;
	/**
	 * Starts at 0, so every new selection is refused until setMaxNum is called.
	 */
	private int maxNum;
	/**
	 * zz is shown while loading and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz).showImageOnFail(R.drawable.zz)
			.cacheInMemory(true).build();

	public ImageGridAdapter(Context context, List<ImageItem> list, Handler mHandler) {
		this.context = context;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
		}
		final ImageItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath,
				(ImageView) convertView.findViewById(R.id.image), options);
		((ImageView) convertView.findViewById(R.id.isselected)).setImageResource(
				item.isSelected ? R.drawable.btn_checkbox_pre : R.drawable.btn_checkbox_def);
		convertView.findViewById(R.id.item_image_grid_text).setVisibility(
				item.isSelected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled cell always acts on the item now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit applies only to new selections; deselecting is always allowed.
				// Example: maxNum 3 with 3 chosen refuses a fourth.
				if (!item.isSelected && map.size() >= maxNum) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					// Path is both key and value; two items with the same path share one entry.
					map.put(item.imagePath, item.imagePath);
				} else {
					map.remove(item.imagePath);
				}
				if (textcallback != null) {
					textcallback.onListen(map.size());
				}
				// Redraws so the checkbox and overlay follow the new state.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
