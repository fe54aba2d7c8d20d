/*
 * Static checks for push setup: a character whitelist for tags and aliases, and whether any
 * network is connected.
 */
package com.elrolio.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送标签与网络检查
 */
public class ExampleUtil {

	/**
	 * 标签只含字母、数字、汉字和 _!@#$&*+=.|
	 */
	public static boolean isValidTagAndAlias(String s) {
		// \w covers ASCII letters, digits and underscore, and the range covers common CJK
		// characters. The + rejects an empty string.
		return s.matches("[\\u4E00-\\u9FA5\\w!@#$&*+=.|]+");
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
