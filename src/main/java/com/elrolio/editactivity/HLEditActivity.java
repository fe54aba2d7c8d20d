/*
 * Drives a wedding-invitation editor: it restores one saved draft from the local database,
 * collects names, address, event and end times, photos and a sound, then draws the text onto a
 * template image. Preview saves the draft and opens WebActivity with the rendered file. Save or
 * send runs a strict callback chain: fetch an upload token, upload the rendered image, then the
 * recording if there is one, then each photo in turn, post everything through HttpManage.marry,
 * store the draft, refresh the history table and finish with SENDBACK. The static
 * Constants.is_chose holds the sound mode shared with the picker and recorder: 0 none, 1 library
 * music, 2 recording. The photo list data keeps a placeholder tile (type false) as its last entry.
 */
package com.elrolio.editactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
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
import com.renteza.kyydatabase.Fixeds;
import com.renteza.kyydatabase.Infos;
import com.renteza.kyydatabase.Userdata;
import com.renteza.kyydatabase.Weddingdata;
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
import com.elrolio.model.MarryListInfo;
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
 * Implements ShowTimeBack so the ShowTimeView popup can hand picked times back through TimeBack
 * and report rejections through ErrBack.
 */
public class HLEditActivity extends BaseActivity implements ShowTimeBack{
	private LinearLayout tp_back;
	private TextView tp_title,tp_right,hl_time,hl_bmtime,hl_music;
	private EditText hl_xl,hl_xn,hl_address;
	private View bottom;
	private LinearLayout hl_time_view,hl_bmtime_view,addrecord_lin,hl_music_view;
	private GridView gridView;
	private List<ImageGridInfo> data = new ArrayList<ImageGridInfo>();
	private ImageGridApdater apdater;
	private ShowTimeView showTimeView;
	/**
	 * Copies of the three input fields; SendData re-reads them from the widgets before validating
	 * and drawing, so edits made after the draft loaded are never lost.
	 */
	private String xl = "",xn = "",dz = "";
	/**
	 * Picked times as timestamp strings, parsed with Long.valueOf, so once set they must be
	 * numeric; datatime and bmdatatime hold the matching display text that is also fed back to the
	 * picker.
	 */
	private String time = "",bmtime = "";
	private String datatime = "",bmdatatime = "";
	/**
	 * Selects which of the two times the next TimeBack call updates: true for the event time,
	 * false for the end time.
	 */
	private boolean is_time = true;
	private LinearLayout lin_save,lin_send;
	/**
	 * For each upload run, imgs gathers remote photo URLs, array the names of photo copies saved
	 * under HLPATH, and localimages the original paths; all three are reset first and then written
	 * into the draft.
	 */
	private JSONArray imgs = new JSONArray();
	private JSONArray array = new JSONArray();
	private JSONArray localimages;
	private DBHelper dbHelper;
	private Weddingdata weddingdata;
	private ImageView music_arr;
	private RecordingView recordingView;
	private ScrollView hl_scrollview;
	/**
	 * is_yl marks a preview run that skips uploading; is_save separates send from plain generate
	 * and is handed to BaseApplication when the chain finishes.
	 */
	private boolean is_yl = false,is_save = false;
	private String token;
	private String JPpath;
	/**
	 * Index of the photo currently being uploaded; UploadGridTP advances it from its own
	 * completion callback.
	 */
	private int row_index;
	private String unquieId,nefmbdw,draw_url;
	public String musicUrl,musicname;
	/**
	 * Remote URL of an uploaded recording; marry prefers it over musicUrl when the sound mode is
	 * 2.
	 */
	private String tapurl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper must exist and the views must be bound before InData fills them from the
		// draft.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hledit);
		dbHelper = DBHelper.getInstance(this);
		initIntent();
		findID();
		Listener();
		InData();
	}
	
	@Override
	protected void initIntent() {
		super.initIntent();
		// unquieId selects the template's Infos and Fixeds rows in HLdraw, and nefmbdw is decoded
		// there as the background image file.
		unquieId = getIntent().getStringExtra("unquieId");
		nefmbdw = getIntent().getStringExtra("nefmbdw");
		token = getShareValue(Constants.USER_TOKEN);
		
	}
	
	@Override
	protected void findID() {
		super.findID();
		hl_xl = (EditText)findViewById(R.id.hl_xl);
		hl_xn = (EditText)findViewById(R.id.hl_xn);
		hl_address = (EditText)findViewById(R.id.hl_address);
		hl_time = (TextView)findViewById(R.id.hl_time);
		hl_bmtime = (TextView)findViewById(R.id.hl_bmtime);
		hl_music = (TextView)findViewById(R.id.hl_music);
		hl_time_view = (LinearLayout)findViewById(R.id.hl_time_view);
		hl_bmtime_view = (LinearLayout)findViewById(R.id.hl_bmtime_view);
		hl_music_view = (LinearLayout)findViewById(R.id.hl_music_view);
		hl_scrollview = (ScrollView)findViewById(R.id.hl_scrollview);
		gridView = (GridView)findViewById(R.id.hl_grid);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams(); 
		// Starts at 100dp, the same height ChangeGridHight uses for fewer than four tiles.
		linearParams.height = dip2px(100);
		gridView.setLayoutParams(linearParams);
		tp_back = (LinearLayout)findViewById(R.id.tp_back);
		tp_title = (TextView)findViewById(R.id.tp_title);
		tp_title.setText("婚礼编辑");
		tp_right = (TextView)findViewById(R.id.tp_right);
		bottom = findViewById(R.id.bottom);
		showTimeView = new ShowTimeView(this, this);
		lin_save = (LinearLayout)findViewById(R.id.lin_save);
		lin_send = (LinearLayout)findViewById(R.id.lin_send);
		music_arr = (ImageView)findViewById(R.id.music_arr);
		addrecord_lin = (LinearLayout)findViewById(R.id.addrecord_lin);
		recordingView = new RecordingView(this, R.layout.view_recording);
		// The recorder gets this activity so it can work with the editor; its view goes inside
		// addrecord_lin.
		recordingView.SetHLContext(this);
		addrecord_lin.addView(recordingView.getView());
	}
	
	@Override
	protected void Listener() {
		super.Listener();
		hl_time_view.setOnClickListener(this);
		hl_bmtime_view.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
		lin_save.setOnClickListener(this);
		lin_send.setOnClickListener(this);
		music_arr.setOnClickListener(this);
		hl_music_view.setOnClickListener(this);
	}
	
	@Override
	public void InData(){
		super.InData();
		musicUrl = "";
		musicname = "";
		time = "";
		bmtime = "";
		// Only the first stored draft is used; both save paths delete the old row before adding a
		// new one.
		List<Weddingdata> weddingdatas = dbHelper.getWeddingdata();
		// Every editor starts with no sound chosen; a draft restores its own below.
		Constants.is_chose = 0;
		if (weddingdatas.size()>0) {
			weddingdata = weddingdatas.get(0);
			xl = weddingdata.getXlname();
			hl_xl.setText(xl);
			xn = weddingdata.getXnname();
			hl_xn.setText(xn);
			dz = weddingdata.getAddress();
			hl_address.setText(dz);
			time = weddingdata.getTime();
			// Stored times are numeric timestamp strings that are turned back into display text
			// here.
			datatime = TimeDate.timestampToStr_ne(Long.valueOf(time));
			hl_time.setText(datatime);
			bmtime = weddingdata.getEndtime();
			bmdatatime =TimeDate.timestampToStr_ne(Long.valueOf(bmtime));
			hl_bmtime.setText(bmdatatime);
			// The draft keeps original photo paths as a JSON string array; each one becomes a
			// photo tile with type true.
			List<String> list = JSON.parseArray(weddingdata.getLocalimages(), String.class);
			for (int i = 0; i < list.size(); i++) {
				ImageGridInfo info = new ImageGridInfo();
				info.type = true;
				info.path = list.get(i);
				data.add(info);
			}
			musicname = weddingdata.getMusicname();
			musicUrl = weddingdata.getMusic();
			Tool.ShowLog(musicUrl+"---");
			hl_music.setText(musicname);
			// A URL with a name means library music (mode 1, arrow shown as clear button); a URL
			// without a name is a recording file (mode 2) reloaded into the recorder.
			if (musicUrl.length()>0) {
				if (musicname.length()>0) {
					Constants.is_chose = 1;
					music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
				}else{
					Constants.is_chose = 2;
					recordingView.ShowRecord(musicUrl);
				}
			}
		}
		
		// Placeholder tile added last so the grid always offers an add slot after the photos.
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
		case R.id.hl_time_view:
			is_time = true;
			// The picker opens at the current display value, and the keyboard is hidden so it does
			// not cover the popup.
			showTimeView.showpop(bottom,datatime);
			hideRJP();
			break;
		case R.id.hl_bmtime_view:
			// The end time can be picked only after an event time exists, because TimeBack
			// compares it against time.
			if (datatime.length()>0) {
				is_time = false;
				showTimeView.showpop(bottom,bmdatatime);
			}
			hideRJP();
			break;
		case R.id.tp_back:
			finish();
			 break;
		case R.id.tp_right:
			TCAgent.onEvent(getApplicationContext(), "预览","婚礼编辑");
			is_yl = true;
			// Preview goes through the same validation and drawing, then stops before any upload.
			SendData();
			break;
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
		case R.id.music_arr:
			Tool.ShowLog(Constants.is_chose+"");
			// The arrow clears only library music (mode 1); a recording stays until the recorder
			// changes it.
			if (musicUrl.length()>0 && Constants.is_chose == 1) {
				musicUrl = "";
				musicname = "";
				music_arr.setBackgroundResource(R.drawable.ic_36_arr);
				hl_music.setText(musicname);
				Constants.is_chose = 0;
			}
			break;
		case R.id.hl_music_view:
			// In recording mode the music picker is blocked and a notice is shown instead.
			if (Constants.is_chose == 0 || Constants.is_chose == 1) {
				Intent intent = new Intent(this, ChooseMusic.class);
				intent.putExtra("typeid", "1");
				startActivityForResult(intent, 0);
			}else{
				showToast(getResources().getString(R.string.ts_1));
			}
			
			break;
		default:
			break;
		}
	}
	
	private void hideRJP() {
		// peekDecorView returns null before the window has content, in which case there is nothing
		// to hide.
		View v = getWindow().peekDecorView();  
        if(v != null)  
        {  
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);  
        }  
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		ImageGridInfo info = data.get(position);
		// Counts remaining picks with the placeholder included: 3 photos plus placeholder give
		// size 4, so the picker receives 6.
		int index = 10 - data.size();
		// Only the placeholder tile opens the picker; a photo tile opens the browser itself.
		if (!info.type) {
			Intent intent = new Intent(this, ImgShowActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == Constants.IMGBACK || resultCode == Constants.DELBACK) {
			// DELBACK rebuilds the list from the application's photos alone, while IMGBACK keeps
			// existing photos and appends the new ones.
			if (resultCode == Constants.DELBACK) data.clear();
			// Drops the old placeholder so a fresh one can be appended after the photos from
			// BaseApplication.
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
		}else if (resultCode == Constants.MUSICBACK) {
			// 去选择音乐回调
			musicUrl = resultIntent.getStringExtra("url");
			musicname = resultIntent.getStringExtra("name");
			hl_music.setText(musicname);
			music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
			Constants.is_chose = 1;
		}else if (resultCode == Constants.WEBSENDBACK) {
			// 发起合成
			is_yl = false;
			is_save = false;
			SendData();
		}else if (resultCode == Constants.WEBSAVEBACK) {
			// 保存
			is_yl = false;
			is_save = true;
			SendData();
		}else if (resultCode == Constants.CHECKTOKEN) {
			// Passes the token-check result up to the caller and closes the editor.
			setResult(Constants.CHECKTOKEN);
			finish();
		}
	}

	@Override
	public void ChangeGridHight() {
		// Height grows in steps with the tile count, placeholder included: 3 tiles give 100dp, 5
		// give 209dp, 7 or more give 318dp.
		if (data.size()<4) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams(); 
			linearParams.height = dip2px(100);
			gridView.setLayoutParams(linearParams);
		}else if (data.size()>=4 && data.size()<7) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams(); 
			linearParams.height = dip2px(209);
			gridView.setLayoutParams(linearParams);
		}else if (data.size()>=7) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams(); 
			linearParams.height = dip2px(318);
			gridView.setLayoutParams(linearParams);
		}
		// Scrolls to the bottom so the grid's newest row stays in view after resizing.
		hl_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
	}

	@Override
	public void TimeBack(String timedata, String timeline) {
		if (is_time) {
			datatime = timedata;
			time = timeline;
			hl_time.setText(datatime);
		}else {
			// The end time must be strictly earlier than the event time: with time 1700000000, an
			// end of 1699990000 is taken and 1700000000 itself is refused.
			if (Long.valueOf(timeline)<Long.valueOf(time)) {
				bmdatatime = timedata;
				bmtime = timeline;
				hl_bmtime.setText(timedata);
			}else {
				showToast("必须小于活动时间哦");
			}
		}
	}

	@Override
	public void ErrBack() {
		// Shown when ShowTimeView reports a rejected pick through ShowTimeBack.
		showToast("不能小于当前时间哦");
	}
	
	private void SendData() {
		xl = hl_xl.getText().toString();
		xn = hl_xn.getText().toString();
		dz = hl_address.getText().toString();
		// All five values must be present; then names may have at most 5 characters and the
		// address at most 20.
		if (xl.length()>0 && xn.length()>0 && dz.length()>0 && time.length()>0 && bmtime.length()>0) {
			if (xl.length()>5 || xn.length()>5) {
				showToast("新郎和新娘名字不能超过5个字");
				return;
			}
			
			if (dz.length()>20) {
				showToast("地址不能超过20个字");
				return;
			}
			
			// The progress dialog opened here is closed by whichever path ends the run: preview,
			// any upload failure, or the marry callback.
			ShowDialog();
			HLdraw();
		}else {
			showToast("内容不能为空");
		}
	}
	
	public void HLdraw(){
		if (FileManage.getSDFreeSize()) {//sd卡初始化判断
			float textSize;
			Rect rect;
			// HLPATH is emptied first because the rendered image and every photo copy of this run
			// are written there.
			FileManage.delFile(Constants.HLPATH);
			List<Infos> infos = dbHelper.getInfos(unquieId);
			Bitmap backImage = BitmapFactory.decodeFile(nefmbdw);
			int backImage_width = backImage.getWidth();
			int backImage_height = backImage.getHeight();
			Bitmap bitmap = Bitmap.createBitmap(backImage_width, backImage_height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.drawBitmap(backImage, new Matrix(), null);//最底层模板
			CanvasView canvasView = new CanvasView(canvas);
			int color = 0;
			for (int j = 0; j < infos.size(); j++) {
				Infos info = infos.get(j);
				String textColor = info.getFontColor();
				// Font colors are parsed as "#RRGGBB": "#FF8000" gives R 255, G 128, B 0.
				int R=Integer.valueOf(textColor.substring(1, 3), 16);
				int G=Integer.valueOf(textColor.substring(3, 5), 16);
				int B=Integer.valueOf(textColor.substring(5, 7), 16);
				color = Color.rgb(R, G, B);
				int w = info.getWidth().intValue();
				int h = info.getHeight().intValue();
				int X = info.getX().intValue();
				int Y = info.getY().intValue();
				textSize = info.getFontSize();//文字样式
				rect=new Rect(X,Y,X+w,Y+h);
				// Only marryName, timestamp and address rows are drawn; other parameter names are
				// skipped but still set the color.
				if (info.getParameterName().equals("marryName")) {
					canvasView.draw(xl+" & "+xn, rect, color, textSize, Layout.Alignment.ALIGN_CENTER);
				}else if (info.getParameterName().equals("timestamp")) {
					canvasView.draw(hl_time.getText().toString(), rect, color, textSize, Layout.Alignment.ALIGN_CENTER);
				}else if (info.getParameterName().equals("address")) {
					canvasView.draw(hl_address.getText().toString(), rect, color, textSize, Layout.Alignment.ALIGN_CENTER);
				}
			}
			List<Fixeds> fixeds = dbHelper.getFixeds(unquieId);
			for (int j = 0; j < fixeds.size(); j++) {
				Fixeds info = fixeds.get(j);
				int w = info.getNefWidth().intValue();
				int h = info.getNefHeight().intValue();
				int X = info.getNefX().intValue();
				int Y = info.getNefY().intValue();
				textSize = info.getNefFontSize();//文字样式
				rect=new Rect(X,Y,X+w,Y+h);
				// Fixed texts use the color left by the last Infos row, which stays 0 when there
				// are no Infos rows.
				canvasView.draw(info.getNefContent(), rect, color, textSize, Layout.Alignment.ALIGN_CENTER);
			}
			canvas.restore();
			// JPpath is the rendered file later opened by the preview or uploaded first by
			// uploadTP; both bitmaps are recycled only after it is saved.
			JPpath = FileManage.saveJPFile(bitmap, Constants.HLPATH);
			backImage.recycle();
			bitmap.recycle();
			
			if (is_yl) {
				array = new JSONArray();
				localimages = new JSONArray();
				// Stops at size minus one so the placeholder tile is never copied or stored.
				if (data.size()>1) {
					for (int i = 0; i < data.size()-1; i++) {
						ImageGridInfo info = data.get(i);
						localimages.add(info.path);
						String name = FileManage.saveFile(info.path, Constants.HLPATH);
						array.add(name);
					}
				}
				// Library music (named) is tagged mp3 and anything else wav, for the preview to
				// use.
				if (musicname.length()>0) {
					Constants.AUDIOTYPE = "mp3";
				}else {
					Constants.AUDIOTYPE = "wav";
				}
				// Preview replaces the single stored draft so the web page and a later reopen see
				// the current input.
				dbHelper.delWeddingdata();
				weddingdata = new Weddingdata(null, xl, xn, time, bmtime, dz, musicUrl, musicname, array.toString(), localimages.toString());
				dbHelper.addWeddingdata(weddingdata);
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("nefmbdw", nefmbdw);
				intent.putExtra("backgroundImage", JPpath);
				startActivityForResult(intent, 0);
				// The dialog is closed only after the preview activity has been started.
				disDialog();
			}else {
				if (is_save) {
					TCAgent.onEvent(getApplicationContext(), "生成并发送");
				}else {
					TCAgent.onEvent(getApplicationContext(), "生成");
				}
				// Non-preview runs continue asynchronously; the dialog stays open until the chain
				// ends or fails.
				GETTOKNE();
			}
		}else{
			disDialog();
			showToast(getResources().getString(R.string.ts_0));
		}
	}
	private void GETTOKNE() {
		String token = getShareValue(Constants.USER_TOKEN);
		HttpManage.getQNToken(token , new ResultBack() {
			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					String qntoken = JSON.parseObject(content).getString("token");
					// The token is saved under QNTOKEN before uploadTP starts, because every
					// upload step reads it back from there.
					setShareValue(Constants.QNTOKEN, qntoken);
					setCommit();
					uploadTP();
				}else{
					disDialog();
					showToast("上传失败，请检查网络");
				}
			}
		});
	}
	private void uploadTP(){
		File file = new File(JPpath);
		// The upload key comes from the file path, and the same key is appended to QNURL to form
		// the public URL.
		final String jpname = GetLast(JPpath);
		String QNTOKEN = getShareValue(Constants.QNTOKEN);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(file,jpname,QNTOKEN,new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					// draw_url is set only after a successful upload, and the chain continues only
					// then.
					draw_url = Constants.QNURL+jpname;
					uploadAudio();
				} else {
					disDialog();
					showToast("上传失败");
				}
			}
		}, null);
	}
	
	private void uploadAudio(){
		// Only a recording (mode 2) is a local file to upload; library music already has a URL.
		if (Constants.is_chose == 2 && musicUrl.length()>0) {
			File file = new File(musicUrl);
			final String muname = GetLast(musicUrl);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file,muname,QNTOKEN,new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					if (info.isOK()) {
						tapurl = Constants.QNURL+muname;
						// Clears the accumulators before the photo loop so results from an earlier
						// run are not sent again.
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
		}else {
			row_index = 0;
			imgs = new JSONArray();
			array = new JSONArray();
			localimages = new JSONArray();
			UploadGridTP();
		}
	}
	
	private void UploadGridTP(){
		// With only the placeholder there is nothing to upload and marry is called directly.
		if (data.size()>1) {
			final ImageGridInfo info = data.get(row_index);
			// Each photo is first copied under HLPATH and the copy is uploaded, so array holds
			// copy names rather than original paths.
			final String name = FileManage.saveFile(info.path,Constants.HLPATH);
			File file = new File(name);
			final String gname = GetLast(name);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file,gname,QNTOKEN,new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
					if (responseInfo.isOK()) {
						String url = Constants.QNURL+gname;
						imgs.add(url);
						array.add(name);
						localimages.add(info.path);
						row_index++;
						// Stops after index size minus 2, the last photo: with 3 photos and size
						// 4, indexes 0, 1 and 2 are uploaded and then marry runs.
						if (row_index>data.size()-2) {
							// The dialog is closed here and reopened at once by marry's own
							// ShowDialog.
							disDialog();
							marry();
						}else {
							UploadGridTP();
						}
					} else {
						disDialog();
						showToast("上传失败");
					}
				}
			}, null);
		}else{
			marry();
		}
	}
	
	private void marry(){
		ShowDialog();
		String token = getShareValue(Constants.USER_TOKEN);
		String sid = getShareValue(Constants.USER_SID);
		String URL;
		// Uses the uploaded recording URL in recording mode, otherwise the library music URL,
		// which may be empty.
		if (Constants.is_chose == 2 && tapurl.length()>0) {
			URL = tapurl;
			TCAgent.onEvent(getApplicationContext(), "添加录音");
		}else {
			URL = musicUrl;
			TCAgent.onEvent(getApplicationContext(), "添加音乐",musicname);
		}
		// Sends the photo URLs, the rendered image URL, both timestamps and the device time zone
		// along with the text fields.
		HttpManage.marry(token , unquieId, xn, xl, dz, imgs, time, draw_url, URL, bmtime, sid
		, TimeDate.getTimeZone() ,new ResultBack() {
			@Override
			public void callback(boolean ok, String content) {
				disDialog();
				if (ok) {
					showToast("生成成功");
					// The stored draft is replaced only after the server accepts the card, keeping
					// the local paths for the next reopen.
					dbHelper.delWeddingdata();
					weddingdata = new Weddingdata(null, xl, xn, time, bmtime, dz, musicUrl, musicname, array.toString(), localimages.toString());
					dbHelper.addWeddingdata(weddingdata);
					multiHistory();
				}else {
					showToast("生成失败");
				}
			}
		});
	}
	
	private void multiHistory() {
		// Refreshes the history list from the server; the editor finishes only when this call
		// succeeds.
		HttpManage.multiHistory(token , "-1", 1, "success", new ResultBack() {
			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					Tool.ShowLog(content);
					// Every returned entry is stored locally through AddMarryList, one Userdata
					// row each.
					List<MarryListInfo> marryListInfos = JSON.parseArray(JSON.parseObject(content).getString("marryList"), MarryListInfo.class);
					for (int i = 0; i < marryListInfos.size(); i++) {
						MarryListInfo minfo = marryListInfos.get(i);
						AddMarryList(minfo);
					}
					BaseApplication application = (BaseApplication) getApplication();
					// The send flag goes to BaseApplication so the caller can tell a send from a
					// plain generate after SENDBACK.
					application.is_save = is_save;
					setResult(Constants.SENDBACK);
					finish();
				}
			}
		});
	}
	
	private void AddMarryList(MarryListInfo info) {
		// Maps one server history entry to a Userdata row that uses the current token as its
		// account value and neftype 1.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		TCAgent.onPageStart(getApplicationContext(), "婚礼编辑");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getApplicationContext(), "婚礼编辑");
	}
	
}
