package org.obrarix.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event {
	private final String name;
	private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public Event(String name) {
		this.name = name;
	}

	public void addListener(EventListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Calls each listener in the order it was added, all of them even when one returns false.
	 *
	 * @return false when a listener returned false, else true.
	 */
	public boolean fire(Object... args) {
		boolean result = true;
		for (EventListener listener : this.listeners) {
			if (!listener.onEvent(args)) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
