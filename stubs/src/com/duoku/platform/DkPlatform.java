// Stand-in for the DuoKu SDK: it starts each SDK screen's intent and keeps what the game hands it; a test or a run answers as the SDK's user through the kept callbacks.
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class DkPlatform {
	public static final int FUNCTION_RECHARGE = 2001;

	public static DkPlatformSettings settings;
	public static IDKSDKCallBack suspendWindowCallBack;
	public static IDKSDKCallBack callBack;
	public static int logoutCount;

	public static void init(Activity activity, DkPlatformSettings appInfo) {
		settings = appInfo;
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindowCallBack = callBack;
	}

	// Nothing is paid here: the recharge screen answers unpaid at once.
	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callBack) {
		activity.startActivity(intent);
		DkPlatform.callBack = callBack;
		if (intent.getIntExtra("function_code", 0) == FUNCTION_RECHARGE)
			callBack.onResponse("{\"state_code\":-1,\"message\":\"unpaid\",\"cp_order_id\":"
					+ JSONObject.quote(intent.getStringExtra("cp_order_id")) + "}");
	}

	public static void doDKUserLogout() {
		logoutCount++;
	}
}
