/*
 * Shows the welcome pages in a ViewPager: five page objects are built in onCreate, and their views
 * are kept in a list that a small PagerAdapter serves. The fifth page object is also kept so
 * onDestroy can be passed on to it, and a RESULT_OK from any activity started here closes this
 * screen.
 */
package com.elrolio.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class WelcomeActivity extends BaseActivity {
	public ViewPager viewpager;
	private List<View> views = new ArrayList<View>();
	private FiveView fiveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcomeactivity);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		views.add(new OneView(this, R.layout.view_imgshow).getView());
		views.add(new TwoView(this, R.layout.view_imgshow).getView());
		views.add(new ThreeView(this, R.layout.view_imgshow).getView());
		views.add(new FourView(this, R.layout.view_imgshow).getView());
		views.add((fiveView = new FiveView(this, R.layout.view_fiveview)).getView());
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is built once and reused; the view itself is returned as the key
				// that isViewFromObject compares by identity.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed from the container only; the list keeps it for the next instantiateItem.
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fiveView.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录或注册成功后首页已打开，关闭引导页
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
