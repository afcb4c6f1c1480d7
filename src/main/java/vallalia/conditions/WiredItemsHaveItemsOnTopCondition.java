/*
 * Condition on the selected items: an item counts when any tile it covers has a top item higher
 * than the item itself. With the require-all param at 0, it passes if at least one item counts.
 * Otherwise every selected item must count, so an empty selection passes in that mode and fails in
 * the other.
 */
package vallalia.conditions;

import java.util.List;

import vallalia.WiredCondition;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class WiredItemsHaveItemsOnTopCondition extends WiredCondition {
    private static final int PARAM_REQUIREALL = 0;

    @Override
    protected int getInterface() {
        return 7;
    }

    @Override
    protected int getAmountOfParams() {
        return 1;
    }

    @Override
    public boolean evaluate(RoomUser user) {
        List<Item> selected = this.getSelectedItems();
        int        count    = 0;

        for (Item item : selected) {
            for (RoomTile tile : this.getRoom().getMap().getAffectedTiles(item)) {
                if (tile.topItem.z > item.z) {
                    count++;

                    // Breaking after the first hit counts each item at most once, so count never
                    // exceeds the selection size.
                    break;
                }
            }
        }

        if (this.getParam(PARAM_REQUIREALL) == 0) {
            if (count > 0) {
                return true;
            }
        } else {
            if (count == selected.size()) {
                return true;
            }
        }

        return false;
    }
}
