/*
 * Shows the templates of one category as a fanned stack of card images, lets the user fling
 * through them and opens an editor for the front card. onCreate binds the views, reads the "type"
 * extra in initIntent to load the templates, and builds cards for at most SHOW_NUM of them, each
 * turned by a multiple of JD around its top-right corner. A fling calls Left or right, which move
 * index around the list circularly, animate one card out and another in, and keep views and
 * main_addview in step. setContent then recolours the counter and dot for the template at index.
 * SS blocks further flings until the running slide animation ends.
 */
package com.elrolio.cartooncard;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renteza.kyydatabase.Template;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.editactivity.CustomEditActivity;
import com.elrolio.editactivity.HLEditActivity;
import com.elrolio.editactivity.MoreEditActivity;
import com.elrolio.editactivity.PlayEditActivity;
import com.elrolio.view.RoundView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览界面
 */
public class PreviewActivity extends BaseActivity {
	// 返回按钮
	private ImageView p_back;
	// 取消按钮
	private ImageView p_cancel;
	// 标题
	private TextView p_title, pa_name;
	// 当前页
	private TextView pa_num;
	// 最大页
	private TextView pa_maxnum;
	// 下一步按钮
	private RelativeLayout pa_bottom;
	// 视图集合
	private List<ImageView> views;
	/**
	 * Holds the cards; its child order is the reverse of views, so the last child is views.get(0),
	 * the front card drawn on top.
	 */
	private RelativeLayout main_addview;
	// 数据库
	private DBHelper dbHelper;
	// 模板数据集合
	private List<Template> templates;
	// 滑动手势
	private GestureDetector mGesture = null;
	// 滑屏动作距离
	private int FLING_MIN_DISTANCE = 100;
	/**
	 * At 1, almost any fling speed passes, so the 100 px horizontal distance is what decides a
	 * swipe.
	 */
	private int FLING_MIN_VELOCITY = 1;
	// 动画时长
	private int animateTime = 400;
	// 右滑靠左  角度(显示左侧N个)
	private int WY = -600;
	/**
	 * Degrees of turn per stack position: the card at position i is rotated -i*JD, so with four
	 * cards the back one sits at -2.64 degrees.
	 */
	private float JD = 0.88f;
	// 索引
	private int index = 0;
	// 图片宽高
	private int IW = 213;
	/**
	 * Values are in dp and go through dip2px; onCreate raises them to 280x420 on displays taller
	 * than 800 pixels.
	 */
	private int IH = 320;
	// 同时显示的图片数
	private int SHOW_NUM = 4;

	// 底部小圆点
	private RoundView pa_round;

	// 控制滑滑动处理
	private boolean SS = true;
	// 加载属性
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	// 模板种类
	private int mb_type;

