package vallalia.triggers;

import vallalia.WiredTrigger;

/**
 * Fires when a user steps off one of the selected items (Item.onAvatarStepOff).
 */
public class WiredUserStepsOffItemTrigger extends WiredTrigger {
    @Override
    protected int getInterface() {
        return 2;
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
