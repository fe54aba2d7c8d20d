/*
 * Sign-up list for one invitation, identified by the nefid extra. InData binds the rows cached in
 * the database. renewal then fetches entries newer than the first stored row's timestamp, stores
 * them under nefid and rebinds the list. Header buttons lead two ways: to a time picker whose
 * TimeBack calls dueDate to change the deadline, or to a confirm dialog that calls deleteRecords.
 * The ProgressView is drawn from the datetime, closetimestamp, timestamp and maxnun extras, held
 * in seconds.
 */
package com.elrolio.cartooncard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renteza.kyydatabase.Contacts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrolio.adapter.DetailApdater;
import com.elrolio.constants.Constants;
import com.elrolio.constants.TimeDate;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.view.ProgressView;
import com.elrolio.view.ShowTimeBack;
import com.elrolio.view.ShowTimeView;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.List;

public class DetailActivity extends BaseActivity implements ShowTimeBack {
	private String nefid;
	private LinearLayout tp_back;
	private TextView tp_title;
	private String title;
	private ListView  list_response;
	private View headview;
	private PullToRefreshListView listView;
	private ProgressView showtime_pro;
	/**
	 * datetime, closetimestamp and timestamp are seconds, as the /1000 and *1000 conversions below
	 * show. timestamp is the activity time that the deadline must stay before.
	 */
	private Long datetime;
	private Long closetimestamp;
	private Long timestamp;
	private int maxnun;
	private DBHelper dbHelper;// 本地数据库
	private List<Contacts> data;// 数据
	private LinearLayout show_del, show_endtime;// 删除 重选截止时间
	private ShowTimeView showTimeView;
	private View bottom;
	private DetailApdater apdater;
	private ImageView show_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(this);
		setContentView(R.layout.activity_detail);
		initIntent();
		findID();
		Listener();
		InData();
		// renewal runs after InData, so cached rows appear at once and the server update replaces
		// the adapter later.
		renewal();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		nefid = getIntent().getStringExtra("nefid");
		title = getIntent().getStringExtra("title");
		// A missing extra gives 0.
		datetime = getIntent().getLongExtra("datetime", 0);
		closetimestamp = getIntent().getLongExtra("closetimestamp", 0);
		timestamp=getIntent().getLongExtra("timestamp", 0);
		maxnun = getIntent().getIntExtra("maxnun", 0);
	}

	@Override
	protected void findID() {
		super.findID();
		bottom = findViewById(R.id.bottom);
		listView = (PullToRefreshListView) findViewById(R.id.detail_list);
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刷新前
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");// 刷新时
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");// 刷新前松开手时
		// BOTH enables pull-down, which re-fetches through renewal, and pull-up, which only ends
		// the refresh animation.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		list_response = listView.getRefreshableView();
		headview = LayoutInflater.from(this).inflate(R.layout.view_headview,
				null);
		show_endtime = (LinearLayout) headview.findViewById(R.id.show_endtime);
		show_del = (LinearLayout) headview.findViewById(R.id.show_del);
		// The header is added to the inner ListView, so the delete and deadline buttons scroll
		// with the rows.
		list_response.addHeaderView(headview);
		showtime_pro = (ProgressView) findViewById(R.id.showtime_pro);
		showtime_pro.SetWidth(4);
		showtime_pro.SetTop(10);
		showtime_pro.setNewProgress(datetime,closetimestamp,timestamp, maxnun,
				dip2px(40));
		tp_back = (LinearLayout) findViewById(R.id.tp_back);
		tp_title = (TextView) findViewById(R.id.tp_title);
		tp_title.setText(title);
		showTimeView = new ShowTimeView(this, this);
		show_img = (ImageView) findViewById(R.id.show_img);
	}

	@Override
	protected void Listener() {
		super.Listener();
		tp_back.setOnClickListener(this);
		show_endtime.setOnClickListener(this);
		show_del.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) // 顶部刷新
			{
				String label = DateUtils.formatDateTime(DetailActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				renewal();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) // 底部刷新
			{
				String label = DateUtils.formatDateTime(DetailActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// A short delay followed by a Handler message ends the refresh on the main thread
				// after the gesture has started.
				if (data.size() > 30) {
					handler.sendEmptyMessageDelayed(0, 100);
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(100);
								handler.sendMessage(new Message());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

		});
	}

	@Override
	public void InData() {
		super.InData();
		data = dbHelper.getContacts(nefid);
		apdater = new DetailApdater(DetailActivity.this, data);
		listView.setAdapter(apdater);
		apdater.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tp_back:
			finish();
			break;
		case R.id.show_endtime:
			TCAgent.onEvent(getApplicationContext(), "修改截至时间");
			// Current time in seconds, to compare with timestamp, which is also in seconds.
			Long currentime=Calendar.getInstance().getTimeInMillis()/1000;
			if(currentime<=timestamp){
			// closetimestamp is in seconds, so *1000 gives the milliseconds that timestampToStr_ne
			// formats as the picker's starting value.
			String time=TimeDate.timestampToStr_ne(closetimestamp*1000);
			showTimeView.showpop(bottom,time);
			}
			else{
				showToast("活动时间已过");
			}
			break;
		case R.id.show_del:
			TCAgent.onEvent(getApplicationContext(), "删除邀约");
			// Deletion happens only after the positive button of this dialog is pressed.
			dialog();
			break;
		}
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteRecords();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// 创建
		builder.create();
		// 显示
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void TimeBack(String timedata,String time) {
		// time is a milliseconds string. With timestamp 5000, "4999000" becomes 4999 and is
		// accepted, while "5000000" becomes 5000 and is rejected, since the check is strictly
		// less.
		if ((Long.valueOf(time) / 1000) < timestamp) {
			dueDate(time);
		} else {
			showToast("必须小于活动时间哦");
		}
	}

	@Override
	public void ErrBack() {

	}

	/**
	 * 声明一个Handler用于结束刷新状态
	 */
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so messages from the worker
		// thread end the refresh on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
		}
	};

	/**
	 * 加载最新数据
	 */
	private void renewal() {
		List<Contacts> datamsg = dbHelper.getContacts(nefid);
		// This local shadows the timestamp field and is the string marker sent to the server.
		String timestamp = "";
		if (datamsg.size() > 0) {
			// The first stored row supplies the marker. "-1" is sent when nothing is stored.
			Contacts contacts = datamsg.get(0);
			timestamp = contacts.getTimestamp();

		} else {
			timestamp = "-1";
		}

		HttpManage.renewal(nefid, timestamp, -1, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					List<Contacts> contacts = JSON.parseArray(content,
							Contacts.class);
					for (int i = 0; i < contacts.size(); i++) {
						Contacts contact = contacts.get(i);
						// Each row is tagged with this nefid before it is stored, so the
						// getContacts(nefid) query that follows includes it.
						contact.setNefid(nefid);
						dbHelper.addContacts(contact);
					}
					data = dbHelper.getContacts(nefid);
					apdater = new DetailApdater(DetailActivity.this, data);
					listView.setAdapter(apdater);
					apdater.notifyDataSetChanged();
					// The refresh is ended in both branches, so the spinner stops even when the
					// request fails.
					listView.onRefreshComplete();
					// The empty-state image shows only when no rows are left after the merge.
					if (data.size() > 0) {
						show_img.setVisibility(View.GONE);
					} else {
						show_img.setVisibility(View.VISIBLE);
					}

				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 重选截至时间
	 */
	private void dueDate(final String timeline) {
		// The progress dialog is dismissed first thing in the callback, whatever the outcome.
		ShowDialog();
		HttpManage.dueDate(nefid, timeline, TimeDate.getTimeZone(),
				new ResultBack() {

					@Override
					public void callback(boolean ok, String content) {
						disDialog();
						if (ok) {
							// The local row, closetimestamp and the progress bar change only on
							// success. The milliseconds value is divided by 1000 to keep the field
							// in seconds.
							dbHelper.updataUserdata(nefid, timeline);
							closetimestamp = Long.valueOf(timeline) / 1000;
							showtime_pro.setNewProgress(datetime,
									closetimestamp,timestamp, maxnun, dip2px(40));
							
							showToast("修改成功");
						} else {
							showToast("修改失败");
						}
					}
				});
	}

	/**
	 * 删除邀约
	 */
	private void deleteRecords() {
		ShowDialog();
		HttpManage.deleteRecords(nefid, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				disDialog();
				if (ok) {
					dbHelper.clearUserdata(nefid);
					// DELBACK tells the caller this invitation was deleted. The local rows for
					// nefid are cleared just before it is sent.
					setResult(Constants.DELBACK);
					finish();
					showToast("删除成功");
				} else {
					showToast("删除失败");
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired on resume and pause under the same page name.
		TCAgent.onPageStart(getApplicationContext(), "报名列表");
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getApplicationContext(), "报名列表");
	}
}
