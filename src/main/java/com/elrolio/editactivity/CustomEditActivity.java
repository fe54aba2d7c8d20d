/*
 * Lets the user build a custom card from a title, a lead text of at most 50 characters, a cropped
 * top image, an activity time and an earlier closing time, library music or a recording, and a
 * grid of images, keeping one draft in the local database. InData restores the first stored draft
 * into the views. Child screens for gallery, camera, crop, music and preview report back through
 * onActivityResult. SendData validates, then either saves the draft and opens a web preview, or
 * runs an asynchronous chain: Qiniu token, top image, optional recording, each grid image in turn,
 * the card request, then a history refresh that stores user records and finishes with SENDBACK.
 * The sound source lives in the shared Constants.is_chose flag, read by the click handlers, the
 * restore and the upload steps.
 */
package com.elrolio.editactivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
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
import com.renteza.kyydatabase.Customdata;
import com.renteza.kyydatabase.Userdata;
import com.elrolio.adapter.ImageGridApdater;
import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.BaseApplication;
import com.elrolio.cartooncard.ChooseMusic;
import com.elrolio.cartooncard.CutFigureActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.WebActivity;
import com.elrolio.constants.Constants;
import com.elrolio.constants.TimeDate;
import com.elrolio.constants.Tool;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.filemanage.FileManage;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.model.CustomListInfo;
import com.elrolio.photoshow.ImageGridInfo;
import com.elrolio.photoshow.ImgShowActivity;
import com.elrolio.view.RecordingView;
import com.elrolio.view.ShowTimeBack;
import com.elrolio.view.ShowTimeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements ShowTimeBack so the time popup reports picked or rejected times through TimeBack and
 * ErrBack.
 */
public class CustomEditActivity extends BaseActivity implements ShowTimeBack {

	/**
	 * 头部控件
	 */
	private LinearLayout tp_back;
	private TextView tp_title, tp_right;

	/**
	 * 其他控件
	 */
	private LinearLayout custom_time_view, custom_bmtime_view,
			custom_music_view, lin_save, lin_send, addrecord_lin;
	private EditText custom_title, custom_content;
	private ImageView custom_showimg, music_arr;
	private GridView gridView;
	private TextView custom_time, custom_bmtime, custom_music, more_edit_ts;
	private ScrollView custom_scrollview;
	private View bottom;
	private ShowTimeView showTimeView;
	private RecordingView recordingView;

	/**
	 * 赋值
	 */
	private List<ImageGridInfo> data = new ArrayList<ImageGridInfo>();
	/**
	 * Original paths of the grid images in grid order, rebuilt on preview and during upload and
	 * stored in the draft so InData can restore the grid.
	 */
	private JSONArray localimages;
	private ImageGridApdater apdater;
	private String bt = "", content = "";
	public String musicUrl = "", musicname = "";
	private String time = "", bmtime = "", datatime = "", bmdatatime = "";
	/**
	 * Chooses which field the next TimeBack fills: true for the activity time, false for the
	 * closing time.
	 */
	private boolean is_time = true;
	/**
	 * imgs collects the remote URLs of uploaded grid images for the send request; array collects
	 * the paths of the copies made under ZDYPATH, which the draft stores.
	 */
	private JSONArray imgs = new JSONArray(), array = new JSONArray();
	/**
	 * TOPIMGPATH holds the copied photo while it is in the crop screen; UPIMGPATH takes it only
	 * when cropping returns GET_CUTFIGURE, so a cancelled crop keeps the previous top image.
	 * top_url is the uploaded top image URL.
	 */
	private String TOPIMGPATH = "", UPIMGPATH = "", token, top_url;
	private String unquieId = "", nefmbdw = "";
	/**
	 * is_yl routes SendData to the local preview instead of the upload; is_save is handed to
	 * BaseApplication after a successful send and is true only for lin_send or WEBSAVEBACK.
	 */
	private boolean is_yl = false, is_save = false;

	/**
	 * 上传数据
	 */
	private String tapurl = "";
	/**
	 * tapurl is the uploaded recording URL; row_index is the grid position the sequential image
	 * upload has reached.
	 */
	private int row_index;

	/**
	 * 数据库
	 */
	private DBHelper dbHelper;
	/**
	 * Only the first row of getCustomdata is read, and every save deletes all rows before adding
	 * one.
	 */
	private Customdata customdata;

