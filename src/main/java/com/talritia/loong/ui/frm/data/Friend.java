/*
 * Holds one friend-list entry decoded from a stream; only its online flag can change after it is
 * built.
 */
package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;

public class Friend {
	private int id;
	private String name;
	private boolean online;

	/**
	 * Reads one record: int id, UTF name, boolean online.
	 */
	public Friend(DataInputStream dis) {
		// An I/O failure is only printed, and the fields that were not read keep their defaults
		// (0, null, false).
		try {
			id = dis.readInt();
			name = dis.readUTF();
			online = dis.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
