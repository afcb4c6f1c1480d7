package org.obrarix.items;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The item classes that modules register, by the name that a definition's class column gives.
 */
public final class ItemImplRegistry {
	private static final ItemImplRegistry instance = new ItemImplRegistry();
	private final Map<String, Class<? extends Item>> classes = new ConcurrentHashMap<String, Class<? extends Item>>();

	public static ItemImplRegistry get() {
		return instance;
	}

	public void register(String name, Class<? extends Item> implClass) {
		this.classes.put(name, implClass);
	}

	/**
	 * @return the class, or null where the name is unknown.
	 */
	public Class<? extends Item> lookup(String name) {
		return this.classes.get(name);
	}
}
