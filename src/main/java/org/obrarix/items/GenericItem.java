package org.obrarix.items;

/**
 * An item without behaviour of its own, for a definition that names no registered class.
 */
public final class GenericItem extends Item {
}
