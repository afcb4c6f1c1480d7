package mod_teleporter;

import org.obrarix.ObraRix;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/**
 * A teleporter linked to another, whose item id is in data. A user standing in front of it who
 * uses it arrives on the linked one, in the room that holds it, and walks off it.
 */
public class TeleporterItem extends Item {
    private RoomUser arriving;

    /**
     * RoomInstance.addSession calls this before the user stands in the room, so the walk off the
     * teleporter starts on the next pulse.
     */
    public void arriveUser(RoomUser user) {
        arriving = user;
        setTimeout(1);
    }

    @Override
    protected void onTimeout() {
        if (arriving != null && !arriving.invalidated()) {
            arriving.setGoal(getTileInFront());
        }
        arriving = null;
    }

    @Override
    public boolean onToggle(RoomUser user, int instruction) {
        if (user == null || user.getTile() != getTileInFront()) {
            return false;
        }
        int linkedId;
        try {
            linkedId = Integer.parseInt(data.trim());
        } catch (NumberFormatException e) {
            return false;
        }

        int roomId = 0;
        DatabaseResult rs = ObraRix.getInstance().getDb().query("SELECT room_id FROM items WHERE id = ?", linkedId);
        if (rs.row()) {
            roomId = rs.getInt("room_id");
        }
        rs.release();
        if (roomId > 0) {
            Session session = user.getSession();
            session.authenticatedTeleporterId = linkedId;
            session.enterRoom(roomId);
        }
        return false;
    }
}
