// Stand-in for the Umeng feedback SDK's FeedbackAgent: logs the calls only.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.i("FeedbackAgent", "sync");
	}

	public void openAudioFeedback() {
		Log.i("FeedbackAgent", "openAudioFeedback");
	}

	public void openFeedbackPush() {
		Log.i("FeedbackAgent", "openFeedbackPush");
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity");
	}
}
