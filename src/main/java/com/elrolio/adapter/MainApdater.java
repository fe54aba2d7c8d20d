/*
 * Feeds a ListView of invitation rows and opens the preview and share screens for them. getView
 * binds each recycled row from a Userdata record: a countdown ProgressView, a title and cover
 * chosen by the record's type, the signup deadline, a count badge and a send button that is
 * disabled once the deadline has passed. A selection mode, switched by setSelect, shows a checkbox
 * per row backed by the parallel selectInfos list. Each toggle adjusts the hosting MainActivity's
 * row_index counter and calls its ChooseDel. setSelectData must supply that list before selection
 * mode is turned on, and SendView builds the share extras for each invitation type.
 */
package com.elrolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renteza.kyydatabase.Userdata;
import com.elrolio.cartooncard.ExtranetWeb;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.ShareSendActivity;
import com.elrolio.constants.SelectInfo;
import com.elrolio.constants.TimeDate;
import com.elrolio.filemanage.FileManage;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class MainApdater extends BaseAdapter {
	private Context context;
	private List<Userdata> data;
	private DisplayImageOptions options;

	public MainApdater(Context context, List<Userdata> data,
			MainActivity activity) {
		super();
		this.context = context;
		this.data = data;
		this.activity = activity;
		// Built once and reused for every cover load; with both caches on, scrolling back to a row
		// does not fetch its image again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(0) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(0) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build(); // 构建完成
	}

	/**
	 * Kept by reference; getView and setUserdata read it and rewrite it in place, so it must hold
	 * one entry per row in data before is_select becomes true.
	 */
	public void setSelectData(List<SelectInfo> selectInfos) {
		this.selectInfos = selectInfos;
	}

	/**
	 * While true, rows show the checkbox area and the send button ignores taps.
	 */
	public boolean is_select = false;

	public void setSelect(boolean is_select) {
		this.is_select = is_select;
		notifyDataSetChanged();
	}

	public void setUserdata(List<Userdata> data) {
		// A reload while rows are being selected keeps each check with its invitation, so
		// selectInfos stays one entry per row.
		if (is_select) {
			// Records which invitations were checked, by their Nefid, walking only as far as both
			// the old rows and selectInfos reach.
			List<String> chosen = new ArrayList<String>();
			for (int i = 0; i < selectInfos.size() && i < this.data.size(); i++) {
				if (selectInfos.get(i).is_choose) {
					chosen.add(this.data.get(i).getNefid());
				}
			}
			// Rebuilds selectInfos in place and recounts row_index from zero. Example: old rows A,
			// B, C with only B checked and new rows B, D give entries [true, false] and row_index
			// 1.
			selectInfos.clear();
			activity.row_index = 0;
			for (Userdata userdata : data) {
				SelectInfo selectInfo = new SelectInfo();
				selectInfo.is_choose = chosen.contains(userdata.getNefid());
				selectInfos.add(selectInfo);
				activity.row_index += selectInfo.is_choose ? 1 : 0;
			}
			activity.ChooseDel();
		}
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Userdata info = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_mainapdater, null);
			holder.maincell_img = (ImageView) convertView
					.findViewById(R.id.maincell_img);
			holder.maincell_title = (TextView) convertView
					.findViewById(R.id.maincell_title);
			holder.maincell_bmtime = (TextView) convertView
					.findViewById(R.id.maincell_bmtime);
			holder.maincell_hdtime = (TextView) convertView
					.findViewById(R.id.maincell_hdtime);
			holder.mainapdater_pro = (ProgressView) convertView
					.findViewById(R.id.mainapdater_pro);
			holder.maincell_num = (TextView) convertView
					.findViewById(R.id.maincell_num);
			holder.maincell_send = (LinearLayout) convertView
					.findViewById(R.id.maincell_send);
			holder.maincell_sendtext = (TextView) convertView
					.findViewById(R.id.maincell_sendtext);
			holder.maincell_sre = (RelativeLayout) convertView
					.findViewById(R.id.maincell_sre);
			holder.maincell_select = (ImageView) convertView
					.findViewById(R.id.maincell_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mainapdater_pro.SetTop(5);
		// Each of the three timestamps is divided by 1000 before it reaches the progress view; the
		// last argument is 18 dp converted to pixels.
		holder.mainapdater_pro.setNewProgress(
				Long.valueOf(info.getNefdate()) / 1000,
				Long.valueOf(info.getNefclosetimestamp()) / 1000,
				Long.valueOf(info.getNeftimestamp()) / 1000,
				info.getNeftotal(), dip2px(18));
		// Type 0 shows its own title, type 1 joins the two names with an ampersand plus a fixed
		// suffix, and any other type shows the party name.
		if (info.getNeftype() == 0) {
			holder.maincell_title.setText(info.getNeftitle());
		} else if (info.getNeftype() == 1) {
			holder.maincell_title.setText(info.getNefgroom() + " & "
					+ info.getNefbride() + " 婚礼");
		} else {
			holder.maincell_title.setText(info.getNefpartyname());
		}
		final String bmjz = TimeDate.getTopJZTime(Long.valueOf(info
				.getNefclosetimestamp()));
		holder.maincell_hdtime.setText("活动时间："
				+ TimeDate.timestampToStr_ne(Long.valueOf(info.getNeftimestamp())));
		holder.maincell_bmtime.setText("报名截止：" + bmjz);
		if (info.getNeftype() == 0) {
			ImageLoader.getInstance().displayImage(info.getNeflogo(),
					holder.maincell_img, options);
		} else {
			// The local cover file is named after the fourth-from-last path segment
			String[] arr = info.getNefthumb().split("/");
			// Example: a path a/b/c/d/e splits into five parts, so arr[1], "b", is used; a path
			// with fewer than four segments throws ArrayIndexOutOfBoundsException here.
			String topimg = arr[arr.length - 4];
			topimg = FileManage.GetTopImg(topimg);
			ImageLoader.getInstance().displayImage("file://" + topimg,
					holder.maincell_img, options);
		}
		// The badge is shown only for a positive count; zero or less hides it.
		if (info.getNefnumber() > 0) {
			holder.maincell_num.setVisibility(View.VISIBLE);
			holder.maincell_num.setText(info.getNefnumber() + "");
		} else {
			holder.maincell_num.setVisibility(View.GONE);
		}
		// Sending is disabled by comparing the formatted deadline text with the closed label, so
		// this depends on the exact string that TimeDate returns.
		if (bmjz.equals("已截止")) {
			holder.maincell_sendtext
					.setBackgroundResource(R.drawable.sendend_bk);
			holder.maincell_send.setOnClickListener(null);
		} else {
			holder.maincell_sendtext.setBackgroundResource(R.drawable.send_bk);
			holder.maincell_send.setOnClickListener(new ShareSendOnclick(info));
		}
		holder.maincell_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(context, "查看邀约");
				Intent intent = new Intent(context, ExtranetWeb.class);
				intent.putExtra("weburl",info.getNefurl());
				context.startActivity(intent);
			}
		});
		if (is_select) {
			holder.maincell_sre.setVisibility(View.VISIBLE);
			// Indexed by position, so this throws if selectInfos is shorter than data.
			final SelectInfo selectInfo = selectInfos.get(position);
			if (selectInfo.is_choose) {
				holder.maincell_select
						.setBackgroundResource(R.drawable.btn_checkbox_pre);
			} else {
				holder.maincell_select
						.setBackgroundResource(R.drawable.btn_checkbox_def);
			}
			holder.maincell_sre.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips the flag and moves row_index by one in the same direction,
					// which keeps it equal to the number of checked rows. The rebind then redraws
					// the checkbox, and ChooseDel lets the activity respond to the new count.
					if (selectInfo.is_choose) {
						selectInfo.is_choose = false;
						activity.row_index--;
					} else {
						selectInfo.is_choose = true;
						activity.row_index++;
					}
					selectInfos.set(position, selectInfo);
					notifyDataSetChanged();
					activity.ChooseDel();
				}
			});
		} else {
			holder.maincell_sre.setVisibility(View.GONE);
		}
		return convertView;
	}

	private List<SelectInfo> selectInfos;

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. Example: a density of 2.0 with
	 * 18 dp gives 36.5, stored as 36.
	 */
	public int dip2px(float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public class ViewHolder {
		LinearLayout maincell_send;
		ImageView maincell_img, maincell_select;
		TextView maincell_title, maincell_hdtime, maincell_bmtime,
				maincell_num, maincell_sendtext;
		ProgressView mainapdater_pro;
		RelativeLayout maincell_sre;
	}

	/**
	 * Built with the row's record at bind time, so a tap shares the invitation that row showed
	 * when it was bound.
	 */
	public class ShareSendOnclick implements View.OnClickListener {
		private Userdata userdata;

		public ShareSendOnclick(Userdata userdata) {
			super();
			this.userdata = userdata;
		}

		@Override
		public void onClick(View v) {
			// Sending is disabled while rows are being selected
			if (!is_select) {
				SendView(userdata);
			}
		}

	}

	/**
	 * Each invitation type builds a title, content, image path, link and remote image URL, then
	 * passes them to ShareSendActivity as the extras title, content, img, url and w_url; types
	 * other than 0, 1 and 2 do nothing.
	 */
	public void SendView(Userdata info) {
		TCAgent.onEvent(context, "按钮发送");
		switch (info.getNeftype()) {
		case 0:
			final String shareTitle = info.getNeftitle();
			final String shareContent = info.getNefcontent();
			// The logo's last path segment is its file name, which locates a locally saved copy.
			String[] logoParts = info.getNeflogo().split("/");
			String filName1 = logoParts[logoParts.length - 1];
			final String shareImagePath = FileManage.GetZDYImg(filName1);
			final String shareUrl = info.getNefurl();
			final String shareWebUrl = info.getNeflogo();
			if (FileManage.isFile(shareImagePath)) {
				Intent intent = new Intent(context, ShareSendActivity.class);
				intent.putExtra("title", shareTitle);
				intent.putExtra("content", shareContent);
				intent.putExtra("img", shareImagePath);
				intent.putExtra("url", shareUrl);
				intent.putExtra("w_url", shareWebUrl);
				context.startActivity(intent);
				// Called right after startActivity so the scale animations apply to this
				// transition.
				activity.overridePendingTransition(R.anim.scale_in,
						R.anim.scale_out);
			} else {
				// Download the logo first, then share with the downloaded file path
				activity.ShowDialog();
				HttpManage.DownImgFile(info.getNeflogo(), new ResultBack() {

					@Override
					public void callback(boolean ok, String content) {
						// The dialog is dismissed whatever the outcome. On failure no share screen
						// opens; on success content holds the downloaded file's path, which is
						// sent as img.
						activity.disDialog();
						if (ok) {
							Intent intent = new Intent(context,
									ShareSendActivity.class);
							intent.putExtra("title", shareTitle);
							intent.putExtra("content", shareContent);
							intent.putExtra("img", content);
							intent.putExtra("url", shareUrl);
							intent.putExtra("w_url", shareWebUrl);
							context.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.scale_in, R.anim.scale_out);
						}
					}
				});
			}
			break;
		case 1:
			final String shareTitle2 = info.getNefgroom() + " & "
					+ info.getNefbride();
			// The wedding text is a fixed phrase, the formatted event time, another fixed phrase,
			// and then the address.
			final String shareContent2 = "谨定于"
					+ TimeDate.timestampToStr_ne(Long.valueOf(info
							.getNeftimestamp())) + " 席设" + info.getNefaddress();
			String[] thumbParts2 = info.getNefthumb().split("/");
			String templateFolder2 = thumbParts2[thumbParts2.length - 4];
			final String shareImagePath2 = FileManage.GetTopImg(templateFolder2);
			final String shareUrl2 = info.getNefurl();
			// w_url carries the remote thumb URL, while img is the local cover found with the same
			// fourth-from-last segment rule that getView uses.
			final String shareWebUrl2 = info.getNefthumb();
			Intent intent = new Intent(context, ShareSendActivity.class);
			intent.putExtra("title", shareTitle2);
			intent.putExtra("content", shareContent2);
			intent.putExtra("img", shareImagePath2);
			intent.putExtra("url", shareUrl2);
			intent.putExtra("w_url", shareWebUrl2);
			context.startActivity(intent);
			activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;

		case 2:
			final String shareTitle3 = info.getNefpartyname();
			// The party text joins the Nefgroom field, the event time, the address and the
			// description with spaces.
			final String shareContent3 = info.getNefgroom() + " "
					+ TimeDate.timestampToStr_ne(Long.valueOf(info.getNeftimestamp()))
					+ " " + info.getNefaddress() + " " + info.getNefdescription();
			String[] thumbParts3 = info.getNefthumb().split("/");
			String templateFolder3 = thumbParts3[thumbParts3.length - 4];
			final String shareImagePath3 = FileManage.GetTopImg(templateFolder3);
			final String shareUrl3 = info.getNefurl();
			final String shareWebUrl3 = info.getNefthumb();
			Intent intent3 = new Intent(context, ShareSendActivity.class);
			intent3.putExtra("title", shareTitle3);
			intent3.putExtra("content", shareContent3);
			intent3.putExtra("img", shareImagePath3);
			intent3.putExtra("url", shareUrl3);
			intent3.putExtra("w_url", shareWebUrl3);
			context.startActivity(intent3);
			activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without touching selectInfos, and invalidates the list instead
	 * of only reporting a change.
	 */
	public void setList(List<Userdata> list) {
		data = list;
		notifyDataSetInvalidated();
	}

	/**
	 * Appends into the list object already held, so whoever supplied that list sees it grow.
	 */
	public void addList(List<Userdata> list) {
		if (data != null) {
			data.addAll(list);
			notifyDataSetChanged();
		} else {
			setList(list);
		}
	}

	/**
	 * The hosting screen whose row_index, ChooseDel, progress dialog and transitions this adapter
	 * drives.
	 */
	private MainActivity activity;
}
