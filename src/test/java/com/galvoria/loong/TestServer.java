package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A loopback game server for the tests: the client's requests go to it, and next() reads them
 * back one frame at a time.
 */
public class TestServer {
	private ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	private DataInputStream in;

	public TestServer() throws IOException {
		server.setSoTimeout(5000);
		Utilities.closeConnection();
		CommonData.serverPort = server.getLocalPort();
	}

	public UWAPSegment next() throws IOException {
		if (in == null) {
			Socket client = server.accept();
			client.setSoTimeout(5000);
			in = new DataInputStream(client.getInputStream());
		}
		byte[] body = new byte[in.readInt() - 6];
		int dstId = in.readInt();
		byte type = in.readByte();
		byte subType = in.readByte();
		in.readFully(body);
		UWAPSegment segment = new UWAPSegment(body);
		segment.dstId = dstId;
		segment.type = type;
		segment.subType = subType;
		return segment;
	}

	// The next frame is of this type and sub-type.
	public UWAPSegment next(int type, int subType) throws IOException {
		UWAPSegment segment = next();
		assertEquals(type + "," + subType, segment.type + "," + segment.subType);
		return segment;
	}

	// Nothing was sent before a marker request that is sent now.
	public void expectNothing() throws IOException {
		Utilities.sendRequest((byte) 0, (byte) 0);
		next(0, 0);
	}

	// The client closed the connection that it had opened.
	public void expectClosed() throws IOException {
		assertEquals(-1, in.read());
	}

	// A string written with writeString: a short length, then its bytes.
	public static String readString(UWAPSegment segment) {
		return new String(segment.readBytes(), StandardCharsets.UTF_8);
	}

	public static String shownMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
