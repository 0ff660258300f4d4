/*
 * Connects the game to the DkPlatform SDK for login, logout and recharge. init must run first,
 * because it stores the Activity that every later intent and toast uses, and it registers the
 * floating-window callback. login opens the SDK login screen, and a successful result is forwarded
 * to the game server by requestLogin. An expired session from login, or a logout from the floating
 * window, ends the SDK session, closes the connection and resets the client to the logo function.
 * pay opens the SDK pay center, and requestPay sends a separate server request tagged with the
 * account's serverId.
 */
package com.galvoria.loong.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduDuoKuHelper {
	private final String appId = "YOUR_APP_ID";

	private final String appKey = "YOUR_APP_KEY";

	private final String appSecret = "YOUR_APP_SECRET";

	public static BaiduDuoKuHelper instance;

	// 执行SDK的activity
	public Activity context;

	public static boolean isEntergame = false;

	/**
	 * Lazily creates the shared instance on first call; later calls return the same object.
	 */
	public static BaiduDuoKuHelper getInstance() {
		if (instance == null) {
			instance = new BaiduDuoKuHelper();
		}
		return instance;
	}

	// 初始化 SDK
	public void init(Activity ac) {
		DkPlatformSettings appInfo = new DkPlatformSettings();
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setAppid(appId);
		appInfo.setAppkey(appKey);
		// context is stored before DkPlatform.init so that getLoginIntent, getRechargeIntent and
		// the toasts have an Activity once the SDK is ready.
		context = ac;
		appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		DkPlatform.init(ac, appInfo);
		setDkSuspendWindowCallBack();
	}

	private void setDkSuspendWindowCallBack() {
		DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
			@Override
			public void onResponse(String arg0) {
				// If the response is not valid JSON or lacks state_code, the code stays 0 and no
				// branch below runs.
				int _stateCode = 0;
				try {
					JSONObject object = new JSONObject(arg0);
					_stateCode = object.getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 2005: 用户从悬浮窗登出
				if (_stateCode == 2005) {
					// First the SDK session and the connection are dropped, then the game returns
					// to the logo function. The server list is flagged for reload and cached messages
					// are cleared, so the next login starts fresh.
					logout();
					Utilities.closeConnection();
					if (GameFunction.getCurrentFunction().getFunctionId() != GameFunction.LOGO) {
						// 登出后返回到登录状态，且需重新向服务器发送登陆请求，重新再到登录页之前初始化整个客户端再跳转！
						GameFunction.switchToFunction(GameFunction.LOGO);
					}
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
					Message.msgCache.clear();
					Message.newCount = 0;
				}
			}
		});
	}

	/**
	 * duoku login
	 */
	public void login() {
		DkPlatform.invokeActivity(context, getLoginIntent(), new IDKSDKCallBack() {

			@Override
			public void onResponse(String paramString) {
				// Defaults stay in place if parsing fails partway.
				int _loginState = 0;
				String _userId = "";
				String _userSessionId = "";
				try {
					JSONObject jsonObj = new JSONObject(paramString);
					_loginState = jsonObj.getInt("state_code"); // 返回码
					// Fields are read in order, so if one is missing the exception skips the rest;
					// e.g. a missing user_name leaves _userId and _userSessionId as empty strings
					// while _loginState keeps the value already read.
					jsonObj.getString("user_name");
					_userId = jsonObj.getString("user_id");
					_userSessionId = jsonObj.getString("user_sessionid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 1021: 登录成功, 1106: 取消登录, 1004: 会话失效
				if (1021 == _loginState) {
					requestLogin(_userId, _userSessionId);
				} else if (1106 == _loginState) {
					Toast.makeText(context, "取消登陆", Toast.LENGTH_LONG)
							.show();
				} else if (1004 == _loginState) {
					// 登陆状态失效信息处理
					Toast.makeText(context, "登陆状态失效，请重新登录游戏！",
							Toast.LENGTH_LONG).show();
					// Same reset sequence as the floating-window logout, so an expired session
					// leaves the client in the same state as an explicit logout.
					logout();
					Utilities.closeConnection();
					if (GameFunction.getCurrentFunction().getFunctionId() != GameFunction.LOGO) {
						// 登出后返回到登录状态，且需重新向服务器发送登陆请求，重新再到登录页之前初始化整个客户端再跳转！
						GameFunction.switchToFunction(GameFunction.LOGO);
					}
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
					Message.msgCache.clear();
					Message.newCount = 0;
				}
			}
		});
	}

	/**
	 * get duoku login intent
	 */
	public Intent getLoginIntent() {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code",
				1001);
		// Built from context, so this needs init to have run first.
		Intent intent = new Intent(context, DKContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Request logon
	 * 
	 * @param uid
	 *            duoku finished login back to uid
	 * @param session
	 *            duoku finished login back session
	 */
	private void requestLogin(String uid, String session) {
		// Set before the segment is constructed, so this login request goes to the account center.
		UWAPSegment.defaultDstId = CommonData.accountCenterId;

		String strSysMsg = Utilities
				.getLocalizeString(R.string.LogoFunction_sysMsg);

		// The system message stays open while the server handles the login request.
		MessageDialogue.openSystemMsg("", strSysMsg, null);

		try {
			UWAPSegment segment = new UWAPSegment((byte) 16,
					(byte) 1);
			// uid, session and channel are written in this order, which is the order the request
			// body carries them.
			segment.writeString(uid);
			segment.writeString(session);

			segment.writeString(CommonData.channel);
			Utilities.sendRequest(segment);
		} catch (IOException e) {

		}
	}

	/**
	 * re-login
	 */
	public void reLogin() {
		// Ends any existing SDK session before the login screen is opened again.
		logout();
		String strSysMsg = Utilities
				.getLocalizeString(R.string.Login_SDK);
		MessageDialogue.openSystemMsg("", strSysMsg, null);
		login();
	}

	/**
	 * duoku logout
	 */
	public void logout() {
		// 登出
		DkPlatform.doDKUserLogout();
	}

	// 用户在游戏界面进行退出操作
	public void Cancellation() {
	}

	/**
	 * 用户进行账号信息管理操作
	 */
	public void openUserCenter() {
	}

	private Intent getRechargeIntent(int cp_amount, int cp_exchange_ratio,
			String cp_gamebi_name, String cp_order_id, String cp_pay_desc) {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code",
				2001);
		// Integer amounts go into the bundle as strings, e.g. 60 becomes "60".
		bundle.putString("cp_amount", "" + cp_amount);
		bundle.putString("cp_exchange_ratio", ""
				+ cp_exchange_ratio);
		bundle.putString("cp_order_id", cp_order_id);
		bundle.putString("cp_pay_desc", cp_pay_desc);
		bundle.putString("cp_gamebi_name", cp_gamebi_name);

		Intent intent = new Intent(context, DKPaycenterActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 多酷充值
	 * 
	 * @param orderid
	 */
	public void pay(String orderid, int gamebi) {

		// 消除弹出
		CommonComponent.getUIPanel().clearMessageDialogue();

		// 充值内容
		String paydesc = CommonData.account.talritiaId + ","
				+ CommonData.account.serverId;

		int cp_amount = gamebi;
		// The exchange ratio is fixed at 10. paydesc is "talritiaId,serverId", for example
		// "12345,3".
		DkPlatform.invokeActivity(context,
				getRechargeIntent(cp_amount, 10, "天币", orderid, paydesc),
				new IDKSDKCallBack() {
					@Override
					public void onResponse(String paramString) {
						// Only logs the raw SDK response; parse errors are printed and do not
						// reach the caller.
						Log.i(this.getClass().getName(), paramString);
						try {
							JSONObject jsonObject = new JSONObject(paramString);
							jsonObject.getInt("state_code");
							jsonObject.getString("message");
							if (!jsonObject.isNull("cp_order_id")) {
								jsonObject
										.getString("cp_order_id");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	public void requestPay() {
		String msg = Utilities
				.getLocalizeString(R.string.FrmVIPUI_openMsg);

		MessageDialogue.openSystemMsg("", msg, null);
		UWAPSegment segment = new UWAPSegment((byte) 16,
				(byte) 13);
		// Sets the destination on this segment alone, unlike requestLogin, which changes the
		// shared default.
		segment.dstId = CommonData.accountCenterId;
		try {
			segment.writeInt(CommonData.account.serverId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even if writing serverId failed, because the catch only prints the error.
		Utilities.sendRequest(segment);
	}
}
