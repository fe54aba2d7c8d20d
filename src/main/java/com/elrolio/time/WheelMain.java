/*
 * Turns five WheelView widgets found in a time-picker view into a date and time picker. Each wheel
 * gets a number adapter and a label, and any year or month change rebuilds the day wheel so it
 * matches that month's length. Callers set screenheight, call initDateTimePicker to size the text
 * and load a start value, then read the result with getTime.
 */
package com.elrolio.time;

import android.view.View;

import com.elrolio.cartooncard.R;

import java.util.Calendar;

/**
 * Drives the year, month, day, hour and minute wheels of view_timepicker.
 */
public class WheelMain {
	private static final int START_YEAR = 1970, END_YEAR = 2100;
	/** Screen height in pixels; sets the wheels' text size. */
	public int screenheight;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View timepicker, boolean hasTime) {
		wv_year = (WheelView) timepicker.findViewById(R.id.year);
		wv_month = (WheelView) timepicker.findViewById(R.id.month);
		wv_day = (WheelView) timepicker.findViewById(R.id.day);
		wv_hours = (WheelView) timepicker.findViewById(R.id.hour);
		wv_mins = (WheelView) timepicker.findViewById(R.id.min);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// Must run before anything sets the day wheel's item, since setCurrentItem reads the
		// adapter's count; with both wheels at index 0 the day wheel starts with January 1970's 31
		// days.
		updateDays();
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		if (!hasTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/** Gives the day wheel as many days as the chosen month of the chosen year has. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// Month indices 0 to 11 match Calendar's months: year index 30 with month index 1 is
		// February 2000, so days is 29.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// Keeps the chosen day inside the month: index 30 becomes 28 when days is 29.
		wv_day.setCurrentItem(Math.min(wv_day.getCurrentItem(), days - 1));
	}

	/** month is 0-based. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// Three percent of screenheight, which must be set first: a height of 1920 gives 57
		// pixels.
		int textSize = screenheight * 3 / 100;
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		// Year and month go before the day, so their listener has already rebuilt the day wheel
		// with the right length when the day index is set.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		wv_day.setCurrentItem(day - 1);
		wv_hours.setCurrentItem(hour);
		wv_mins.setCurrentItem(minute);
	}

	/** The picked time as "yyyy-MM-dd HH:mm". */
	public String getTime() {
		return String.format("%d-%02d-%02d %02d:%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
}
