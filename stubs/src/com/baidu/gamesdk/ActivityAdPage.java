// Stand-in for the Baidu game SDK's ad page: it keeps the last lifecycle call.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public String lastCall = "create";

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() {
		lastCall = "resume";
	}

	public void onPause() {
		lastCall = "pause";
	}

	public void onStop() {
		lastCall = "stop";
	}

	public void onDestroy() {
		lastCall = "destroy";
	}
}
