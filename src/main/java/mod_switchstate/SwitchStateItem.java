package mod_switchstate;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

/**
 * An item that moves to its next state each time it is used, round the number of states that its
 * definition's data gives (2 where empty).
 */
public class SwitchStateItem extends Item {
    @Override
    public boolean onToggle(RoomUser user, int instruction) {
        int states = (definition.data == null || definition.data.isEmpty()) ? 2 : Integer.parseInt(definition.data.trim());
        int current;
        try {
            current = Integer.parseInt(state);
        } catch (NumberFormatException e) {
            current = 0;
        }
        setState(Integer.toString((current + 1) % states));
        return true;
    }
}
