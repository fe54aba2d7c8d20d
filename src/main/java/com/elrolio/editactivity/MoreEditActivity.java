/*
 * Edits a business event card and turns it into a rendered image plus a server record. The editor
 * restores the single stored draft into the form and the image grid. Save, send and preview all go
 * through SendData, which validates the form, and SWdraw, which paints the form text onto the
 * template bitmap and writes a JPEG. Preview stores the draft and opens a web page. Save and send
 * instead run a callback chain: upload token, card upload, optional recording upload, grid images
 * uploaded one at a time, server submit, and a history refresh that closes the screen. The grid
 * list `data`, the `is_yl`/`is_save` flags and the upload result arrays are shared along that
 * chain.
 */
package com.elrolio.editactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renteza.kyydatabase.Businessdata;
import com.renteza.kyydatabase.Fixeds;
import com.renteza.kyydatabase.Infos;
import com.renteza.kyydatabase.Userdata;
import com.elrolio.adapter.ImageGridApdater;
import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.BaseApplication;
import com.elrolio.cartooncard.ChooseMusic;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.WebActivity;
import com.elrolio.constants.Constants;
import com.elrolio.constants.TimeDate;
import com.elrolio.constants.Tool;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.filemanage.FileManage;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.model.PartyListInfo;
import com.elrolio.photoshow.ImageGridInfo;
import com.elrolio.photoshow.ImgShowActivity;
import com.elrolio.view.CanvasView;
import com.elrolio.view.RecordingView;
import com.elrolio.view.ShowTimeBack;
import com.elrolio.view.ShowTimeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ShowTimeBack so the date picker created in findID reports back through TimeBack and
 * ErrBack.
 */
public class MoreEditActivity extends BaseActivity implements ShowTimeBack {

	private EditText more_title;

	private TextView more_time;

	private TextView more_bmtime;

	private EditText more_address;

	private EditText more_lxr;

	private EditText more_lxfs;

	private EditText more_content;

	private TextView more_music;

	private LinearLayout more_time_view;

	private LinearLayout more_bmtime_view;

	private LinearLayout more_music_view;

	private ScrollView more_scrollview;

	private LinearLayout tp_back;

	private TextView tp_title;

	private TextView tp_right;

	private View bottom;

	private ShowTimeView showTimeView;

	private GridView gridView;

	/**
	 * Entries with type true hold picked image paths; one entry with type false is the add tile,
	 * which is re-appended after each change so it stays last.
	 */
	private List<ImageGridInfo> data = new ArrayList<ImageGridInfo>();

	private ImageGridApdater apdater;

	private DBHelper dbHelper;

	private Businessdata businessdata;

	private LinearLayout lin_save;

	private LinearLayout lin_send;

	/**
	 * Template id used to load the Infos and Fixeds layout rows in SWdraw and sent with the party
	 * request.
	 */
	private String unquieId;

	/**
	 * File path of the template background bitmap; SWdraw decodes it and preview passes it on to
	 * WebActivity.
	 */
	private String nefmbdw;

	private String token;

	private TextView more_edit_ts;

	private String bt = "";

	private String address = "";

	private String lxr = "";

	private String lxfs = "";

	private String content = "";

	public String musicUrl = "";

	public String musicname = "";

	/**
	 * Timestamp string from the picker; TimeBack and InData parse it with Long.valueOf, so it must
	 * stay numeric once set. datatime holds the formatted text shown.
	 */
	private String time = "";

	private String bmtime = "";

	private String datatime = "";

	private String bmdatatime = "";

	/**
	 * Tells TimeBack whether the open picker sets the event time (true) or the sign-up deadline
	 * (false).
	 */
	private boolean is_time = true;

	private String JPpath;

	/**
	 * Remote URLs of uploaded grid images, sent to the server; array holds the local copies under
	 * SWPATH and localimages the original picked paths, both stored in the draft.
	 */
	private JSONArray imgs = new JSONArray();

