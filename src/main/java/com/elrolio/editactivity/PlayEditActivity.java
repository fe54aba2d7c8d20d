/*
 * An Android editing screen for a party invitation. The user fills in text fields and two times,
 * picks grid images, and attaches either a chosen music track or a hold-to-record voice clip.
 * Constants.is_chose is shared state across the screen: 0 means no sound, 1 means music, 2 means a
 * recording. Preview draws the fields onto a template bitmap, saves a single draft in DBHelper,
 * and opens WebActivity. Generate runs a chain of callbacks: upload token, background image,
 * recording, each grid image in turn, the party request, and a history refresh that ends the
 * screen with SENDBACK.
 */
package com.elrolio.editactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renteza.kyydatabase.Fixeds;
import com.renteza.kyydatabase.Infos;
import com.renteza.kyydatabase.Playdata;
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
import com.elrolio.view.ShowTimeBack;
import com.elrolio.view.ShowTimeView;
import com.elrolio.view.WaitDalog;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements ShowTimeBack so that ShowTimeView can hand picked times back through TimeBack and
 * report rejected picks through ErrBack.
 */
public class PlayEditActivity extends BaseActivity implements  ShowTimeBack {

	private GridView gridView;
	private EditText play_title; //活动名称
	private TextView play_time;//开始时间
	private TextView play_bmtime;//报名时间
	private EditText play_address;//地址
	private EditText play_lxr;//联系人
	private EditText play_lxfs;//联系方式
	private EditText play_content;//活动简介
 
	private ImageGridApdater apdater;
	
	private TextView tp_title;
	private LinearLayout tp_back;
	private TextView tp_right;
	
	private Playdata playdata;
	
	
	
	//录音开始时间 结束时间
	private long startVoiceT, endVoiceT;   
	/**
	 * MyThread keeps ticking while this is true. It is set true on ACTION_DOWN before the thread
	 * starts, and set false on release, on cancel or when the 30 second limit is reached.
	 */
	private Boolean is_open;                          //是否开始计时
	/**
	 * Recording length in whole seconds, computed by integer division. stop() uses a value below 1
	 * to choose the delayed stop path.
	 */
	private int file_time = 0;                  //文件播放时间
	private ImageView play_audio;
	private RelativeLayout play_audio_view;
	private Button play_audio_del;
	private MediaPlayer mediaPlayer;
	/**
	 * Local path of the current recording, or the tape value of a restored draft. That tape value
	 * can be a music URL, so it is not always a file.
	 */
	private String musicpath="";
	private RecMicToMp3 mRecMicToMp3;
	private LinearLayout play_time_view,play_bmtime_view;
	private Handler mHandler = new Handler(); 
	private TextView play_audiotext;
	private ScrollView play_scrollview;
	// gif的动画
	private AnimationDrawable frameAnimation;
	
	
	
