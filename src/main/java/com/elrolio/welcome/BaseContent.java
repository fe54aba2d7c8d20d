/*
 * Base for one welcome page: it inflates the page layout once and forwards activity starts,
 * toasts, screen sizes and unit conversions to the owning WelcomeActivity. Its hook methods are
 * empty for page subclasses to fill in.
 */
package com.elrolio.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

/**
 * 引导页的基类：加载布局，其余交给 WelcomeActivity
 */
public class BaseContent implements com.elrolio.cartooncard.BaseContent {
	protected WelcomeActivity activity;
	protected Context context;
	private View view;

	public BaseContent(WelcomeActivity activity, int resourceID) {
		this.activity = activity;
		context = activity;
		// Inflated with no parent, so the pager can add the view to its container later.
		view = LayoutInflater.from(activity).inflate(resourceID, null);
	}

	public View getView() {
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// Started from the activity, so results arrive in WelcomeActivity.onActivityResult, which
		// closes the welcome pages on RESULT_OK.
		activity.startActivityForResult(intent, requestCode);
	}

	public void findID() {
	}

	public void Listener() {
	}

	public void InData() {
	}

	public void onClick(View v) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public int getWidth() {
		return activity.getWidth();
	}

	public int getHeight() {
		return activity.getHeight();
	}

	public void showToast(String message) {
		activity.showToast(message);
	}

	public void cancelToast() {
		activity.cancelToast();
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public int dip2px(float dip) {
		return activity.dip2px(dip);
	}

	public int px2dip(float pxValue) {
		return activity.px2dip(pxValue);
	}
}