	/**
	 * findID must run before Listener and initIntent, which use the bound views, and initIntent
	 * must run before the card loop because it fills templates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		dbHelper = DBHelper.getInstance(this);
		findID();
		Listener();
		
		initIntent();
		
		// getHeight is in raw pixels, so the larger card size depends on the pixel height.
		if (getWindowManager().getDefaultDisplay().getHeight()>800) {
			IW = 280;
			IH = 420;
		}
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(0) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(0) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(0) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
		.build(); // 构建完成
		
		main_addview = (RelativeLayout)findViewById(R.id.main_addview);
		
		//添加View
		views = new ArrayList<ImageView>();
		mGesture = new GestureDetector(this, new GestureListener());
		// Walks downward and inserts each card at the head of views, so views ends in template
		// order. With 6 templates only 3,2,1,0 are added; views becomes [t0,t1,t2,t3] and t0,
		// added last as a child, is on top.
		for(int i=templates.size()-1;i>=0;i--){
			ImageView imageView = new ImageView(this);
			String path = templates.get(i).getNefmbbg();
			ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(dip2px(IW), dip2px(IH));
			imageView.setLayoutParams(params);
			if(i<SHOW_NUM){
				views.add(0,imageView);
				main_addview.addView(imageView);
				
				// A pivot at the top-right corner makes the card swing at the bottom-left, which
				// gives the fan.
				ViewHelper.setPivotX(imageView, dip2px(IW));
				ViewHelper.setPivotY(imageView,0);
				ViewPropertyAnimator.animate(imageView).rotation(-i*JD).setDuration(animateTime).start();
			}
		}
		
		// Shows the total template count, not only the number of cards on screen.
		pa_maxnum.setText(templates.size()+"");
		// Colours the counter and dot for template 0, the starting index.
		setContent();
	}
	
	@Override
	protected void initIntent() {
		super.initIntent();
		// Defaults to 0 when there is no "type" extra. Each case passes its own type id to
		// Adddata.
		mb_type =getIntent().getIntExtra("type", 0);
		
		// Maps the screen type to a category id for the database query and to a header background;
		// the wedding type also shows the name label.
		switch (mb_type) {
		case 0:
			p_title.setText("聚会邀请函");
			p_back.setBackgroundResource(R.drawable.grid_1);
			Adddata("3");
			break;
		case 1:
			p_title.setText("商务邀请函");
			Adddata("2");
			p_back.setBackgroundResource(R.drawable.grid_2);
			break;
		case 2:
			p_title.setText("婚礼微喜帖");
			pa_name.setVisibility(View.VISIBLE);
			p_back.setBackgroundResource(R.drawable.grid_3);
			Adddata("1");
			break;
		case 3://自定义
			p_back.setBackgroundResource(R.drawable.grid_4);
			p_title.setText("自定义");
			Adddata("4");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取模板数据
	 */
	private  void Adddata(String neftypeId){
		// Replaces the whole list; index and the cards built from it assume this list.
		templates =dbHelper.getTemplateMB(neftypeId);
	}
	
	@Override
	protected void findID() {
		super.findID();
		p_back = (ImageView) findViewById(R.id.p_back);
		p_cancel = (ImageView) findViewById(R.id.p_cancel);
		p_title = (TextView) findViewById(R.id.p_title);
		pa_name = (TextView) findViewById(R.id.pa_name);
		pa_num = (TextView) findViewById(R.id.pa_num);
		pa_maxnum = (TextView) findViewById(R.id.pa_maxnum);
		pa_bottom = (RelativeLayout) findViewById(R.id.pa_bottom);

		pa_round = (RoundView) findViewById(R.id.pa_round);
	}

