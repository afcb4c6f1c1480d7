package vallalia.msgs;

import vallalia.actions.WiredRestoreItemsToSnapshotsAction;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;

/**
 * The item id of a restore action, which takes new snapshots of its selected items.
 */
public final class UpdateSnapshotsHandler implements RequestHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        final WiredRestoreItemsToSnapshotsAction action = UpdateWiredHandler.findOwnedItem(session,
                request.popInt(), WiredRestoreItemsToSnapshotsAction.class);

        if (action != null) {
            action.updateSnapshots();
        }
    }
}
