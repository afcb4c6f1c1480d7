/*
 * Passes when any timer trigger among the stacked items has an elapsed time strictly below param
 * 0; if no timer is found, it returns false. It searches getStackedItems, while the more-than
 * condition searches all room items.
 */
package vallalia.conditions;

import vallalia.WiredCondition;
import vallalia.triggers.WiredTimerTrigger;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredTimerElapsedLessThanCondition extends WiredCondition {
    public static final int PARAM_TIME = 0;

    @Override
    protected int getInterface() {
        return 4;
    }

    @Override
    protected int getAmountOfParams() {
        return 1;
    }

    @Override
    public boolean evaluate(RoomUser user) {
        for (Item item : this.getStackedItems()) {
            if (item instanceof WiredTimerTrigger) {
                WiredTimerTrigger timer = (WiredTimerTrigger) item;

                // Example with param 5: elapsed 4 passes and 5 fails; the first match ends the
                // search.
                if (timer.getElapsedTime() < this.getParam(PARAM_TIME)) {
                    return true;
                }
            }
        }

        return false;
    }
}
