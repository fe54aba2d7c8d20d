/*
 * A ViewPager whose touch interception swallows IllegalArgumentException and then reports the
 * event as not intercepted, leaving it to the child view.
 */
package com.elrolio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * PhotoView 缩放时 ViewPager 拦截触摸可能抛出 IllegalArgumentException，在此忽略
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
