/*
 * Saves a wired condition's dialog settings, reading no fields past the shared ones.
 */
package vallalia.msgs;

import vallalia.WiredCondition;

public final class UpdateConditionHandler extends UpdateWiredHandler<WiredCondition> {
    public UpdateConditionHandler() {
        super(WiredCondition.class);
    }
}
