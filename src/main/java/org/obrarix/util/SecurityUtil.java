package org.obrarix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SecurityUtil {
	private static final Pattern WALL_POSITION = Pattern
			.compile("^:w=(\\d{1,4}),(\\d{1,4}) l=(-?\\d{1,4}),(-?\\d{1,4}) ([lr])$");

	/**
	 * A wall position such as ":w=3,2 l=9,63 r", rebuilt from its parsed numbers so that nothing
	 * else in the text reaches the room, or null where it does not parse.
	 */
	public static String checkWallPosition(String position) {
		if (position == null) {
			return null;
		}
		Matcher m = WALL_POSITION.matcher(position.trim());
		if (!m.matches()) {
			return null;
		}
		return ":w=" + Integer.parseInt(m.group(1)) + "," + Integer.parseInt(m.group(2)) + " l="
				+ Integer.parseInt(m.group(3)) + "," + Integer.parseInt(m.group(4)) + " " + m.group(5);
	}
}
