package org.obrarix.storage;

public final class SQLHelper {
	/**
	 * Makes a value safe inside a '...' literal of string-built SQL; null gives "".
	 */
	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
