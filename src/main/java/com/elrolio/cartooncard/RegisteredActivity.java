/*
 * Registration form built on LoginActivity's flow and callback. It uses its own layout, adds a
 * confirm-password field and calls HttpManage.register instead of the login request.
 */
package com.elrolio.cartooncard;

import android.widget.EditText;

import com.elrolio.httpmanage.HttpManage;

/**
 * 手机注册：比登录多一个确认密码
 */
public class RegisteredActivity extends LoginActivity {
	private EditText sure_password_edit;

	@Override
	protected int layout() {
		return R.layout.activity_register;
	}

	@Override
	protected void findID() {
		// super runs first so the shared fields exist; the title it set is then overwritten.
		super.findID();
		sure_password_edit = (EditText) findViewById(R.id.sure_password_edit);
		title.setText("注册");
	}

	@Override
	protected void send(String phone, String password) {
		// The confirm field is checked before the progress dialog shows, and it is compared with
		// the untrimmed password.
		String again = sure_password_edit.getText().toString();
		if (again.length() == 0) {
			showToast("请再次输入密码");
		} else if (!again.equals(password)) {
			showToast("两次输入的密码不一致");
		} else {
			ShowDialog();
			HttpManage.register(phone, password, back);
		}
	}
}
