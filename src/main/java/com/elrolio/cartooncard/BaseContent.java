/*
 * Contract for fragments that gives them the same helpers BaseActivity offers: screen size, setup
 * hooks, toasts, context and resources, dp/px conversion and click callbacks.
 */
package com.elrolio.cartooncard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

/**
 * Fragment 的公用接口
 * */
public interface BaseContent extends View.OnClickListener, AdapterView.OnItemClickListener {
	
	public int getWidth();
	public int getHeight();
	public void findID();
	public 	void Listener();
	public void InData();
	public void showToast(String message);
	public void cancelToast();
	public Context getContext();
	public Resources getResources();
	public int dip2px(float dip);
	public int px2dip(float pxValue);
}
