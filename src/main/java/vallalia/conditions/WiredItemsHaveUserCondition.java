/*
 * Condition that passes when the number of selected items with a user on any covered tile lies in
 * the inclusive range from param 0 to param 1. Each item counts at most once, and non-user avatars
 * are ignored. Example: min 1 and max 2 with three occupied items gives 3, so it fails; a min
 * above the max never passes.
 */
package vallalia.conditions;

import java.util.List;

import vallalia.WiredCondition;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class WiredItemsHaveUserCondition extends WiredCondition {
    private static final int PARAM_MIN = 0;
    private static final int PARAM_MAX = 1;

    @Override
    protected int getInterface() {
        return 1;
    }

    @Override
    protected int getAmountOfParams() {
        return 2;
    }

    @Override
    public boolean evaluate(RoomUser user) {
        List<Item> selected = this.getSelectedItems();

        int count = 0;
        for (Item item : selected) {
            for (RoomTile tile : this.getRoom().getMap().getAffectedTiles(item)) {
                if (tile.hasAvatar) {
                    RoomAvatar avatar = this.getRoom().getAvatarOnTile(tile);
                    if (avatar instanceof RoomUser) {
                        count++;

                        break;
                    }
                }
            }
        }

        // Both ends are inclusive, so a min of 0 passes when no items are occupied, including with
        // an empty selection.
        if (count >= this.getParam(PARAM_MIN) && count <= this.getParam(PARAM_MAX)) {
            return true;
        }

        return false;
    }
}
