/*
 * Draws a vertical wheel of adapter items and turns it by touch. A GestureDetector feeds finger
 * drags into drag(), and a fling starts a Scroller whose positions computeScroll feeds into drag()
 * frame by frame. drag() keeps a pixel offset below one item and turns each whole item height
 * moved into a one-item step through setCurrentItem, which wraps on cyclic wheels, clamps
 * otherwise and tells the listeners. snap() rounds the leftover offset to the nearest item when
 * the finger lifts or the fling ends.
 */
package com.elrolio.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows the current item in the middle band with two neighbours on each side;
 * drag or fling to turn it, tap above or below the band to step one item.
 */
public class WheelView extends View {
	/**
	 * Rows shown; the measured height asks for this many item heights.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/** Text size in pixels; set before the wheel is laid out. */
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label = "";
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector detector;
	/** Pixels the items are dragged down from their rest place, less than one item. */
	private float offset;
	/**
	 * Scroller position at the previous frame; each fling starts at 0, so computeScroll can pass
	 * drag the distance moved since then.
	 */
	private int lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector gives the distance as previous minus current position, so the sign
				// is flipped to make downward finger movement positive.
				drag(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastY = 0;
				// Only the y axis moves, and the bounds are wide enough that the fling runs until
				// its velocity dies out.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				float d = e.getY() - getHeight() / 2f;
				// Taps within half an item of the centre land in the middle band and change
				// nothing.
				if (Math.abs(d) > itemHeight() / 2f) {
					setCurrentItem(currentItem + (d > 0 ? 1 : -1));
				}
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item; cyclic wheels wrap, others stop at their ends. Tells the listeners of a change. */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo also maps negatives: with 12 items, -1 becomes 11 and 12 becomes
			// 0.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			// At an end, the leftover drag offset and any running fling are dropped so the wheel
			// stops there.
			index = Math.max(0, Math.min(count - 1, index));
			offset = 0;
			scroller.forceFinished(true);
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int itemHeight() {
		// Each row is twice the text size: 24 gives 48 pixels.
		return TEXT_SIZE * 2;
	}

	private void drag(float dy) {
		int h = itemHeight();
		offset += dy;
		// The loops let one event move several items and leave offset strictly between -h and h:
		// with h 48 and offset 100, two steps go back one item each and 4 remains.
		while (offset >= h) {
			offset -= h;
			setCurrentItem(currentItem - 1);
		}
		while (offset <= -h) {
			offset += h;
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}

	/** Settles on the item nearest the middle band. */
	private void snap() {
		int h = itemHeight();
		float rest = offset;
		offset = 0;
		// Past half an item the wheel settles on the neighbour: with h 48, a rest of 30 moves back
		// one item, while a rest of 10 stays.
		if (rest > h / 2f) {
			setCurrentItem(currentItem - 1);
		} else if (rest < -h / 2f) {
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		detector.onTouchEvent(event);
		// While a fling runs, snapping waits until computeScroll sees it finish.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			snap();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			drag(y - lastY);
			lastY = y;
			if (scroller.isFinished()) {
				snap();
			} else {
				// Asks for another frame so the fling keeps advancing.
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float cy = getHeight() / 2f;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, paint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		// Shifts the baseline so the text is centred vertically on its row.
		float base = -(paint.descent() + paint.ascent()) / 2;
		int count = adapter.getItemsCount();
		// One extra row is drawn on each side so items sliding in during a drag appear before they
		// reach a visible slot.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
			canvas.drawText(adapter.getItem(index) + label, getWidth() / 2f, cy + i * h + offset + base, paint);
		}
	}
}
