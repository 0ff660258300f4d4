// Stand-in for the 360 game-centre SDK: it starts each SDK screen's intent and keeps its callback; a test or a run answers as the SDK's user through it.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	public static final int FUNCTION_PAY = 1025;

	public static IDispatcherCallback callback;

	// Nothing is paid here: the pay screen answers unpaid at once.
	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		activity.startActivity(intent);
		Matrix.callback = callback;
		if (intent.getIntExtra("function_code", 0) == FUNCTION_PAY)
			callback.onFinished("{\"error_code\":1,\"error_msg\":\"unpaid\"}");
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		execute(activity, intent, callback);
	}
}
