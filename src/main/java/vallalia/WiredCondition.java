/*
 * Lets a wired condition decide, for the activating user, whether the actions stacked with it may
 * run, and builds its settings dialog.
 */
package vallalia;

import java.util.List;

import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public abstract class WiredCondition extends WiredItem {
    /**
     * The trigger passes the user it was activated with, which can be null when that trigger
     * supplies none.
     */
    public abstract boolean evaluate(RoomUser user);

    @Override
    public ServerMessage serializeDialog() {
        final List<Item> selected = getSelectedItems();

        // The layout matches the action dialog through the interface value, but ends there with no
        // delay, conflict list or trailing string.
        final ServerMessage msg = new ServerMessage(EServerMessage.WIRED_FURNI_CONDITION);
        msg.appendBool(false);

        msg.appendInt(SELECT_LIMIT);
        msg.appendInt(selected.size());

        for (final Item item : selected) {
            msg.appendInt(item.id);
        }

        msg.appendInt(definition.displayId);

        msg.appendInt(id);
        msg.appendStr(getText());

        msg.appendInt(getParams().length);

        for (final int param : getParams()) {
            msg.appendInt(param);
        }

        msg.appendInt(getSelectionType());
        msg.appendInt(getInterface());

        return msg;
    }
}
