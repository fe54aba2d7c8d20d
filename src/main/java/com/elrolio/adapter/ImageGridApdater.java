/*
 * Backs an edit screen's image grid. Each ImageGridInfo with type true shows the picture at its
 * file path through the shared ImageLoader, and a tap on it opens BrowseImage. Each entry with
 * type false shows the add-photo icon and leaves the tap to the grid. Before BrowseImage starts,
 * every image entry is copied into the application's data list, and the activity is started for a
 * Constants.DELBACK result.
 */
package com.elrolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.BaseApplication;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.photoshow.BrowseImage;
import com.elrolio.photoshow.ImageGridInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页的图片格子：type 为 true 的是图片（点击浏览/删除），最后一个 type 为 false 的是添加格子
 */
public class ImageGridApdater extends BaseAdapter {
	private Context context;
	private List<ImageGridInfo> data;
	private BaseActivity activity;
	private DisplayImageOptions options;

	public ImageGridApdater(Context context, List<ImageGridInfo> data,
			BaseActivity activity) {
		super();
		this.context = context;
		this.data = data;
		this.activity = activity;
		// Decoded bitmaps are cached in memory and EXIF orientation is applied, so rotated camera
		// photos show upright.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_imggrida, parent, false);
		}
		// The cast only works while the root of view_imggrida is itself an ImageView.
		ImageView imageView = (ImageView) convertView;
		ImageGridInfo info = data.get(position);
		if (info.type) {
			ImageLoader.getInstance().displayImage("file://" + info.path,
					imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowImage(position);
				}
			});
		} else {
			// 添加格子的点击交给 GridView 的 onItemClick
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			// Grid cells are recycled. Cancelling a pending load first stops a late image, started
			// while this view showed a photo, from covering the add icon.
			imageView.setImageResource(R.drawable.publish_ic_addphoto);
			imageView.setOnClickListener(null);
			// setOnClickListener marks a view clickable even when given null, so clickable is
			// cleared afterwards to let the touch fall through to the grid's own item click.
			imageView.setClickable(false);
		}
		return convertView;
	}

	/**
	 * 图片交给 BaseApplication.data，打开浏览页，删除后编辑页收到 DELBACK
	 */
	private void ShowImage(int position) {
		// Builds a fresh list of only the image entries, in grid order, and replaces the
		// application field rather than adding to it.
		List<ImageGridInfo> photos = new ArrayList<ImageGridInfo>();
		for (ImageGridInfo info : data) {
			if (info.type) {
				photos.add(info);
			}
		}
		((BaseApplication) activity.getApplication()).data = photos;
		Intent intent = new Intent(activity, BrowseImage.class);
		intent.putExtra("index", position);
		// The activity passed to the constructor receives the result, so it must handle the
		// DELBACK request code.
		activity.startActivityForResult(intent, Constants.DELBACK);
	}
}
