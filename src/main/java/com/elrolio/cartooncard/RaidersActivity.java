/*
 * Guide screen built in code. A vertical LinearLayout holds the view_head title bar above a
 * full-size ViewPager. The pager pages through the drawables in IMGS, each stretched to fill its
 * page. Back finishes.
 */
package com.elrolio.cartooncard;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 攻略：翻看引导图
 */
public class RaidersActivity extends BaseActivity {
	/**
	 * The page count comes from this array's length, so adding a drawable adds a page.
	 */
	private static final int[] IMGS = { R.drawable.w1, R.drawable.w2,
			R.drawable.w3, R.drawable.w4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Inflating with the layout as root attaches the header as its first child, so the pager
		// added next sits below it.
		View.inflate(this, R.layout.view_head, layout);
		ViewPager viewPager = new ViewPager(this);
		layout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The title-bar lookups below only succeed after the content view is set.
		setContentView(layout);
		((TextView) findViewById(R.id.tp_title)).setText("攻略");
		findViewById(R.id.tp_back).setOnClickListener(this);
		findViewById(R.id.tp_right).setVisibility(View.GONE);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return IMGS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page's ImageView itself as its key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(RaidersActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(IMGS[position]);
				// ViewPager keeps only nearby pages alive; destroyItem removes each page view once
				// it moves out of range.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tp_back) {
			finish();
		}
	}
}
