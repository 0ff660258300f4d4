// Stand-in for the Baidu game SDK's analytics: it keeps the last lifecycle call.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public String lastCall = "create";

	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
		lastCall = "resume";
	}

	public void onPause() {
		lastCall = "pause";
	}
}
