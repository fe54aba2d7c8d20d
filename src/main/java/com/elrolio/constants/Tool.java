/*
 * Static helpers: debug logging under the tag "kyy", and placing a phone call to a given number.
 */
package com.elrolio.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 工具类
 */
public class Tool {

	public static void ShowLog(String msg) {
		Log.d("kyy", msg);
	}

	/**
	 * 拨打电话
	 */
	public static void Call(Context context, String phone) {
		// ACTION_CALL dials at once without a confirmation screen and requires the CALL_PHONE
		// permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}
}
