/*
 * Press-and-hold voice recorder panel. Holding the microphone image starts a recorder that writes
 * a uniquely named .wav file, and a background ticker caps a take at 30 seconds. On release, a
 * take under one second is discarded and a longer one is kept for playback. Live buffers from the
 * recorder drive the level bubble through updateDisplay. The kept path lives in musicpath, and
 * ChooseType pushes it into whichever edit activity was registered through the Set…Context
 * methods. is_music blocks new presses until the previous recorder has stopped, and
 * Constants.is_chose gates touches and is set by stop and the discard paths.
 */
package com.elrolio.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.constants.Tool;
import com.elrolio.editactivity.CustomEditActivity;
import com.elrolio.editactivity.HLEditActivity;
import com.elrolio.editactivity.MoreEditActivity;
import com.elrolio.editactivity.RecMicToMp3;
import com.elrolio.filemanage.FileManage;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordingView extends BaseView {
	private RelativeLayout play_audio_view;
	private ImageView play_audio;
	private Button play_audio_del;
	private ImageView bubble_play;
	private RelativeLayout play_ting_view;
	private ImageView play_p_img;
	private TextView play_audiotext;
	/**
	 * Recorded length in whole seconds, truncated; stop also reads it to choose between delayed
	 * and immediate recorder shutdown.
	 */
	private int file_time = 0;
	private String musicpath = "";
	private Handler mHandler = new Handler();
	private MoreEditActivity moreActivity;
	private HLEditActivity hlActivity;
	private CustomEditActivity customActivity;
	private int animateTime = 300;
	private WaitDalog waitDalog;
	/**
	 * True when a new take may start; cleared on press and set back once the recorder has been
	 * stopped, either at once or after the 1.5 s delay.
	 */
	private boolean is_music = true;
	private long startVoiceT, endVoiceT;
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Tick from MyThread about once a second. The cast applies only to the millisecond
			// difference before dividing, so 30999 ms gives 30 and passes, while 31000 ms gives 31
			// and ends the take as if released.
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
			// Sent by stop 1.5 s after a sub-second take; only now is the recorder stopped, the
			// wait dialog released and new presses allowed again.
			case 1000:
				if (mRecMicToMp3.isRecording()) {
					Tool.ShowLog("录音停止");
					mRecMicToMp3.stop();
				}
				is_music = true;
				waitDalog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}

	};
	private RecMicToMp3 mRecMicToMp3;
	/**
	 * Calls stop; stop itself removes any pending post of this task before ending a take.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();

		}
	};

	public RecordingView(Context context, int resourceID) {
		super(context, resourceID);
		findID();
		Listener();
	}

	@Override
	public void findID() {
		super.findID();
		waitDalog = new WaitDalog(context);
		play_audio_view = (RelativeLayout) findViewById(R.id.play_audio_view);
		play_audio = (ImageView) findViewById(R.id.play_audio);
		play_audio_del = (Button) findViewById(R.id.play_audio_del);
		bubble_play = (ImageView) findViewById(R.id.bubble_play);
		play_ting_view = (RelativeLayout) findViewById(R.id.play_ting_view);
		play_p_img = (ImageView) findViewById(R.id.play_p_img);
		play_audiotext = (TextView) findViewById(R.id.play_audiotext);

	}

	@Override
	public void Listener() {
		super.Listener();
		play_audio_view.setOnClickListener(this);
		play_audio.setOnTouchListener(new lytouch());
		play_audio_del.setOnClickListener(this);
		play_ting_view.setOnClickListener(this);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				frameAnimation.stop();
				bubble_play.setBackgroundResource(R.drawable.bubble_play_3);
			}
		});

	}

	/**
	 * Consumes every touch on the microphone image by returning true, so it keeps receiving the
	 * release after the press; touches are acted on only while Constants.is_chose is 0 or 2.
	 */
	class lytouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			Tool.ShowLog(Constants.is_chose + "");
			if (!(Constants.is_chose == 0 || Constants.is_chose == 2)) {
				showToast(getResources().getString(R.string.ts_1));
			} else {
				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:// 手指按压屏幕
					Tool.ShowLog(is_music + "");
					if (is_music) {
						is_music = false;
						// A random name per take, so a new take never overwrites an earlier file.
						String audioname = UUID.randomUUID() + ".wav";
						startVoiceT = SystemClock.uptimeMillis();
						musicpath = FileManage.YPPATH() + audioname;
						start(musicpath);
						is_open = true;
						// is_open must be set before the ticker starts, since MyThread loops on
						// it.
						new Thread(new MyThread()).start();
						play_audio_view.setVisibility(View.VISIBLE);
						ViewPropertyAnimator.animate(play_audio_view)
								.translationY(dip2px(-38)).alpha(1)
								.setDuration(animateTime).start();
					}

					break;

				case MotionEvent.ACTION_UP:// 手指离开屏幕
				case MotionEvent.ACTION_CANCEL:
					// A release whose press was ignored while a short take was being stopped has no
					// take to end: that take's path was already cleared.
					if (musicpath.length() == 0) {
						break;
					}
					// Ends the ticker loop after its current sleep.
					is_open = false;
					endVoiceT = SystemClock.uptimeMillis();
					file_time = (int) (endVoiceT - startVoiceT) / 1000;
					System.out.println("file_time-" + file_time);
					// Takes under one second are dropped. For example, a 700 ms hold gives
					// file_time 0, so the file is deleted, the path cleared, the panel hidden, and
					// the wait dialog shown until stop's delayed message stops the recorder.
					if (file_time < 1) {
						waitDalog.show();
						File file = new File(musicpath);
						if (file.exists()) {
							file.delete();
						}
						musicpath = "";
						ViewPropertyAnimator.animate(play_audio_view)
								.translationY(0).alpha(0)
								.setDuration(animateTime).start();
						play_audio_del.setVisibility(View.GONE);
						play_ting_view.setVisibility(View.GONE);
						play_p_img.setVisibility(View.VISIBLE);
						stop();
						Constants.is_chose = 0;
					} else {
						play_p_img.setVisibility(View.GONE);
						play_ting_view.setVisibility(View.VISIBLE);
						play_audio_del.setVisibility(View.VISIBLE);
						play_audiotext.setText("取消录音");
						stop();
					}
					// Passes the current path to the registered activity; the path is empty after
					// a dropped take.
					ChooseType();

					break;
				}
			}

			return true;
		}

	}

	/**
	 * Starts as an empty drawable so isRunning() can be checked before the first playback;
	 * replaced by the bubble's background when playback starts.
	 */
	private AnimationDrawable frameAnimation = new AnimationDrawable();

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.play_ting_view:
			// Toggles playback. A running bubble animation means audio is playing, so both are
			// stopped; the completion listener resets the bubble when a clip ends on its own.
			if (frameAnimation.isRunning()) {
				frameAnimation.stop();
				bubble_play.setBackgroundResource(R.drawable.bubble_play_3);
				mediaPlayer.stop();
			} else {
				bubble_play.setBackgroundResource(R.anim.audio_animation);
				frameAnimation = (AnimationDrawable) bubble_play.getBackground();
				frameAnimation.start();
				// 播放音乐
				try {
					// The player is reused, so reset returns it to the idle state required before
					// setDataSource; any failure is only printed.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(musicpath);
					mediaPlayer.prepare();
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
		// Discards the kept take: deletes its file, clears the path here and in the registered
		// activity, and returns the panel to its idle look.
		case R.id.play_audio_del:
			Constants.is_chose = 0;
			FileManage.delAudioFile(musicpath);
			musicpath = "";
			ChooseType();
			play_audiotext.setText("长按录音");
			ViewPropertyAnimator.animate(play_audio_view).translationY(0)
					.alpha(0).setDuration(animateTime).start();
			play_audio_del.setVisibility(View.GONE);
			play_ting_view.setVisibility(View.GONE);
			play_p_img.setVisibility(View.VISIBLE);
			if (frameAnimation.isRunning()) {
				frameAnimation.stop();
				bubble_play.setBackgroundResource(R.drawable.bubble_play_3);
				mediaPlayer.stop();
			}
			break;
		}
	}

	private void start(String name) {
		// Each take gets a new recorder. Handler message 9 carries a short[] buffer; its mean
		// absolute sample divided by 100 picks the bubble level, so a mean of 450 gives 4.
		mRecMicToMp3 = new RecMicToMp3(name, 8000);
		mRecMicToMp3.setHandle(new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					play_p_img
							.setBackgroundResource(R.drawable.fg_bubble);
					break;
				case 9:
					short[] buffer = (short[]) msg.obj;
					long sum = 0;
					for (int i = 0; i < buffer.length; i++) {
						sum += Math.abs(buffer[i]);
					}
					updateDisplay((int) ((sum / buffer.length) / 100));
					break;
				default:
					break;
				}
			}
		});
		mRecMicToMp3.start();
	}

	/**
	 * Ends a take, and setting is_chose to 2 keeps touches accepted. For a take under one second
	 * the recorder keeps running for 1.5 s until message 1000 stops it. Otherwise it is stopped
	 * here if still recording and presses are re-enabled.
	 */
	private void stop() {
		Constants.is_chose = 2;
		mHandler.removeCallbacks(mSleepTask);

		play_p_img.setBackgroundResource(R.drawable.fg_bubble);

		if (file_time < 1) {
			new Thread(new Runnable() {// 延时task
						@Override
						public void run() {
							try {
								Thread.sleep(1500);

								Message message = new Message();
								message.what = 1000;
								handler.sendMessage(message);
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

	private void updateDisplay(double level) {

		// Maps the level in steps of two onto the bubble images: 0–1 shows the idle bubble, 10 or
		// more shows the top image, and level 4 shows fg_bubble_2.
		switch ((int) level) {
		case 0:
		case 1:
			play_p_img.setBackgroundResource(R.drawable.fg_bubble);
			break;
		case 2:
		case 3:
			play_p_img
					.setBackgroundResource(R.drawable.fg_bubble_1);
			break;
		case 4:
		case 5:
			play_p_img
					.setBackgroundResource(R.drawable.fg_bubble_2);
			break;
		case 6:
		case 7:
			play_p_img
					.setBackgroundResource(R.drawable.fg_bubble_3);
			break;
		case 8:
		case 9:
			play_p_img
					.setBackgroundResource(R.drawable.fg_bubble_4);
			break;
		case 10:
		case 11:
			play_p_img
					.setBackgroundResource(R.drawable.fg_bubble_5);
			break;
		default:
			play_p_img
					.setBackgroundResource(R.drawable.fg_bubble_5);
			break;
		}
	}

	private Boolean is_open;

	/**
	 * Sends message 1 to handler roughly each second while is_open is true; exceptions, including
	 * interrupts, are swallowed and the loop continues.
	 */
	public class MyThread implements Runnable {

		public void run() {
			while (is_open) {
				try {
					Thread.sleep(1000); // 线程暂停1秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message); // 发送消息
				} catch (Exception e) {
				}
			}
		}
	}

	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Shows an existing take at the given path, ready for playback or deletion, without recording;
	 * the path is not pushed to an activity here.
	 */
	public void ShowRecord(String musicpath) {
		this.musicpath = musicpath;
		play_audio_view.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(play_audio_view)
				.translationY(dip2px(-38)).alpha(1).setDuration(animateTime)
				.start();
		play_p_img.setVisibility(View.GONE);
		play_ting_view.setVisibility(View.VISIBLE);
		play_audio_del.setVisibility(View.VISIBLE);
		play_audiotext.setText("取消录音");
	}

	/**
	 * Only the first non-null of the HL, More and Custom activities, checked in that order,
	 * receives the path, and its musicname is cleared; with none registered nothing happens.
	 */
	private void ChooseType() {
		if(hlActivity!=null){
			hlActivity.musicUrl = musicpath;
			hlActivity.musicname = "";
		}else if(moreActivity!=null){
			moreActivity.musicUrl = musicpath;
			moreActivity.musicname = "";
		}else if(customActivity!=null){
			customActivity.musicUrl = musicpath;
			customActivity.musicname = "";
		}  
	}

	public void SetHLContext(HLEditActivity activity) {
		this.hlActivity = activity;
	}

	public void SetMoreContext(MoreEditActivity activity) {
		this.moreActivity = activity;
	}

	public void SetCustomContext(CustomEditActivity activity) {
		this.customActivity = activity;
	}
}
