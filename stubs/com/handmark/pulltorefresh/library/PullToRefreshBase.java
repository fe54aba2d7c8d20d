// Stand-in for Android-PullToRefresh's PullToRefreshBase: a drag at the top or bottom of the view shows a label and, released past a threshold, asks for a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** labels[0] at the top, labels[1] at the bottom; texts[end] = pull, release, refreshing, last updated. */
	protected final TextView[] labels = new TextView[2];
	private final CharSequence[][] texts = { { "下拉刷新", "松开刷新", "正在刷新", null }, { "上拉加载", "松开加载", "正在载入", null } };
	private final T view;
	private final int slop, threshold;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private float startY;
	protected int end = -1;
	private int stage;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < 2; i++) {
			labels[i] = new TextView(context);
			labels[i].setGravity(Gravity.CENTER);
			labels[i].setPadding(0, 20, 0, 20);
			labels[i].setVisibility(GONE);
		}
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		view = createRefreshableView(context, attrs);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPull(boolean fromEnd);

	public final T getRefreshableView() {
		return view;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean start, final boolean finish) {
		return new ILoadingLayout() {
			private void set(int i, CharSequence s) {
				if (start)
					texts[0][i] = s;
				if (finish)
					texts[1][i] = s;
				if (end >= 0)
					show();
			}

			public void setPullLabel(CharSequence s) {
				set(0, s);
			}

			public void setReleaseLabel(CharSequence s) {
				set(1, s);
			}

			public void setRefreshingLabel(CharSequence s) {
				set(2, s);
			}

			public void setLastUpdatedLabel(CharSequence s) {
				set(3, s);
			}
		};
	}

	public void onRefreshComplete() {
		refreshing = false;
		end = -1;
		labels[0].setVisibility(GONE);
		labels[1].setVisibility(GONE);
	}

	protected void show() {
		CharSequence last = texts[end][3];
		labels[end].setText(last == null ? texts[end][stage] : texts[end][stage] + "\n" + last);
		labels[end].setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return drag(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		drag(e);
		return true;
	}

	private boolean drag(MotionEvent e) {
		float dy = e.getY() - startY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (refreshing)
				return false;
			if (end < 0) {
				if (Math.abs(dy) <= slop || (dy < 0 && mode != Mode.BOTH) || !isReadyForPull(dy < 0))
					return false;
				end = dy < 0 ? 1 : 0;
			}
			stage = (end == 0 ? dy : -dy) > threshold ? 1 : 0;
			show();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (refreshing || end < 0)
				return false;
			if (stage == 0 || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				onRefreshComplete();
				return true;
			}
			refreshing = true;
			stage = 2;
			show();
			if (listener != null) {
				if (end == 0)
					listener.onPullDownToRefresh(this);
				else
					listener.onPullUpToRefresh(this);
			}
			return true;
		}
		return false;
	}
}
