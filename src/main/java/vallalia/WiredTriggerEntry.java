/*
 * Immutable pairing of an item id with a wired trigger.
 */
package vallalia;

public final class WiredTriggerEntry {
    public final int itemId;
    public final WiredTrigger trigger;

    public WiredTriggerEntry(final int itemId, final WiredTrigger trigger) {
        this.itemId = itemId;
        this.trigger = trigger;
    }
}
