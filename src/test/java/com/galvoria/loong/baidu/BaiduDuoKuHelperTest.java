/*
 * Tests the Baidu helper under Robolectric against a loopback TestServer, calling the SDK's static
 * callbacks directly to act out its answers. Each test starts from a fresh activity, a helper
 * initialised on it and a signed-in account (talritiaId 12345, serverId 3, account center 7,
 * channel "duoku"). It also starts on a non-logo screen with a non-empty message cache, so any
 * reset to the logo shows up. Requests are checked as the frames the client sent, and dialogues
 * are read through Robolectric shadows.
 */
package com.galvoria.loong.baidu;

import static com.galvoria.loong.TestServer.readString;
import static com.galvoria.loong.TestServer.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.TestServer;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiduDuoKuHelperTest {
	private TestServer server;
	/**
	 * Fetched when the test object is built, which is before setUp creates the activity; init in
	 * setUp then hands it that activity.
	 */
	private BaiduDuoKuHelper helper = BaiduDuoKuHelper.getInstance();

	@Before
	public void setUp() throws IOException {
		// Must come first: creating the activity sets LoongActivity.instance, which init and every
		// dialogue use.
		Robolectric.buildActivity(LoongActivity.class).setup();
		// Creating the server queues a close of any earlier connection and points the port at this
		// server, so this test's first request opens a new socket here.
		server = new TestServer();
		helper.init(LoongActivity.instance);
		CommonData.accountCenterId = 7;
		CommonData.channel = "duoku";
		CommonData.account = new CommonData.Account();
		CommonData.account.talritiaId = 12345;
		CommonData.account.serverId = 3;
		// Function 5 is any screen other than the logo, so a reset to the logo can be told apart.
		GameFunction.switchToFunction(5);
		// A false flag, a cached message and a count of 2 give assertBackAtLogo something to see
		// being reset.
		GameFunction.getLogo().setNeedInitServerList(false);
		Message.msgCache.add(new Message());
		Message.newCount = 2;
	}

	// The dialogues belong to this test's activity: close them before it goes.
	@After
	public void tearDown() {
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	/**
	 * Takes the next intent the activity started; each call consumes one, and the result is null
	 * when none is left.
	 */
	private Intent started() {
		return shadowOf(LoongActivity.instance).getNextStartedActivity();
	}

	/**
	 * Checks each effect of a return to the logo: function 91, the server-list reload flag set,
	 * the account cleared, and the message cache and its count emptied.
	 */
	private void assertBackAtLogo() {
		assertEquals(91, GameFunction.getCurrentFunction().getFunctionId());
		assertTrue(GameFunction.getLogo().needInitServerList);
		assertNull(CommonData.account);
		assertTrue(Message.msgCache.isEmpty());
		assertEquals(0, Message.newCount);
	}

	@Test
	public void initHandsTheSdkItsSettings() {
		// The expected values are the ones init hands the SDK; suspendWindowCallBack must be set,
		// or the floating-window tests could not drive it.
		DkPlatformSettings settings = DkPlatform.settings;
		assertEquals("YOUR_APP_ID", settings.appid);
		assertEquals("YOUR_APP_KEY", settings.appkey);
		assertSame(DkPlatformSettings.GameCategory.ONLINE_Game, settings.gameCategory);
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, settings.orient);
		assertTrue(DkPlatform.suspendWindowCallBack != null);
	}

	@Test
	public void loginSendsTheLoginSegmentOrTellsOfCancelAndLostSession() throws IOException {
		// login opens the SDK container with function 1001; each JSON string passed to callBack
		// then stands for the SDK's answer.
		helper.login();
		Intent intent = started();
		assertEquals(DKContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1001, intent.getIntExtra("function_code", 0));
		// State 1021 leads to a wait dialogue and a type 16, sub-type 1 request to account center
		// 7 carrying user id, session id and channel as strings, in that order.
		DkPlatform.callBack.onResponse("{\"state_code\":1021,\"user_name\":\"lily\",\"user_id\":\"42\",\"user_sessionid\":\"s1\"}");
		assertEquals("正在登录，请稍候…", shownMessage());
		UWAPSegment segment = server.next(16, 1);
		assertEquals(7, segment.dstId);
		assertEquals("42", readString(segment));
		assertEquals("s1", readString(segment));
		assertEquals("duoku", readString(segment));

		// 1106 only shows a toast and leaves the screen on function 5, while 1004 logs the SDK out
		// once and resets to the logo.
		DkPlatform.callBack.onResponse("{\"state_code\":1106}");
		assertEquals("取消登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(5, GameFunction.getCurrentFunction().getFunctionId());
		int logouts = DkPlatform.logoutCount;
		DkPlatform.callBack.onResponse("{\"state_code\":1004}");
		assertEquals("登陆状态失效，请重新登录游戏！", ShadowToast.getTextOfLatestToast());
		assertEquals(logouts + 1, DkPlatform.logoutCount);
		assertBackAtLogo();
	}

	@Test
	public void floatingWindowLogoutResetsToTheLogo() throws IOException {
		// Sending a request first makes the client open a connection, so expectClosed can then see
		// the logout close it.
		helper.requestPay();
		server.next(16, 13);
		int logouts = DkPlatform.logoutCount;
		// Floating-window state 2005 logs out of the SDK, closes the socket and resets to the
		// logo.
		DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":2005}");
		assertEquals(logouts + 1, DkPlatform.logoutCount);
		server.expectClosed();
		assertBackAtLogo();
	}

	@Test
	public void unparsableAnswersChangeNothing() throws IOException {
		int logouts = DkPlatform.logoutCount;
		DkPlatform.suspendWindowCallBack.onResponse("not json");
		DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":2004}");
		helper.login();
		DkPlatform.callBack.onResponse("not json");
		assertNull(ShadowToast.getLatestToast());
		assertEquals(logouts, DkPlatform.logoutCount);
		assertEquals(5, GameFunction.getCurrentFunction().getFunctionId());
		server.expectNothing();
	}

	@Test
	public void reLoginLogsOutAndOpensTheLoginAgain() {
		int logouts = DkPlatform.logoutCount;
		// reLogin logs out once, shows the re-login wait message and opens the login screen (1001)
		// again.
		helper.reLogin();
		assertEquals(logouts + 1, DkPlatform.logoutCount);
		assertEquals("正在重新登录，请稍候…", shownMessage());
		assertEquals(1001, started().getIntExtra("function_code", 0));
	}

	@Test
	public void payClearsTheDialoguesAndOpensTheRechargeScreen() {
		// A system message opened beforehand must be dismissed by pay before the pay center opens
		// with function 2001.
		AlertDialog dialog = MessageDialogue.openSystemMsg("", "wait", null);
		helper.pay("o1", 100);
		assertFalse(dialog.isShowing());
		Intent intent = started();
		assertEquals(DKPaycenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2001, intent.getIntExtra("function_code", 0));
		// The amount and order id pass through as strings; the description joins talritiaId and
		// serverId from setUp with a comma (12345,3).
		assertEquals("100", intent.getStringExtra("cp_amount"));
		assertEquals("10", intent.getStringExtra("cp_exchange_ratio"));
		assertEquals("天币", intent.getStringExtra("cp_gamebi_name"));
		assertEquals("o1", intent.getStringExtra("cp_order_id"));
		assertEquals("12345,3", intent.getStringExtra("cp_pay_desc"));
	}

	@Test
	public void requestPaySendsTheServerIdToTheAccountCenter() throws IOException {
		// requestPay sends type 16, sub-type 13 to account center 7, with serverId 3 as the int in
		// its body.
		helper.requestPay();
		assertEquals("正在打开充值界面，请稍候…", shownMessage());
		UWAPSegment segment = server.next(16, 13);
		assertEquals(7, segment.dstId);
		assertEquals(3, segment.readInt());
	}
}