	private int animateTime = 300;//动画时间
	/**
	 * Grid entries. Real images have type true, and the last entry is a placeholder with type
	 * false that acts as the add button. InData and onActivityResult both append the placeholder
	 * after the images.
	 */
	private List<ImageGridInfo> data = new ArrayList<ImageGridInfo>();
	private String bt = "";
	private String address = "";
	private String lxr = "";
	private String lxfs = "";
	private String content = "";
	private String tapurl = "";
	/**
	 * time and bmtime hold timestamps as digit strings that are parsed with Long.valueOf. datatime
	 * and bmdatatime hold the matching text shown on screen.
	 */
	private String time = "";
	private String bmtime = "";
	private String datatime="";
	private String bmdatatime="";
	private String unquieId;//唯一标识文件夹名字
	private String nefmbdw;//模板图片路径
	/**
	 * Tells TimeBack which field the next picked time fills: true for the event time, false for
	 * the sign-up time.
	 */
	private boolean is_time=true;
	/**
	 * imgs collects the uploaded image URLs, and array collects the local copies made in WLPATH.
	 * Both are rebuilt before each upload chain or preview.
	 */
	private JSONArray imgs = new JSONArray();
	private JSONArray array = new JSONArray();
	private boolean is_yl = false;
	private boolean is_save = false;
	/**
	 * Stays false from ACTION_DOWN until the recorder is actually stopped, so a second press
	 * cannot start a new recording while a delayed stop is still pending.
	 */
	private boolean is_music = true;
	private WaitDalog waitDalog;
	private ShowTimeView showTimeView;
	private View bottom;
	private LinearLayout lin_save,lin_send;
	private TextView play_edit_ts;
	private ImageView play_p_img;
	private RelativeLayout play_ting_view;
	private ImageView bubble_play;
	/**
	 * Ticker for the recording limit. It posts message 1 to handler once per second, and handler
	 * compares the elapsed time with 30 seconds.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			while (is_open) {
				try {
					// Sleeps before posting, so the first tick arrives about one second after the
					// press and no tick arrives for a hold shorter than that.
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);// 发送消息
				} catch (Exception e) {
				}
			}
		}
	}
	
	private String token;
	private LinearLayout hl_music_view;
	private TextView hl_music;
	private ImageView music_arr;
	private String musicUrl;
	private String musicname;
	private DBHelper dbHelper;
	private JSONArray localimages;
	
	/**
	 * The call order matters. initIntent creates mediaPlayer before Listener attaches its
	 * completion listener, findID finds the views the listeners need, and InData fills them last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playedit);
		dbHelper = DBHelper.getInstance(this);
		initIntent();
		findID();
		Listener();
		InData();
	}
	
	protected void initIntent() {
		super.initIntent();
		mediaPlayer = new MediaPlayer();
		frameAnimation = new AnimationDrawable();//gif动态显示
		// unquieId keys the template's text boxes (Infos and Fixeds) in the database. nefmbdw is
		// the file path of the template bitmap decoded in SWdraw.
		unquieId =getIntent().getStringExtra("unquieId");
		nefmbdw = getIntent().getStringExtra("nefmbdw");
		token = getShareValue(Constants.USER_TOKEN);
	};

	protected void findID() {
		super.findID();
		waitDalog=new WaitDalog(this);
		play_title = (EditText) findViewById(R.id.play_title);
		play_time = (TextView) findViewById(R.id.play_time);
		play_bmtime = (TextView) findViewById(R.id.play_bmtime);
		play_address = (EditText) findViewById(R.id.play_address);
		play_lxr = (EditText) findViewById(R.id.play_lxr);
		play_lxfs = (EditText) findViewById(R.id.play_lxfs);
		play_content = (EditText) findViewById(R.id.play_content);
		gridView = (GridView) findViewById(R.id.play_grid);
		// Starts the grid at the smallest height, 100dp, which is the size ChangeGridHight uses
		// for fewer than four entries.
		LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) gridView.getLayoutParams(); //取控件当前的布局参数
		linearParams.height=dip2px(100);
		gridView.setLayoutParams(linearParams);
		play_time_view = (LinearLayout) findViewById(R.id.play_time_view);
		play_bmtime_view = (LinearLayout) findViewById(R.id.play_bmtime_view);
		play_audiotext = (TextView) findViewById(R.id.play_audiotext);
		play_scrollview = (ScrollView) findViewById(R.id.play_scrollview);
		
		play_audio_view = (RelativeLayout) findViewById(R.id.play_audio_view);
		play_audio = (ImageView) findViewById(R.id.play_audio);
		play_audio_del = (Button) findViewById(R.id.play_audio_del);
		tp_back = (LinearLayout) findViewById(R.id.tp_back);
		tp_title = (TextView) findViewById(R.id.tp_title);
		tp_title.setText("聚会编辑");
		tp_right = (TextView) findViewById(R.id.tp_right);
		bottom = findViewById(R.id.bottom);
		showTimeView = new ShowTimeView(this, this);
		lin_save = (LinearLayout) findViewById(R.id.lin_save);
		lin_send = (LinearLayout) findViewById(R.id.lin_send);
		play_edit_ts = (TextView) findViewById(R.id.play_edit_ts);
		play_p_img = (ImageView) findViewById(R.id.play_p_img);
		play_ting_view = (RelativeLayout) findViewById(R.id.play_ting_view);
		bubble_play = (ImageView) findViewById(R.id.bubble_play);
		hl_music_view = (LinearLayout) findViewById(R.id.hl_music_view);
		hl_music = (TextView) findViewById(R.id.hl_music);
		music_arr = (ImageView) findViewById(R.id.music_arr);
	}

	protected void Listener() {
		super.Listener();
		gridView.setOnItemClickListener(this);
		play_ting_view.setOnClickListener(this);
		play_time_view.setOnClickListener(this);
		play_bmtime_view.setOnClickListener(this);
		play_audio_view.setOnClickListener(this);
		play_audio.setOnTouchListener(new lytouch());
		play_audio_del.setOnClickListener(this);
		tp_back.setOnClickListener(this);
		tp_right.setOnClickListener(this);
		lin_save.setOnClickListener(this);
		lin_send.setOnClickListener(this);
		hl_music_view.setOnClickListener(this);
		music_arr.setOnClickListener(this);
		// Shows how many of the 70 allowed description characters remain. For example, 75
		// characters shows 剩余-5字 in red. SendData enforces the same limit.
		play_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = play_content.getText().toString();
				String show_ts = "剩余" + (70-content.length()) + "字";
				play_edit_ts.setText(show_ts);
				if(content.length()>70){
					play_edit_ts.setTextColor(Color.RED);
				}else{
					play_edit_ts.setTextColor(0xffb8b8b8);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// When playback ends, stops the bubble animation and puts back the static frame, so the
		// play button does not stay in its playing state.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				frameAnimation.stop();
				bubble_play.setBackgroundResource(R.drawable.bubble_play_3);
			}
		});
	};

	@Override
	public void InData() {
		super.InData();
		musicpath = "";
		musicname ="";
		musicUrl="";
		tapurl="";
		time = "";
		bmtime = "";
		// The contact name and phone default to the user's stored profile. A draft replaces them
		// only when its own values are non-empty.
		lxr = getShareValue(Constants.USER_NAME);
		play_lxr.setText(lxr);
		lxfs = getShareValue(Constants.USER_PHONE);
		play_lxfs.setText(lxfs);
		// Only the first stored Playdata is used. Both save paths delete the old draft before
		// adding a new one, so at most one draft is written here at a time.
		List<Playdata> playdatas = dbHelper.getPlaydata();
		// Every editor starts with no sound chosen; a draft restores its own below.
		Constants.is_chose = 0;
		if(playdatas.size()>0){
			playdata = playdatas.get(0);
			bt = playdata.getActivity();
			play_title.setText(bt);
			String lxr1 = playdata.getContactpeople();
			if(lxr1.length()>0){
				lxr = lxr1;
				play_lxr.setText(lxr);
			}
			String lxfs1 = playdata.getContactmanner();
			if(lxfs1.length()>0){
				lxfs = lxfs1;
				play_lxfs.setText(lxfs);
			}
			address = playdata.getAddress();
			play_address.setText(address);
			content  = playdata.getSummary();
			play_content.setText(content);
			time = playdata.getTime();
			// Long.valueOf needs a digit string. Drafts written by this screen get their times
			// through SendData, which refuses empty time and bmtime.
			datatime = TimeDate.timestampToStr_ne(Long.valueOf(time));
			play_time.setText(datatime);
			bmtime = playdata.getEndtime();
			bmdatatime =  TimeDate.timestampToStr_ne(Long.valueOf(bmtime));
			play_bmtime.setText(bmdatatime);
			// The draft's localimages JSON holds the original image paths. Each path becomes a
			// real grid entry before the placeholder is appended.
			List<String> list = JSON.parseArray(playdata.getLocalimages(), String.class);
			for(int i=0;i<list.size();i++){
				ImageGridInfo info = new ImageGridInfo();
				info.type = true;
				info.path = list.get(i);
				data.add(info);
			}
			musicpath = playdata.getTape();
			Tool.ShowLog(musicpath);
			if (musicpath.length() > 0) {
				String[] path_array = musicpath.split("/");
				String folderName = path_array[path_array.length - 2];
				Tool.ShowLog(folderName);
				if (folderName.equals("audio")) {
					Constants.is_chose = 2;
					play_audio_view.setVisibility(View.VISIBLE);
					// Slides the audio panel up 38dp and fades it in, the same animation used when
					// a new recording starts.
					ViewPropertyAnimator.animate(play_audio_view).translationY(dip2px(-38))
							// 移动
							.alpha(1).setDuration(animateTime).start();
					play_p_img.setVisibility(View.GONE);
					play_ting_view.setVisibility(View.VISIBLE);
					play_audio_del.setVisibility(View.VISIBLE);
					play_audiotext.setText("取消录音");
				} else {
					Constants.is_chose = 1;
					music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
					// Playdata has no field for the music title, so it is kept in shared
					// preferences under "musicname", which both draft saves write.
					musicname = getShareValue("musicname");
					musicUrl = musicpath;
					hl_music.setText(musicname);
					
					
				}
				
			}

		}
		// The add-button placeholder always goes last, after any restored images.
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
		// Clears a chosen track only while in music mode. In any other mode a tap on the arrow
		// does nothing.
		case R.id.music_arr:
			if (musicUrl.length() > 0 && Constants.is_chose == 1) {
				musicUrl = "";
				musicname = "";
				// A draft's music is also held in musicpath, which would otherwise be sent as a
				// recording.
				musicpath = "";
				music_arr.setBackgroundResource(R.drawable.ic_36_arr);
				hl_music.setText(musicname);
				Constants.is_chose = 0;
			}
			break;
		case R.id.tp_back:
			finish();
			break;
		case R.id.hl_music_view:
			// Music can be picked only when no sound is chosen or music is already chosen. While a
			// recording exists, the ts_1 message is shown instead.
			if (Constants.is_chose == 0 || Constants.is_chose == 1) {
				Intent intent = new Intent(this,ChooseMusic.class);
				intent.putExtra("typeid", "4");
				startActivityForResult(intent, 0);
			} else {
				 showToast(getResources().getString(R.string.ts_1));
			}
			break;
		case R.id.play_time_view:
			// Hides the soft keyboard before the time popup opens from the bottom view.
			hideRJP();
			is_time=true;
			showTimeView.showpop(bottom,datatime);
			break;
		case R.id.play_bmtime_view:
			hideRJP();
			// The sign-up time can only be picked after the event time is set, because TimeBack
			// parses time to compare the two.
			if(datatime.length()>0){
				is_time=false;
				showTimeView.showpop(bottom,bmdatatime);
			}
			break;
		case R.id.play_ting_view:
			// A running animation stands for active playback, so a tap toggles between stopping
			// the sound and playing musicpath from the start.
			if (frameAnimation.isRunning()) {
				frameAnimation.stop();
				bubble_play.setBackgroundResource(R.drawable.bubble_play_3);
				mediaPlayer.stop();
			} else {
				// The background is replaced by the animation resource, and frameAnimation is
				// repointed at it. The blank AnimationDrawable from initIntent only serves
				// isRunning checks before the first play.
				bubble_play.setBackgroundResource(R.anim.audio_animation);
				frameAnimation = (AnimationDrawable) bubble_play.getBackground();
				frameAnimation.start();
				try {
					// reset() puts the player back in its idle state so that setDataSource is
					// allowed again after an earlier play or stop.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(musicpath);
					mediaPlayer.prepare(); // 准备
					mediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		// Removes the recording: the sound mode goes back to none, the file is deleted, the panel
		// slides back, and any playback is stopped.
		case R.id.play_audio_del:
			Constants.is_chose = 0;
			FileManage.delAudioFile(musicpath);
			musicpath = "";
			play_audiotext.setText("长按录音");
			ViewPropertyAnimator.animate(play_audio_view).translationY(0).alpha(0).setDuration(animateTime).start();
			play_audio_del.setVisibility(View.GONE);
			play_ting_view.setVisibility(View.GONE);
			play_p_img.setVisibility(View.VISIBLE);
			if (frameAnimation.isRunning()) {
				frameAnimation.stop();
				bubble_play.setBackgroundResource(R.drawable.bubble_play_3);
				mediaPlayer.stop();
			}
			break;
		// is_save only affects which analytics event fires and the flag that multiHistory stores
		// in BaseApplication. Here it is false, and lin_send below sets it true.
		case R.id.lin_save:// 保存并生成
			is_yl=false;
			is_save = false;
			SendData();
			break;
		case R.id.lin_send://生成并发送
			is_yl=false;
			is_save = true;
			SendData();
			break;
		case R.id.tp_right:
			TCAgent.onEvent(getApplicationContext(), "预览", "吃货玩乐");
			// Preview leaves is_save as it was and sends SendData down the draw, store draft and
			// open WebActivity path.
			is_yl=true;
			SendData();
			break;
		default:
			break;
		}
	}
	private void hideRJP(){
        // peekDecorView returns null when the window has no decor yet. In that case there is no
        // keyboard to hide.
        View view=getWindow().peekDecorView();
        if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	/**
	 * Hold-to-record handler. It rejects presses while music is chosen and consumes every event by
	 * returning true, so the matching UP or CANCEL reaches this listener.
	 */
	class lytouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (Constants.is_chose != 0 && Constants.is_chose != 2) {
				showToast(getResources().getString(R.string.ts_1));
				return true;
			}
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:// 用户按下BUTTON
				Tool.ShowLog(is_music+"");
				if (is_music) {
					is_music = false;
					FileManage.DelYPPATH();
					// A random UUID name gives each recording a fresh .wav file, and musicpath is
					// pointed at it before recording starts.
					String audioname = UUID.randomUUID() + ".wav";
					startVoiceT = SystemClock.uptimeMillis(); // 开始录音计时
					musicpath = FileManage.YPPATH() + audioname;
					start(musicpath);
					is_open = true;
					new Thread(new MyThread()).start();// 启动新线程
					play_audio_view.setVisibility(View.VISIBLE);
					ViewPropertyAnimator.animate(play_audio_view).translationY(dip2px(-38))
							// 移动
							.alpha(1).setDuration(animateTime).start();
				}
				break;
			case MotionEvent.ACTION_UP:// 用户截至BUTTON
				// On release, the length is measured. The cast applies to the difference before
				// the division, so 2500 ms gives 2 seconds and 800 ms gives 0, which counts as too
				// short.
				is_open = false;
				endVoiceT = SystemClock.uptimeMillis();
				file_time = (int) (endVoiceT - startVoiceT) / 1000;
				System.out.println("file_time-" + file_time);
				if (file_time < 1) {
					// The dialog stays up until message 1000, posted by stop() about a second
					// later, stops the recorder and dismisses the dialog.
					waitDalog.show();
					File file = new File(musicpath);
					if (file.exists()) {
						file.delete();
					}
					ViewPropertyAnimator.animate(play_audio_view).translationY(0).alpha(0).setDuration(animateTime)
							.start();
					play_audio_del.setVisibility(View.GONE);
					play_ting_view.setVisibility(View.GONE);
					play_p_img.setVisibility(View.VISIBLE);
					// stop() sets is_chose to 2, so the reset to 0 has to come after it for a
					// discarded clip to leave no sound chosen.
					stop();
					Constants.is_chose = 0;
					musicpath ="";
				} else {
					play_p_img.setVisibility(View.GONE);
					play_ting_view.setVisibility(View.VISIBLE);
					play_audio_del.setVisibility(View.VISIBLE);
					play_audiotext.setText("取消录音");
					stop();
				}
				break;
			// Same handling as ACTION_UP. CANCEL arrives when a parent such as the ScrollView
			// takes over the gesture, and the recording must still be finished or discarded.
			case MotionEvent.ACTION_CANCEL:// 该次事件由父控件拦截
				is_open = false;
				endVoiceT = SystemClock.uptimeMillis();
				file_time = (int) (endVoiceT - startVoiceT) / 1000;
				System.out.println("file_time-" + file_time);
				if (file_time < 1) {
					waitDalog.show();
					File file = new File(musicpath);
					if (file.exists()) {
						file.delete();
					}
					ViewPropertyAnimator.animate(play_audio_view).translationY(0).alpha(0).setDuration(animateTime)
							.start();
					play_audio_del.setVisibility(View.GONE);
					play_ting_view.setVisibility(View.GONE);
					play_p_img.setVisibility(View.VISIBLE);
					stop();
					Constants.is_chose = 0;
					musicpath ="";
				} else {
					play_p_img.setVisibility(View.GONE);
					play_ting_view.setVisibility(View.VISIBLE);
					play_audio_del.setVisibility(View.VISIBLE);
					play_audiotext.setText("取消录音");
					stop();
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Starts a recorder on the given path with 8000 as its rate argument. Its handler turns each
	 * message 9 sample buffer into a bubble level.
	 */
	private void start(String name) {
		mRecMicToMp3 = new RecMicToMp3(name, 8000);
		mRecMicToMp3.setHandle(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9://音频分贝
					short[] buffer = (short[])msg.obj;
					long sum=0L;
					for (int i = 0; i < buffer.length; i++) {
					sum+=Math.abs(buffer[i]);
					}
					// The level is the mean absolute sample divided by 100, using long division.
					// For example, a sum of 4500 over 10 samples gives a mean of 450, so the level
					// is 4 and fg_bubble_2 is shown.
					double amplitude=(int)(sum/buffer.length/100);
					updateDisplay(amplitude);
					break;
				case 1:
					play_p_img.setBackgroundResource(R.drawable.fg_bubble);
					break;
				}
			}
		});
		mRecMicToMp3.start();
	}

	/**
	 * 停止录音
	 */
	private void stop() {
		Constants.is_chose = 2;
		mHandler.removeCallbacks(mSleepTask);
		play_p_img.setBackgroundResource(R.drawable.fg_bubble);
		if (file_time < 1) // 录音不足1秒时延迟停止
		{
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);// 线程暂停1秒，单位毫秒
						Message message = new Message();
						message.what = 1000;
						handler.sendMessage(message);// 发送消息
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			if (mRecMicToMp3.isRecording()) {
				Tool.ShowLog("录音停止");
				mRecMicToMp3.stop();
			}
			is_music = true;
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread even when worker threads post them.
	 */
	Handler handler = new Handler() {  
		public void handleMessage(Message msg) {// 此方法在ui线程运行
			switch (msg.what) {
			// Completes the delayed stop from stop(): it stops the recorder if it is still
			// running, allows a new recording, and closes the wait dialog.
			case 1000:
				if (mRecMicToMp3.isRecording()) {
					Tool.ShowLog("录音停止");
					mRecMicToMp3.stop();
				}
				is_music = true;
				waitDalog.dismiss();
				break;

			// Tick from MyThread. Once more than 30 whole seconds have passed (31 or more), the
			// recording is stopped and the play and delete controls are shown.
			case 1:
				endVoiceT = SystemClock.uptimeMillis();
				file_time = (int) (endVoiceT - startVoiceT) / 1000;
				if (file_time > 30) {
					is_open = false;
					showToast("录音不得超过30秒");
					stop();
					play_p_img.setVisibility(View.GONE);
					play_ting_view.setVisibility(View.VISIBLE);
					play_audio_del.setVisibility(View.VISIBLE);
					
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Maps the loudness level to five bubble images in steps of two: 0–1, 2–3, 4–5, 6–7, 8–9.
	 * Every level of 10 and above uses fg_bubble_5.
	 */
	private void updateDisplay(double level) {
		switch ((int) level) {
		case 0:
		case 1:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble);
			break;
		case 2:
		case 3:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble_1);
			break;
		case 4:
		case 5:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble_2);
			break;
		case 6:
		case 7:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble_3);
			break;
		case 8:
		case 9:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble_4);
			break;
		case 10:
		case 11:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble_5);
			break;

		default:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble_5);
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		ImageGridInfo info = data.get(arg2);
		int index = 10 - data.size();
		if (!info.type) {
			Intent intent = new Intent(this, ImgShowActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the grid from the picker result. DELBACK drops everything first. Placeholders
		// are then removed, BaseApplication's shared image list is appended, and one new
		// placeholder goes last.
		if (resultCode == Constants.IMGBACK || resultCode == Constants.DELBACK) {
			if (resultCode == Constants.DELBACK) this.data.clear();
			for (int i = 0; i < this.data.size(); i++) {
				ImageGridInfo info = this.data.get(i);
				if (!info.type)
					this.data.remove(info);
			}
			BaseApplication application = (BaseApplication) getApplication();
			this.data.addAll(application.data);
			ImageGridInfo info = new ImageGridInfo();
			info.type = false;
			this.data.add(info);
			ChangeGridHight();
			apdater.notifyDataSetChanged();
		}else if(resultCode == Constants.CHECKTOKEN){
			setResult(Constants.CHECKTOKEN);
			finish();
		}else if (resultCode == Constants.WEBSENDBACK) {// web生成并发送
			is_yl=false;
			is_save=false;
			SendData();
		}else if (resultCode == Constants.WEBSAVEBACK) {// web保存并生成
			is_yl=false;
			is_save=true;
			SendData();
		}else if (resultCode==Constants.MUSICBACK) {
			musicUrl = data.getStringExtra("url");
			musicname = data.getStringExtra("name");
			hl_music.setText(musicname);
			music_arr.setBackgroundResource(R.drawable.btn_input_empty_def);
			Constants.is_chose = 1;
			
			play_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
	@Override
	public void ChangeGridHight() {
		if(data.size()<4){
			LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) gridView.getLayoutParams(); //取控件当前的布局参数
			linearParams.height=dip2px(100);
			gridView.setLayoutParams(linearParams);
		}else if(data.size()>=4 && data.size()<7){
			LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) gridView.getLayoutParams(); //取控件当前的布局参数
			linearParams.height=dip2px(209);
			gridView.setLayoutParams(linearParams);
		}else if(data.size()>=7){
			LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) gridView.getLayoutParams(); //取控件当前的布局参数
			linearParams.height=dip2px(318);
			gridView.setLayoutParams(linearParams);
		}
		play_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
	}

	@Override
	public void TimeBack(String timedata,String timeline) {
		if(is_time){
			datatime=timedata;
			time=timeline;
			play_time.setText(datatime);
		}else{
			if(Long.valueOf(timeline)<Long.valueOf(time)){
				bmdatatime=timedata;
				bmtime=timeline;
				play_bmtime.setText(timedata);
			}else{
				showToast("必须小于活动时间哦");
			}
		}
	}
	@Override
	public void ErrBack() {
		showToast("不能小于当前时间哦");
	}
	
	/**
	 * Reads every field fresh from its view. Title, address, contact name, phone and both times
	 * must be non-empty, while the description may be empty. The length limits are then checked in
	 * order (11, 20, 5, 17, 70), and the first one exceeded sets the toast.
	 */
	private void SendData() {
		bt = play_title.getText().toString();
		address = play_address.getText().toString();
		lxr = play_lxr.getText().toString();
		lxfs = play_lxfs.getText().toString();
		content = play_content.getText().toString();
		if(bt.length()>0&&address.length()>0&&lxr.length()>0&&lxfs.length()>0&&time.length()>0&&bmtime.length()>0){
			if(bt.length()>11){
				showToast("活动名称不得超过11个字");
			} else if (address.length()>20){
				showToast("地址不能超过20个字");
			} else if (lxr.length()>5){
				showToast("联系人不得超过5个字");
			} else if (lxfs.length()>17){
				showToast("联系方式不得超过17个字");
			}  else if (content.length()>70){
				showToast("活动简介不得超过70个字");
			}else{
				ShowDialog();
				SWdraw();
			}
		}else{
			showToast("内容不能为空");
		}
	}
	
	private String JPpath,draw_url;
	/**
	 * If FileManage reports enough free space, empties WLPATH and draws the template bitmap with
	 * each Infos text field and each Fixeds text inside its rectangle. The result is saved as a
	 * JPEG, followed by either the preview or the upload chain.
	 */
	public void SWdraw() {
		if(FileManage.getSDFreeSize()){
			FileManage.delFile(Constants.WLPATH);
			List<Infos> infos=dbHelper.getInfos(unquieId);
			Bitmap loadedBitmap = BitmapFactory.decodeFile(nefmbdw);
			
			int width = loadedBitmap.getWidth();
			int height = loadedBitmap.getHeight();
			
			Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			// Pairs with canvas.restore() after all the texts are drawn.
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.drawBitmap(loadedBitmap, new Matrix(), null);
			CanvasView canvasView=new CanvasView(canvas);
			// Holds the colour of the last Infos row drawn, which the Fixeds texts reuse. With no
			// Infos rows it stays 0x000000, whose alpha byte is zero.
			int color = 0x000000;
			for(int i=0;i<infos.size();i++){
				Infos info=infos.get(i);
				
				String textColor = info.getFontColor();
				// The font colour is a "#RRGGBB" string, and each substring skips the '#'. For
				// example, "#FF8000" gives R=255, G=128 and B=0.
				int R = Integer.valueOf(textColor.substring(1,3),16);  
				int G = Integer.valueOf(textColor.substring(3,5),16);  
				int B = Integer.valueOf(textColor.substring(5,7),16);  
				color = Color.rgb(R,G,B);
				int w=info.getWidth().intValue();
				int h=info.getHeight().intValue();
				int x=info.getX().intValue();
				int y=info.getY().intValue();
				float size=info.getFontSize();
				Rect rect=new Rect(x,y,x+w,y+h);
				// The parameter name chooses which field's current text is drawn. Rows with any
				// other name, and the contact fields, are not drawn.
				if(info.getParameterName().equals("partyName")){
					canvasView.draw(play_title.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				}else if(info.getParameterName().equals("timestamp")){
					canvasView.draw(play_time.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				}else if(info.getParameterName().equals("address")){
					canvasView.draw(play_address.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				}else if(info.getParameterName().equals("description")){
					canvasView.draw(play_content.getText().toString(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
				}
			}
			List<Fixeds> fixeds = dbHelper.getFixeds(unquieId);
			for(int i=0;i<fixeds.size();i++){
				Fixeds info = fixeds.get(i);
				int w=info.getNefWidth().intValue();
				int h=info.getNefHeight().intValue();
				int x=info.getNefX().intValue();
				int y=info.getNefY().intValue();
				float size=info.getNefFontSize();
				Rect rect=new Rect(x,y,x+w,y+h);
				canvasView.draw(info.getNefContent(), rect, color, size, Layout.Alignment.ALIGN_CENTER);
			}
			canvas.restore();
			JPpath = FileManage.saveJPFile(targetBitmap, Constants.WLPATH);
			// Both bitmaps are recycled once the JPEG is written, because nothing uses them
			// afterwards.
			loadedBitmap.recycle();
			targetBitmap.recycle();

			// Preview stores the draft locally and opens WebActivity with the drawn image. Nothing
			// is uploaded on this path.
			if (is_yl) {
				array = new JSONArray();
				localimages = new JSONArray();
				if(data.size()>1){
					// Stops before the last entry so the placeholder is skipped. Each image is
					// copied into WLPATH, and its original path is kept in localimages.
					for (int i = 0; i < data.size() - 1; i++) {
						ImageGridInfo info = data.get(i);
						localimages.add(info.path);
						String name = FileManage.saveFile(info.path, Constants.WLPATH);
						array.add(name);
					}
				}
				// Deleting before adding keeps a single draft, which InData reads back as the
				// first row.
				dbHelper.delPlaydata();
				String URL;
				// A chosen track is stored by its URL with type mp3. Otherwise the local recording
				// path (possibly empty) is stored with type wav.
				if (Constants.is_chose == 1 && musicUrl.length() > 0) {
					URL = musicUrl;
					Constants.AUDIOTYPE = "mp3";
				} else {
					URL = musicpath;
					Constants.AUDIOTYPE = "wav";
				}
				playdata = new Playdata(null, bt, time, bmtime, address, lxr, lxfs, content, array.toString(),
						localimages.toString(), URL);
				dbHelper.addPlaydata(playdata);
				setShareValue("musicname", musicname);
				setCommit();
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("nefmbdw", nefmbdw);
				intent.putExtra("backgroundImage", JPpath);
				startActivityForResult(intent, 0);
				disDialog();

			} else {
				// Only the analytics event depends on is_save here. Both cases continue with the
				// token request.
				if(is_save){
					TCAgent.onEvent(getApplicationContext(), "生成并发送");
				}else{
					TCAgent.onEvent(getApplicationContext(), "生成");
				}
				GETTOKNE();
			}
			
		}else{
			// Not enough free space: the dialog opened by SendData is closed and the ts_0 message
			// is shown.
			disDialog();
			showToast(getResources().getString(R.string.ts_0));
		}
	}
	



	/**
	 * Fetches an upload token with the user token and stores it under QNTOKEN, which every later
	 * upload in the chain reads. On failure the chain stops with a network toast.
	 */
	private void GETTOKNE() {
		String token = getShareValue(Constants.USER_TOKEN);
		HttpManage.getQNToken(token, new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					com.alibaba.fastjson.JSONObject job = JSON.parseObject(content);
					String qntoken = job.getString("token");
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
	 * Uploads the drawn JPEG under the key made by GetLast and keeps its public URL in draw_url
	 * for party(). The chain then continues with the audio if musicpath is set, or with the grid
	 * images otherwise.
	 */
	private void uploadTP() {
		File file = new File(JPpath);
		final String jpname = GetLast(JPpath);

		String QNTOKEN = getShareValue(Constants.QNTOKEN);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(file, jpname, QNTOKEN, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					draw_url = Constants.QNURL + jpname;
					// A non-empty musicpath can also be a restored draft's music URL. uploadAudio
					// checks for music mode first, so that URL is not uploaded as a file.
					if (musicpath.length() > 0) {
						uploadAudio();
					} else {
						tapurl = "";
						// The accumulators and index are reset here so a repeated attempt starts
						// at the first image with empty lists.
						row_index = 0;
						imgs = new JSONArray();
						array = new JSONArray();
						localimages = new JSONArray();
						UploadGridTP();
					}

				} else {
					disDialog();
					showToast("上传失败");
				}

			}
		}, null);
	}
	/**
	 * In music mode nothing is uploaded and tapurl stays as it was. Otherwise the recording file
	 * is uploaded and its public URL is kept in tapurl for party().
	 */
	private void uploadAudio() {
		if (Constants.is_chose == 1 && musicUrl.length() > 0) {
			row_index = 0;
			imgs = new JSONArray();
			array = new JSONArray();
			localimages = new JSONArray();
			UploadGridTP();
		} else {
			File file = new File(musicpath);
			final String muname = GetLast(musicpath);
			String QNTOKEN = getShareValue(Constants.QNTOKEN);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file, muname, QNTOKEN, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					if (info.isOK()) {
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
		}
	}

	/**
	 * Position of the next grid image to upload. It advances only after a successful upload.
	 */
	private int row_index;
	/**
	 * Uploads the real grid images one at a time, each callback starting the next, so imgs keeps
	 * the grid order. A grid holding only the placeholder goes straight to party().
	 */
	private void UploadGridTP() {
		if(data.size()>1){
			final ImageGridInfo info = data.get(row_index);
			// The uploaded file is the copy that saveFile makes in WLPATH, not the original. Both
			// paths are recorded after success.
			final String name =FileManage.saveFile(info.path,Constants.WLPATH); 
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
						row_index=row_index+1;
						// Finishes after the last real image, which sits at index size-2. For
						// example, with 3 images (size 4), the index reaches 3, which is greater
						// than 2, so party() runs.
						if(row_index>data.size()-2){
							disDialog();
							party();
						}else{
							UploadGridTP();
						}
					} else {
						disDialog();
						showToast("上传失败");
					}
				}
			}, null);
		}else{
			party();
		}
	}
	
	/**
	 * Sends the party with the uploaded image URLs, the sound URL (the chosen track when music
	 * mode has a title, otherwise tapurl, which may be empty) and the drawn image URL. On success
	 * it rewrites the draft with musicpath as its tape and refreshes the history.
	 */
	private void party() {
		ShowDialog();
		String URL;
		if (Constants.is_chose == 1 && musicname.length() > 0) {
			URL = musicUrl;
			TCAgent.onEvent(getApplicationContext(), "添加音乐", musicname);
		} else {
			URL = tapurl;
			TCAgent.onEvent(getApplicationContext(), "添加录音");
		}
		HttpManage.party(token, unquieId, bt, lxr, lxfs, address, imgs,
				URL, time, bmtime, content, draw_url, TimeDate.getTimeZone(), new ResultBack() {
					@Override
					public void callback(boolean ok, String result) {
						disDialog();
						if (ok) {
							showToast("生成成功");
							dbHelper.delPlaydata();
							playdata = new Playdata(null, bt, time, bmtime, address, lxr, lxfs, content, array.toString(),
									localimages.toString(), musicpath);
							dbHelper.addPlaydata(playdata);
							setShareValue("musicname", musicname);
							setCommit();
							multiHistory();
						}else{
							showToast("生成失败");
						}
					}
				});
		
	}
	/**
	 * Reloads the party history, stores each entry locally, records is_save in BaseApplication,
	 * and closes with SENDBACK. If the request fails, the screen stays open without a message.
	 */
	private void multiHistory() {
		HttpManage.multiHistory(token, "-1", 1, "success", new ResultBack() {

			@Override
			public void callback(boolean ok, String content) {
				if (ok) {
					Tool.ShowLog(content);
					com.alibaba.fastjson.JSONObject job = JSON.parseObject(content);
					String partyList = job.getString("partyList");
					List<PartyListInfo> partyListInfos = JSON.parseArray(partyList, PartyListInfo.class);
					for(int i=0;i<partyListInfos.size();i++){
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
	 * Copies one history entry into a Userdata row tagged with type 2 and owned by the current
	 * user token.
	 */
	private void AddPartyList(PartyListInfo info) {
		Userdata userdata = new Userdata();
		userdata.setNefAccount(token);
		userdata.setNeftype(2);
		userdata.setNefid(info.unquieId);// 唯一标识
		userdata.setNefaddress(info.address);// 地址
		userdata.setNefimages(info.images);// 缩略图
		userdata.setNeftape(info.tape);// 录音
		userdata.setNefgroom(info.contact);// 联系方式
		userdata.setNeftimestamp(info.timestamp);// 时间
		userdata.setNefclosetimestamp(info.closeTimestamp);// 关闭时间
		userdata.setNefdescription(info.description);// 描述
		userdata.setNefdate(info.date);// 时间
		userdata.setNefurl(info.url);
		userdata.setNeftypeId(info.typeId);// 模板
		userdata.setNefpartyname(info.partyName);// 活动名
		userdata.setNeftemplateurl(info.templateUrl);// 模板尺寸
		userdata.setNefcardtypeId(info.cardTypeId);
		userdata.setNefthumb(info.thumb);// 图片
		userdata.setNefnumber(info.number);
		userdata.setNeftotal(info.total);
		dbHelper.addUserdata(userdata);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page timing, which onPause ends with the same page name.
		TCAgent.onPageStart(getApplicationContext(), "吃喝玩乐编辑");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getApplicationContext(), "吃喝玩乐编辑");
	}

	@Override
	protected void onDestroy() {
		// Frees the player and stops a recording that is still in progress when the screen is
		// destroyed.
		super.onDestroy();
		mediaPlayer.release();
		if (mRecMicToMp3 != null && mRecMicToMp3.isRecording()) {
			mRecMicToMp3.stop();
		}
	}
}
