package com.galvoria.loong.common;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.net.UWAPSegment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utilities {
	// Requests go out in order on one background thread; Android forbids network on the main one.
	private static ExecutorService sender = Executors.newSingleThreadExecutor();
	private static Socket socket;
	private static DataOutputStream out;

	public static String getLocalizeString(int id, Object... args) {
		return LoongActivity.instance.getString(id, args);
	}

	/**
	 * Writes each param by its type: Integer, Byte or String.
	 */
	public static void sendRequest(byte type, byte subType, Object... params) {
		UWAPSegment segment = new UWAPSegment(type, subType);
		try {
			for (Object p : params) {
				if (p instanceof Integer)
					segment.writeInt((Integer) p);
				else if (p instanceof Byte)
					segment.writeByte((Byte) p);
				else
					segment.writeString((String) p);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		sendRequest(segment);
	}

	/**
	 * Frame: int length of what follows, int dstId, byte type, byte sub-type, the body. The
	 * connection opens on the first request after start or closeConnection().
	 */
	public static void sendRequest(final UWAPSegment segment) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket == null) {
						socket = new Socket(CommonData.serverHost, CommonData.serverPort);
						out = new DataOutputStream(socket.getOutputStream());
					}
					byte[] body = segment.getBody();
					out.writeInt(body.length + 6);
					out.writeInt(segment.dstId);
					out.writeByte(segment.type);
					out.writeByte(segment.subType);
					out.write(body);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
					close();
				}
			}
		});
	}

	public static void closeConnection() {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	private static void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
	}
}
