/*
 * Tests the Friends store and its requests under Robolectric. The friend, apply and ignore lists
 * and their limits are static and shared between tests, so setUp empties each list and sets each
 * limit to 50. Records are built in the layout Friend reads (int id, UTF name, boolean online) and
 * loaded from a show segment, a list of byte arrays or a counted stream. Requests are checked as
 * frames on a loopback TestServer, and wait messages through the latest shown dialogue.
 */
package com.galvoria.loong.common;

import static com.galvoria.loong.TestServer.readString;
import static com.galvoria.loong.TestServer.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.TestServer;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.ui.frm.data.Friend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private TestServer server;

	@Before
	public void setUp() throws IOException {
		Robolectric.buildActivity(LoongActivity.class).setup();
		server = new TestServer();
		Friends.friends.clear();
		Friends.friendApply.clear();
		Friends.ignores.clear();
		Friends.friendMax = Friends.applyMax = Friends.ignoreMax = 50;
	}

	// The dialogues belong to this test's activity: close them before it goes.
	@After
	public void tearDown() {
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	/**
	 * Encodes one record exactly as the Friend constructor decodes it, so a change to that layout
	 * must change both.
	 */
	private static byte[] record(int id, String name, boolean online) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeUTF(name);
		dos.writeBoolean(online);
		return bos.toByteArray();
	}

	// A show-friend segment's body: list type, short count, each record with a short length.
	private static UWAPSegment showSegment(int type, byte[]... records) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(type);
		dos.writeShort(records.length);
		for (byte[] r : records) {
			dos.writeShort(r.length);
			dos.write(r);
		}
		return new UWAPSegment(bos.toByteArray());
	}

	/**
	 * Adds count offline friends with ids from 1000 up, well away from the small ids the tests
	 * look up.
	 */
	private static void fill(int count) throws IOException {
		for (int i = 0; i < count; i++)
			Friends.friends.add(new Friend(new DataInputStream(new ByteArrayInputStream(record(1000 + i, "f" + i, false)))));
	}

	@Test
	public void loadsTheListsFromASegmentBytesAndAStream() throws IOException {
		// List type 2 loads the ignore list in segment order; the call returns the list type, as
		// the type-5 case in the last test shows.
		assertEquals(2, Friends.parseShowFriendSegment(showSegment(2, record(7, "Amy", true), record(8, "Bob", false))));
		assertEquals(2, Friends.ignores.size());
		assertEquals("Bob", Friends.ignores.get(1).getName());
		assertTrue(Friends.ignores.get(0).isOnline());

		// loadFriendList decodes each byte array as one record.
		Friends.loadFriendList(Arrays.asList(record(3, "Cat", false)));
		assertEquals(3, Friends.friends.get(0).getId());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// loadApplyList reads an int count, then that many records straight from the stream.
		dos.writeInt(2);
		dos.write(record(4, "Dan", false));
		dos.write(record(5, "Eve", true));
		Friends.loadApplyList(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
		assertEquals("Eve", Friends.friendApply.get(1).getName());
	}

	@Test
	public void onlineNotifySetsAListedPlayersState() throws IOException {
		Friends.loadFriendList(Arrays.asList(record(7, "Amy", false)));
		// The body is an int player id (7), a state byte (0 online, 1 offline) and a last byte
		// that picks the list, 0 being the friend list here; the call returns that last byte.
		Friends.processPlayerOnlineNotify(new UWAPSegment(new byte[] { 0, 0, 0, 7, 0, 0 }));
		assertTrue(Friends.friends.get(0).isOnline());
		assertEquals(0, Friends.processPlayerOnlineNotify(new UWAPSegment(new byte[] { 0, 0, 0, 7, 1, 0 })));
		assertFalse(Friends.friends.get(0).isOnline());
	}

	@Test
	public void answersTheQueries() throws IOException {
		Friends.loadFriendList(Arrays.asList(record(1, "Lily", true), record(2, "Lucy", false)));
		Friends.loadApplyList(Arrays.asList(record(3, "Max", false)));
		Friends.loadIgnoreList(Arrays.asList(record(4, "Ned", false)));
		// canAddFriend refuses a friend (1) or an ignored player (4) but allows a pending
		// applicant (3); canAddIgnore refuses someone already ignored yet allows a friend.
		assertFalse(Friends.canAddFriend(1));
		assertFalse(Friends.canAddFriend(4));
		assertTrue(Friends.canAddFriend(3));
		assertFalse(Friends.canAddIgnore(4));
		assertTrue(Friends.canAddIgnore(1));
		assertEquals("Max", Friends.isApply(3).getName());
		assertNull(Friends.isMyFriend(3));
		// "Li" finds Lily but not Lucy; an empty filter returns the friends list itself, not a
		// copy.
		assertEquals(1, Friends.getFriends("Li").size());
		assertSame(Friends.friends, Friends.getFriends(""));
		assertFalse(Friends.isFriendFull() || Friends.isApplyFull() || Friends.isIgnoreFull());
		// A limit equal to the list size counts as full: one ignored player with ignoreMax 1.
		Friends.ignoreMax = 1;
		assertTrue(Friends.isIgnoreFull());
		// getListMax gives ignoreMax for type 2 and applyMax for 1, and 50 for type 0 and for the
		// unknown type 9.
		assertEquals(1, Friends.getListMax(2));
		// Two loaded friends plus 48 fills make 50, which reaches friendMax.
		fill(48);
		assertTrue(Friends.isFriendFull());
		Friends.applyMax = 1;
		assertTrue(Friends.isApplyFull());
		assertEquals(1, Friends.getListMax(1));
		assertEquals(50, Friends.getListMax(0));
		assertEquals(50, Friends.getListMax(9));
	}

	@Test
	public void removesFromEachList() throws IOException {
		Friends.loadFriendList(Arrays.asList(record(1, "Lily", true), record(2, "Lucy", false)));
		Friends.loadApplyList(Arrays.asList(record(3, "Max", false)));
		Friends.loadIgnoreList(Arrays.asList(record(4, "Ned", false)));
		// Each remove returns the removed entry, or null when the id is not in the list (9).
		assertEquals("Lucy", Friends.removeFriend(2).getName());
		assertEquals(1, Friends.friends.size());
		assertEquals(3, Friends.removeApply(3).getId());
		assertEquals(4, Friends.removeIgnore(4).getId());
		assertTrue(Friends.friendApply.isEmpty() && Friends.ignores.isEmpty());
		assertNull(Friends.removeFriend(9));
	}

	@Test
	public void sendsEachRequestWithItsDialogue() throws IOException {
		// The name sent is "Lily" for "Lily.s3", so the text from the dot onwards is dropped.
		Friends.requestAddFriend("Lily.s3");
		assertEquals("正在发送好友申请，请稍候…", shownMessage());
		assertEquals("Lily", readString(server.next(85, 3)));
		Friends.requestAcceptFriend(7);
		assertEquals("正在添加好友，请稍候…", shownMessage());
		assertEquals(7, server.next(85, 5).readInt());
		// Reject and delete share sub-type 7 and differ only in the trailing byte: 1 for reject, 0
		// for delete.
		Friends.requestRejectFriend(8);
		assertEquals("正在忽略好友申请，请稍候…", shownMessage());
		UWAPSegment reject = server.next(85, 7);
		assertEquals(8, reject.readInt());
		assertEquals(1, reject.readByte());
		Friends.requestDeleteFriend(9, "Amy");
		assertEquals("正在删除好友Amy，请稍候…", shownMessage());
		UWAPSegment delete = server.next(85, 7);
		assertEquals(9, delete.readInt());
		assertEquals(0, delete.readByte());
		// PK and send-power are checked only by their frames; get-power also shows a loading
		// message.
		Friends.requestPkFriend(10);
		assertEquals(10, server.next(85, 16).readInt());
		Friends.requestSendPowerFriend(11);
		assertEquals(11, server.next(85, 20).readInt());
		Friends.requestGetPowerFriend(12);
		assertEquals("正在加载，请稍候…", shownMessage());
		assertEquals(12, server.next(85, 22).readInt());
		// requestIgnorePlayer stores the id and name in CommonData, then sends type 85, sub-type
		// 18 with the id and the given byte.
		Friends.requestIgnorePlayer(13, (byte) 2, "Ned");
		assertEquals(13, CommonData.ingoreFriendId);
		assertEquals("Ned", CommonData.ignoreFriendName);
		UWAPSegment ignore = server.next(85, 18);
		assertEquals(13, ignore.readInt());
		assertEquals(2, ignore.readByte());
	}

	@Test
	public void fullListsRefuseAndSendNothing() throws IOException {
		// With 50 fills the friend list is full; each refused request shows its own message, and
		// expectNothing shows that none of the three sent a frame.
		fill(50);
		Friends.requestAddFriend("Lily");
		assertEquals("您的好友数量已达上限，无法再添加好友。", shownMessage());
		Friends.requestAcceptFriend(7);
		assertEquals("您的好友数量已达上限。", shownMessage());
		// A limit of 0 makes even the empty ignore list full.
		Friends.ignoreMax = 0;
		Friends.requestIgnorePlayer(13, (byte) 2, "Ned");
		assertEquals("您的屏蔽名单已达上限。", shownMessage());
		server.expectNothing();
	}

	@Test
	public void addResponseShowsItsInfoOnlyOnSuccess() {
		// Result 0 shows an info message; result 1 shows nothing, so only that first dialogue was
		// ever shown.
		Friends.processAddResponse((byte) 0);
		assertEquals("好友申请已发送，请等待对方确认。", shownMessage());
		Friends.processAddResponse((byte) 1);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void unknownListTypesAndPlayersChangeNothing() throws IOException {
		Friends.loadFriendList(Arrays.asList(record(7, "Amy", false)));
		// Type 5 matches no list, so nothing is loaded and the type comes back.
		assertEquals(5, Friends.parseShowFriendSegment(showSegment(5, record(8, "Bob", false))));
		assertEquals(1, Friends.friends.size());
		// With a last byte of 5 the friend list is not touched, so Amy stays offline even though
		// the state byte is 0.
		assertEquals(5, Friends.processPlayerOnlineNotify(new UWAPSegment(new byte[] { 0, 0, 0, 7, 0, 5 })));
		// An id that is not in the list (9) changes no one.
		Friends.processPlayerOnlineNotify(new UWAPSegment(new byte[] { 0, 0, 0, 9, 0, 0 }));
		assertFalse(Friends.friends.get(0).isOnline());
	}
}
