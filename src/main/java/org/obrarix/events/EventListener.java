package org.obrarix.events;

public interface EventListener {
	/**
	 * @return false to tell the firing code to skip what the event guards.
	 */
	public boolean onEvent(Object... args);
}
