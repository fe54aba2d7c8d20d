/*
 * Feeds a ListView of contact rows, each showing a name, a number with a person suffix, a
 * collapsible message panel and a call button. getView binds each recycled row through a
 * ViewHolder. The shared index field decides which single row has its message panel open. Clicking
 * a row's message icon changes index and calls notifyDataSetChanged, so every visible row rebinds
 * against the new value.
 */
package com.elrolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renteza.kyydatabase.Contacts;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Tool;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class DetailApdater extends BaseAdapter {
	private Context context;
	private List<Contacts> data;

	public DetailApdater(Context context, List<Contacts> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the Contacts record, so a caller
		// that needs the record must read it from data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Contacts info = data.get(position);
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its child views are cached in a ViewHolder stored as the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_detailapdater,
					null);
			holder.detail_title = (TextView) convertView
					.findViewById(R.id.detail_title);
			holder.detail_num = (TextView) convertView
					.findViewById(R.id.detail_num);
			holder.deatil_content = (TextView) convertView
					.findViewById(R.id.deatil_content);
			holder.detail_phone_img_view = (LinearLayout) convertView
					.findViewById(R.id.detail_phone_img_view);
			holder.detail_messge_img_view = (LinearLayout) convertView
					.findViewById(R.id.detail_messge_img_view);
			holder.detail_messge_img = (ImageView) convertView
					.findViewById(R.id.detail_messge_img);
			holder.detail_phone_img = (ImageView) convertView
					.findViewById(R.id.detail_phone_img);
			holder.deatil_content_view = (LinearLayout) convertView
					.findViewById(R.id.deatil_content_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the expanded row shows its message, with the arrow turned
		if (index == position) {
			holder.deatil_content_view.setVisibility(View.VISIBLE);
			// The rotation is started on every bind, so any rebind animates each arrow to -90 or 0
			// degrees over 500 ms, including rows whose state did not change.
			ViewPropertyAnimator.animate(holder.detail_messge_img)
					.rotation(-90).setDuration(500).start();
		} else {
			holder.deatil_content_view.setVisibility(View.GONE);
			ViewPropertyAnimator.animate(holder.detail_messge_img).rotation(0)
					.setDuration(500).start();
		}
		holder.detail_title.setText(info.getName());
		holder.detail_num.setText(info.getNumber() + "人");
		if (info.getMessage().length() > 0) {
			holder.detail_messge_img
					.setBackgroundResource(R.drawable.message_press);
			holder.detail_messge_img_view
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clicking the open row closes it and clicking any other row opens
							// that one instead, so at most one panel is open. Example: with index
							// 3, clicking row 3 gives -1 and clicking row 5 gives 5.
							if (index == position) {
								index = -1;
							} else {
								index = position;
							}
							notifyDataSetChanged();
						}
					});
		} else {
			holder.detail_messge_img
					.setBackgroundResource(R.drawable.ic_64_message_dis);
			// The row view is recycled, so the listener must be cleared or it would keep the
			// handler bound for an earlier row that had a message.
			holder.detail_messge_img_view.setOnClickListener(null);
		}
		if (info.getMobile().length() > 0) {
			holder.detail_phone_img.setBackgroundResource(R.drawable.call_press);
			holder.detail_phone_img_view
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Tool.Call(context, info.getMobile());
						}
					});
		} else {
			holder.detail_phone_img.setBackgroundResource(R.drawable.ic_64_call_dis);
			holder.detail_phone_img_view.setOnClickListener(null);
		}
		holder.deatil_content.setText(info.getMessage());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setList(List<Contacts> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	/**
	 * Appends into the list instance already held, which is the one passed to the constructor or
	 * setList, so that caller's list grows too; only when no list is held does it fall back to
	 * setList.
	 */
	public void addList(List<Contacts> data) {
		if (this.data != null) {
			this.data.addAll(data);
			notifyDataSetChanged();
		} else {
			setList(data);
		}
	}

	public class ViewHolder {
		TextView detail_title, detail_num, deatil_content;
		LinearLayout detail_messge_img_view, detail_phone_img_view,
				deatil_content_view;
		ImageView detail_messge_img, detail_phone_img;
	}

	/**
	 * Position of the row whose message panel is open, or -1 when none is; setList and addList
	 * leave it unchanged.
	 */
	private int index = -1;
}
