package org.obrarix.communication;

/**
 * A message from the client: its id and a body of VL64 ints and strings that each carry a
 * two-character Base64 length, read in order with the pop methods.
 */
public final class ClientMessage {
	private final int id;
	private final String body;
	private int position;

	public ClientMessage(int id, String body) {
		this.id = id;
		this.body = body;
		this.position = 0;
	}

	public int getId() {
		return this.id;
	}

	public int popInt() {
		int first = this.body.charAt(this.position);
		int count = (first >> 3) & 7;
		int value = first & 3;
		for (int i = 1, shift = 2; i < count; i++, shift += 6) {
			value |= (this.body.charAt(this.position + i) & 63) << shift;
		}
		this.position += count;
		return (first & 4) == 4 ? -value : value;
	}

	public boolean popBool() {
		return this.popInt() != 0;
	}

	public String popStr() {
		int length = decodeB64(this.body.substring(this.position, this.position + 2));
		this.position += 2;
		String s = this.body.substring(this.position, this.position + length);
		this.position += length;
		return s;
	}

	public static int decodeB64(String s) {
		int value = 0;
		for (int i = 0; i < s.length(); i++) {
			value = (value << 6) | (s.charAt(i) - 64);
		}
		return value;
	}
}
