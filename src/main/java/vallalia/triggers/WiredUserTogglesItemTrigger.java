package vallalia.triggers;

import vallalia.WiredTrigger;

/**
 * Fires when a user uses one of the selected items (Item.toggle).
 */
public class WiredUserTogglesItemTrigger extends WiredTrigger {
    @Override
    protected int getInterface() {
        return 4;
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
