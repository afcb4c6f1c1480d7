/*
 * Forwards a module's registrations to the core. Handlers go into Session's shared map, listeners
 * go onto the given event, and item classes go into ItemImplRegistry by name.
 */
package org.obrarix.modules;

import org.obrarix.communication.RequestHandler;
import org.obrarix.events.Event;
import org.obrarix.events.EventListener;
import org.obrarix.items.Item;
import org.obrarix.items.ItemImplRegistry;
import org.obrarix.sessions.Session;

/**
 * Registers a module's parts at once where the core looks them up.
 */
public final class AutoLoader {
	/**
	 * A handler for an id that the core already uses replaces the core's one.
	 */
	public void msgHandler(int id, RequestHandler handler) {
		Session.registerHandler(id, handler);
	}

	public void eventListener(Event event, EventListener listener) {
		event.addListener(listener);
	}

	public void itemImpl(String name, Class<? extends Item> implClass) {
		ItemImplRegistry.get().register(name, implClass);
	}
}
