/*
 * Holds the player's friend, friend-request and ignore lists as shared static lists, and builds
 * and parses the friend-related server messages under request type 85. parseShowFriendSegment
 * replaces one whole list from a server segment, and processPlayerOnlineNotify updates the online
 * flag of a single entry. The lookup methods search a list linearly by id, and the remove methods
 * delete the first match. The request methods check the capacity limits, show a waiting or info
 * dialogue, and send the request. Nothing here is synchronized, so all callers share the same list
 * objects.
 */
package com.galvoria.loong.common;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.frm.data.Friend;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Friends {
	/**
	 * Records from the server, in the order they arrived.
	 */
	public static List<Friend> friends = new ArrayList<Friend>();
	public static List<Friend> friendApply = new ArrayList<Friend>();
	public static List<Friend> ignores = new ArrayList<Friend>();

	/**
	 * Capacity limits for the three lists, checked with >= by the is…Full methods and returned by
	 * getListMax; they are not final, so other code can change them.
	 */
	public static int friendMax = 50;

	public static int applyMax = 50;

	public static int ignoreMax = 50;

	public static final byte FRIEND_FLAG_QQFRIEND = 1;

	/**
	 * Each byte array holds one record and is parsed through its own stream, so a bad record
	 * cannot shift the reads of the next one.
	 */
	public static void loadFriendList(List<byte[]> datas) {
		friends.clear();

		for (byte[] data : datas) {
			Friend friend = new Friend(new DataInputStream(
					new ByteArrayInputStream(data)));
			friends.add(friend);
		}

	}

	public static void loadApplyList(List<byte[]> datas) {
		friendApply.clear();

		for (byte[] data : datas) {
			Friend friend = new Friend(new DataInputStream(
					new ByteArrayInputStream(data)));
			friendApply.add(friend);
		}
	}

	public static void loadIgnoreList(List<byte[]> datas) {
		ignores.clear();

		for (byte[] data : datas) {
			Friend friend = new Friend(new DataInputStream(
					new ByteArrayInputStream(data)));
			ignores.add(friend);
		}
	}

	/**
	 * Reads an int count, then that many records back to back from the same stream; if an
	 * IOException occurs, the records read so far stay in the list.
	 */
	public static void loadFriendList(DataInputStream dis) {
		friends.clear();

		try {
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				Friend friend = new Friend(dis);
				friends.add(friend);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void loadApplyList(DataInputStream dis) {
		friendApply.clear();

		try {
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				Friend friend = new Friend(dis);
				friendApply.add(friend);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadIgnoreList(DataInputStream dis) {
		ignores.clear();

		try {
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				Friend friend = new Friend(dis);
				ignores.add(friend);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the friend and ignore lists are checked; an id that already has a pending request can
	 * still be added.
	 */
	public static boolean canAddFriend(int id) {
		if (isMyFriend(id) != null)
			return false;

		if (isIgnore(id) != null)
			return false;

		return true;
	}

	public static Friend removeFriend(int id) {
		for (Friend f : friends) {
			if (f.getId() == id) {
				// Removing inside the for-each loop is possible only because the method returns
				// straight away, before the iterator advances again.
				friends.remove(f);
				return f;
			}
		}
		return null;
	}

	public static Friend removeApply(int id) {
		for (Friend f : friendApply) {
			if (f.getId() == id) {
				friendApply.remove(f);
				return f;
			}
		}
		return null;
	}

	public static Friend removeIgnore(int id) {
		for (Friend f : ignores) {
			if (f.getId() == id) {
				ignores.remove(f);
				return f;
			}
		}
		return null;
	}

	/**
	 * An empty keyword returns the live friends list itself rather than a copy; otherwise matching
	 * is a case-sensitive substring test, e.g. "an" matches "Dan". A null keyword throws
	 * NullPointerException at equals.
	 */
	public static List<Friend> getFriends(String keyWorld) {
		List<Friend> ret;
		if (keyWorld.equals("")) {
			ret = friends;
		} else {
			ret = new ArrayList<Friend>();

			for (Friend f : friends) {
				if (f.getName().indexOf(keyWorld) != -1)
					ret.add(f);
			}
		}
		return ret;
	}

	public static boolean canAddIgnore(int id) {
		if (isIgnore(id) != null)
			return false;

		return true;
	}

	public static boolean isFriendFull() {
		return friends.size() >= friendMax;
	}

	public static boolean isApplyFull() {
		return friendApply.size() >= applyMax;
	}

	public static boolean isIgnoreFull() {
		return ignores.size() >= ignoreMax;
	}

	/**
	 * Returns the first friend whose id matches, or null; isApply and isIgnore work the same way
	 * on their own lists.
	 */
	public static Friend isMyFriend(int id) {
		Friend ret = null;
		for (Friend f : friends) {
			if (f.getId() == id) {
				ret = f;
				break;
			}
		}

		return ret;
	}

	public static Friend isApply(int id) {
		Friend ret = null;
		for (Friend f : friendApply) {
			if (f.getId() == id) {
				ret = f;
				break;
			}
		}

		return ret;
	}

	public static Friend isIgnore(int id) {
		Friend ret = null;
		for (Friend f : ignores) {
			if (f.getId() == id) {
				ret = f;
				break;
			}
		}

		return ret;
	}

	// 0: 好友, 1: 申请, 2: 屏蔽
	public static int getListMax(int listType) {
		int ret;
		switch (listType) {
		case 0:
			ret = friendMax;
			break;
		case 1:
			ret = applyMax;
			break;
		case 2:
			ret = ignoreMax;
			break;
		default:
			ret = friendMax;
			break;
		}
		return ret;
	}

	/**** 请求发送 **************************************************/

	public static void requestAddFriend(String name) {
		if (isFriendFull()) {

			String msg = Utilities.getLocalizeString(R.string.Friends_friendsfull);

			MessageDialogue.openInfo("", msg, null);
		} else {

			MessageDialogue.openSystemMsg(
					"",
					Utilities.getLocalizeString(R.string.Friends_shenqing),
					null);

			// Only the text before the first dot is sent; e.g. "Bob.s2" is sent as "Bob".
			Utilities
					.sendRequest((byte) 85,
							(byte) 3, name.indexOf(".") != -1 ?
									name.split("\\u002E")[0] : name);
		}
	}

	public static void requestAcceptFriend(int id) {
		if (isFriendFull()) {
			// 您的好友数量已达上限。
			MessageDialogue.openInfo(
					"",
					Utilities.getLocalizeString(R.string.Friends_friendsfull2),
					null);
		} else {

			MessageDialogue.openSystemMsg(
					"",
					Utilities.getLocalizeString(R.string.Friends_tianjia),
					null);

			Utilities.sendRequest((byte) 85,
					(byte) 5, id);
		}
	}

	public static void requestRejectFriend(int id) {
		MessageDialogue.openSystemMsg(
				"",
				Utilities.getLocalizeString(R.string.Friends_hulve),
				null);
		// Rejecting a request and deleting a friend (requestDeleteFriend) both use subcode 7; only
		// the trailing byte differs, 1 here and 0 there.
		Utilities.sendRequest((byte) 85,
				(byte) 7, id,(byte)1);
	}
	

	public static void requestPkFriend(int id) {
		Utilities.sendRequest((byte) 85,
				(byte) 16, id);
	}
	
	public static void requestSendPowerFriend(int id) {
		MessageDialogue.openSystemMsg(
				"",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
		Utilities.sendRequest((byte) 85,
				(byte) 20, id);
	}
	public static void requestGetPowerFriend(int id) {
		MessageDialogue.openSystemMsg(
				"",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
		Utilities.sendRequest((byte) 85,
				(byte) 22, id);
	}

	public static void requestIgnorePlayer(int id, byte type, String name) {
		if (isIgnoreFull()) {
			// 您的屏蔽名单已达上限。
			MessageDialogue.openInfo(
					"",
					Utilities.getLocalizeString(R.string.Friends_pingbifull),
					null);
		} else {
			// The target's id and name are kept in CommonData before the request is sent, and only
			// when the ignore list has room.
			CommonData.ingoreFriendId = id;

			CommonData.ignoreFriendName = name;
			MessageDialogue.openSystemMsg(
					"",
					Utilities
							.getLocalizeString(R.string.StageFunction_loading),
					null);

			Utilities.sendRequest((byte) 85,
					(byte) 18, id, type);
		}
	}

	public static void requestDeleteFriend(int id, String name) {
		MessageDialogue.openSystemMsg(
				"",
				Utilities
						.getLocalizeString(R.string.Friends_deletefriend, name),
				null);

		Utilities.sendRequest((byte) 85,
				(byte) 7, id, (byte) 0);
	}

	/**** 响应处理 **************************************************/

	public static void processAddResponse(byte result) {
		// Only result 0 shows a message; any other result is ignored here.
		if (result == 0)
			MessageDialogue
					.openInfo(
							"",
							Utilities
									.getLocalizeString(R.string.Friends_friendshenqing),
							null);
	}

	public static byte parseShowFriendSegment(UWAPSegment segment) {
		byte type = segment.readByte();

		// A short count precedes the records, so one segment holds at most 32767 records; the
		// records are always read in full, even when the list type is unknown.
		short len = segment.readShort();

		List<byte[]> datas = new ArrayList<byte[]>();
		for (int i = 0; i < len; i++) {
			datas.add(segment.readBytes());
		}

		switch (type) {
		case 0:
			loadFriendList(datas);
			break;
		case 1:
			loadApplyList(datas);
			break;
		case 2:
			loadIgnoreList(datas);
			break;
		// For an unknown type the parsed records are dropped and no list changes, but the type is
		// still returned to the caller.
		default:
			break;
		}

		return type;
	}

	public static byte processPlayerOnlineNotify(UWAPSegment segment) {
		int pid = segment.readInt();

		byte state = segment.readByte();

		byte type = segment.readByte();

		Friend f;
		switch (type) {
		case 0:
			f = Friends.isMyFriend(pid);
			if (f != null)
				f.setOnline(state == 0);
			break;
		case 1:
			f = Friends.isApply(pid);
			if (f != null)
				f.setOnline(state == 0);
			break;
		case 2:
			f = Friends.isIgnore(pid);
			if (f != null)
				f.setOnline(state == 0);
			break;
		default:
			break;
		}

		return type;
	}

}
