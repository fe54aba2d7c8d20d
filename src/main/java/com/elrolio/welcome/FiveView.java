/*
 * A guide page offering four ways in: QQ, WeChat, phone login and phone registration. QQ goes
 * through BaseUiListener to get the openid, then UserInfoListener to get the nickname. WeChat's
 * result arrives as a broadcast caught by WXloginBack. Both then send nickname and id to
 * HttpManage.registers with a resultback, which stores the returned token and nickname, queues
 * push tags through setTag and mHandler, and opens MainActivity. The fields name and qqOpenid are
 * shared across these callbacks, and the receiver registered in findID stays live until onDestroy
 * is called.
 */
package com.elrolio.welcome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elrolio.cartooncard.LoginActivity;
import com.elrolio.cartooncard.MainActivity;
import com.elrolio.cartooncard.R;
import com.elrolio.cartooncard.RegisteredActivity;
import com.elrolio.constants.Constants;
import com.elrolio.constants.Tool;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;
import com.elrolio.jpush.ExampleUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FiveView extends BaseContent{
	
	private ImageView qq_login;// QQ登陆
	private ImageView wx_login;// 微信登陆
	private ImageView login;// 登陆
	private ImageView regist;// 注册
	
	private IWXAPI api;// 微信
	private Tencent mTencent;// QQ
	private UserInfo mInfo = null;// QQ用户信息
	
	private String name;//获取到的用户名
	private String qqOpenid;//获取到的用户ID
	
	/**
	 * Registered in findID and removed in onDestroy; every construction registers a new instance,
	 * so each page needs its own onDestroy call.
	 */
	private WXloginBack receiver;

	public FiveView(WelcomeActivity activity, int resourceID) {
		super(activity, resourceID);
		// findID must run before Listener, because Listener attaches click handlers to the views
		// that findID looks up.
		findID();
		Listener();
	}
	@Override
	public void findID() {
		super.findID();
		qq_login = (ImageView) findViewById(R.id.qq_login);
		wx_login = (ImageView) findViewById(R.id.wx_login);
		login = (ImageView) findViewById(R.id.login);
		regist = (ImageView) findViewById(R.id.regist);
		// 注册微信登陆
		api = WXAPIFactory.createWXAPI(activity, Constants.WXID, true);
		api.registerApp(Constants.WXID);
		// QQ登录
		mTencent = Tencent.createInstance(Constants.QQID, context);
		// 注册广播
		receiver = new WXloginBack();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.WXLOGIN);
		// From here the activity delivers every Constants.WXLOGIN broadcast to this page until
		// onDestroy unregisters it.
		activity.registerReceiver(receiver, intentFilter);
	}
	/** Called as the guide closes: the WeChat sign-in receiver goes with it. */
	public void onDestroy() {
		activity.unregisterReceiver(receiver);
	}
	@Override
	public void Listener() {
		super.Listener();
		qq_login.setOnClickListener(this);
		wx_login.setOnClickListener(this);
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.qq_login:// QQ登陆
			TCAgent.onEvent(context, "QQ登录");
			// The dialog opened here is closed by whichever callback ends the flow (error, cancel,
			// empty result or failed server call); on success the activity finishes instead.
			activity.ShowDialog();
			mTencent.login(((Activity) context), "all", new BaseUiListener());
			break;
		case R.id.wx_login:// 微信登陆
			TCAgent.onEvent(context, "微信登录");
			activity.ShowDialog();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "kyywxauth";
			// Only the request is sent here; the outcome comes back later as a WXLOGIN broadcast
			// handled by WXloginBack.
			api.sendReq(req);
			break;
		case R.id.login:// 登陆
			TCAgent.onEvent(context, "手机登录");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.regist:// 注册
			TCAgent.onEvent(context, "手机注册");
			Intent intent1 = new Intent(context, RegisteredActivity.class);
			startActivityForResult(intent1, 0);
			break;
		}
	}
	/******************************* QQ *******************************************/
	private class BaseUiListener implements IUiListener {

		public void onComplete(Object response) {
			JSONObject values = (JSONObject) response;
			doComplete(values);
		}

		protected void doComplete(JSONObject values) {
			Tool.ShowLog(values.toString());
			try {
				// The openid is kept in a field because the nickname arrives in a separate
				// callback, and UserInfoListener sends both together.
				qqOpenid = values.getString("openid");
				mInfo = new UserInfo(context, mTencent.getQQToken());
				// A second asynchronous request uses the QQ token from this login to fetch the
				// profile, answered by UserInfoListener.
				mInfo.getUserInfo(new UserInfoListener());
			} catch (JSONException e) {
				e.printStackTrace();
				activity.disDialog();
			}
		}

		public void onError(UiError e) {
			activity.disDialog();
		}

		public void onCancel() {
			activity.disDialog();
		}
	}

	private class UserInfoListener implements IUiListener {

		public void onComplete(Object response) {
			JSONObject values = (JSONObject) response;
			doComplete(values);
		}

		protected void doComplete(JSONObject values) {
			Tool.ShowLog(values.toString());
			try {
				name = values.getString("nickname");
				// Reads the qqOpenid saved by BaseUiListener; name stays in the field so
				// resultback can store it after the server replies.
				HttpManage.registers(name,qqOpenid,new resultback());
				
			} catch (JSONException e) {
				activity.disDialog();
				e.printStackTrace();
			}

		}

		@Override
		public void onError(UiError error) {
			activity.disDialog();
		}

		@Override
		public void onCancel() {
			activity.disDialog();
		}
	}
	/******************************* 微信 *******************************************/
	private class WXloginBack extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 微信登录
			Tool.ShowLog("微信回调");
			name = arg1.getStringExtra("name");
			String openid = arg1.getStringExtra("openid");
			// An empty nickname means no usable WeChat result, so the dialog is closed without
			// contacting the server.
			if(name.length() > 0){
				activity.ShowDialog();
				HttpManage.registers(name,openid,new resultback());
			}else{
				activity.disDialog();
			}	
		}
	}
	
	/**
	 * Turns Constants.ANDROID_ID into a push tag set. For example "a,b,a" splits into three items,
	 * and the LinkedHashSet keeps [a, b] in first-seen order. If any item fails
	 * ExampleUtil.isValidTagAndAlias, no tags are sent at all, and an empty value also sends
	 * nothing.
	 */
	private void setTag() {
		if (!TextUtils.isEmpty(Constants.ANDROID_ID)) {
			Tool.ShowLog(Constants.ANDROID_ID);
			String sTags = Constants.ANDROID_ID;
			String[] sArray = sTags.split(",");

			// ","隔开的多个 转换成 Set
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
					return;
				}
				tagSet.add(sTagItme);
			}
			// Tags go through mHandler so that retries from mTagsCallback reuse the same
			// MSG_SET_TAGS path.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

		}

	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Each message carries its payload in obj: a String alias for MSG_SET_ALIAS, or a Set of tags
	 * for MSG_SET_TAGS; the other argument is passed as null.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(activity, (String) msg.obj, null,
						mAliasCallback);
				break;
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(activity, null, (Set<String>) msg.obj,
						mTagsCallback);
				break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
			case 0:
				break;
			// On code 6002 with a network connection, the same alias is posted again after 1000 *
			// 60 = 60000 ms, one minute. Without a connection, or on any other non-zero code,
			// nothing is retried.
			case 6002:
				if (ExampleUtil.isConnected(activity)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;
			default:
				break;
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			// Same retry rule as mAliasCallback, but this reposts the tag set handed back to the
			// callback.
			case 6002:
				if (ExampleUtil.isConnected(activity)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/***************************** 数据通信 *********************************************/
	class resultback implements ResultBack{
		@Override
		public void callback(boolean ok, String content) {
			if(ok){
				try {
					// JPush is started and tags are queued before the token is parsed, so both
					// happen even if the reply body is not valid JSON.
					JPushInterface.init(activity);
					setTag();
					JSONObject jsonObject = new JSONObject(content);
					// optString yields an empty string when token is absent, and Welcome treats an
					// empty stored token as signed out.
					String Token = jsonObject.optString("token");
					activity.setShareValue(Constants.USER_TOKEN, Token);
					activity.setShareValue(Constants.USER_NAME, name);
					// The phone is stored empty because this path signs in through QQ or WeChat,
					// not a phone number.
					activity.setShareValue(Constants.USER_PHONE, "");
					activity.setCommit();
					Intent intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
					activity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				activity.disDialog();
				showToast("网络连接失败");				
			}
		}		
	}
}
