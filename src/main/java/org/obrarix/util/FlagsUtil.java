/*
 * True only when every bit of flag is set in flags; a zero flag always passes.
 */
package org.obrarix.util;

public final class FlagsUtil {
	public static boolean isSet(byte flags, byte flag) {
		return (flags & flag) == flag;
	}
}