	/**
	 * 保存路径
	 */
	private String TEMP_IMAGE_PATH, imgname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customedit);
		// initIntent runs first so unquieId, nefmbdw and token are set before use; InData comes
		// last because it fills the views that findID looks up.
		initIntent();
		dbHelper = DBHelper.getInstance(this);
		TEMP_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/"
				+ Constants.PATH + Constants.ZDYCUTPATH;
		// mkdir creates only the last path level, so the parent folder must already exist.
		File dirFile = new File(TEMP_IMAGE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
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
		custom_showimg = (ImageView) findViewById(R.id.custom_showimg);
		custom_title = (EditText) findViewById(R.id.custom_title);
		custom_content = (EditText) findViewById(R.id.custom_content);
		custom_time = (TextView) findViewById(R.id.custom_time);
		custom_bmtime = (TextView) findViewById(R.id.custom_bmtime);
		custom_music = (TextView) findViewById(R.id.custom_music);
		more_edit_ts = (TextView) findViewById(R.id.more_edit_ts);
		custom_time_view = (LinearLayout) findViewById(R.id.custom_time_view);

		custom_bmtime_view = (LinearLayout) findViewById(R.id.custom_bmtime_view);

		custom_music_view = (LinearLayout) findViewById(R.id.custom_music_view);

		custom_scrollview = (ScrollView) findViewById(R.id.custom_scrollview);

		gridView = (GridView) findViewById(R.id.custom_grid);

		// The grid starts at one row's height; ChangeGridHight grows it as entries are added.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
				.getLayoutParams(); // 取控件gridView当前的布局参数
		linearParams.height = dip2px(100);// 控件的高强制设
		gridView.setLayoutParams(linearParams);

		tp_back = (LinearLayout) findViewById(R.id.tp_back);
		tp_title = (TextView) findViewById(R.id.tp_title);
		tp_title.setText("自定义");
		tp_right = (TextView) findViewById(R.id.tp_right);
		bottom = findViewById(R.id.bottom);
		// The activity is the popup's callback, so picked times arrive in TimeBack.
		showTimeView = new ShowTimeView(this, this);

		lin_save = (LinearLayout) findViewById(R.id.lin_save);
		lin_send = (LinearLayout) findViewById(R.id.lin_send);
		music_arr = (ImageView) findViewById(R.id.music_arr);

		addrecord_lin = (LinearLayout) findViewById(R.id.addrecord_lin);
		// The recording widget must exist before InData, which may show a restored recording in
		// it.
		recordingView = new RecordingView(this, R.layout.view_recording);
		recordingView.SetCustomContext(this);
		addrecord_lin.addView(recordingView.getView());

	}

	@Override
	protected void Listener() {
		super.Listener();
		custom_time_view.setOnClickListener(this);

		custom_bmtime_view.setOnClickListener(this);

		custom_music_view.setOnClickListener(this);

		gridView.setOnItemClickListener(this);

		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
		lin_save.setOnClickListener(this);
		lin_send.setOnClickListener(this);
		custom_showimg.setOnClickListener(this);
		music_arr.setOnClickListener(this);

		// Shows how many of the 50 allowed characters remain, recomputed from the whole text on
		// each change. For example, 53 characters gives -3 in red, and SendData rejects anything
		// over 50.
		custom_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = custom_content.getText().toString();
				String show_ts = "剩余" + (50 - content.length()) + "字";
				more_edit_ts.setText(show_ts);
				if (content.length() > 50) {
					more_edit_ts.setTextColor(Color.RED);
				} else {
					more_edit_ts.setTextColor(0xffb8b8b8);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void InData() {
		super.InData();
		// Starts from empty strings so the length checks in SendData see no stale values when
		// there is no draft.
		musicUrl = "";
		musicname = "";
		bmtime = "";
		time = "";
		UPIMGPATH = "";

		List<Customdata> customdatas = dbHelper.getCustomdata();
		// Every editor starts with no sound chosen; a draft restores its own below.
		Constants.is_chose = 0;
		if (customdatas.size() > 0) {
			customdata = customdatas.get(0);
			Tool.ShowLog(customdata.toString());
			bt = customdata.getTitle();
			custom_title.setText(bt);
			content = customdata.getContent();
			custom_content.setText(content);
			UPIMGPATH = customdata.getTopimg();
			ImageLoader.getInstance().displayImage("file://" + UPIMGPATH,
					custom_showimg);
			time = customdata.getTime();
			// Draft times are stored as numeric timestamp strings; Long.valueOf throws if a stored
			// value is empty or not a number.
			datatime = TimeDate.timestampToStr_ne(Long.valueOf(time));
			custom_time.setText(datatime);
			bmtime = customdata.getEndtime();
			bmdatatime = TimeDate.timestampToStr_ne(Long.valueOf(bmtime));
			custom_bmtime.setText(bmdatatime);
			// The draft keeps original image paths as a JSON string array; each becomes a real
			// image entry (type true).
			List<String> list = JSON.parseArray(customdata.getLocalimages(),
					String.class);
			for (int i = 0; i < list.size(); i++) {
				ImageGridInfo info = new ImageGridInfo();
				info.type = true;
				info.path = list.get(i);
				data.add(info);
			}

			musicUrl = customdata.getMusic();
			musicname = customdata.getMusicname();


			// A stored name marks library music (state 1, with the clear icon shown); a URL
			// without a name is a local recording (state 2), shown in the recording widget.
			if (musicUrl.length() > 0) {
				if (musicname.length() > 0) {
					Constants.is_chose = 1;
					music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
				} else {
					Constants.is_chose = 2;
					recordingView.ShowRecord(musicUrl);
				}
			}
			custom_music.setText(musicname);

		}

		// The type false entry is the add tile and is always appended last. Previews and uploads
		// skip the last entry, and SendData counts data.size() - 1 images.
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
		case R.id.custom_showimg:
			openOptionsMenu();
			break;
		case R.id.custom_time_view:
			hideRJP();
			is_time = true;
			// is_time is set before the popup opens because it decides which field TimeBack
			// updates.
			showTimeView.showpop(bottom, datatime);
			break;
		case R.id.custom_bmtime_view:
			hideRJP();
			// The closing time can only be picked once an activity time exists, because TimeBack
			// compares the two timestamps and time would otherwise be empty.
			if (datatime.length() > 0) {
				is_time = false;
				showTimeView.showpop(bottom, bmdatatime);
			}

			break;
		case R.id.custom_music_view:
			// An existing recording (state 2) blocks choosing library music; the user gets the
			// ts_1 message instead.
			if (Constants.is_chose == 0 || Constants.is_chose == 1) {
				Intent intent = new Intent(this, ChooseMusic.class);
				intent.putExtra("typeid", "4");
				startActivityForResult(intent, 0);
			} else {
				showToast(getResources().getString(R.string.ts_1));

			}

			break;
		case R.id.music_arr:
			// The arrow clears only library music (state 1); a recording is not removed here.
			if (musicUrl.length() > 0 && Constants.is_chose == 1) {
				musicUrl = "";
				musicname = "";
				music_arr.setBackgroundResource(R.drawable.ic_36_arr);
				custom_music.setText(musicname);
				Constants.is_chose = 0;
			}
			break;
		case R.id.tp_back:
			finish();
			break;
		case R.id.lin_save:
			// Save and send both upload; they differ only in is_save, which is later handed to
			// BaseApplication.
			is_yl = false;
			is_save = false;
			SendData();
			break;
		case R.id.lin_send:
			is_yl = false;
			is_save = true;
			SendData();
			break;
		case R.id.tp_right:
			TCAgent.onEvent(getApplicationContext(), "预览", "自定义");
			// Preview goes through the same validation, but UpZDYData branches to the local draft
			// and web page.
			is_yl = true;
			SendData();

			break;

		default:
			break;
		}

	}

	private void hideRJP() {
		// Hides the soft keyboard before the time popup opens; this is skipped when the window has
		// no decor view yet.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Ids for the menu opened by tapping the top image: pick from the gallery or take a photo.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, ITEM1, Menu.NONE, "从相册选取");
		menu.add(Menu.NONE, ITEM2, Menu.NONE, "照一张");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM1:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, Constants.ACTION_PICK);
			break;
		case ITEM2:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Each shot gets a fresh UUID name; imgname is read again in onActivityResult to find
			// the file.
			imgname = UUID.randomUUID().toString() + ".jpg";
			File out = new File(TEMP_IMAGE_PATH, imgname);
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, Constants.REQUEST_CODE_CAMERA);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		super.onItemClick(arg0, arg1, position, id);
		ImageGridInfo info = data.get(position);
		// index is how many more images may be added, with 16 as the bound. For example, 3 images
		// plus the add tile gives 16 - 4 = 12. Only the add tile reacts to taps.
		int index = 16 - data.size();
		if (!info.type) {
			Intent intent = new Intent(this, ImgShowActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Camera and gallery results use their own request codes; every other child screen is
		// started with code 0 and told apart by resultCode.
		if (requestCode == Constants.REQUEST_CODE_CAMERA) {
			File out = new File(TEMP_IMAGE_PATH, imgname);
			// A cancelled capture leaves no file and nothing happens. Otherwise the photo is
			// copied under ZDYCUTPATH, the temp file is deleted and the copy is sent to cropping.
			if (out.exists()) {
				String path = FileManage.saveFile(out.toString(),
						Constants.ZDYCUTPATH);
				out.delete();
				TOPIMGPATH = path;
				Intent intent = new Intent(this, CutFigureActivity.class);
				intent.putExtra("path_url", path);
				startActivityForResult(intent, 0);
			}

		} else if (requestCode == Constants.ACTION_PICK) {
			if (resultIntent != null) {
				Uri uri = resultIntent.getData();
				// The gallery Uri is resolved to a file path through the MediaStore DATA column,
				// then copied and cropped like a photo.
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				cursor.moveToFirst();
				String PATH = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();
				String path = FileManage.saveFile(PATH, Constants.ZDYCUTPATH);
				TOPIMGPATH = path;
				Intent intent = new Intent(this, CutFigureActivity.class);
				intent.putExtra("path_url", path);
				startActivityForResult(intent, 0);
			}

		} else {
			// IMGBACK appends the images held in BaseApplication.data; DELBACK first clears the
			// grid, so that list replaces it. In both cases the add tile is taken out and put back
			// at the end.
			if (resultCode == Constants.IMGBACK || resultCode == Constants.DELBACK) {
				if (resultCode == Constants.DELBACK) data.clear();
				for (int i = 0; i < data.size(); i++) {
					ImageGridInfo info = data.get(i);
					if (!info.type) {
						data.remove(info);
					}
				}
				BaseApplication application = (BaseApplication) getApplication();
				data.addAll(application.data);
				ImageGridInfo info = new ImageGridInfo();
				info.type = false;
				data.add(info);

				ChangeGridHight();
				apdater.notifyDataSetChanged();
			} else if (resultCode == Constants.GET_CUTFIGURE) {
				UPIMGPATH = TOPIMGPATH;
				ImageLoader.getInstance().displayImage(
						"file://" + TOPIMGPATH, custom_showimg);
			} else if (resultCode == Constants.MUSICBACK) {
				// Library music sets state 1, which lets the arrow clear it and makes custom send
				// musicUrl as is.
				musicUrl = resultIntent.getStringExtra("url");
				musicname = resultIntent.getStringExtra("name");
				custom_music.setText(musicname);
				music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
				Constants.is_chose = 1;
			} else if (resultCode == Constants.WEBSENDBACK) {
				// The preview page can trigger a real send or save; both rerun the full validation
				// with preview turned off.
				is_yl = false;
				is_save = false;
				SendData();
			} else if (resultCode == Constants.WEBSAVEBACK) {
				is_yl = false;
				is_save = true;
				SendData();
			} else if (resultCode == Constants.CHECKTOKEN) {
				// Passes CHECKTOKEN on to the caller and closes.
				setResult(Constants.CHECKTOKEN);
				finish();
			}

		}

	}

	@Override
	public void ChangeGridHight() {
		// One row per three entries, each row adding 109 dp to a 100 dp base: 1–3 entries give
		// 100, 4–6 give 209, up to 536 for 13 or more. The count includes the add tile, so 5
		// images plus the tile (6) still use two rows.
		if (data.size() < 4) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams(); // 取控件gridView当前的布局参数
			linearParams.height = dip2px(100);// 控件的高强制设
			gridView.setLayoutParams(linearParams);
		} else if (data.size() >= 4 && data.size() < 7) {

			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams(); // 取控件gridView当前的布局参数
			linearParams.height = dip2px(209);// 控件的高强制设
			gridView.setLayoutParams(linearParams);

		} else if (data.size() >= 7 && data.size() < 10) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams(); // 取控件gridView当前的布局参数
			linearParams.height = dip2px(318);// 控件的高强制设
			gridView.setLayoutParams(linearParams);

		} else if (data.size() >= 10 && data.size() < 13) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams(); // 取控件gridView当前的布局参数
			linearParams.height = dip2px(427);// 控件的高强制设
			gridView.setLayoutParams(linearParams);

		} else if (data.size() >= 13) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
					.getLayoutParams(); // 取控件gridView当前的布局参数
			linearParams.height = dip2px(536);// 控件的高强制设
			gridView.setLayoutParams(linearParams);

		}

		// Scrolls to the bottom after each resize.
		custom_scrollview.fullScroll(ScrollView.FOCUS_DOWN);

	}

	@Override
	public void TimeBack(String timedata, String timeline) {
		if (is_time) {
			datatime = timedata;
			time = timeline;
			custom_time.setText(datatime);
		} else {
			// The closing time must be strictly earlier than the activity time. Both are compared
			// as numeric timestamps, so time must already be set, which the click handler ensures.
			if (Long.valueOf(timeline) < Long.valueOf(time)) {
				bmdatatime = timedata;
				bmtime = timeline;
				custom_bmtime.setText(timedata);
			} else {
				showToast("必须小于活动时间哦");
			}

		}

	}

	/**
	 * Called by the time popup when it rejects a time; the message says it cannot be earlier than
	 * now.
	 */
	@Override
	public void ErrBack() {
		showToast("不能小于当前时间哦");
	}

	private void SendData() {
		bt = custom_title.getText().toString();
		content = custom_content.getText().toString();
		// Every field is required. data.size() - 1 excludes the add tile, so at least one real
		// image is needed. The title is then capped at 11 characters and the lead text at 50.
		if (bt.length() <= 0 || content.length() <= 0 || UPIMGPATH.length() <= 0
				|| musicUrl.length() <= 0 || (data.size() - 1) <= 0
				|| time.length() <= 0 || bmtime.length() <= 0) {
			showToast("内容不能为空");
		} else {

			if (bt.length() > 11) {
				showToast("标题不得超过11个字");
			} else if (content.length() > 50) {
				showToast("导读不得超过50个字");
			} else {
				UpZDYData();
			}
		}

	}

	private void UpZDYData() {
		if (is_save) {
			TCAgent.onEvent(getApplicationContext(), "生成并发送");
		} else {
			TCAgent.onEvent(getApplicationContext(), "生成");
		}
		// ZDYPATH holds the working copies; it is emptied before every run, ahead of the free
		// space check.
		FileManage.delFile(Constants.ZDYPATH);
		if (!FileManage.getSDFreeSize()) {
			showToast(getResources().getString(R.string.ts_0));
		} else {
			if (is_yl) {
				array = new JSONArray();
				localimages = new JSONArray();
				// The loop stops before the add tile. Each image is copied into ZDYPATH, with the
				// copy path going to array and the original path to localimages.
				if (data.size() > 1) {
					for (int i = 0; i < data.size() - 1; i++) {
						ImageGridInfo info = data.get(i);
						localimages.add(info.path);
						String name = FileManage.saveFile(info.path,
								Constants.ZDYPATH);
						array.add(name);
					}
				}
				// A named library track is treated as mp3, a recording as wav.
				if (musicname.length() > 0) {
					Constants.AUDIOTYPE = "mp3";
				} else {
					Constants.AUDIOTYPE = "wav";
				}

				// The draft is replaced, not updated, so a single row remains for InData.
				dbHelper.delCustomdata();
				customdata = new Customdata(null, UPIMGPATH, bt, content, time,
						bmtime, array.toString(), localimages.toString(),
						musicUrl, musicname);
				dbHelper.addCustomdata(customdata);

				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("nefmbdw", nefmbdw);
				startActivityForResult(intent, 0);


			} else {

				// The upload chain is asynchronous: each step starts the next from its callback,
				// and each upload or token failure dismisses the dialog with a message.
				ShowDialog();
				GETTOKNE();
			}

		}

	}

	/**
	 * 获取七牛鉴权
	 */
	private void GETTOKNE() {
		// Exchanges the user token for an upload token and commits it to shared preferences before
		// uploadTP, which reads it back from there.
		String token = getShareValue(Constants.USER_TOKEN);
		HttpManage.getQNToken(token, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					String qntoken = JSON.parseObject(content).getString(
							"token");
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
	 * 上传头图
	 */
	private void uploadTP() {
		File filetop = new File(UPIMGPATH);
		// The object key comes from GetLast on the local path, and the public URL is QNURL plus
		// that key. Audio is uploaded only after this succeeds.
		final String upname = GetLast(UPIMGPATH);
		String QNTOKEN = getShareValue(Constants.QNTOKEN);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filetop, upname, QNTOKEN, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo responseInfo,
					JSONObject jsonResponse) {
				if (responseInfo.isOK()) {
					top_url = Constants.QNURL + upname;
					uploadAudio();
				} else {
					disDialog();
					showToast("上传失败");
				}
			}
		}, null);
	}

	/**
	 * 上传音频
	 */
	private void uploadAudio() {
		// Only a recording (state 2) is a local file to upload; library music already has a URL
		// and goes straight to the grid step. Both paths reset row_index and the three arrays so a
		// retry does not append to an earlier attempt's results.
		if (Constants.is_chose == 2 && musicUrl.length() > 0) {
			File file = new File(musicUrl);
			final String mname = GetLast(musicUrl);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file, mname, QNTOKEN,
					new UpCompletionHandler() {

						@Override
						public void complete(String key,
								ResponseInfo responseInfo,
								JSONObject jsonResponse) {
							if (responseInfo.isOK()) {
								tapurl = Constants.QNURL + mname;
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
	 * 上传图片
	 */
	private void UploadGridTP() {
		// Uploads one grid image per call and calls itself again from the success callback, so
		// images go up one at a time in grid order.
		if (data.size() > 1) {
			final ImageGridInfo info = data.get(row_index);
			final String name = FileManage.saveFile(info.path,
					Constants.ZDYPATH);
			File file = new File(name);
			final String gname = GetLast(name);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file, gname, QNTOKEN,
					new UpCompletionHandler() {

						@Override
						public void complete(String key,
								ResponseInfo responseInfo,
								JSONObject jsonResponse) {
							if (responseInfo.isOK()) {
								String url = Constants.QNURL + gname;
								imgs.add(url);
								array.add(name);
								localimages.add(info.path);
								row_index++;
								// Stops after the last real image: with 3 images plus the tile
								// (size 4), row_index reaching 3 exceeds 4 - 2 and custom runs. A
								// failed upload ends the chain with partial results.
								if (row_index > data.size() - 2) {
									disDialog();
									custom();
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
			custom();
		}

	}

	/**
	 * 发送自定义
	 */
	private void custom() {
		String URL;
		// A recording is sent by its uploaded URL; otherwise the library music URL is sent as is.
		if (Constants.is_chose == 2 && tapurl.length() > 0) {
			URL = tapurl;
			TCAgent.onEvent(getApplicationContext(), "添加录音");
		} else {
			URL = musicUrl;
			TCAgent.onEvent(getApplicationContext(), "添加音乐", musicname);
		}
		HttpManage.custom(unquieId, token, bt, content, top_url, URL, time,
				bmtime, imgs, TimeDate.getTimeZone(), new ResultBack() {

					@Override
					public void callback(boolean ok, String content) {
						disDialog();
						if (ok) {
							showToast("发送成功");
							dbHelper.delCustomdata();
							// The callback's content parameter shadows the field, so the lead text
							// is read through the outer instance. On success the draft is
							// rewritten with the paths of the uploaded copies before the history
							// refresh.
							customdata = new Customdata(null, UPIMGPATH, bt,
									CustomEditActivity.this.content, time,
									bmtime, array.toString(),
									localimages.toString(), musicUrl, musicname);
							dbHelper.addCustomdata(customdata);
							multiHistory();

						} else {
							showToast("发送失败");
						}

					}
				});

	}

	/**
	 * 历史记录
	 */
	private void multiHistory() {
		HttpManage.multiHistory(token, "-1", 1, "success", new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				// On success, each entry in customList is stored as a Userdata row, then SENDBACK
				// is returned and the activity closes. On failure it stays open with no message.
				if (ok) {
					Tool.ShowLog(content);
					List<CustomListInfo> customListInfos = JSON.parseArray(
							JSON.parseObject(content).getString("customList"),
							CustomListInfo.class);
					for (int i = 0; i < customListInfos.size(); i++) {
						CustomListInfo cinfo = customListInfos.get(i);
						AddCustomList(cinfo);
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
	 * 添加自定义数据库
	 */
	private void AddCustomList(CustomListInfo info) {
		// Copies each server field to its matching Userdata setter, with the user token as the
		// account and type 0.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end events are paired across onResume and onPause under the same page
		// name.
		TCAgent.onPageStart(getApplicationContext(), "自定义编辑");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getApplicationContext(), "自定义编辑");
	}

}
