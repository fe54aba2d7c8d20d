/*
 * Album folder menu. Row 0 is "all pictures" with a count set from outside; row n shows folder n-1
 * with its own name and image count. Each row's cover is the first image of a folder, and the
 * arrow shows only on the row equal to typenum.
 */
package com.elrolio.photoshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolio.cartooncard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹菜单：第0行为所有图片，第n行为第n-1个文件夹
 */
public class MenuListAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBucket> dataList;
	/**
	 * maxnum is only the count shown on row 0; typenum is the row index that gets the arrow.
	 */
	private int maxnum, typenum;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zz).showImageOnFail(R.drawable.zz)
			.cacheInMemory(true).build();

	public MenuListAdapter(Context context, List<ImageBucket> list) {
		this.context = context;
		this.dataList = list;
	}

	public void setmaxnum(int maxnum) {
		this.maxnum = maxnum;
	}

	public void settypenum(int typenum) {
		this.typenum = typenum;
	}

	@Override
	public int getCount() {
		// One extra row for "all pictures" before the folders.
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no single folder, so it returns null.
		return position == 0 ? null : dataList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_dir_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
		TextView count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
		ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
		// 封面取第一个文件夹（或本文件夹）的第一张图，文件夹都不为空
		ImageBucket bucket = dataList.isEmpty() ? null : dataList.get(Math.max(position - 1, 0));
		if (bucket != null) {
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, image, options);
		}
		if (position == 0) {
			name.setText("所有图片");
			count.setText(maxnum + "张");
		} else {
			name.setText(bucket.bucketName);
			count.setText(bucket.imageList.size() + "张");
		}
		convertView.findViewById(R.id.id_dir_jt).setVisibility(
				position == typenum ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
