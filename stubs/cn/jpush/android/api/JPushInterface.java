// Stand-in for the JPush SDK's JPushInterface: logs the calls; setAliasAndTags answers code 0.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static void init(Context context) {
		Log.i("JPush", "init");
	}

	public static void onResume(Context context) {
		Log.i("JPush", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("JPush", "onPause");
	}

	public static void stopPush(Context context) {
		Log.i("JPush", "stopPush");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		Log.i("JPush", "setAliasAndTags " + alias + " " + tags);
		callback.gotResult(0, alias, tags);
	}
}
