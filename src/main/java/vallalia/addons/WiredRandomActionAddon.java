/*
 * An Item subclass with no behaviour of its own, so it acts exactly like a base Item.
 */
package vallalia.addons;

import org.obrarix.items.Item;

public class WiredRandomActionAddon extends Item {
}
