package vallalia.triggers;

import vallalia.WiredTrigger;

/**
 * Fires when a user steps on one of the selected items (Item.onAvatarStepOn).
 */
public class WiredUserStepsOnItemTrigger extends WiredTrigger {
    @Override
    protected int getInterface() {
        return 1;
    }

    @Override
    protected int getAmountOfParams() {
        return 0;
    }

    @Override
    protected boolean suppliesUser() {
        return true;
    }
}
