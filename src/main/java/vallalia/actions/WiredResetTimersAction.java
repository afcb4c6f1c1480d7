/*
 * Action that restarts every timer trigger in the room; it takes no parameters and runs without a
 * triggering user.
 */
package vallalia.actions;

import vallalia.WiredAction;
import vallalia.triggers.WiredTimerTrigger;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredResetTimersAction extends WiredAction {
    @Override
    protected int getInterface() {
        return 10;
    }

    @Override
    protected int getAmountOfParams() {
        return 0;
    }

    @Override
    public boolean requiresUser() {
        return false;
    }

    @Override
    public void execute(RoomUser user) {
        // Scans every item in the room rather than the selection, so one action resets all timers
        // whatever is picked.
        for (Item item : this.getRoom().getAllItems()) {
            if (item instanceof WiredTimerTrigger) {
                WiredTimerTrigger timer = (WiredTimerTrigger) item;

                timer.reset();
            }
        }
    }
}
