/*
 * Image picker grid that shows every image from the helper's buckets, lets the user switch between
 * all images and a single bucket through a popup list, and returns the chosen paths. Selection
 * lives in the adapter's map, whose values serve as the chosen paths. Switching buckets refills
 * dataListitem and sets each isSelected flag again from that map, so choices survive the switch.
 * onCreate runs findID before initIntent, which fills show_maxnum, and initIntent before InData,
 * which hands selectLimit to the adapter.
 */
package com.elrolio.photoshow;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.BaseApplication;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片展示
 * 
 * 
 */
public class ImgShowActivity extends BaseActivity implements
		ImageGridAdapter.TextCallback { 
	/**
	 * Selection limit read from the index extra; 0 if the extra is absent.
	 */
	private int selectLimit;
	private List<ImageBucket> dataList;
	private GridView gridView;
	private ImageGridAdapter adapter; 
	private AlbumHelper helper;
	private TextView show_num,show_maxnum,img_name;
	private RelativeLayout img_showlist;
	/**
	 * The same list object handed to the grid adapter; it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<ImageItem> dataListitem;

	private View popView;
	private PopupWindow pop;
	private ListView id_list_dir;
	/**
	 * Chosen popup row: 0 means all images, and row n means bucket n-1.
	 */
	private int mScreenHeight,typenum=0;
	private MenuListAdapter menuListAdapter;
	/**
	 * Total image count over all buckets, summed in InData.
	 */
	private int maxnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpicture);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		findID();
		initIntent();
		Listener();
		InData();
	}

	/**
	 * 控件找id
	 */
	@Override
	public void findID() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		show_num = (TextView) findViewById(R.id.show_num);
		show_maxnum= (TextView) findViewById(R.id.show_maxnum);
		img_showlist= (RelativeLayout) findViewById(R.id.img_showlist);
		img_name= (TextView) findViewById(R.id.img_name);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;

		popView = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		id_list_dir = (ListView) popView.findViewById(R.id.id_list_dir);
		// The popup is 70% of the screen height: on a 1920-pixel screen it is 1344 pixels tall.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (mScreenHeight * 0.7), false);
		// A background drawable is set together with outside-touchable, so a tap outside the popup
		// dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void Listener() {
		gridView.setOnItemClickListener(this);
		img_showlist.setOnClickListener(this);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() { 
				// Restores full window opacity after showpop dimmed it to 0.3.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		
		id_list_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the row already shown only dismisses the popup.
				if(typenum!=position){
					dataListitem.clear();
					// Row 0 merges all buckets; each item's flag is cleared, then set if its path
					// matches any selected value, a scan over the map for every item.
					if(position==0){
						for (int i = 0; i < dataList.size(); i++) {
							List<ImageItem> data = dataList.get(i).imageList;
							for (int j = 0; j < data.size(); j++) {
								ImageItem item = data.get(j);
								item.isSelected=false;
								for (String path : adapter.map.values()) {
									if (item.imagePath.equals(path)) {
										item.isSelected=true;
									}
								}
								data.set(j, item);
							}
							dataListitem.addAll(data);
						}
						img_name.setText("所有图片");
						TCAgent.onEvent(ImgShowActivity.this, "所有图片");
					}else{
						// Row n maps to bucket n-1 because row 0 is the all-images entry.
						List<ImageItem> data = dataList.get(position-1).imageList;
						for (int j = 0; j < data.size(); j++) {
							ImageItem item = data.get(j);
							item.isSelected=false;
							for (String path : adapter.map.values()) {
								if (item.imagePath.equals(path)) {
									item.isSelected=true;
								}
							}
							data.set(j, item);
						}
						dataListitem.addAll(data);
						img_name.setText(dataList.get(position-1).bucketName);
						TCAgent.onEvent(ImgShowActivity.this, dataList.get(position-1).bucketName);
					}
					adapter.notifyDataSetChanged();
					typenum=position;
					// The menu adapter gets the new row so it can mark it.
					menuListAdapter.settypenum(typenum);
					menuListAdapter.notifyDataSetChanged();
				}
				pop.dismiss();
			}
		});
	}
	/**
	 * Shows the popup below the tapped view and dims the window to 30% opacity until onDismiss
	 * restores it.
	 */
	private void showpop(View v){
		pop.setAnimationStyle(R.style.anim_popup_dir);
		pop.showAsDropDown(v, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = .3f;
		getWindow().setAttributes(lp);
	}
	/**
	 * 点击事件
	 */
	@Override 
	public void  onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_showlist:
			showpop(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取intent里面的数据
	 */
	@Override
	protected void initIntent() {
		// The limit arrives under the index extra; without it the screen shows 0 as the maximum.
		selectLimit = getIntent().getIntExtra("index", 0);
		show_maxnum.setText(String.valueOf(selectLimit));
	}

	/**
	 * 数据加载
	 */
	@Override
	public void InData() {
		dataListitem = new ArrayList<ImageItem>();
		dataList = helper.getImagesBucketList(false);
		for (int i = 0; i < dataList.size(); i++) {
			List<ImageItem> data = dataList.get(i).imageList;
			// maxnum adds each bucket's size, so buckets of 12 and 8 images give 20.
			maxnum+=data.size();
			for (int j = 0; j < data.size(); j++) {
				ImageItem item = data.get(j);
					// Every item starts unselected when the screen loads.
					item.isSelected=false;
				data.set(j, item);
			}
			dataListitem.addAll(data);
		}
		
		adapter = new ImageGridAdapter(ImgShowActivity.this, dataListitem,
				mHandler);
		adapter.setMaxNum(selectLimit);
		adapter.setTextCallback(this);
		gridView.setAdapter(adapter);
		
		menuListAdapter= new MenuListAdapter(this,dataList);
		menuListAdapter.setmaxnum(maxnum);
		id_list_dir.setAdapter(menuListAdapter);
		menuListAdapter.settypenum(typenum);
		menuListAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击关闭按钮
	 * 
	 * @param view
	 */
	public void ColseOnclick(View view) {
		finish();
	}

	/**
	 * 点击确定按钮
	 * 
	 * @param view
	 */
	public void SureOnclick(View view) {
		// Each path is inserted at the front, so the result reverses the map's iteration order;
		// every entry has type set to true.
		ArrayList<ImageGridInfo> data=new ArrayList<ImageGridInfo>();
		for (String path : adapter.map.values()) {
			ImageGridInfo item=new ImageGridInfo();
			item.type=true;
			item.path=path;
			data.add(0, item);
		}	
		BaseApplication application = (BaseApplication) getApplication();
		// The chosen list travels through the application object, while the result itself carries
		// only the code IMGBACK.
		application.data = data;
		setResult(Constants.IMGBACK);
		finish(); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
		super.onItemClick(parent, arg1, arg2, arg3);
		// Redraws the grid after the base class has handled the item click.
		adapter.notifyDataSetChanged();
	}
  
	@Override
	public void onListen(int count) {
		// Shows the selected count reported through the adapter's text callback.
		show_num.setText(String.valueOf(count));
	}
	/**
	 * Message 0 shows the limit toast; other message codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With selectLimit 9, the toast says at most 9 images may be picked.
				String content = "最多选择" + selectLimit + "张图片";
				showToast(content);
				break;
			default:
				break;
			}
		}
	};
}
