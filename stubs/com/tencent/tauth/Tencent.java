// Stand-in for the QQ SDK's Tencent: login answers onCancel() unless a test has set an account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
	private static String openid;
	private static String nickname;

	/** Tests: the account login answers with; setAccount(null, null) restores the cancelled answer. */
	public static void setAccount(String openid, String nickname) {
		Tencent.openid = openid;
		Tencent.nickname = nickname;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String id = openid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (id == null)
					listener.onCancel();
				else
					listener.onComplete(new JSONObject(Collections.singletonMap("openid", id)));
			}
		});
	}

	public QQToken getQQToken() {
		return new QQToken(nickname);
	}
}
