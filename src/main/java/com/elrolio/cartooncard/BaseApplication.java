package com.elrolio.cartooncard;

import android.app.Application;

import com.elrolio.photoshow.ImageGridInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	// 生成并发送
	public boolean is_save;
	// 选中的图片
	public List<ImageGridInfo> data = new ArrayList<ImageGridInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
