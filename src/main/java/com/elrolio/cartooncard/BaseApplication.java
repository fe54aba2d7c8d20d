package com.elrolio.cartooncard;

import android.app.Application;

import com.elrolio.httpmanage.HttpManage;
import com.elrolio.photoshow.ImageGridInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class BaseApplication extends Application {

	// 生成并发送
	public boolean is_save;
	// 选中的图片
	public List<ImageGridInfo> data = new ArrayList<ImageGridInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// android-async-http 1.4.6 escapes every JSON body in one static buffer, so two JSON
		// requests written at once corrupt each other: the shared client sends one at a time.
		HttpManage.httpClient.setThreadPool(Executors.newFixedThreadPool(1));
	}
}
