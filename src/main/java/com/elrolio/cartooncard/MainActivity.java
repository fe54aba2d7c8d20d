/*
 * Shows the user's invitations in a pull-to-refresh list, keeps a local database in step with the
 * server, and lets the user open, delete or batch-delete entries. On resume, on pull-down and on
 * each XTTZSend broadcast, multiHistory first reloads `data` from the database. It then asks the
 * server for up to 30 entries, updates rows the database already has and inserts the rest, and
 * reloads `data` once more. Pull-up paging (GetBottom) appends server rows to `data` only, so the
 * next database reload replaces them. `data`, `selectInfos` and `row_index` are shared by the list
 * handlers, the batch-delete buttons and the adapter, and stay index-aligned with the adapter's
 * rows.
 */
package com.elrolio.cartooncard;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renteza.kyydatabase.Userdata;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrolio.adapter.MainApdater;
import com.elrolio.constants.Constants;
import com.elrolio.constants.SelectInfo;
import com.elrolio.constants.TimeDate;
import com.elrolio.constants.Tool;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.model.CustomListInfo;
import com.elrolio.model.MarryListInfo;
import com.elrolio.model.PartyListInfo;
import com.elrolio.setting.SettingActivity;
import com.elrolio.welcome.Welcome;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles its own long presses; clicks and item clicks come through overrides of BaseActivity
 * methods, which are called first.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {

	private TextView main_title;
	private ImageView main_setting;
	private ImageView main_delimg;
	private RelativeLayout main_title_re;
	private PullToRefreshListView listView;
	private ListView list_response;
	private MainApdater apdater;
	/**
	 * Rows currently shown, in adapter order; list-view positions are one higher than indexes
	 * here, so the item handlers subtract 1.
	 */
	private List<Userdata> data;
	private DBHelper dbHelper;
	/**
	 * Server id of the row picked by the last item click or long press; deleteRecords sends it.
	 */
	private String remove_id;
	private RelativeLayout main_select_re;
	private ImageView main_addview;
	private MessageReceiver receiver;
	private ImageView show_img;
	/**
	 * Ids sent by the last batch delete; rebuilt on every MoreDel call.
	 */
	private JSONArray uniqueIds;
	public Button main_select_qx;
	public Button main_select_del;
	private ImageView main_select_img;
	/**
	 * Number of rows ticked in selection mode; ChooseDel reads it for the delete-button label and
	 * the select-all check.
	 */
	public int row_index = 0;
	/**
	 * Select-all state; ChooseDel recomputes it from row_index, so it is true only when every row
	 * is ticked and there is at least one.
	 */
	private boolean is_choose = false;
	private View recommend_view;
	private ImageView recommend_img;
	/**
	 * Wobble animation of the recommend image; stays null until the first start in onResume.
	 */
	private ObjectAnimator animator;
	/**
	 * Index in `data` of the row to drop once a single delete succeeds.
	 */
	private int remove_row;
	/**
	 * Read once at creation and stamped on rows inserted by the Add methods; the fetch methods
	 * read a fresh copy themselves.
	 */
	private String token;
	/**
	 * One flag per row of `data`, by index; replaced whenever selection mode starts, select-all
	 * toggles or a batch delete ends.
	 */
	private List<SelectInfo> selectInfos;
	FeedbackAgent fb;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The database helper must exist before onResume runs, because multiHistory reads it
		// straight away.
		dbHelper = DBHelper.getInstance(this);
		token = getShareValue(Constants.USER_TOKEN);
		findID();
		Listener();
		edition();
		TimeDate.getTimeZone();
		fb = new FeedbackAgent(this);
		fb.sync();
		// 开启友盟语音反馈
		fb.openAudioFeedback();

		// 开启推送
		fb.openFeedbackPush();

	}

	protected void findID() {
		super.findID();
		main_title = (TextView) findViewById(R.id.main_title);
		main_setting = (ImageView) findViewById(R.id.main_setting);
		main_delimg = (ImageView) findViewById(R.id.main_delimg);
		main_title_re = (RelativeLayout) findViewById(R.id.main_title_re);
		main_select_re = (RelativeLayout) findViewById(R.id.main_select_re);
		main_select_qx = (Button) findViewById(R.id.main_select_qx);
		main_select_del = (Button) findViewById(R.id.main_select_del);
		main_select_img = (ImageView) findViewById(R.id.main_select_img);
		listView = (PullToRefreshListView) findViewById(R.id.main_list);
		list_response = listView.getRefreshableView();
		// getLoadingLayoutProxy(false, true) addresses only the end (pull-up) loading layout, so
		// these labels show when pulling up.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以刷新");
		// BOTH turns on both callbacks of the refresh listener below: pull-down reloads and
		// pull-up pages.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		recommend_img = (ImageView) findViewById(R.id.recommend_img);
		recommend_view = findViewById(R.id.recommend_view);
		main_addview = (ImageView) findViewById(R.id.main_addview);
		show_img = (ImageView) findViewById(R.id.show_img);
		// Registered here and unregistered in onDestroy; each broadcast with action
		// Constants.XTTZSend reruns the incremental fetch.
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.XTTZSend);
		registerReceiver(receiver, filter);
	}

	protected void Listener() {
		super.Listener();
		main_setting.setOnClickListener(this);
		main_delimg.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		main_select_qx.setOnClickListener(this);
		main_select_del.setOnClickListener(this);
		main_select_img.setOnClickListener(this);
		recommend_img.setOnClickListener(this);
		// The long-press listener goes on the inner ListView, because the wrapper only gets the
		// item-click listener.
		list_response.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplication(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down asks only for entries newer than the first row, through the
				// "failure" query type.
				multiHistory("failure");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplication(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pages are 30 long, so 30 or more rows means more may wait on the server: 30 rows
				// calls GetBottom, while 12 rows only ends the spinner after a one-second delay.
				if (data.size() > 29) {
					GetBottom();
				} else {
					// 没有更多数据，稍后结束刷新状态
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								// onRefreshComplete must run on the UI thread, so the worker
								// thread posts an empty message to `handler` and doesn't call it
								// directly.
								handler.sendMessage(new Message());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
		main_addview.setOnClickListener(this);
	}

	/**
	 * Reloads `data` from the database; the first call creates and attaches the adapter, later
	 * calls give it the new list; the title is recomputed either way.
	 */
	public void InData() {
		super.InData();
		data = dbHelper.getUserdata();
		if (apdater == null) {
			apdater = new MainApdater(this, data, this);
			listView.setAdapter(apdater);
		} else {
			apdater.setUserdata(data);
		}
		showToptitle();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.recommend_img:
			// Storing "top" makes onResume hide the recommend view and cancel the wobble, and
			// stops the end listener from starting it again.
			this.setShareValue("top", "1");
			this.setCommit();
			TCAgent.onEvent(this, "推荐点击");
			intent = new Intent(this, ExtranetWeb.class);
			intent.putExtra("weburl", Constants.SDTJ);
			startActivity(intent);
			break;
		case R.id.main_setting:
			TCAgent.onEvent(getApplicationContext(), "点击设置");
			intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.main_delimg: // 批量删除
			TCAgent.onEvent(getApplicationContext(), "批量删除");
			// Resets the count before ChooseDel, so the button reads "删除(0)", and gives every row
			// an unticked flag. With row_index 0, ChooseDel sets is_choose false, so the check
			// below always picks the default image here.
			is_choose = false;
			row_index = 0;
			ChooseDel();
			selectInfos = new ArrayList<SelectInfo>();

			for (int i = 0; i < data.size(); i++) {
				SelectInfo selectInfo = new SelectInfo();
				selectInfo.is_choose = false;
				selectInfos.add(selectInfo);
			}
			apdater.setSelectData(selectInfos);
			apdater.setSelect(true);
			main_select_re.setVisibility(View.VISIBLE);
			main_title_re.setVisibility(View.GONE);
			if (is_choose) {
				main_select_img
						.setBackgroundResource(R.drawable.btn_checkbox_all_pre);
			} else {
				main_select_img
						.setBackgroundResource(R.drawable.btn_checkbox_all_def);
			}
			break;
		case R.id.main_select_img:// 全选
			// Toggles select-all and sets the count to match. For 5 rows, ticking all gives
			// row_index 5, and ChooseDel shows "删除(5)" with the checked image. With no rows,
			// row_index stays 0, so ChooseDel leaves is_choose false.
			is_choose = !is_choose;
			selectInfos = new ArrayList<SelectInfo>();
			for (int i = 0; i < data.size(); i++) {
				SelectInfo selectInfo = new SelectInfo();
				selectInfo.is_choose = is_choose;
				selectInfos.add(selectInfo);
			}
			apdater.setSelectData(selectInfos);
			apdater.setSelect(true);
			if (is_choose) {
				row_index = data.size();
				main_select_img
						.setBackgroundResource(R.drawable.btn_checkbox_all_pre);
				ChooseDel();
			} else {
				row_index = 0;
				main_select_img
						.setBackgroundResource(R.drawable.btn_checkbox_all_def);
				ChooseDel();
			}
			break;
		case R.id.main_select_qx:
			// Leaves selection mode; `selectInfos` and `row_index` keep their values until the
			// next batch-delete tap resets them.
			main_select_re.setVisibility(View.GONE);
			main_title_re.setVisibility(View.VISIBLE);
			apdater.setSelect(false);
			break;
		case R.id.main_select_del:
			// With nothing ticked, no request is sent.
			if (row_index > 0) {
				MoreDel();
			}
			break;
		case R.id.main_addview:
			intent = new Intent(this, MenuActivity.class);
			startActivityForResult(intent, 0);
			// Rotates the add button 225 degrees; onActivityResult turns it back to 0 when the
			// menu returns result 100 or SENDBACK.
			this.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			ViewPropertyAnimator.animate(main_addview).rotation(225)
					.setDuration(800).start();
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Item clicks only open details outside selection mode; there, row taps belong to the
		// adapter.
		if (!apdater.is_select) {
			Userdata userdata = data.get(position - 1);
			remove_id = userdata.getNefid();
			remove_row = position - 1;
			String nefid = userdata.getNefid();
			// A non-zero unread count is cleared on the server, and then in the local row.
			if (userdata.getNefnumber() > 0) { // 清除阅读数
				cleanNumber(nefid);
			}
			String title = "";
			// Type 0 uses its own title, type 1 joins groom and bride with a wedding suffix, and
			// any other type uses the party name.
			if (userdata.getNeftype() == 0) {
				title = userdata.getNeftitle();
			} else if (userdata.getNeftype() == 1) {
				title = userdata.getNefgroom() + " " + userdata.getNefbride()
						+ " 婚礼";
			} else {
				title = userdata.getNefpartyname();
			}
			// Dates are stored as millisecond strings and passed on in seconds: "1500000000000"
			// becomes 1500000000. A non-numeric string makes Long.valueOf throw
			// NumberFormatException.
			long datetime = Long.valueOf(userdata.getNefdate()) / 1000;
			long closetimestamp = Long.valueOf(userdata.getNefclosetimestamp()) / 1000;
			long timestamp = Long.valueOf(userdata.getNeftimestamp()) / 1000;
			int maxnun = userdata.getNeftotal();
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("nefid", nefid);
			intent.putExtra("title", title);
			intent.putExtra("datetime", datetime);
			intent.putExtra("closetimestamp", closetimestamp);
			intent.putExtra("timestamp", timestamp);
			intent.putExtra("maxnun", maxnun);
			startActivityForResult(intent, 0);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter `data` hides the field, so the branches below use `this.data` for the row
		// list.
		if (resultCode == 100) {
			ViewPropertyAnimator.animate(main_addview).rotation(0)
					.setDuration(800).start();
		} else if (resultCode == Constants.SENDBACK) {
			ViewPropertyAnimator.animate(main_addview).rotation(0)
					.setDuration(800).start();
			// When the application's is_save flag is set, the first row of the reloaded list is
			// passed to the adapter's SendView.
			BaseApplication application = (BaseApplication) getApplication();
			if (application.is_save) {
				this.data = dbHelper.getUserdata();
				Userdata userdata = this.data.get(0);
				apdater.SendView(userdata);
			}
		} else if (resultCode == Constants.EXITBACK) {
			// EXITBACK closes this screen and starts Welcome with REORDER_TO_FRONT; CHECKTOKEN
			// below only closes it.
			this.finish();
			Intent intent = new Intent(this, Welcome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 0);
		} else if (resultCode == Constants.CHECKTOKEN) {
			this.finish();
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// In selection mode, long presses do nothing.
		if (!apdater.is_select) {
			TCAgent.onEvent(getApplicationContext(), "删除邀约");
			Tool.ShowLog(position + "");
			remove_row = position - 1;
			Userdata userdata = data.get(remove_row);
			remove_id = userdata.getNefid();
			dialog();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * The confirm button starts deleteRecords with the remove_id and remove_row set just before;
	 * cancel only dismisses.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteRecords();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
		builder.show();
	}

	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(getApplicationContext(), "首页");
		String top = getShareValue("top");
		// Once the recommend image has been tapped, the animation is cancelled and its view
		// hidden; until then it is started only once, while animator is still null.
		if (top.length() > 0) {
			if (animator != null) {
				animator.clone();
				animator.cancel();
			}
			recommend_view.setVisibility(View.GONE);
		} else {
			if (animator == null) {
				AnimationView();
			}
		}
		// With rows on screen, only newer entries are asked for ("failure" with the first row's
		// date); with none, a full first page is asked for ("success" with time "-1").
		if (data != null) {
			if (data.size() > 0) {
				multiHistory("failure");
			} else {
				multiHistory("success");
			}
		} else {
			multiHistory("success");

		}
	}

	private void multiHistory(String queryType) {
		// InData runs first so the list shows the stored rows at once, and `data` is current when
		// the cursor date is picked below.
		InData();
		String token = this.getShareValue(Constants.USER_TOKEN);
		String time = "-1";
		// Only the "failure" type sends a cursor: the date of row 0, or "-1" when there are no
		// rows; "success" always sends "-1".
		if (queryType.equals("failure")) {
			if (data.size() > 0) {
				time = data.get(0).getNefdate();
			} else {
				time = "-1";
			}
		}

		HttpManage.multiHistory(token, time, 30, queryType, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					// The response has three arrays: marryList becomes type 1 rows, customList
					// type 0 and partyList type 2.
					JSONObject jsonObject = JSON.parseObject(content);
					List<MarryListInfo> marryListInfos = JSON.parseArray(
							jsonObject.getString("marryList"),
							MarryListInfo.class);
					for (int i = 0; i < marryListInfos.size(); i++) {
						MarryListInfo minfo = marryListInfos.get(i);
						// Only entries that dbHelper.updataUserdata reports as not present are
						// inserted. Every other entry is skipped.
						boolean is_cz = dbHelper.updataUserdata(
								minfo.unquieId, minfo.closeTimestamp,minfo.total,
								minfo.number);
						if (!is_cz) {
							AddMarryList(minfo);
						}
					}
					List<CustomListInfo> customListInfos = JSON.parseArray(
							jsonObject.getString("customList"),
							CustomListInfo.class);
					for (int i = 0; i < customListInfos.size(); i++) {
						CustomListInfo cinfo = customListInfos.get(i);
						boolean is_cz = dbHelper.updataUserdata(
								cinfo.unquieId, cinfo.closeTimestamp,cinfo.total,cinfo.number);
						if (!is_cz) {
							AddCustomList(cinfo);
						}
					}
					List<PartyListInfo> partyListInfos = JSON.parseArray(
							jsonObject.getString("partyList"),
							PartyListInfo.class);
					for (int i = 0; i < partyListInfos.size(); i++) {
						PartyListInfo pinfo = partyListInfos.get(i);
						boolean is_cz = dbHelper.updataUserdata(
								pinfo.unquieId, pinfo.closeTimestamp,pinfo.total,pinfo.number);
						if (!is_cz) {
							AddPartyList(pinfo);
						}
					}
				}
				// Runs whether or not the request succeeded, so the list is reloaded and the
				// spinner always stops.
				data = dbHelper.getUserdata();
				apdater.setUserdata(data);
				showToptitle();
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so its messages are handled on the UI thread;
	 * each one only ends the refresh state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.onRefreshComplete();
		}
	};

	private void GetBottom() {
		// The date of the last row is the cursor for the next page of 30, fetched with the
		// "success" type.
		Userdata userdata = data.get(data.size() - 1);
		String timestamp = userdata.getNefdate();
		final String token = this.getShareValue(Constants.USER_TOKEN);
		HttpManage.multiHistory(token, timestamp, 30, "success",
				new ResultBack() {

					@Override
					public void callback(boolean ok, String content) {
						if (ok) {
							JSONObject jsonObject = JSON.parseObject(content);
							List<MarryListInfo> marryListInfos = JSON
									.parseArray(
											jsonObject.getString("marryList"),
											MarryListInfo.class);
							for (int i = 0; i < marryListInfos.size(); i++) {
								MarryListInfo info = marryListInfos.get(i);
								// Rows built here go into `data` only, not the database, so the
								// next InData or multiHistory call replaces them with the stored
								// rows.
								Userdata userdata = new Userdata();
								userdata.setNefAccount(token);
								userdata.setNeftype(1);
								userdata.setNefid(info.unquieId);
								userdata.setNefbride(info.bride);
								userdata.setNefgroom(info.groom);
								userdata.setNefaddress(info.address);
								userdata.setNefimages(info.images);
								userdata.setNeftimestamp(info.timestamp);
								userdata.setNefdate(info.date);
								userdata.setNefurl(info.url);
								userdata.setNeftypeId(info.typeId);
								userdata.setNeftemplateurl(info.templateUrl);
								userdata.setNefbackground(info.background);
								userdata.setNefmusicurl(info.musicUrl);
								userdata.setNefthumb(info.thumb);
								userdata.setNefnumber(info.number);
								userdata.setNeftotal(info.total);
								userdata.setNefclosetimestamp(info.closeTimestamp);
								MainActivity.this.data.add(userdata);
							}
							List<CustomListInfo> customListInfos = JSON
									.parseArray(
											jsonObject.getString("customList"),
											CustomListInfo.class);
							for (int i = 0; i < customListInfos.size(); i++) {
								CustomListInfo info = customListInfos.get(i);
								Userdata userdata = new Userdata();
								userdata.setNefAccount(token);
								userdata.setNeftype(0);
								userdata.setNefid(info.unquieId);
								userdata.setNefimages(info.images);
								userdata.setNeftitle(info.title);
								userdata.setNeflogo(info.logo);
								userdata.setNefmusic(info.music);
								userdata.setNefcontent(info.content);
								userdata.setNeftimestamp(info.timestamp);
								userdata.setNefdate(info.date);
								userdata.setNefclosetimestamp(info.closeTimestamp);
								userdata.setNeftemplateurl(info.templateUrl);
								userdata.setNefurl(info.url);
								userdata.setNeftypeId(info.typeId);
								userdata.setNefthumb(info.thumb);
								userdata.setNefnumber(info.number);
								userdata.setNeftotal(info.total);
								MainActivity.this.data.add(userdata);
							}

							List<PartyListInfo> partyListInfos = JSON
									.parseArray(
											jsonObject.getString("partyList"),
											PartyListInfo.class);
							for (int i = 0; i < partyListInfos.size(); i++) {
								PartyListInfo info = partyListInfos.get(i);
								Userdata userdata = new Userdata();
								userdata.setNefAccount(token);
								userdata.setNeftype(2);
								userdata.setNefid(info.unquieId);
								userdata.setNefaddress(info.address);
								userdata.setNefimages(info.images);
								userdata.setNeftape(info.tape);
								userdata.setNefgroom(info.contact);
								userdata.setNeftimestamp(info.timestamp);
								userdata.setNefclosetimestamp(info.closeTimestamp);
								userdata.setNefdescription(info.description);
								userdata.setNefdate(info.date);
								userdata.setNefurl(info.url);
								userdata.setNeftypeId(info.typeId);
								userdata.setNefpartyname(info.partyName);
								userdata.setNeftemplateurl(info.templateUrl);
								userdata.setNefcardtypeId(info.cardTypeId);
								userdata.setNefthumb(info.thumb);
								userdata.setNefnumber(info.number);
								userdata.setNeftotal(info.total);
								MainActivity.this.data.add(userdata);
							}
						}

						// Runs on failure too, so the pull-up spinner always stops.
						apdater.setUserdata(data);
						showToptitle();
						listView.onRefreshComplete();
					}
				});
	}

	/**
	 * Builds a type 1 (wedding) row from a server entry, stamps it with the token read in
	 * onCreate, and stores it in the database.
	 */
	private void AddMarryList(MarryListInfo info) {
		Userdata userdata = new Userdata();
		userdata.setNefAccount(token);
		userdata.setNeftype(1);
		userdata.setNefid(info.unquieId);
		userdata.setNefbride(info.bride);
		userdata.setNefgroom(info.groom);
		userdata.setNefaddress(info.address);
		userdata.setNefimages(info.images);
		userdata.setNeftimestamp(info.timestamp);
		userdata.setNefdate(info.date);
		userdata.setNefurl(info.url);
		userdata.setNeftypeId(info.typeId);
		userdata.setNeftemplateurl(info.templateUrl);
		userdata.setNefbackground(info.background);
		userdata.setNefmusicurl(info.musicUrl);
		userdata.setNefthumb(info.thumb);
		userdata.setNefnumber(info.number);
		userdata.setNeftotal(info.total);
		userdata.setNefclosetimestamp(info.closeTimestamp);
		dbHelper.addUserdata(userdata);

	}

	/**
	 * Builds a type 0 row with title, logo, music and content, and stores it in the database.
	 */
	private void AddCustomList(CustomListInfo info) {
		Userdata userdata = new Userdata();
		userdata.setNefAccount(token);
		userdata.setNeftype(0);
		userdata.setNefid(info.unquieId);
		userdata.setNefimages(info.images);
		userdata.setNeftitle(info.title);
		userdata.setNeflogo(info.logo);
		userdata.setNefmusic(info.music);
		userdata.setNefcontent(info.content);
		userdata.setNeftimestamp(info.timestamp);
		userdata.setNefdate(info.date);
		userdata.setNefclosetimestamp(info.closeTimestamp);
		userdata.setNeftemplateurl(info.templateUrl);
		userdata.setNefurl(info.url);
		userdata.setNeftypeId(info.typeId);
		userdata.setNefthumb(info.thumb);
		userdata.setNefnumber(info.number);
		userdata.setNeftotal(info.total);
		dbHelper.addUserdata(userdata);

	}

	/**
	 * Builds a type 2 (party) row and stores it in the database; the contact is kept in the groom
	 * field.
	 */
	private void AddPartyList(PartyListInfo info) {
		Userdata userdata = new Userdata();
		userdata.setNefAccount(token);
		userdata.setNeftype(2);
		userdata.setNefid(info.unquieId);
		userdata.setNefaddress(info.address);
		userdata.setNefimages(info.images);
		userdata.setNeftape(info.tape);
		userdata.setNefgroom(info.contact);
		userdata.setNeftimestamp(info.timestamp);
		userdata.setNefclosetimestamp(info.closeTimestamp);
		userdata.setNefdescription(info.description);
		userdata.setNefdate(info.date);
		userdata.setNefurl(info.url);
		userdata.setNeftypeId(info.typeId);
		userdata.setNefpartyname(info.partyName);
		userdata.setNeftemplateurl(info.templateUrl);
		userdata.setNefcardtypeId(info.cardTypeId);
		userdata.setNefthumb(info.thumb);
		userdata.setNefnumber(info.number);
		userdata.setNeftotal(info.total);
		dbHelper.addUserdata(userdata);
	}

	/**
	 * An inner class, so each received broadcast can run the activity's incremental multiHistory
	 * fetch.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			multiHistory("failure");
		}
	}

	private void showToptitle() {
		int num = 0;
		// Close timestamps are compared in milliseconds against the current time, so a row counts
		// as running until it closes.
		long now = Calendar.getInstance().getTimeInMillis();
		for (int i = 0; i < data.size(); i++) {
			Userdata userdata = data.get(i);
			if (now < Long.valueOf(userdata.getNefclosetimestamp())) {
				num++;
			}
		}
		if (data.size() > 0) {
			// For example, 3 rows with one closing later than now read "共3个邀约,1个正在进行......", and
			// the empty-state image is hidden.
			main_title.setText("共" + data.size() + "个邀约," + num + "个正在进行......");
			show_img.setVisibility(View.GONE);
		} else {
			// With no rows, a prompt replaces the count and the empty-state image is shown.
			main_title.setText("您还没有发起邀请哦，点击加号开始吧！");
			show_img.setVisibility(View.VISIBLE);
		}
	}

	private void cleanNumber(final String unquieId) {
		HttpManage.cleanNumber(token, unquieId, new ResultBack() {
			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					// The one-argument updataUserdata updates only the stored row; `data` keeps
					// its old count until the next reload.
					dbHelper.updataUserdata(unquieId);
				}
			}

		});
	}

	private void deleteRecords() {
		// The progress dialog is dismissed first in the callback, on success and on failure alike.
		ShowDialog();
		HttpManage.deleteRecords(remove_id, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				disDialog();
				if (ok) {
					// On success, the row is removed from the database and from `data` by the
					// index captured at the long press.
					dbHelper.clearUserdata(remove_id);
					data.remove(remove_row);
					apdater.setUserdata(data);
					showToptitle();
					showToast("删除成功");
				} else {
					showToast("删除失败");
				}
			}

		});

	}

	protected void onPause() {
		super.onPause();
		// Pairs with the onPageStart call in onResume for the same page name.
		TCAgent.onPageEnd(getApplicationContext(), "首页");
	}

	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in findID.
		unregisterReceiver(receiver);
	}

	private void edition() {
		// Sends the app's version constant; only a true "update" flag in the response opens the
		// update dialog.
		HttpManage.checkversion(Constants.Version, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					boolean update = JSON.parseObject(content).getBoolean(
							"update");
					if (update) {
						bbdialog();
					}
				}
			}

		});
	}

	/**
	 * The confirm button opens the download page through qdonclick; the cancel button does nothing
	 * but dismiss.
	 */
	private void bbdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("目前版本不是最新版本，请点击更新");
		builder.setTitle("版本更新");
		builder.setPositiveButton("确定", new qdonclick());
		builder.setNegativeButton("取消", new qxonclick());
		builder.create();
		builder.show();
	}

	// 安装
	private void installApk(String filename) {
		// Opens the file with the APK MIME type through a VIEW intent; NEW_TASK is added to the
		// intent's flags.
		File file = new File(filename);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	// 确定按钮
	class qdonclick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the fixed page in whatever app handles ACTION_VIEW for that URI.
			Uri uri = Uri
					.parse("http://zhushou.360.cn/detail/index/soft_id/2345737?recrefer=SE_D_快邀约");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	// 取消按钮
	class qxonclick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * Updates the delete-button label and derives select-all from the count: 4 ticked of 4 rows
	 * shows checked, while 0 of 0 shows unchecked.
	 */
	public void ChooseDel() {
		main_select_del.setText("删除(" + row_index + ")");
		if (row_index == data.size() && row_index != 0) {
			is_choose = true;
		} else {
			is_choose = false;
		}
		if (is_choose) {
			main_select_img
					.setBackgroundResource(R.drawable.btn_checkbox_all_pre);
		} else {
			main_select_img
					.setBackgroundResource(R.drawable.btn_checkbox_all_def);
		}
	}

	private void MoreDel() {
		uniqueIds = new JSONArray();
		final List<Userdata> list = new ArrayList<Userdata>();
		// Walks the flags by index into `data`, so the two lists must still be the same length and
		// order.
		for (int i = 0; i < selectInfos.size(); i++) {
			SelectInfo info = selectInfos.get(i);
			if (info.is_choose) {
				Userdata userdata = data.get(i);
				list.add(userdata);
				uniqueIds.add(userdata.getNefid());
			}
		}
		this.ShowDialog();
		HttpManage.remove(uniqueIds, new ResultBack() {
			@Override
			public void callback(boolean ok, String content) {
				disDialog();
				if (ok) {
					for (int i = 0; i < list.size(); i++) {
						Userdata userdata = list.get(i);
						// Removes by object, not index, because each removal would shift the
						// positions of the rows after it.
						data.remove(userdata);
						dbHelper.clearUserdata(userdata.getNefid());
					}
					// For example, 5 rows with 2 ticked and a count of 2 leave 3 rows, a count of
					// 0 and the label "删除(0)". Selection mode stays on with every flag cleared.
					row_index = row_index - list.size();
					list.clear();
					selectInfos = new ArrayList<SelectInfo>();
					for (int i = 0; i < data.size(); i++) {
						SelectInfo selectInfo = new SelectInfo();
						selectInfo.is_choose = false;
						selectInfos.add(selectInfo);
					}
					apdater.setSelectData(selectInfos);
					apdater.setSelect(true);
					showToptitle();
					ChooseDel();
				} else {
					showToast("删除失败");
				}
			}

		});
	}

	private void AnimationView() {
		// Swings the image to -30 and +30 degrees and back to 0 within 500 ms.
		animator = ObjectAnimator.ofFloat(recommend_img, "rotation", 0f, -30f,
				0f, 30f, 0f).setDuration(500);
		animator.addListener(new Animation());
		animator.start();
	}

	class Animation implements Animator.AnimatorListener {
		public void onAnimationCancel(Animator arg0) {
		}

		public void onAnimationEnd(Animator arg0) {
			String top = MainActivity.this.getShareValue("top");
			// Starts the next swing only while "top" is still empty, so the wobble loops until the
			// recommend image is tapped.
			if (top.length() <= 0) {
				AnimationView();
			}
		}

		public void onAnimationRepeat(Animator arg0) {
		}

		public void onAnimationStart(Animator arg0) {
		}
	}
}
