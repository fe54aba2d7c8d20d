// Stand-in for Android-PullToRefresh's PullToRefreshListView: its labels are the list's header and footer rows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		FrameLayout head = new FrameLayout(context), foot = new FrameLayout(context);
		head.addView(labels[0]);
		foot.addView(labels[1]);
		list.addHeaderView(head, null, false);
		list.addFooterView(foot, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPull(boolean fromEnd) {
		ListView l = getRefreshableView();
		int n = l.getChildCount();
		if (n == 0)
			return true;
		if (fromEnd)
			return l.getLastVisiblePosition() == l.getCount() - 1 && l.getChildAt(n - 1).getBottom() <= l.getHeight() - l.getPaddingBottom();
		return l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop();
	}

	@Override
	protected void show() {
		super.show();
		if (end == 1)
			getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
