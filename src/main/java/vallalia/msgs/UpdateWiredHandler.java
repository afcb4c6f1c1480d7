package vallalia.msgs;

import vallalia.WiredItem;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

/**
 * Saves the settings of a wired item from its dialog: the item id, the number of params and each
 * param, the text, the number of selected items and each id, the selection type, then whatever
 * readExtra() reads. Only the room owner, who alone gets the dialog, may save.
 */
public abstract class UpdateWiredHandler<T extends WiredItem> implements RequestHandler {
    private final Class<T> type;

    protected UpdateWiredHandler(Class<T> type) {
        this.type = type;
    }

    /**
     * @return the wired item of this handler's kind that the message names, in the room of its
     * owner, or null.
     */
    static <T extends Item> T findOwnedItem(Session session, int itemId, Class<T> type) {
        final RoomUser user = session.getRoomUser();

        if (user == null || !user.hasRoomOwner) {
            return null;
        }

        final Item item = user.getRoom().getItem(itemId);
        return type.isInstance(item) ? type.cast(item) : null;
    }

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        final T item = findOwnedItem(session, request.popInt(), type);

        if (item == null) {
            return;
        }

        final int paramCount = request.popInt();
        for (int i = 0; i < paramCount; i++) {
            item.setParam(i, request.popInt());
        }

        item.setText(request.popStr());

        item.clearSelectedItems();
        final int selectedCount = request.popInt();
        for (int i = 0; i < selectedCount; i++) {
            item.selectItem(request.popInt());
        }

        item.setSelectionType(request.popInt());
        readExtra(item, request);

        item.saveSettings();
    }

    protected void readExtra(T item, ClientMessage request) {
    }
}
