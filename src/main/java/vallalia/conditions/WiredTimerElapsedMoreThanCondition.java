/*
 * Passes when any timer trigger anywhere in the room has an elapsed time strictly above param 0; a
 * room with no timer fails. Timers are looked up among all room items, not just the stack.
 */
package vallalia.conditions;

import vallalia.WiredCondition;
import vallalia.triggers.WiredTimerTrigger;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredTimerElapsedMoreThanCondition extends WiredCondition {
    public static final int PARAM_TIME = 0;

    @Override
    protected int getInterface() {
        return 3;
    }

    @Override
    protected int getAmountOfParams() {
        return 1;
    }

    @Override
    public boolean evaluate(RoomUser user) {
        for (Item item : this.getRoom().getAllItems()) {
            if (item instanceof WiredTimerTrigger) {
                WiredTimerTrigger timer = (WiredTimerTrigger) item;

                // Example with param 5: elapsed 6 passes and 5 fails; the first matching timer
                // ends the search.
                if (timer.getElapsedTime() > this.getParam(PARAM_TIME)) {
                    return true;
                }
            }
        }

        return false;
    }
}
