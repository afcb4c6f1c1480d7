/*
 * Moves the triggering user onto the tile of a selected item, choosing one at random when several
 * are selected; nothing happens when none are selected. It needs a user and takes no parameters.
 */
package vallalia.actions;

import java.util.List;

import vallalia.WiredAction;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameUtil;

public class WiredTeleportToItemsAction extends WiredAction {
    @Override
    protected int getInterface() {
        return 0;
    }

    @Override
    protected int getAmountOfParams() {
        return 0;
    }

    @Override
    public boolean requiresUser() {
        return true;
    }

    @Override
    public void execute(RoomUser user) {
        Item target = this.getRandomSelectedItem();
        if (target != null) {
            // Pending movement is cleared before the jump so an earlier walk path is not resumed
            // from the new tile.
            user.clearMovement();
            user.updatePosition(target.getTile(), true);
        }
    }

    private Item getRandomSelectedItem() {
        List<Item> selected = this.getSelectedItems();

        if (selected.isEmpty()) {
            return null;
        }

        // A single selection is returned directly, without calling GameUtil.
        if (selected.size() == 1) {
            return selected.get(0);
        } else {
            return GameUtil.getRandomElement(selected);
        }
    }
}