	private JSONArray array = new JSONArray();

	private JSONArray localimages;

	private boolean is_yl = false;

	/**
	 * True only for the send button or the web page's save result; multiHistory hands it to the
	 * application before finishing.
	 */
	private boolean is_save = false;

	private String draw_url;

	/**
	 * Index into data of the grid image currently uploading; UploadGridTP advances it from its
	 * completion callback.
	 */
	private int row_index;

	private ImageView music_arr;

	private LinearLayout addrecord_lin;

	private RecordingView recordingView;

	private String tapurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DBHelper.getInstance(this);
		setContentView(R.layout.activity_moreedit);
		// The order matters: InData fills views that findID looks up and relies on dbHelper set
		// just above.
		initIntent();
		findID();
		Listener();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		unquieId = getIntent().getStringExtra("unquieId");
		nefmbdw = getIntent().getStringExtra("nefmbdw");
		token = getShareValue(Constants.USER_TOKEN);
	}

	@Override
	protected void findID() {
		super.findID();
		more_title = (EditText) findViewById(R.id.more_title);
		more_time = (TextView) findViewById(R.id.more_time);
		more_bmtime = (TextView) findViewById(R.id.more_bmtime);
		more_address = (EditText) findViewById(R.id.more_address);
		more_lxr = (EditText) findViewById(R.id.more_lxr);
		more_lxfs = (EditText) findViewById(R.id.more_lxfs);
		more_content = (EditText) findViewById(R.id.more_content);
		more_music = (TextView) findViewById(R.id.more_music);
		more_time_view = (LinearLayout) findViewById(R.id.more_time_view);
		more_bmtime_view = (LinearLayout) findViewById(R.id.more_bmtime_view);
		more_music_view = (LinearLayout) findViewById(R.id.more_music_view);
		more_scrollview = (ScrollView) findViewById(R.id.more_scrollview);
		more_edit_ts = (TextView) findViewById(R.id.more_edit_ts);
		gridView = (GridView) findViewById(R.id.more_grid);
		// The grid starts at one row's height; ChangeGridHight resizes it once the list is known.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		linearParams.height = dip2px(100);
		gridView.setLayoutParams(linearParams);

		tp_back = (LinearLayout) findViewById(R.id.tp_back);
		tp_title = (TextView) findViewById(R.id.tp_title);
		tp_title.setText("商务编辑");
		tp_right = (TextView) findViewById(R.id.tp_right);
		bottom = findViewById(R.id.bottom);
		showTimeView = new ShowTimeView(this, this);
		lin_save = (LinearLayout) findViewById(R.id.lin_save);
		lin_send = (LinearLayout) findViewById(R.id.lin_send);
		music_arr = (ImageView) findViewById(R.id.music_arr);
		addrecord_lin = (LinearLayout) findViewById(R.id.addrecord_lin);
		recordingView = new RecordingView(this, R.layout.view_recording);
		recordingView.SetMoreContext(this);
		addrecord_lin.addView(recordingView.getView());
	}

	@Override
	protected void Listener() {
		super.Listener();
		gridView.setOnItemClickListener(this);
		more_time_view.setOnClickListener(this);
		more_bmtime_view.setOnClickListener(this);
		more_music_view.setOnClickListener(this);
		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
		lin_save.setOnClickListener(this);
		lin_send.setOnClickListener(this);
		music_arr.setOnClickListener(this);
		more_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows 70 minus the length. For example, 75 typed characters show -5 in red.
				// SendData enforces the same 70 limit.
				String content = more_content.getText().toString();
				String show_ts = "剩余" + (70 - content.length()) + "字";
				more_edit_ts.setText(show_ts);
				if (content.length() > 70) {
					more_edit_ts.setTextColor(Color.RED);
				} else {
					more_edit_ts.setTextColor(0xffb8b8b8);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void InData() {
		super.InData();
		bmtime = "";
		time = "";
		// Contact name and phone default to the stored user values; a draft overrides them only
		// with non-empty values.
		lxr = getShareValue(Constants.USER_NAME);
		more_lxr.setText(lxr);
		lxfs = getShareValue(Constants.USER_PHONE);
		more_lxfs.setText(lxfs);

		List<Businessdata> businessdatas = dbHelper.getBusinessdata();
		// Every editor starts with no sound chosen; a draft restores its own below.
		Constants.is_chose = 0;
		if (businessdatas.size() > 0) {
			// Only the first stored draft is used; SWdraw and party delete drafts before adding
			// one, so at most one is kept.
			businessdata = businessdatas.get(0);
			bt = businessdata.getActivity();
			more_title.setText(bt);
			String lxr = businessdata.getContactpeople();
			if (lxr.length() > 0) {
				this.lxr = lxr;
				more_lxr.setText(this.lxr);
			}

			String lxfs = businessdata.getContactmanner();
			if (lxfs.length() > 0) {
				this.lxfs = lxfs;
				more_lxfs.setText(this.lxfs);
			}

			address = businessdata.getAddress();
			more_address.setText(address);

			content = businessdata.getSummary();
			more_content.setText(content);

			time = businessdata.getTime();
			// The draft stores raw timestamps; they are formatted for display here, while time and
			// bmtime keep the raw strings for the request.
			datatime = TimeDate.timestampToStr_ne(Long.valueOf(time));
			more_time.setText(datatime);

			bmtime = businessdata.getEndtime();
			bmdatatime = TimeDate.timestampToStr_ne(Long.valueOf(bmtime));
			more_bmtime.setText(bmdatatime);

			// The draft's localimages JSON array of original paths is turned back into image
			// entries ahead of the add tile.
			List<String> list = JSON.parseArray(businessdata.getLocalimages(), String.class);
			for (int i = 0; i < list.size(); i++) {
				ImageGridInfo info = new ImageGridInfo();
				info.type = true;
				info.path = list.get(i);
				data.add(info);
			}

			musicname = businessdata.getMusicname();
			musicUrl = businessdata.getMusic();
			more_music.setText(musicname);
			// A music URL with a name is library music (state 1, shown with a clear icon). A URL
			// with no name is a recording (state 2, handed to the recording view).
			if (musicUrl.length() > 0) {
				if (musicname.length() > 0) {
					Constants.is_chose = 1;
					music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
				} else {
					Constants.is_chose = 2;
					recordingView.ShowRecord(musicUrl);
				}
			}
		}
		// The add tile goes last so onItemClick and the upload loop can skip the final entry.
		ImageGridInfo info = new ImageGridInfo();
		info.type = false;
		data.add(info);
		apdater = new ImageGridApdater(this, data, this);
		gridView.setAdapter(apdater);
		ChangeGridHight();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.music_arr:
			// The arrow clears only library music (state 1); in other states the tap does nothing.
			if (musicUrl.length() > 0 && Constants.is_chose == 1) {
				musicUrl = "";
				musicname = "";
				music_arr.setBackgroundResource(R.drawable.ic_36_arr);
				more_music.setText(musicname);
				Constants.is_chose = 0;
			}
			break;
		case R.id.tp_back:
			finish();
			break;
		case R.id.more_time_view:
			is_time = true;
			hideRJP();
			// The current display text is passed to seed the picker.
			showTimeView.showpop(bottom, datatime);
			break;
		case R.id.more_bmtime_view:
			hideRJP();
			// The deadline picker opens only after an event time has been chosen, since TimeBack
			// compares the deadline against time.
			if (datatime.length() > 0) {
				is_time = false;
				showTimeView.showpop(bottom, bmdatatime);
			}
			break;
		case R.id.more_music_view:
			// While a recording is active (state 2) music cannot be picked, and ts_1 is shown
			// instead.
			if (Constants.is_chose == 0 || Constants.is_chose == 1) {
				Intent intent = new Intent(this, ChooseMusic.class);
				intent.putExtra("typeid", "2");
				startActivityForResult(intent, 0);
			} else {
				showToast(getResources().getString(R.string.ts_1));
			}
			break;
		// The save button runs the upload chain with is_save false and the send button with true;
		// preview leaves is_save as it was.
		case R.id.lin_save:
			is_yl = false;
			is_save = false;
			SendData();
			break;
		case R.id.lin_send:
			is_yl = false;
			is_save = true;
			SendData();
			break;
		case R.id.tp_right:// 预览
			TCAgent.onEvent(getApplicationContext(), "预览", "商务编辑");
			is_yl = true;
			SendData();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideRJP() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		ImageGridInfo info = data.get(position);
		// The size counts the add tile. With three images plus the tile this sends 6, which is
		// nine minus the images present.
		int index = 10 - data.size();
		// Only the add tile opens the picker; tapping an image does nothing here.
		if (!info.type) {
			Intent intent = new Intent(this, ImgShowActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picked images come back through BaseApplication.data, not the intent. DELBACK clears the
		// grid first so that list replaces it; IMGBACK appends to it. The tile is removed and then
		// re-added so it ends up last.
		if (resultCode == Constants.IMGBACK || resultCode == Constants.DELBACK) {
			if (resultCode == Constants.DELBACK) this.data.clear();
			for (int i = 0; i < this.data.size(); i++) {
				ImageGridInfo info = this.data.get(i);
				if (info.type == false) {
					this.data.remove(info);
				}
			}
			BaseApplication application = (BaseApplication) getApplication();
			this.data.addAll(application.data);
			ImageGridInfo info = new ImageGridInfo();
			info.type = false;
			this.data.add(info);
			ChangeGridHight();
			apdater.notifyDataSetChanged();
		} else if (resultCode == Constants.MUSICBACK) {
			// ChooseMusic returns the URL and name as extras; a named selection always means
			// library music, state 1.
			this.musicUrl = data.getStringExtra("url");
			this.musicname = data.getStringExtra("name");
			more_music.setText(musicname);
			music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
			Constants.is_chose = 1;
		} else if (resultCode == Constants.WEBSENDBACK) {
			is_yl = false;
			is_save = false;
			SendData();
		} else if (resultCode == Constants.WEBSAVEBACK) {
			is_yl = false;
			is_save = true;
			SendData();
		} else if (resultCode == Constants.CHECKTOKEN) {
			// A token-check result is passed up to the caller and this screen closes.
			setResult(Constants.CHECKTOKEN);
			finish();
		}
	}

	@Override
	public void ChangeGridHight() {
		// Sizes include the add tile: 1-3 entries give 100dp, 4-6 give 209dp, 7 or more give
		// 318dp. For example, five images plus the tile make 6, giving 209dp.
		if (data.size() < 4) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
			linearParams.height = dip2px(100);
			gridView.setLayoutParams(linearParams);
		} else if (data.size() >= 4 && data.size() < 7) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
			linearParams.height = dip2px(209);
			gridView.setLayoutParams(linearParams);
		} else if (data.size() >= 7) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
			linearParams.height = dip2px(318);
			gridView.setLayoutParams(linearParams);
		}
		// Scrolls to the bottom so the resized grid stays in view.
		more_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
	}

	@Override
	public void TimeBack(String timedata, String timeline) {
		// Both strings come from the picker; timeline is the raw timestamp and timedata is the
		// text shown.
		if (is_time) {
			datatime = timedata;
			time = timeline;
			more_time.setText(datatime);
		} else {
			// The deadline is accepted only if strictly earlier than the event time; otherwise the
			// toast says it must be before the event.
			if (Long.valueOf(timeline) < Long.valueOf(time)) {
				bmdatatime = timedata;
				bmtime = timeline;
				more_bmtime.setText(timedata);
			} else {
				showToast("必须小于活动时间哦");
			}
		}
	}

	@Override
	public void ErrBack() {
		// Called by the picker when the chosen time is before now.
		showToast("不能小于当前时间哦");
	}

	private void SendData() {
		bt = more_title.getText().toString();
		address = more_address.getText().toString();
		lxr = more_lxr.getText().toString();
		lxfs = more_lxfs.getText().toString();
		content = more_content.getText().toString();
		// Every field but the summary is required, including both times. The length limits are
		// checked in order and only the first failure is shown.
		if (bt.length() > 0 && address.length() > 0 && lxr.length() > 0 && lxfs.length() > 0 && time.length() > 0 && bmtime.length() > 0) {
			if (bt.length() > 11) {
				showToast("活动名称不得超过11个字");
			} else if (address.length() > 20) {
				showToast("地址不能超过20个字");
			} else if (lxr.length() > 5) {
				showToast("联系人不得超过5个字");
			} else if (lxfs.length() > 17) {
				showToast("联系方式不得超过17个字");
			} else if (content.length() > 70) {
				showToast("活动简介不得超过70个字");
			} else {
				// The progress dialog opens here; every later failure path and the final callbacks
				// dismiss it.
				ShowDialog();
				SWdraw();
			}
		} else {
			showToast("内容不能为空");
		}
	}

	public void SWdraw() {
		// Everything runs only when FileManage reports enough free space; otherwise the dialog
		// closes and ts_0 is shown.
		if (FileManage.getSDFreeSize()) {
			// SWPATH is cleared before the rendered card and image copies are written into it.
			FileManage.delFile(Constants.SWPATH);
			List<Infos> infos = dbHelper.getInfos(unquieId);
			int r = 0;
			int g = 0;
			int b = 0;
			int color = 0;
			Bitmap loadedBitmap = BitmapFactory.decodeFile(nefmbdw);
			int loadedBitmapWidth = loadedBitmap.getWidth();
			int loadedBitmapHeight = loadedBitmap.getHeight();

			// The output bitmap matches the template's size, and the template is drawn first as
			// the background.
			Bitmap targetBitmap = Bitmap.createBitmap(loadedBitmapWidth, loadedBitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);

			canvas.save(Canvas.ALL_SAVE_FLAG);

			canvas.drawBitmap(loadedBitmap, new Matrix(), null);

			CanvasView canvasView = new CanvasView(canvas);

			for (int i = 0; i < infos.size(); i++) {
				Infos info = infos.get(i);
				String textColor = info.getFontColor();
				// The font colour is read as #RRGGBB hex pairs. For example, #FF8000 gives r 255,
				// g 128, b 0.
				r = Integer.valueOf(textColor.substring(1, 3), 16);
				g = Integer.valueOf(textColor.substring(3, 5), 16);
				b = Integer.valueOf(textColor.substring(5, 7), 16);
				color = Color.rgb(r, g, b);
				int w = info.getWidth().intValue();
				int h = info.getHeight().intValue();
				int x = info.getX().intValue();
				int y = info.getY().intValue();
				float size = info.getFontSize();
				Rect rect = new Rect(x, y, x + w, y + h);
				// Each layout row is mapped by parameter name to a form field; rows with other
				// names draw nothing. The timestamp row draws the formatted time text.
				if (info.getParameterName().equals("partyName")) {
					canvasView.draw(more_title.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				} else if (info.getParameterName().equals("timestamp")) {
					canvasView.draw(more_time.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				} else if (info.getParameterName().equals("address")) {
					canvasView.draw(more_address.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				} else if (info.getParameterName().equals("description")) {
					canvasView.draw(more_content.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				}
			}

			List<Fixeds> fixeds = dbHelper.getFixeds(unquieId);
			for (int i = 0; i < fixeds.size(); i++) {
				Fixeds info = fixeds.get(i);
				int w = info.getNefWidth().intValue();
				int h = info.getNefHeight().intValue();
				int x = info.getNefX().intValue();
				int y = info.getNefY().intValue();
				float size = info.getNefFontSize();
				Rect rect = new Rect(x, y, x + w, y + h);
				// Fixed texts use whatever colour the last Infos row left in color, which stays 0
				// when there are no Infos rows.
				canvasView.draw(info.getNefContent(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
			}

			canvas.restore();

			// Both bitmaps are recycled only after the JPEG has been written, since saving reads
			// targetBitmap.
			JPpath = FileManage.saveJPFile(targetBitmap, Constants.SWPATH);

			loadedBitmap.recycle();

			targetBitmap.recycle();

			if (is_yl) {
				array = new JSONArray();
				localimages = new JSONArray();
				// Each image except the final add tile is copied into SWPATH. The copy names go
				// into array and the original paths into localimages.
				if (data.size() > 1) {
					for (int i = 0; i < data.size() - 1; i++) {
						ImageGridInfo info = data.get(i);
						localimages.add(info.path);
						String name = FileManage.saveFile(info.path, Constants.SWPATH);
						array.add(name);
					}
				}
				// Named library music is marked as mp3; anything else, including a recording, is
				// marked as wav.
				if (musicname.length() > 0) {
					Constants.AUDIOTYPE = "mp3";
				} else {
					Constants.AUDIOTYPE = "wav";
				}
				// The old draft is replaced so preview and a later reopen see the same values.
				dbHelper.delBusinessdata();
				businessdata = new Businessdata(null, bt, time, bmtime, address, lxr, lxfs, content, array.toString(), localimages.toString(), musicUrl, musicname);
				dbHelper.addBusinessdata(businessdata);
				Tool.ShowLog(businessdata.toString());
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("nefmbdw", nefmbdw);
				intent.putExtra("backgroundImage", JPpath);
				startActivityForResult(intent, 0);
				disDialog();
			} else {
				if (is_save) {
					TCAgent.onEvent(getApplicationContext(), "生成并发送");
				} else {
					TCAgent.onEvent(getApplicationContext(), "生成");
				}
				// Save and send go on to the upload chain, which starts with an upload token.
				GETTOKNE();
			}
		} else {
			disDialog();
			showToast(getResources().getString(R.string.ts_0));
		}
	}

	/**
	 * 获取qntoken
	 */
	private void GETTOKNE() {
		// The upload token is stored and committed before uploadTP runs, because every upload step
		// reads it back from shared values.
		String token = getShareValue(Constants.USER_TOKEN);
		HttpManage.getQNToken(token, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					String qntoken = JSON.parseObject(content).getString("token");
					setShareValue(Constants.QNTOKEN, qntoken);
					setCommit();
					uploadTP();
				} else {
					disDialog();
					showToast("请检查网络");
				}
			}
		});
	}

	/**
	 * 七牛上传图片
	 */
	private void uploadTP() {
		File file = new File(JPpath);
		// The upload key is what GetLast returns for the path; draw_url is built from the same key
		// once the upload succeeds.
		final String jpname = GetLast(JPpath);
		String QNTOKEN = getShareValue(Constants.QNTOKEN);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(file, jpname, QNTOKEN, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
				if (responseInfo.isOK()) {
					draw_url = Constants.QNURL + jpname;
					uploadAudio();
				} else {
					disDialog();
					showToast("上传失败");
				}
			}
		}, null);
	}

	/**
	 * 七牛上传音频
	 */
	private void uploadAudio() {
		// Only a recording (state 2) is a local file to upload; its remote URL goes into tapurl.
		// Library music keeps its URL as is. Both branches reset the index and result arrays
		// before the grid uploads start.
		if (Constants.is_chose == 2 && musicUrl.length() > 0) {
			File file = new File(musicUrl);
			final String muname = GetLast(musicUrl);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file, muname, QNTOKEN, new UpCompletionHandler() {

				@Override
				public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
					if (responseInfo.isOK()) {
						tapurl = Constants.QNURL + muname;
						row_index = 0;
						imgs = new JSONArray();
						array = new JSONArray();
						localimages = new JSONArray();
						UploadGridTP();
					} else {
						disDialog();
						showToast("上传失败");
					}
				}
			}, null);
		} else {
			row_index = 0;
			imgs = new JSONArray();
			array = new JSONArray();
			localimages = new JSONArray();
			UploadGridTP();
		}
	}

	/**
	 * 七牛上传九宫格图片
	 */
	private void UploadGridTP() {
		// Images upload one at a time, each started from the previous one's callback. data.size()
		// - 2 is the index of the last image. For example, three images plus the tile make size 4:
		// indexes 0, 1 and 2 upload, then row_index 3 exceeds 2 and party runs. With only the
		// tile, party runs at once.
		if (data.size() > 1) {
			final ImageGridInfo info = data.get(row_index);
			// Each image is first copied into SWPATH, and that copy is what gets uploaded and
			// recorded in array.
			final String name = FileManage.saveFile(info.path, Constants.SWPATH);
			File file = new File(name);
			final String gname = GetLast(name);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file, gname, QNTOKEN, new UpCompletionHandler() {

				@Override
				public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
					if (responseInfo.isOK()) {
						String url = Constants.QNURL + gname;
						imgs.add(url);
						array.add(name);
						localimages.add(info.path);
						row_index++;
						if (row_index > data.size() - 2) {
							disDialog();
							party();
						} else {
							UploadGridTP();
						}
					} else {
						disDialog();
						showToast("上传失败");
					}
				}
			}, null);
		} else {
			party();
		}
	}

	/**
	 * 提交服务器
	 */
	private void party() {
		ShowDialog();
		String URL = "";
		// A recording sends its uploaded URL; otherwise musicUrl is sent, which may be a library
		// URL or empty.
		if (Constants.is_chose == 2 && tapurl.length() > 0) {
			URL = tapurl;
			TCAgent.onEvent(getApplicationContext(), "添加录音");
		} else {
			URL = musicUrl;
			TCAgent.onEvent(getApplicationContext(), "添加音乐",musicname);
		}
		// Sends the remote card URL in draw_url, the remote grid URLs, both raw timestamps and the
		// device time zone.
		HttpManage.party(token, unquieId, bt, lxr, lxfs, address, imgs, URL, time, bmtime, content, draw_url, TimeDate.getTimeZone(), new ResultBack() {

			@Override
			public void callback(boolean ok, String result) {
				disDialog();
				if (ok) {
					showToast("生成成功");
					// On success the draft is replaced with the values just sent, so reopening the
					// editor restores them.
					dbHelper.delBusinessdata();
					businessdata = new Businessdata(null, bt, time, bmtime, address, lxr, lxfs, content, array.toString(), localimages.toString(), musicUrl, musicname);
					dbHelper.addBusinessdata(businessdata);
					multiHistory();
				} else {
					showToast("生成失败");
				}
			}
		});
	}

	/**
	 * 拉取历史列表并保存到本地
	 */
	private void multiHistory() {
		// Parses partyList from the reply and stores each entry as Userdata. It then passes
		// is_save to the application and finishes with SENDBACK. On failure nothing happens and
		// the screen stays open.
		HttpManage.multiHistory(token, "-1", 1, "success", new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					Tool.ShowLog(content);
					List<PartyListInfo> partyListInfos = JSON.parseArray(JSON.parseObject(content).getString("partyList"), PartyListInfo.class);
					for (int i = 0; i < partyListInfos.size(); i++) {
						PartyListInfo pinfo = partyListInfos.get(i);
						AddPartyList(pinfo);
					}
					BaseApplication application = (BaseApplication) getApplication();
					application.is_save = is_save;
					setResult(Constants.SENDBACK);
					finish();
				}
			}
		});
	}

	/**
	 * Builds a Userdata row for one history entry, keyed by the session token and type 2; the
	 * entry's contact goes into the groom field.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		TCAgent.onPageStart(getApplicationContext(), "商务编辑");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getApplicationContext(), "商务编辑");
	}
}
