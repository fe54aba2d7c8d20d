/*
 * Inflates a layout into a view with no parent and offers lookups inside it, a toast helper and
 * screen-size conversions; the listener and dialog hooks are empty for subclasses to override.
 */
package com.elrolio.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 自定义视图基类：加载布局，提供查找控件、提示和尺寸换算
 */
public class BaseView implements BaseContent {
	protected Context context;
	private View view;
	private Toast mToast;

	public BaseView(Context context, int resourceID) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(resourceID, null);
	}

	public View getView() {
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void findID() {
	}

	@Override
	public void Listener() {
	}

	@Override
	public void InData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void showDialog() {
	}

	@Override
	public void disDialog() {
	}

	@Override
	public void showToast(String toast) {
		// One Toast is reused, so a new message replaces the shown text instead of queueing
		// another toast.
		if (mToast == null) {
			mToast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(toast);
		}
		mToast.show();
	}

	@Override
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	public int dip2px(float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10.3 dp at density 2 gives 21.
		return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public int px2dip(float pxValue) {
		return (int) (pxValue / getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public int getWidth() {
		// Display width, not this view's width.
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Resources getResources() {
		return context.getResources();
	}
}
