/*
 * Full-screen pager over local image paths copied from the application's shared list, with a
 * position counter and a button that deletes the current image. onCreate builds the image options,
 * then runs findID, Listener and InData in that order, because InData needs the pager and counter
 * views. Deletions change only the local list. On back after a deletion, or when the last image is
 * removed, that list is written back to the application and the result code DELBACK is set.
 */
package com.elrolio.photoshow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.BaseApplication;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 浏览图片
 * 
 */
public class BrowseImage extends BaseActivity implements ViewPager.OnPageChangeListener {
	private Button bi_back, bi_del;
	private TextView show_num;
	private ViewPager viewpager;

	/**
	 * Holds a copy of the application's list, so the shared list is untouched until the screen
	 * publishes this one.
	 */
	private List<ImageGridInfo> imgdata = new ArrayList<ImageGridInfo>();
	private SamplePagerAdapter pagerAdapter;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Position of the page on screen, kept in step by onPageSelected; a delete removes the entry
	 * at this position.
	 */
	private int index;
	/**
	 * Set by any deletion; back publishes the list and result only when this is true.
	 */
	private boolean is_change = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browseimage);
		// Defaults to the first page when the extra is absent.
		index = getIntent().getIntExtra("index", 0);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zz)
				.showImageForEmptyUri(R.drawable.zz).showImageOnFail(R.drawable.zz)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		findID();
		Listener();
		InData();
		
	}

	/**
	 * 控件找id
	 */
	@Override
	public void findID() {
		super.findID();
		bi_back = (Button) findViewById(R.id.bi_back);
		bi_del = (Button) findViewById(R.id.bi_del);
		show_num = (TextView) findViewById(R.id.show_num);
		viewpager = (HackyViewPager) findViewById(R.id.bi_viewpager);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void Listener() {
		super.Listener();
		bi_back.setOnClickListener(this);
		bi_del.setOnClickListener(this);
		viewpager.setOnPageChangeListener(this);
	}

	/**
	 * 数据加载
	 */
	@Override
	public void InData() {
		super.InData();
		BaseApplication application = (BaseApplication) getApplication();
		imgdata.addAll(application.data);
		pagerAdapter = new SamplePagerAdapter();
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(index);
		// The counter is one-based: index 2 of 5 images shows 3/5.
		show_num.setText((index + 1) + "/" + imgdata.size());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bi_back:
			if (is_change) {
				BaseApplication application = (BaseApplication) getApplication();
				application.data = imgdata;
				setResult(Constants.DELBACK);
			}
			finish();
			break;

		case R.id.bi_del:
			is_change = true;
			imgdata.remove(index);
			int size = imgdata.size();
			// A fresh adapter is set instead of notifying the old one, so the pager rebuilds its
			// pages from the shortened list.
			pagerAdapter = new SamplePagerAdapter();
			viewpager.setAdapter(pagerAdapter);
			// Deleting the last page: with 5 images at index 4, size becomes 4, so the pager moves
			// to 3 and onPageSelected is called directly to update index and show 4/4. The size >
			// 0 guard sends a lone image (index 0, size 0) to the next branch.
			if (index == size && size > 0) {
				viewpager.setCurrentItem(size - 1);
				onPageSelected(size - 1);
			} else if (index == 0) {
				viewpager.setCurrentItem(0);
				if (imgdata.size() == 0) {
					show_num.setText("0/" + imgdata.size());
					BaseApplication application = (BaseApplication) getApplication();
					application.data = imgdata;
					setResult(Constants.DELBACK);
					finish();
				} else {
					show_num.setText("1/" + imgdata.size());
				}
			} else {
				// A middle deletion keeps the same index, which now holds the image that followed
				// the removed one.
				viewpager.setCurrentItem(index);
			}

			break;
		}

	}

	/**
	 * Fades in a bitmap only the first time its URI loads through this listener; later loads of
	 * the same URI just set the bitmap. The contains check scans the whole list of shown URIs.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Builds one zoomable PhotoView per position from the activity's imgdata, and matches pages to
	 * views by identity.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgdata.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());

			ImageGridInfo item = imgdata.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.path, photoView,
					options, animateFirstListener);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps index in step, so a later delete removes the page being shown.
		index = arg0;
		show_num.setText((arg0 + 1) + "/" + imgdata.size());

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
