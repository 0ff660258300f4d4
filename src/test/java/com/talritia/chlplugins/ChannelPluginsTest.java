/*
 * Robolectric tests that build LoongActivity, take the ChannelPlugins it publishes in
 * LoongActivity.plugins, and check what the plugin hands the Baidu SDK stub. The stub keeps
 * settings, callbacks and listeners in static fields, so a test makes the plugin call the SDK
 * first and then answers as the SDK's user through the kept callback. Those statics outlive each
 * test, so a test resets the flags it asserts on.
 */
package com.talritia.chlplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.gamefunction.GameFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest {
	private ActivityController<LoongActivity> controller;
	private ChannelPlugins plugins;
	private UserInfo signedIn;
	private String failure;

	/**
	 * Keeps the user on success, or the code and text joined by a space on failure: -20 and 取消
	 * give "-20 取消". JUnit makes a new instance for each test, so both start null.
	 */
	private IPluginsCallback callback = new IPluginsCallback() {
		@Override
		public void onSuccess(UserInfo info) {
			signedIn = info;
		}

		@Override
		public void onFailed(int resultCode, String resultDesc) {
			failure = resultCode + " " + resultDesc;
		}
	};

	@Before
	public void setUp() {
		// A static flag an earlier test may have left true; the start test needs it false until
		// init is answered.
		BDGameSDK.announcementAsked = false;
		// setup() runs create, start and resume, which is why both SDK pages report "resume" in
		// the start test.
		controller = Robolectric.buildActivity(LoongActivity.class).setup();
		plugins = (ChannelPlugins) LoongActivity.plugins;
	}

	// The Baidu user signs in as 42 with token t42.
	private void signIn() {
		// login has to come first, since it is what stores loginCallback; uid and token are set
		// before answering because the test expects the user to come from the SDK once the answer
		// arrives.
		plugins.login(LoongActivity.instance, callback);
		BDGameSDK.loginUid = "42";
		BDGameSDK.loginAccessToken = "t42";
		BDGameSDK.loginCallback.onResponse(0, "", null);
	}

	@Test
	public void startCreatesAndSetsUpThePlugin() {
		assertSame(controller.get(), LoongActivity.instance);
		BDGameSDKSetting setting = BDGameSDK.setting;
		assertEquals(0, setting.appID);
		assertEquals("YOUR_APP_KEY", setting.appKey);
		assertSame(BDGameSDKSetting.Domain.RELEASE, setting.domain);
		assertSame(BDGameSDKSetting.Orientation.LANDSCAPE, setting.orientation);
		assertEquals("YOUR_OLD_APP_ID", BDGameSDK.oldAppId);
		assertEquals("YOUR_OLD_APP_KEY", BDGameSDK.oldAppKey);
		assertEquals("resume", plugins.mActivityAnalytics.lastCall);
		assertEquals("resume", plugins.mActivityAdPage.lastCall);
		assertFalse(BDGameSDK.announcementAsked);
		// Even an init answer of -1 is expected to trigger the announcement request.
		BDGameSDK.initCallback.onResponse(-1, "", null);
		assertTrue(BDGameSDK.announcementAsked);
	}

	@Test
	public void loginHandsTheSdkUserToTheCaller() {
		signIn();
		assertEquals("42", signedIn.getUserId());
		assertEquals("t42", signedIn.getToken());
		assertTrue(plugins.isLogin());
		assertTrue(BDGameSDK.floatViewShown);
		assertTrue(BDGameSDK.sessionInvalidListener != null && BDGameSDK.changeAccountListener != null);
	}

	@Test
	public void failedLoginIsReportedAndChangesNothing() {
		// Static flag reset, since an earlier test may leave it true.
		BDGameSDK.floatViewShown = false;
		plugins.login(LoongActivity.instance, callback);
		BDGameSDK.loginCallback.onResponse(-20, "取消", null);
		assertNull(signedIn);
		assertEquals("-20 取消", failure);
		assertFalse(plugins.isLogin() || BDGameSDK.floatViewShown);
	}

	@Test
	public void accountChangeAndInvalidSessionLogTheGameOut() {
		// One pass per listener with the code it treats as logout: -21 for account change, 0 for
		// invalid session; code 1 must leave the login alone.
		for (int code : new int[] { -21, 0 }) {
			signIn();
			IResponse<Void> listener = code == -21 ? BDGameSDK.changeAccountListener : BDGameSDK.sessionInvalidListener;
			// Starting away from function 91, with a non-null account, makes the later switch to
			// 91 and the null account observable.
			GameFunction.switchToFunction(3);
			CommonData.account = new CommonData.Account();
			listener.onResponse(1, "", null);
			assertTrue(plugins.isLogin());
			listener.onResponse(code, "", null);
			assertFalse(plugins.isLogin());
			assertEquals(91, GameFunction.getCurrentFunction().getFunctionId());
			assertNull(CommonData.account);
		}
		// The account-change listener also logs out on 0.
		signIn();
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertFalse(plugins.isLogin());
	}

	@Test
	public void reloginLogsOutAndInAgain() {
		signIn();
		// Kept to prove relogin starts a new SDK login instead of reusing the old callback.
		IResponse<Void> first = BDGameSDK.loginCallback;
		plugins.relogin(LoongActivity.instance, callback);
		assertFalse(plugins.isLogin() || BDGameSDK.floatViewShown);
		assertNull(BDGameSDK.getLoginUid());
		assertNotSame(first, BDGameSDK.loginCallback);
		// Only the uid is set; the logout inside relogin left the token null.
		BDGameSDK.loginUid = "43";
		BDGameSDK.loginCallback.onResponse(0, "", null);
		assertEquals("43", signedIn.getUserId());
		assertTrue(plugins.isLogin() && BDGameSDK.floatViewShown);
	}

	@Test
	public void chargeHandsTheSdkAnOrderInCents() {
		signIn();
		// 6.5 becomes 650 in totalPriceCent; the stub answers unpaid at once, and the login must
		// survive that.
		plugins.charge(LoongActivity.instance, "c1", "天币", "", "", 6.5f, "", null, "");
		assertEquals("c1", BDGameSDK.payOrder.cooperatorOrderSerial);
		assertEquals("c1", BDGameSDK.payOrder.extInfo);
		assertEquals("天币", BDGameSDK.payOrder.productName);
		assertEquals(10, BDGameSDK.payOrder.ratio);
		assertEquals(650, BDGameSDK.payOrder.totalPriceCent);
		assertTrue(plugins.isLogin());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		BDGameSDK.destroyed = false;
		BDGameSDK.floatViewShown = true;
		controller.pause();
		assertEquals("pause", plugins.mActivityAnalytics.lastCall);
		assertEquals("pause", plugins.mActivityAdPage.lastCall);
		// The analytics object has no stop or destroy hook, so only the ad page is checked from
		// here.
		controller.stop();
		assertEquals("stop", plugins.mActivityAdPage.lastCall);
		controller.destroy();
		assertEquals("destroy", plugins.mActivityAdPage.lastCall);
		assertTrue(BDGameSDK.destroyed);
		assertFalse(BDGameSDK.floatViewShown);
	}
}
