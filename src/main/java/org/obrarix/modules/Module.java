package org.obrarix.modules;

/**
 * Base of the modules that obrarix.properties names. A module registers what it adds from its
 * constructor, through getAutoLoader().
 */
public abstract class Module {
	private final AutoLoader autoLoader = new AutoLoader();

	protected final AutoLoader getAutoLoader() {
		return this.autoLoader;
	}
}
