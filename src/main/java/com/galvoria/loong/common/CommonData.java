package com.galvoria.loong.common;

public class CommonData {
	public static int ingoreFriendId;
	public static String ignoreFriendName;

	// The game server; requests are sent here.
	public static String serverHost = "127.0.0.1";
	public static int serverPort = 9001;

	public static int accountCenterId = 1;
	public static String channel = "";

	// The signed-in account and its player; null at the logo.
	public static Account account;
	public static Player player;

	public static class Account {
		public int talritiaId;
		public int serverId;
	}

	public static class Player {
		public String name;
	}

	public static void closeConnectionToLogo() {
		account = null;
		player = null;
	}
}
