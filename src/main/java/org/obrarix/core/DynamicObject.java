package org.obrarix.core;

/**
 * The common base of the objects that live in a loaded room: avatars and room instances.
 */
public abstract class DynamicObject {
}
