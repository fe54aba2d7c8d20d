/*
 * Phone login form. A submit checks that phone and password are not empty, then sends them with
 * Constants.ANDROID_ID through HttpManage. The shared callback stores the returned token and
 * phone, starts MainActivity and finishes with RESULT_OK. layout, findID, Listener, send and back
 * are protected hooks, and RegisteredActivity reuses them.
 */
package com.elrolio.cartooncard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elrolio.constants.Constants;
import com.elrolio.httpmanage.HttpManage;
import com.elrolio.httpmanage.ResultBack;

import org.json.JSONObject;

/**
 * 手机登录
 */
public class LoginActivity extends BaseActivity {
	protected EditText phone_edit, password_edit;
	/**
	 * Kept as a field because the callback stores it after the request returns; it is reassigned
	 * on every submit.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because findID looks up views inside it.
		setContentView(layout());
		findID();
		Listener();
	}

	protected int layout() {
		return R.layout.activity_loginactivity;
	}

	@Override
	protected void findID() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		title = (TextView) findViewById(R.id.tp_title);
		title.setText("登录");
		findViewById(R.id.tp_right).setVisibility(View.GONE);
	}

	@Override
	protected void Listener() {
		findViewById(R.id.tp_back).setOnClickListener(this);
		findViewById(R.id.sure_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tp_back) {
			finish();
			return;
		}
		// Any click other than back is treated as a submit. The phone is trimmed; the password is
		// used exactly as typed.
		phone = phone_edit.getText().toString().trim();
		String password = password_edit.getText().toString();
		if (phone.length() == 0) {
			showToast("请输入手机号");
		} else if (password.length() == 0) {
			showToast("请输入密码");
		} else {
			send(phone, password);
		}
	}

	protected void send(String phone, String password) {
		ShowDialog();
		HttpManage.j_spring_security_check(phone, password, Constants.ANDROID_ID, back);
	}

	/**
	 * Shared by login and registration. A body that does not parse as JSON leaves json null, which
	 * yields an empty token.
	 */
	protected ResultBack back = new ResultBack() {
		@Override
		public void callback(boolean ok, String content) {
			disDialog();
			JSONObject json = null;
			try {
				json = new JSONObject(content);
			} catch (Exception e) {
			}
			String token = json == null ? "" : json.optString("token");
			// Success needs both ok and a non-empty token. Example: ok with body {"message":"x"}
			// has no token, so it falls through and shows "x".
			if (ok && token.length() > 0) {
				JPushInterface.init(LoginActivity.this);
				setShareValue(Constants.USER_TOKEN, token);
				// The stored user name is cleared so no name from an earlier account remains.
				setShareValue(Constants.USER_NAME, "");
				setShareValue(Constants.USER_PHONE, phone);
				setCommit();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				// WelcomeActivity 收到 RESULT_OK 后关闭
				setResult(RESULT_OK);
				finish();
			} else if (content == null) {
				showToast("网络连接失败");
			} else {
				showToast(json == null ? "操作失败" : json.optString("message", "操作失败"));
			}
		}
	};
}
