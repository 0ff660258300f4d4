/*
 * Represents one network segment in one of two modes. The type constructor starts an empty body
 * that the write methods append to in big-endian form, and getBody returns it. The byte-array
 * constructor wraps a received body instead, and the read methods consume it from the front in
 * order.
 */
package com.galvoria.loong.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One network segment: built with the write methods to be sent, or read back from a received
 * body with the read methods.
 */
public class UWAPSegment {
	public static int defaultDstId;

	/**
	 * Copies defaultDstId when the segment is created, so later changes to defaultDstId leave
	 * existing segments alone.
	 */
	public int dstId = defaultDstId;
	public byte type;
	public byte subType;

	private ByteArrayOutputStream bos = new ByteArrayOutputStream();
	private DataOutputStream dos = new DataOutputStream(bos);
	private ByteBuffer body;

	public UWAPSegment(byte type, byte subType) {
		this.type = type;
		this.subType = subType;
	}

	public UWAPSegment(byte[] body) {
		this.body = ByteBuffer.wrap(body);
	}

	public byte[] getBody() {
		return bos.toByteArray();
	}

	public void writeString(String s) throws IOException {
		dos.writeUTF(s);
	}

	public void writeInt(int i) throws IOException {
		dos.writeInt(i);
	}

	public void writeByte(byte b) throws IOException {
		dos.writeByte(b);
	}

	public byte readByte() {
		return body.get();
	}

	public short readShort() {
		return body.getShort();
	}

	public int readInt() {
		return body.getInt();
	}

	/**
	 * Reads a short length, then exactly that many bytes, which matches the prefix writeUTF puts
	 * before a string.
	 */
	public byte[] readBytes() {
		byte[] data = new byte[readShort()];
		body.get(data);
		return data;
	}
}
