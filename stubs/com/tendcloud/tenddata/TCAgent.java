// Stand-in for TalkingData analytics (TCAgent): logs the calls only.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
	/**
	 * Context goes unused here; TalkingData's own TCAgent uses it to record events.
	 */
	public static void onEvent(Context context, String id) {
		Log.i("TCAgent", "onEvent " + id);
	}

	public static void onEvent(Context context, String id, String label) {
		Log.i("TCAgent", "onEvent " + id + " " + label);
	}

	public static void onPageStart(Context context, String page) {
		Log.i("TCAgent", "onPageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.i("TCAgent", "onPageEnd " + page);
	}
}
