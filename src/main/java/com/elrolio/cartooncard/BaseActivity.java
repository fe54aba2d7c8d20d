/*
 * Base activity that the screens here extend. onCreate copies the device ANDROID_ID into
 * Constants, builds one GIF progress dialog and opens the private "cartoonCard" preferences
 * through one shared editor. Subclasses override the empty hooks initIntent, findID, Listener and
 * InData and call them from their own onCreate. Every onResume sends the stored user token to the
 * server. A non-success answer stops push, wipes the local tables, clears the token, finishes the
 * screen and brings up Welcome. Toast, dialog, rounding and dp/px helpers are shared by all
 * subclasses.
 */
package com.elrolio.cartooncard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrolio.constants.Constants;
import com.elrolio.databasehelper.DBHelper;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.view.GifProgressView;
import com.elrolio.welcome.Welcome;

import java.math.BigDecimal;

/**
 * Activity 的基类 再此类做一些初始化框架搭建并设置公用方法
 * 
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
AdapterView.OnItemClickListener {
	public String ANDROID_ID;
	private int Width;
	private int Height;
	public RelativeLayout top_view;
	public TextView title;
	public Button left, right;
	/**
	 * A single Toast is reused, so a new message replaces the text on screen instead of queueing
	 * another toast.
	 */
	private Toast mToast;
	private AlertDialog dialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ANDROID_ID = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID); // 获取设备ANDROID_ID
		Constants.ANDROID_ID=ANDROID_ID;
		// The dialog is built once per activity. ShowDialog and disDialog test isShowing, so
		// calling either one twice does nothing the second time.
		dialog=new GifProgressView(this, R.style.Gif_dialog, this);
		preferences = getSharedPreferences("cartoonCard", Context.MODE_PRIVATE);
		// One editor serves the whole activity. Both setShareValue overloads only stage
		// changes until setCommit runs.
		editor = preferences.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, including the first show after onCreate, so
		// a subclass that overrides onResume must call super to keep the check.
		checkToken();//验证TOKEN是否过期
	}

	protected void findID() {

	}

	/**
	 * 传值初始化
	 */
	protected void initIntent() {

	}

	protected void Listener() {
	}

	public void InData() {
	}

	public int getWidth() {
		return Width;
	}

	public int getHeight() {
		return Height;
	}

	public void showToast(String message) {

		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	/**
	 * HALF_UP rounds ties away from zero, so -2.5 at scale 0 gives -3.0.
	 */
	public double BigDecimalDouble(double value,int scale) //BigDecimal截取小数点
	{
		// BigDecimal.valueOf reads the double's decimal form, so 2.675 at scale 2 rounds to 2.68.
		BigDecimal b1=BigDecimal.valueOf(value);
		return b1.setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 存储字符串
	 */
	public void setShareValue(String key, String value) {
		editor.putString(key, value);

	}
	/**
	 * 存储int
	 */
	public void setShareValue(String key, int value) {
		editor.putInt(key, value);

	}

	/**
	 * 提交存储
	 */
	public void setCommit() {
		editor.commit();
	}

	/**
	 * 得到存储值字符串
	 */
	public String getShareValue(String key) {
		// A missing key returns "", which checkToken reads as no logged-in user.
		return preferences.getString(key, "");
	}
	/**
	 * 得到存储值int
	 */
	public int getShareValueInt(String key) {
		// A missing key returns 0.
		return preferences.getInt(key, 0);
	}
	/**
	 * 设置存储值int
	 */
	public void SetShareValueInt(String key, int value) {
		// This commits at once, so any changes setShareValue staged on the shared editor are
		// written too.
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 清除编辑器
	 */
	public void clearEditor() {
		// clear() staged on the editor removes every key in the "cartoonCard" file when committed,
		// not only the staged ones.
		editor.clear();
		editor.commit();
	}

	
	/**
	 * 显示对话框
	 */
	public void ShowDialog()
	{
		if(!dialog.isShowing())
		{
			dialog.show();
		}
	}
	/**
	 * 关闭对话框
	 */
	public void disDialog()
	{
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	public void ChangeGridHight() {

	}
	
	/**
	 * dp值转换为像素
	 * **/
	public int dip2px(float dip) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest. For example, 15dp at density 1.5 is
		// 22.5 + 0.5 = 23px.
		return (int) (dip * density + 0.5f);
	}
	
	/**
	 * 像素转换为dp值
	 * **/
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// For example, 100px at density 3.0 is 33.33 + 0.5, which truncates to 33dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/////////********判断账号是否过期*****************************//////////////////////
	private void checkToken(){
		String  uuid=getShareValue(Constants.USER_TOKEN);
		// An empty token skips the request entirely.
		if(uuid.length()>0){
			HttpManage.checkToken(uuid, new ResultBack() {
				@Override
				public void callback(boolean ok, String content) {
					System.out.println("content11-"+content);
					// A failed request leaves the session as it is. Only a parsed reply whose
					// "result" is not "success" logs the user out.
					if(ok){
					JSONObject result=JSON.parseObject(content);
					if(!result.getString("result").equals("success")){
						 DBHelper	dbHelper=DBHelper.getInstance(BaseActivity.this);
						
						JPushInterface.stopPush(getApplicationContext());
						dbHelper.delBusinessdata();//删除所有报名数据
						dbHelper.delCustomdata();//删除所有客户数据
						dbHelper.delPlaydata();//删除所有首页数据
						dbHelper.delWeddingdata();//删除所有活动
						dbHelper.clearUserdata();
						// The token is cleared and committed before finish, so the next screen's
						// onResume finds no token and sends no check.
						setShareValue( Constants.USER_TOKEN,"");//清空TOKEN
						setCommit();
						// The result is set before finish so that a caller that started this
						// screen for a result receives CHECKTOKEN.
						setResult(Constants.CHECKTOKEN);
						showToast("账号以过期，需重新登录");
						finish();
						Intent intent=new Intent(BaseActivity.this,Welcome.class);
						// REORDER_TO_FRONT moves an existing Welcome instance in the task to the
						// front instead of stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
						startActivity(intent);
					
					}
					}
				}
			});
	
		}
	}
	
	/**
	 * 图片路径截取后面文件名
	 */
	public String GetLast(String urlString){
		// split drops trailing empty strings. So "a/b/c.png" gives "c.png", "a/b/" gives "b", and
		// a string with no slash is returned whole.
		String[] strary=urlString.split("/");
		return strary[strary.length-1];
	}

}