	@Override
	protected void Listener() {
		super.Listener();
		// All three clicks go through onClick below.
		p_back.setOnClickListener(this);
		p_cancel.setOnClickListener(this);
		pa_bottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.p_back:
			TCAgent.onPageEnd(getApplicationContext(), "返回新建菜单");
			finish();
			break;
		case R.id.p_cancel:
			TCAgent.onPageEnd(getApplicationContext(), "退回主页");
			// Result code 100 tells the launching activity to go back to the main screen, unlike
			// the back button, which sets no result.
			setResult(100);
			finish();
			break;
		case R.id.pa_bottom:
			IntentTZ();
			break;

		default:
			break;
		}
	}

	private void IntentTZ() {
		// Reads the front card's template; index always points at views.get(0).
		String unquieId =  templates.get(index).getNefid();//定义的一个模版id
		String nefmbdw = templates.get(index).getNefmbdw();
		String name = templates.get(index).getNefname();
		Intent intent = null;
		switch (mb_type) {
		// Types 0 to 2 pass the template id and nefmbdw and start for a result so onActivityResult
		// can pass codes up. Type 3 opens the custom editor with no extras and expects no result.
		case 0:
			TCAgent.onEvent(getApplicationContext(), "编辑内容", "吃喝玩乐-"+name);
			intent = new Intent(this, PlayEditActivity.class);
			intent.putExtra("unquieId", unquieId); // 模板id
			intent.putExtra("nefmbdw", nefmbdw);

			startActivityForResult(intent, 0);
			break;
		case 1:
			TCAgent.onEvent(getApplicationContext(), "编辑内容", "商务-"+name);
			intent = new Intent(this, MoreEditActivity.class);
			intent.putExtra("unquieId", unquieId); // 模板id
			intent.putExtra("nefmbdw", nefmbdw);
			startActivityForResult(intent, 0);
			break;
		case 2:
			TCAgent.onEvent(getApplicationContext(), "编辑内容", "婚礼-"+name);
			intent = new Intent(this, HLEditActivity.class);
			intent.putExtra("unquieId", unquieId); // 模板id
			intent.putExtra("nefmbdw", nefmbdw);
			startActivityForResult(intent, 0);
			break;
		case 3://自定义
			intent = new Intent(this, CustomEditActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the detector, which calls GestureListener.
		return mGesture.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, final MotionEvent e2,
				float velocityX, float velocityY) {
			// 切换到下一个view
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// A leftward swipe is a start x more than 100 px right of the end x; while SS is
				// false the fling is dropped.
				if (SS)
					Left();
			}

			// 切换到上一个View
			else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (SS)
					right();
			}
			// Shows index one-based and runs after every fling, even when no swipe was taken.
			pa_num.setText((index+1)+"");

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

	}

	// 左滑
	private void Left() {
		// Wraps from the last template back to 0. The front card fades to half and slides to WY
		// pixels, and it is removed only when that slide ends, which also sets SS back.
		SS = false;
		index = index == templates.size() - 1 ? 0 : index + 1;
		final ImageView view = views.get(0);

		ObjectAnimator.ofFloat(view, "alpha", 0.5f).setDuration(animateTime)
				.start();
		ObjectAnimator slideOut = ObjectAnimator
				.ofFloat(view, "translationX", WY)
				.setDuration(animateTime);
		slideOut.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				main_addview.removeView(view);
				// Until this runs, views still holds the old front card, which is why the loop
				// below starts at 1 and gives each card position i-1.
				views.remove(0);
				SS = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		slideOut.start();

		int num;
		// Index of the template that becomes the new back card, one step before the new front card
		// around the shown cards (SHOW_NUM, or all templates when fewer), wrapped past the end.
		// With 10 templates and index 8: 8+3 = 11 > 9, so num = 11 % 10 = 1.
		if (index + (SHOW_NUM - 1) > templates.size() - 1) {
			num = (index + Math.min(SHOW_NUM, templates.size()) - 1) % templates.size();
		} else {
			num = index + (SHOW_NUM - 1);
		}
		// The new back card goes to child 0, under all others, and to the end of views. It starts
		// invisible and is then faded in by the loop.
		final ImageView imgBackView = AddBackImgview(num);
		ViewHelper.setPivotX(imgBackView, dip2px(IW));
		ViewHelper.setPivotY(imgBackView, 0);
		ObjectAnimator.ofFloat(imgBackView, "rotation",
				-(templates.size() - 1) * JD).setDuration(0)
				.start();
		ObjectAnimator.ofFloat(imgBackView, "alpha", 0.0f)
				.setDuration(0).start();
		// Each remaining card turns one step forward. With four cards plus the new one, the new
		// card at i=4 turns to -3*JD, the back slot once the old front is removed.
		for (int i = 1; i < views.size(); i++) {
			ViewPropertyAnimator.animate(views.get(i)).rotation(-(i - 1) * JD)
					.setDuration(animateTime).start();
			if (i == views.size() - 1) {
				ObjectAnimator.ofFloat(views.get(i), "alpha", 1.0f)
						.setDuration(animateTime).start();
			}

		}
		setContent();
	}

	// 右滑
	private void right() {
		SS = false;
		// Wraps from 0 to the last template.
		index = index == 0 ? templates.size() - 1 : index - 1;
		// The previous template comes in on top. AddFrontImgview adds it as the last child, above
		// the cards already shown, and at the front of views.
		ImageView imgLastView = AddFrontImgview(index);

		ViewHelper.setPivotX(imgLastView, dip2px(IW));
		ViewHelper.setPivotY(imgLastView, 0);
		// Placed off to the left at half alpha at once, then slid back to 0 and faded to full over
		// animateTime, the reverse of Left's slide-out.
		ObjectAnimator.ofFloat(imgLastView, "translationX", WY).setDuration(0)
				.start();
		ObjectAnimator.ofFloat(imgLastView, "alpha", 0.5f).setDuration(0)
				.start();

		ObjectAnimator
				.ofFloat(imgLastView, "translationX", 0).setDuration(animateTime)
				.start();
		ObjectAnimator.ofFloat(imgLastView, "alpha", 1.0f)
				.setDuration(animateTime).start();

		// views now holds one card too many; each card turns to -i*JD for its new slot. The
		// deepest one fades out and is removed when its rotation ends, which returns the stack to
		// its size and sets SS back.
		for (int i = 0; i < views.size(); i++) {
			if (i == views.size() - 1) {
				final int position=i;
				ViewPropertyAnimator.animate(views.get(i)).alpha(0.0f)
						.setDuration(animateTime).start();
				ObjectAnimator animator = ObjectAnimator.ofFloat(views.get(i),"rotation", -i*JD).setDuration(animateTime);
				animator.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						main_addview.removeView(views.get(position));
						views.remove(position);
						SS = true;
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.start();
			} else {
				ViewPropertyAnimator.animate(views.get(i)).rotation(-i * JD)
						.setDuration(animateTime).start();
			}
		}
		setContent();
	}

	/**
	 * pa_round设置颜色
	 */
	private void setContent() {
		// nefbackcolor is read as "#RRGGBB" and needs at least seven characters: "#FF8800" gives
		// r=255, g=136, b=0. Only the wedding type also sets and colours the name label.
		if (mb_type==2) {
			String name = templates.get(index).getNefname();
			String bc = templates.get(index).getNefbackcolor();
			int r = Integer.valueOf(bc.substring(1, 3), 16);
			int g = Integer.valueOf(bc.substring(3, 5), 16);
			int b = Integer.valueOf(bc.substring(5, 7), 16);
			int color = Color.rgb(r, g, b);
			pa_name.setText(name);
			pa_name.setTextColor(color);
			pa_num.setTextColor(color);
			pa_round.SetRoundColor(color);
			pa_round.invalidate();
		}else {
			String bc =templates.get(index).getNefbackcolor();
			int r = Integer.valueOf(bc.substring(1, 3), 16);
			int g = Integer.valueOf(bc.substring(3, 5), 16);
			int b = Integer.valueOf(bc.substring(5, 7), 16);
			int color = Color.rgb(r, g, b);
			pa_num.setTextColor(color);
			pa_round.SetRoundColor(color);
			pa_round.invalidate();
		}
		
	}

	// 添加view滑屏
	private ImageView AddBackImgview(int num) {
		// Adding at child 0 puts the card beneath all others, matching its place at the end of
		// views.
		ImageView imageView = new ImageView(this);
		String path = templates.get(num).getNefmbbg();
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(dip2px(IW), dip2px(IH));
		imageView.setLayoutParams(params);
		main_addview.addView(imageView, 0);
		views.add(imageView);
		return imageView;
	}

	// 添加View滑屏
	private ImageView AddFrontImgview(int num) {
		// Adding as the last child draws the card on top, matching its place at the head of views.
		ImageView imageView = new ImageView(this);
		String path = templates.get(num).getNefmbbg();
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(dip2px(IW), dip2px(IH));
		imageView.setLayoutParams(params);
		main_addview.addView(imageView);
		views.add(0, imageView);
		return imageView;
	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every close, including those from onClick and onActivityResult.
		overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the editor's SENDBACK or CHECKTOKEN code to this screen's caller and closes;
		// other codes leave the preview open.
		if(resultCode==Constants.SENDBACK){
			setResult(Constants.SENDBACK);
			finish();
		}else if(resultCode==Constants.CHECKTOKEN){
			setResult(Constants.CHECKTOKEN);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking ends when leaving the foreground and starts again in onResume.
		TCAgent.onPageEnd(getApplicationContext(), "模板选择页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(getApplicationContext(), "模板选择页"); 
	}
}
