/*
 * Full-screen popup with a wheel date-time picker that reports a chosen future time through
 * ShowTimeBack. showpop seeds the wheels from a "yyyy-MM-dd HH:mm" string or the current time and
 * drops the popup below a view, while the cancel label just dismisses it. The confirm label
 * converts the wheel value to a millisecond timestamp. If that time is later than now, it
 * dismisses the popup and calls TimeBack; otherwise it calls ErrBack and leaves the popup open.
 */
package com.elrolio.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolio.cartooncard.R;
import com.elrolio.constants.TimeDate;
import com.elrolio.constants.Tool;
import com.elrolio.time.ScreenInfo;
import com.elrolio.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowTimeView {

	private View popView;
	private PopupWindow pop;
	private TextView time_qx;
	private TextView time_sure;
	private Activity context;
	private WheelMain wheelMain;
	private ShowTimeBack back;
	private long dqtime;
	private String showtime = "";

	public ShowTimeView(Activity context, ShowTimeBack back) {
		this.context = context;
		this.back = back;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		ScreenInfo screenInfo = new ScreenInfo(context);
		popView = inflater.inflate(R.layout.view_timepicker, null);
		time_qx = (TextView) popView.findViewById(R.id.time_qx);
		time_qx.setOnClickListener(new time_qx_onclick());
		time_sure = (TextView) popView.findViewById(R.id.time_sure);
		time_sure.setOnClickListener(new time_sure_onclick());
		wheelMain = new WheelMain(popView, true);
		wheelMain.screenheight = screenInfo.getHeight();
		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int mScreenHeight = outMetrics.heightPixels;

		// Height is the full display height in pixels; the empty BitmapDrawable background lets
		// outside touches dismiss the popup.
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				mScreenHeight, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	public void showpop(View view, String showtime) {
		this.showtime = showtime;
		Calendar calendar = Calendar.getInstance();
		Tool.ShowLog("showtime-"+showtime);
		// An empty string, or one that fails to parse, leaves the calendar at the current time.
		if (showtime.length() > 0) {
			DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				calendar.setTime(FORMAT.parse(showtime));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based and are passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		pop.setAnimationStyle(R.style.anim_popup_dir);
		pop.showAsDropDown(view, 0, 0);
	}

	private class time_qx_onclick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			pop.dismiss();
		}

	}

	private class time_sure_onclick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			dqtime = new Date().getTime();
			String datatime = wheelMain.getTime();

			// Appending three zeros multiplies the value by 1000, so it is compared below as
			// milliseconds against the current Date time; the same string goes back as the
			// timestamp.
			String time = TimeDate.getTime(datatime) + "000";

			datatime = TimeDate.timestampToStr_ne(Long.valueOf(time));
			// Only a strictly later time is accepted; a time equal to or before now gives ErrBack.
			if (Long.valueOf(time) > dqtime) {
				pop.dismiss();
				back.TimeBack(datatime, time);
			} else {
				back.ErrBack();
			}
		}

	}
}
