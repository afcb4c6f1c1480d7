/*
 * Saves a wired trigger's dialog settings, reading no fields past the shared ones.
 */
package vallalia.msgs;

import vallalia.WiredTrigger;

public final class UpdateTriggerHandler extends UpdateWiredHandler<WiredTrigger> {
    public UpdateTriggerHandler() {
        super(WiredTrigger.class);
    }
}
