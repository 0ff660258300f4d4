/*
 * Drives the game-center SDK flows for login, re-login, real-name checks, recharge and quit, and
 * reports a successful login to the game's own server. Each flow builds an Intent aimed at
 * ContainerActivity with a function_code extra and hands it to Matrix.execute or
 * Matrix.invokeActivity, together with an IDispatcherCallback that receives the SDK's JSON result.
 * Once a login result yields an access token, the callback sends that token to the account center
 * in a UWAPSegment and then starts the SDK settings query, which may open the real-name
 * registration screen. State lives on one lazily created shared instance, and every Intent is
 * built from LoongActivity.instance, so that activity must exist before any call.
 */
package com.galvoria.loong.tt360;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TT360Helper {
	/**
	 * Shared instance, null until the first getHelper call; it is public, so other code can read
	 * it directly.
	 */
	public static TT360Helper instance;
	private ProgressDialog mProgressDialog;
	private boolean mIsInOffline = false;
	private String mUserId = "";
	/**
	 * Holds the token from the last successful login360 only; reLogin360 never updates it.
	 */
	private String accessToken = "";
	private Handler mHandler = new Handler();

	/**
	 * Lazy singleton: the first call creates the instance and every later call returns the same
	 * one.
	 */
	public static TT360Helper getHelper(){
		if(instance==null){
			instance = new TT360Helper();
		}
		return instance;
	}

	/**
	 * Counts a result as cancelled only when it parses as JSON and its errno is -1 or missing,
	 * since optInt returns the -1 default for a missing key. For example {"errno":0} gives false
	 * and {} gives true, while text that is not JSON falls into the catch and also gives false.
	 */
	private boolean isCancelLogin(String ret) {
		try {
			JSONObject obj = new JSONObject(ret);
			int errno = obj.optInt("errno", -1);
			if (-1 == errno) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 从登录接口的返回值中解析出access_token
	 * 
	 * @param loginRet
	 *            登录接口的返回值
	 */
	private String parseAccessTokenFromLoginResult(String loginRet) {
		// Stays null when the text is not JSON or lacks data.access_token, because getJSONObject
		// and getString throw before the assignment; callers test the result with
		// TextUtils.isEmpty, which treats null as empty.
		String token = null;
		try {
			JSONObject jo = new JSONObject(loginRet);
			JSONObject dataJsonObject = jo.getJSONObject("data");
			token = dataJsonObject.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 调用SDK接口进行登录
	 * 
	 * @param bIsLandScape
	 *            true为横屏，false为竖屏
	 */
	public void login360(boolean bIsLandScape, boolean isBgTransparent) {
		mIsInOffline = false;

		Intent intent = getLoginIntent(bIsLandScape);
		// The result is not returned here; it is delivered to mLoginCallback.onFinished.
		Matrix.execute(LoongActivity.instance, intent, mLoginCallback);
	}

	/**
	 * 构建登录Intent
	 * 
	 * @param bIsLandScape
	 *            true为横屏，false为竖屏
	 */
	private Intent getLoginIntent(boolean bIsLandScape) {
		Intent intent = new Intent(LoongActivity.instance, ContainerActivity.class);
		intent.putExtra("screen_orientation", bIsLandScape);
		// This flow passes 257 as function_code and hides the close icon.
		intent.putExtra("function_code", 257);

		intent.putExtra("login_show_close_icon",false);
		return intent;
	}

	/**
	 * 登陆成功后获取用户信息回调函数
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			// On a result that is not cancelled, clears the cached user info and stores the parsed
			// token in mAccessToken, possibly as null. Only a non-empty token is sent to the
			// server, starts the settings query and is copied into accessToken, so a failed parse
			// leaves the earlier accessToken in place.
			if (!isCancelLogin(data)) {
				mIsInOffline = false;
				mQihooUserInfo = null;
				mAccessToken = parseAccessTokenFromLoginResult(data);
				if(!TextUtils.isEmpty(mAccessToken)){
					requestLogin(mAccessToken);
					
					// The access token is passed as doSdkSettings' userid argument and is later
					// sent on as qihoo_user_id for real-name registration.
					doSdkSettings(false, mAccessToken);
					accessToken = mAccessToken;
				}
				

			}
		}
	};

	/**
	 * 调用SDK接口进行登录，始终以横屏打开
	 * 
	 * @return void 通过Matrix.invokeActivity方法对该Intent执行调用，即可打开SDK登录界面
	 */
	public void reLogin360(boolean isLandscape, boolean isBgTransparent) {
		// Unlike login360, this flow uses 258, forces landscape whatever isLandscape says and
		// turns offline support off. Its callback keeps the token local, so mAccessToken and
		// accessToken stay unchanged.
		Intent intent = new Intent(LoongActivity.instance, ContainerActivity.class);
		intent.putExtra("screen_orientation", true);
		intent.putExtra("function_code", 258);
		intent.putExtra("login_show_close_icon", false);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", true);
		intent.putExtra("hide_wellcom", true);
		IDispatcherCallback callback = new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (!isCancelLogin(data)) {
					String token = parseAccessTokenFromLoginResult(data);
					if(!TextUtils.isEmpty(token)){
						requestLogin(token);

						doSdkSettings(false, token);
					}
				}
			}
		};
		Matrix.invokeActivity(LoongActivity.instance, intent, callback);
	}

	private void requestLogin(String data) {
		// Points the static UWAPSegment.defaultDstId at the account center before the segment is
		// built; requestPay later writes this same value into its payload.
		UWAPSegment.defaultDstId = CommonData.accountCenterId;
		String msg = Utilities.getLocalizeString(R.string.LogoFunction_sysMsg);
		MessageDialogue.openSystemMsg("", msg, null);

		UWAPSegment sg;
		try {
			// Segment (16, 1) carries three strings in order: the token, an empty string and the
			// channel. An IOException while writing or sending is swallowed, so the caller gets no
			// sign of failure.
			sg = new UWAPSegment((byte) 16, (byte) 1);
			sg.writeString(data);
			sg.writeString("");
			sg.writeString(CommonData.channel);
			Utilities.sendRequest(sg);
		} catch (IOException e1) {
		}
	}

	public void requestPay() {
		
		MessageDialogue.openSystemMsg("", "正在打开充值界面，请稍后", null);
		
		UWAPSegment sg;
		try {
			// Segment (16, 9) goes to the account center with defaultDstId as its int payload, and
			// that value equals the account center id only after requestLogin has run.
			sg = new UWAPSegment((byte) 16, (byte) 9);
			sg.dstId = CommonData.accountCenterId;
			sg.writeInt(UWAPSegment.defaultDstId);
			Utilities.sendRequest(sg);
		} catch (IOException e1) {
		}
	}
	
	/**
	 * Set by mLoginCallback: the user info is reset to null and mAccessToken takes the parsed
	 * token.
	 */
	protected QihooUserInfo mQihooUserInfo;
	protected String mAccessToken = null;

	/**
	 * 调用SDK充值接口，始终以横屏打开
	 */
	public void recharge(String items, boolean isLandscape, String userId, String AccessToken, String orderId) {
		// Clears any open message dialogue, such as the one requestPay opened, before the pay
		// screen appears.
		CommonComponent.getUIPanel().clearMessageDialogue();
		QihooPayInfo QihooPayInfo = new QihooPayInfo();
		QihooPayInfo.setQihooUserId(userId);
		QihooPayInfo.setMoneyAmount(items);
		QihooPayInfo.setAccessToken(AccessToken);
		// Rate, product id and name, app name, app user id and notify URI are fixed values, while
		// the amount, user id, token, player name and order id come from the caller and the game
		// state.
		QihooPayInfo.setExchangeRate("10");
		QihooPayInfo.setProductName("天币");
		QihooPayInfo.setProductId("100");
		QihooPayInfo.setNotifyUri("http://203.0.113.10/callback/qihoo");
		QihooPayInfo.setAppName("天朝小将");
		QihooPayInfo.setAppUserName(CommonData.player.name);
		QihooPayInfo.setAppUserId("1888");
		QihooPayInfo.setAppExt1("");
		QihooPayInfo.setAppExt2("");
		QihooPayInfo.setAppOrderId(orderId);
		Intent intent = getPayIntent(true, QihooPayInfo);
		intent.putExtra("function_code", 1025);
		// The callback ignores its data, so the payment outcome is not handled here.
		Matrix.invokeActivity(LoongActivity.instance, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String arg0) {
			}
		});
	}

	/**
	 * 构造充值Intent
	 * 
	 * @param bIsLandScape
	 *            true为横屏，false为竖屏
	 * @return Intent
	 */
	protected Intent getPayIntent(boolean bIsLandScape, QihooPayInfo QihooPayInfo) {
		// Copies each pay field into a Bundle under the key the SDK reads, then attaches that
		// Bundle to a new Intent as extras.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", bIsLandScape);

		bundle.putString("access_token", QihooPayInfo.getAccessToken());
		bundle.putString("qihoo_user_id", QihooPayInfo.getQihooUserId());
		bundle.putString("amount", QihooPayInfo.getMoneyAmount());

		bundle.putString("rate", QihooPayInfo.getExchangeRate());
		bundle.putString("product_name", QihooPayInfo.getProductName());
		bundle.putString("product_id", QihooPayInfo.getProductId());
		bundle.putString("notify_uri", QihooPayInfo.getNotifyUri());
		bundle.putString("app_name", QihooPayInfo.getAppName());
		bundle.putString("app_user_name", QihooPayInfo.getAppUserName());
		bundle.putString("app_user_id", QihooPayInfo.getAppUserId());
		bundle.putString("app_ext_1", QihooPayInfo.getAppExt1());
		bundle.putString("app_ext_2", QihooPayInfo.getAppExt2());
		bundle.putString("app_order_id", QihooPayInfo.getAppOrderId());

		bundle.putInt("function_code", 1025);
		Intent intent = new Intent(LoongActivity.instance, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected static final String RESPONSE_TYPE_CODE = "code";
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
	private static final String AUTH_CODE = "code";

	public void doSdkSettings(boolean bIsLandScape, final String userid) {
		Bundle bundle = new Bundle();
		// Both credentials are sent empty; the callback uses the userid argument instead.
		bundle.putString("access_token", ""); // QT，也可以为""
		bundle.putString("qihoo_user_id", ""); // QihooUserId，也可以为""
		bundle.putInt("function_code", 2052);

		Intent intents = new Intent(LoongActivity.instance, ContainerActivity.class);
		intents.putExtras(bundle);
		IDispatcherCallback callback = new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// Continues only for a non-empty result whose error_code is 0, then reads
				// content.ret[0].status. For example
				// {"error_code":0,"content":{"ret":[{"status":0}]}} opens real-name registration
				// for userid, and status 1 does nothing. A missing key or an empty ret array
				// throws JSONException, which is only printed.
				if (null != data && !data.equals("")) {
					try {
						JSONObject contentJson;
						JSONObject jsonObj = new JSONObject(data);

						int errCode = jsonObj.getInt("error_code");
						if (0 == errCode) {
							contentJson = jsonObj.getJSONObject("content");
							JSONArray array = contentJson.getJSONArray("ret");
							JSONObject firstRet;
							firstRet = array.getJSONObject(0);
							int status = firstRet.getInt("status");
							if (0 == status) {
								Matrix.invokeActivity(LoongActivity.instance,
										getRealNameRegisterIntent(userid),
										new IDispatcherCallback() {
											@Override
											public void onFinished(String arg0) {
											}
										});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Matrix.execute(LoongActivity.instance, intents, callback);
	}

	/**
	 * Builds a landscape Intent with a transparent background and function code 260, carrying
	 * userid as qihoo_user_id.
	 */
	private Intent getRealNameRegisterIntent(String userid) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);

		bundle.putBoolean("login_bg_transparent", true);
		bundle.putString("qihoo_user_id", userid);
		bundle.putInt("function_code", 260);

		Intent intent = new Intent(LoongActivity.instance, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Always opens the quit screen in landscape, whatever bIsLandScape says. When the result text
	 * contains the character 2 anywhere, it finishes LoongActivity and ends the process with
	 * System.exit(0); any other result leaves the game running.
	 */
	public void doSdkQuit(boolean bIsLandScape) 
	{ 
	Bundle bundle = new Bundle(); 
	bundle.putBoolean("screen_orientation", true); 
	bundle.putInt("function_code", 2050);  
	Intent intent = new Intent(LoongActivity.instance, ContainerActivity.class); 
	intent.putExtras(bundle);  	
	Matrix.invokeActivity(LoongActivity.instance, intent, new IDispatcherCallback() 
		{ 
		@Override 
		public void onFinished(String arg0) {  
		if (arg0.contains("2")) 
			{ 	
				LoongActivity.instance.finish();
				System.exit(0);     
				}	  	
			}  
		});
	}
}
