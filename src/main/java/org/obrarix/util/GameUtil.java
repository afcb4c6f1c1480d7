package org.obrarix.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class GameUtil {
	/**
	 * @return a random element, or null for an empty list.
	 */
	public static <T> T getRandomElement(List<T> list) {
		if (list.isEmpty()) {
			return null;
		}
		return list.get(ThreadLocalRandom.current().nextInt(list.size()));
	}
}
