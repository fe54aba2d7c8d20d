/*
 * Splash screen that prepares card templates and then routes the user. onCreate calls maxtemplate,
 * which starts unzipTemplates on a thread. It fills the database from the bundled template.json
 * when the table is empty, or otherwise from the server, using the first stored timestamp. Only
 * unzipTemplates posts to handler, which opens MainActivity when a token is stored and
 * WelcomeActivity otherwise, unless the back key has set is_close to false. Navigation does not
 * wait for the template rows to be written.
 */
package com.elrolio.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.renteza.kyydatabase.Fixeds;
import com.renteza.kyydatabase.Infos;
import com.renteza.kyydatabase.Template;
import com.elrolio.cartooncard.BaseActivity;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.filemanage.FileManage;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.model.TemplateInfo;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class Welcome extends BaseActivity {

	/**
	 * Starts true in onCreate; onKeyDown clears it on back, so the pending handler message no
	 * longer opens a screen.
	 */
	private boolean is_close;// 退出判断
	private FileManage fileManage;
	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_close = true;
		setContentView(R.layout.activity_welcome);
		fileManage = new FileManage(this);
		maxtemplate();
	}

	Runnable unzipTemplates = new Runnable() {
		@Override
		public void run() {
			if (fileManage.ZIPJY()) { // 解压所有模版
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			} else {
				// When ZIPJY returns false the screen still advances, only after a one-second
				// pause; either way message 0 is posted.
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (is_close) {
				String token = getShareValue(Constants.USER_TOKEN);
				// An empty stored token means no sign-in has completed, so the guide pages in
				// WelcomeActivity are shown instead.
				if (token.length() > 0) {// 是否登录
					Intent intent = new Intent(Welcome.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(Welcome.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			is_close = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Runnable loadBundledTemplates = new Runnable() {
		
		@Override
		public void run() {
			// Runs on its own thread, so AddTemplate writes through dbHelper in parallel with
			// unzipTemplates.
			String data = FileManage.GetAssets("template.json", Welcome.this);
			List<TemplateInfo> templateInfos = JSON.parseArray(data, TemplateInfo.class);
			AddTemplate(templateInfos);
		}
	};
	private void maxtemplate() {
		// 读取本地数据库最大的timestamp
		dbHelper = DBHelper.getInstance(this);
		List<Template> result = dbHelper.getTemplate();
		String timestamps;
		// Only the first row's timestamp is sent to the server; "-1" marks an empty table and
		// selects the bundled-asset path instead.
		if (result.size() > 0) {
			timestamps = result.get(0).getNeftimestamp();
		} else {
			timestamps = "-1";
		}
		if (timestamps.equals("-1")) {
			// 保存服务器数据
			Thread thread = new Thread(unzipTemplates);
			thread.start();
			Thread thread1 = new Thread(loadBundledTemplates);
			thread1.start();
		} else {
			// 保存服务器数据
			Thread thread = new Thread(unzipTemplates);
			thread.start();
			// A failed request leaves the database unchanged, while the unzip thread still moves
			// the screen on.
			HttpManage.maxtemplate(timestamps, new ResultBack() {
				public void callback(boolean ok, String content) {
					if (ok) {
						List<TemplateInfo> templateInfos = JSON.parseArray(content, TemplateInfo.class);
						AddTemplate(templateInfos);
					}
				}
			});
		}
	}

	private void AddTemplate(List<TemplateInfo> templateInfos) {
		for (int i = 0; i < templateInfos.size(); i++) {
			TemplateInfo modle = templateInfos.get(i);
			// The folder name comes from the zip URL. A zipUrl ending in /cards/abc.zip gives the
			// last segment abc.zip, and splitting on .zip leaves abc. Files then go under the
			// external storage root, then Constants.PATH, then abc.
			String[] strings = modle.zipUrl.split("/");
			String file = strings[strings.length - 1];
			file = file.split(".zip")[0];
			String PATH = Environment.getExternalStorageDirectory() + "/" + Constants.PATH + "/";
			PATH += file + "/";// 本模版内容文件地址
			// Both paths are stored in the template row so the card can find its preview and base
			// images inside that folder.
			String packet = PATH + "assets/images/preview";// 贺卡背景资源
			String block_fold = PATH + "assets/images/base";// 贺卡细节资源
			Template template = new Template(null, modle.unquieId,
					modle.type, modle.backColor, modle.background,
					modle.integral, "", packet, block_fold,
					modle.name, modle.thumbUrl, modle.timestamp,
					modle.url, modle.zipUrl, modle.preview,
					modle.sort);
			dbHelper.addTemplate(template);
			List<Infos> infosList = modle.infos;
			List<Fixeds> fixedsList = modle.fixeds;
			if (infosList != null) {
				for (int j = 0; j < infosList.size(); j++) {
					Infos infos = infosList.get(j);
					// Child rows get the template's unquieId so they can be matched to it later; a
					// null infos or fixeds list simply adds no rows.
					infos.setTemplateId(modle.unquieId);
					dbHelper.addInfos(infos);
				}
			}
			if (fixedsList != null) {
				for (int j = 0; j < fixedsList.size(); j++) {
					Fixeds fixeds = fixedsList.get(j);
					fixeds.setNeftemplateId(modle.unquieId);
					dbHelper.addFixeds(fixeds);
				}
			}

		}
	}
    @Override
    protected void onResume() {    
    	super.onResume();
    	// JPush and TCAgent page timing start here and stop in onPause, so the two calls must stay
    	// paired.
    	JPushInterface.onResume(this);
    	TCAgent.onPageStart(getApplicationContext(), "加载页面");
	 }
	    
    @Override
    protected void onPause() {  
    	super.onPause();
    	JPushInterface.onPause(this);
    	TCAgent.onPageEnd(getApplicationContext(), "加载页面");
	 }
}
