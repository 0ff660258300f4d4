/*
 * Connects the game's channel-plugin lifecycle to BDGameSDK. onCreate keeps the context,
 * configures and starts the SDK, and creates the analytics and ad-page helpers that onPause,
 * onResume, onStop and onDestory then forward to, so onCreate must run first. login reports the
 * uid and access token on code 0, shows the float view and registers session listeners that clear
 * isLogin and notify logoutListener. relogin logs out and calls login again, while charge turns
 * the price into a PayOrderInfo and submits it.
 */
package com.talritia.chlplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.talritia.chlplugins.common.UserInfo;

public class ChannelPlugins extends TalritiaChannelPlugins {
	/**
	 * Set only after a successful login, once onSuccess has already been called.
	 */
	private IPluginsCallback pluginsCallback;
	/**
	 * Context stored by onCreate and later cast to Activity for announcements and the float view,
	 * so it must be an Activity.
	 */
	private Context con;
	/**
	 * True only after login returns code 0; relogin and both session listeners set it back to
	 * false.
	 */
	private boolean isLogin = false;
	private int appId = 0;
	private String appKey = "YOUR_APP_KEY";

	ActivityAdPage mActivityAdPage;
	ActivityAnalytics mActivityAnalytics;

	public ChannelPlugins() {

	}

	@Override
	public void onInit(Context context) {

	}

	@Override
	public boolean isLogin() {
		return isLogin;
	}

	@Override
	public void onCreate(Context context) {
		this.con = context;
		
		BDGameSDK.oldDKSdkSetting("YOUR_OLD_APP_ID", "YOUR_OLD_APP_KEY");

		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();

		/**
		 * 初始化API必须使用应用中心 http://developer.baidu.com/console 申请到的AppID
		 */
		mBDGameSDKSetting.setAppID(appId);
		/**
		 * 在应用中心申请应用后为应用分配的App Key。
		 */
		mBDGameSDKSetting.setAppKey(appKey);

		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);

		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		// The init callback logs the result and requests announcements whatever resultCode it
		// receives.
		BDGameSDK.init((Activity) context, mBDGameSDKSetting,
				new IResponse<Void>() {

					@Override
					public void onResponse(int resultCode, String arg1,
							Void arg2) {
						Log.d("init", "this resultCode is " + resultCode + arg1
								+ arg2);
						BDGameSDK.getAnnouncementInfo((Activity) con);
					}

				});

		/*
		 * 在Activity onCreate方法中创建ActivityAnalytics对象。
		 */
		mActivityAnalytics = new ActivityAnalytics((Activity) context);

		/*
		 * 在Activity onCreate方法中创建ActivityAdPage对象，并将监听传入。加载活动页面失败或者关闭时回调。
		 */
		mActivityAdPage = new ActivityAdPage((Activity) context,

		new ActivityAdPage.Listener() {
			@Override
			public void onClose() {

			}
		});
		
		Log.d("init", "this INIT is " + appId + appKey);
	}

	/**
	 * Runs after each successful login and registers both listeners again. The change-account
	 * listener logs out on codes -21 and 0; the session-invalid listener does so on 0 only, and
	 * other codes change nothing.
	 */
	public void setSessionListerer(final Context context) {
		BDGameSDK
				.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String arg1,
							Void arg2) {
						switch (resultCode) {
						case -21:
							isLogin = false;
							logoutListener.onLogout();
							break;
						case 0:
							isLogin = false;
							logoutListener.onLogout();
							break;
						}
					}

				});
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultcode, String arg1, Void arg2) {
				if (resultcode == 0) {
					isLogin = false;
					logoutListener.onLogout();
				}

			}

		});
	}

	@Override
	public void onDestory(Context context) {
		// The ad page is destroyed first, then the SDK, and the float view is closed last with the
		// given context.
		mActivityAdPage.onDestroy();
		BDGameSDK.destroy();
		BDGameSDK.closeFloatView((Activity)context);
	}

	@Override
	public void onPause(Context context) {
		mActivityAnalytics.onPause();
		mActivityAdPage.onPause();
	}

	@Override
	public void onResume(Context context) {
		mActivityAnalytics.onResume();
		mActivityAdPage.onResume();
	}

	@Override
	public void onStop() {

		mActivityAdPage.onStop();
		// The ad page stops before the parent's onStop runs.
		super.onStop();
	}

	@Override
	public void onDispatchCharge(Context context, int amt, int chargeTotal) {

	}

	@Override
	public String getChannelId() {
		return null;
	}

	@Override
	public void login(final Context context, final IPluginsCallback pluginsCallback) {
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				Log.d("login", "this resultCode is " + resultCode);
				// Code 0 signs in; any other result leaves isLogin unchanged and is handed to
				// pluginsCallback as a failure.
				switch (resultCode) {
				case 0:
					UserInfo info = new UserInfo();
					info.setUserId(BDGameSDK.getLoginUid());
					info.setToken(BDGameSDK.getLoginAccessToken());
					pluginsCallback.onSuccess(info);
					ChannelPlugins.this.pluginsCallback = pluginsCallback;
					isLogin = true;
					// Uses the context stored by onCreate, not the one passed to login.
					BDGameSDK.showFloatView((Activity) con);
					setSessionListerer(context);
					break;
				default:
					pluginsCallback.onFailed(resultCode, resultDesc);
					break;
				}
			}
		});
	}

	@Override
	public void onEnterGame(Context context) {

	}

	@Override
	public void relogin(Context context, IPluginsCallback pluginsCallback) {
		// State is cleared before logout, so isLogin stays false unless the new login returns code
		// 0.
		BDGameSDK.closeFloatView((Activity)con);
		isLogin=false;
		BDGameSDK.logout();
		login(context, pluginsCallback);

	}

	@Override
	public void charge(Context context, String chargeID, String chargeName,
			String chargeDesc, String itemName, float unitPrice,
			String callBackInfo, IChargeCallback chargeCallback, String gameName) {
		// totalPriceCent->价格*100
		// ->Ratio充值的金额与游戏中对应货币的比率 (本例比率为1元宝 = 10金币)
		PayOrderInfo info = new PayOrderInfo();
		// chargeID serves as both the cooperator order serial and the extra info.
		info.setCooperatorOrderSerial(chargeID);
		info.setExtInfo(chargeID);
		info.setProductName(chargeName);
		info.setRatio(10);
		// The cast truncates toward zero: 6.5 becomes 650 cents and 1.234 becomes 123.
		info.setTotalPriceCent((long) (unitPrice * 100));
		BDGameSDK.pay(info, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,PayOrderInfo extraData) {
				// Codes 0 and -31 only build a local message string, and any other code is
				// ignored.
				switch (resultCode) {
				case 0:
					String temp = "支付成功:" + resultDesc;

					break;
				case -31:
					temp = "支付失败:" + resultDesc;

					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {

	}

}
