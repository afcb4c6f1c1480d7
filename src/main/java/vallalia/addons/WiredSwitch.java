/*
 * Switch that toggles only for an adjacent user; a distant user who can move is sent to the tile
 * in front, and the call returns false. A distant user who cannot move falls through to the base
 * toggle.
 */
package vallalia.addons;

import mod_switchstate.SwitchStateItem;

import org.obrarix.rooms.instances.RoomUser;

public class WiredSwitch extends SwitchStateItem {
    @Override
    public boolean onToggle(RoomUser user, int instruction) {
        if (user == null) {
            return false;
        }

        if (!user.getTile().touches(this.getTile()) && user.canMove()) {
            user.setGoal(this.getTileInFront());

            return false;
        }

        return super.onToggle(user, instruction);
    }
}
