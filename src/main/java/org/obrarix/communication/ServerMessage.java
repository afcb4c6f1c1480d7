package org.obrarix.communication;

import java.nio.charset.StandardCharsets;

/**
 * A message to the client: its id as two Base64 characters, the body, then char 1. Ints and
 * booleans are written as VL64, strings are followed by char 2.
 */
public final class ServerMessage {
	private int id;
	private final StringBuilder body;

	/**
	 * A message without an id is not sent until init() gives it one.
	 */
	public ServerMessage() {
		this.id = -1;
		this.body = new StringBuilder();
	}

	public ServerMessage(int id) {
		this();
		this.init(id);
	}

	/**
	 * Starts the message over with a new id.
	 */
	public void init(int id) {
		this.id = id;
		this.body.setLength(0);
	}

	public int getId() {
		return this.id;
	}

	public void appendInt(int i) {
		this.body.append(encodeVL64(i));
	}

	public void appendBool(boolean b) {
		this.appendInt(b ? 1 : 0);
	}

	public void appendStr(String s) {
		this.body.append(s).append((char) 2);
	}

	public void appendStr(int i) {
		this.appendStr(Integer.toString(i));
	}

	public void appendStr(float f) {
		this.appendStr(Float.toString(f));
	}

	public void appendStr(char c) {
		this.appendStr(Character.toString(c));
	}

	public void appendObject(SerializableObject obj) {
		obj.serialize(this);
	}

	public void append(String s) {
		this.body.append(s);
	}

	public void append(char c) {
		this.body.append(c);
	}

	public byte[] getBytes() {
		return new StringBuilder(encodeB64(this.id, 2)).append(this.body).append((char) 1).toString()
				.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String encodeB64(int value, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (64 + ((value >> (6 * (length - 1 - i))) & 63));
		}
		return new String(chars);
	}

	/**
	 * The first character holds the sign, the byte count and the two lowest bits; each following
	 * character holds six more bits.
	 */
	public static String encodeVL64(int i) {
		char[] chars = new char[6];
		int value = Math.abs(i);
		int count = 1;
		chars[0] = (char) (64 + (value & 3));
		for (value >>= 2; value != 0; value >>= 6) {
			chars[count++] = (char) (64 + (value & 63));
		}
		chars[0] |= (count << 3) | (i < 0 ? 4 : 0);
		return new String(chars, 0, count);
	}
}
