/*
 * Tests the 360 helper under Robolectric. Each SDK screen is checked as the next started intent
 * with its function code, and Matrix.callback is called with JSON to act out the SDK's answer. A
 * successful login (errno 0 with an access token) must show the wait message and send the login
 * frame to account center 7. It must then open the settings screen (2052), whose status-0 answer
 * opens screen 260 for that token. Failed, cancelled or unparsable answers must open nothing and
 * send nothing.
 */
package com.galvoria.loong.tt360;

import static com.galvoria.loong.TestServer.readString;
import static com.galvoria.loong.TestServer.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.TestServer;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.net.UWAPSegment;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.talritia.loong.ui.MessageDialogue;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TT360HelperTest {
	/**
	 * The smallest answer that counts as signed in: errno 0 and an access_token.
	 */
	private static final String SIGNED_IN = "{\"errno\":0,\"data\":{\"access_token\":\"t1\"}}";

	private TestServer server;
	/**
	 * Fetched when the test object is built, which is before setUp creates the activity.
	 */
	private TT360Helper helper = TT360Helper.getHelper();

	@Before
	public void setUp() throws IOException {
		Robolectric.buildActivity(LoongActivity.class).setup();
		server = new TestServer();
		CommonData.accountCenterId = 7;
		CommonData.channel = "360";
	}

	// The dialogues belong to this test's activity: close them before it goes.
	@After
	public void tearDown() {
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	// The next SDK screen opened, with its function code.
	private Intent started(int functionCode) {
		// Consumes one intent; if no screen was opened it is null and the test fails here.
		Intent intent = shadowOf(LoongActivity.instance).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(functionCode, intent.getIntExtra("function_code", 0));
		return intent;
	}

	private void assertLoginSentAndSettingsAsked() throws IOException {
		assertEquals("正在登录，请稍候…", shownMessage());
		UWAPSegment segment = server.next(16, 1);
		assertEquals(7, segment.dstId);
		// The login frame carries the token, then an empty string, then the channel.
		assertEquals("t1", readString(segment));
		assertEquals("", readString(segment));
		assertEquals("360", readString(segment));
		started(2052);
		// A ret entry with status 0 opens screen 260, with qihoo_user_id set to the token.
		Matrix.callback.onFinished("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":0}]}}");
		assertEquals("t1", started(260).getStringExtra("qihoo_user_id"));
	}

	@Test
	public void loginAndReloginSendTheTokenAndOpenTheRealNameRegistration() throws IOException {
		// Login opens 257 and re-login opens 258; after that, both follow the same path.
		helper.login360(true, false);
		started(257);
		Matrix.callback.onFinished(SIGNED_IN);
		assertLoginSentAndSettingsAsked();
		helper.reLogin360(true, false);
		started(258);
		Matrix.callback.onFinished(SIGNED_IN);
		assertLoginSentAndSettingsAsked();
	}

	@Test
	public void cancelledOrTokenlessLoginSendsNothing() throws IOException {
		helper.login360(true, false);
		started(257);
		// errno -1, a missing token and non-JSON each stop the login, and so does a re-login
		// answer of {}.
		Matrix.callback.onFinished("{\"errno\":-1}");
		Matrix.callback.onFinished("{\"errno\":0,\"data\":{}}");
		Matrix.callback.onFinished("not json");
		helper.reLogin360(true, false);
		started(258);
		Matrix.callback.onFinished("{}");
		// No screen was opened after the two login screens, and no frame comes before the marker.
		assertNull(shadowOf(LoongActivity.instance).getNextStartedActivity());
		server.expectNothing();
	}

	@Test
	public void settingsAnswersOtherThanStatusZeroOpenNothing() {
		// A non-zero status, an error code, an empty ret, non-JSON and an empty string must each
		// open nothing after the settings screen.
		for (String answer : new String[] { "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":1}]}}",
				"{\"error_code\":1}", "{\"error_code\":0,\"content\":{\"ret\":[]}}", "not json", "" }) {
			helper.doSdkSettings(true, "t1");
			started(2052);
			Matrix.callback.onFinished(answer);
			assertNull(shadowOf(LoongActivity.instance).getNextStartedActivity());
		}
	}

	@Test
	public void requestPaySendsTheDefaultDestinationToTheAccountCenter() throws IOException {
		// defaultDstId is static, so it is set before requestPay builds its segment and stays 12
		// for later tests; it travels as the body's int, while dstId is the account center 7.
		UWAPSegment.defaultDstId = 12;
		helper.requestPay();
		assertEquals("正在打开充值界面，请稍后", shownMessage());
		UWAPSegment segment = server.next(16, 9);
		assertEquals(7, segment.dstId);
		assertEquals(12, segment.readInt());
	}

	@Test
	public void rechargeOpensThePayScreenWithEveryField() {
		// app_user_name comes from the player's name, so a player must be set first.
		CommonData.player = new CommonData.Player();
		CommonData.player.name = "Lily";
		AlertDialog dialog = MessageDialogue.openSystemMsg("", "wait", null);
		helper.recharge("100", true, "u1", "t1", "o1");
		assertFalse(dialog.isShowing());
		Intent intent = started(1025);
		// Each pair is an extra's name and its expected value; access_token, qihoo_user_id, amount
		// and app_order_id match the call's arguments.
		String[][] fields = { { "access_token", "t1" }, { "qihoo_user_id", "u1" }, { "amount", "100" },
				{ "rate", "10" }, { "product_name", "天币" }, { "product_id", "100" },
				{ "notify_uri", "http://203.0.113.10/callback/qihoo" }, { "app_name", "天朝小将" },
				{ "app_user_name", "Lily" }, { "app_user_id", "1888" }, { "app_ext_1", "" },
				{ "app_ext_2", "" }, { "app_order_id", "o1" } };
		// The extra's name doubles as the failure message, so a failing field names itself.
		for (String[] field : fields)
			assertEquals(field[0], field[1], intent.getStringExtra(field[0]));
	}

	@Test
	public void quitOpensTheQuitScreenAndStaysOnAnAnswerWithoutTwo() {
		// Quit opens screen 2050, and an answer whose which is 0 must leave the activity running.
		helper.doSdkQuit(true);
		started(2050);
		Matrix.callback.onFinished("{\"which\":0}");
		assertFalse(LoongActivity.instance.isFinishing());
	}
}
