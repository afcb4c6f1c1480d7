package vallalia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.obrarix.ServerTestSupport;
import org.obrarix.rooms.instances.RoomTile;

/**
 * A room of a new owner, with a block at (9, 7) for teleport actions to select.
 */
abstract class WiredTestSupport extends ServerTestSupport {
    protected int owner, room, target;

    @BeforeEach
    void createRoomWithTarget() {
        owner = createUser("");
        room = createRoom(owner, "model_flat");
        target = item(3, 9, 7, 0, "");
    }

    protected int item(int definitionId, int x, int y, float z, String data) {
        return createItem(definitionId, owner, room, x, y, z, data);
    }

    /**
     * A says-phrase trigger at (x, 1) with a teleport to the item above it; returns the teleport.
     */
    protected int phrase(int x, String text, int to) {
        item(18, x, 1, 0, "{\"txt\":\"" + text + "\"}");
        return item(7, x, 1, 0.5f, "{\"ids\":[" + to + "]}");
    }

    protected Client enter(int userId) {
        Client client = login(userId);
        client.send(391, room);
        return client;
    }

    protected static void walk(Client client, int x, int y) {
        client.send(75, x, y);
        pulse(10);
    }

    protected static void assertAt(int x, int y, Client client) {
        RoomTile tile = client.session.getRoomUser().getTile();
        assertEquals(x + "," + y, tile.x + "," + tile.y);
    }

    /**
     * Did the room broadcast the item's (temporary) state, as a wired item that runs flashes?
     */
    protected static boolean flashed(Client client, int itemId) {
        return client.frames().stream().anyMatch(f -> f[0].equals("88") && f[1].startsWith(itemId + "\2"));
    }

    /**
     * Waits out the 470 ms in which a trigger ignores a new activation.
     */
    protected static void pause() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
