package org.obrarix.util;

public final class ChatUtil {
	/**
	 * The gesture an avatar shows for a chat line, from the smileys in it: 0 none, 1 happy, 2 sad,
	 * 3 angry, 4 surprised.
	 */
	public static int getChatGesture(String text) {
		String t = text.toLowerCase();
		if (t.contains(">:(")) {
			return 3;
		} else if (t.contains(":(")) {
			return 2;
		} else if (t.contains(":)") || t.contains(":d")) {
			return 1;
		} else if (t.contains(":o")) {
			return 4;
		}
		return 0;
	}
}
