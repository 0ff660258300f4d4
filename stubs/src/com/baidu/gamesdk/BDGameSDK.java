// Stand-in for the Baidu game SDK: it keeps what the game hands it; a test or a run answers as the SDK's user through the kept callbacks.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	public static final int PAY_UNPAID = -31;

	public static String oldAppId;
	public static String oldAppKey;
	public static BDGameSDKSetting setting;
	public static IResponse<Void> initCallback;
	public static IResponse<Void> loginCallback;
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	// The signed-in user, set by whoever plays the user before answering the login.
	public static String loginUid;
	public static String loginAccessToken;
	public static boolean floatViewShown;
	public static boolean announcementAsked;
	public static boolean destroyed;
	public static PayOrderInfo payOrder;

	public static void oldDKSdkSetting(String appId, String appKey) {
		oldAppId = appId;
		oldAppKey = appKey;
	}

	public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> callback) {
		setting = sdkSetting;
		initCallback = callback;
	}

	public static void getAnnouncementInfo(Activity activity) {
		announcementAsked = true;
	}

	public static void login(IResponse<Void> callback) {
		loginCallback = callback;
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void logout() {
		loginUid = null;
		loginAccessToken = null;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
	}

	public static void destroy() {
		destroyed = true;
	}

	// Nothing is paid here: every order is answered unpaid at once.
	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> callback) {
		payOrder = info;
		callback.onResponse(PAY_UNPAID, "unpaid", info);
	}
}
