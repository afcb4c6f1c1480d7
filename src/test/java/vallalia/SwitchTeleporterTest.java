/*
 * Tests two item kinds used with message 392: a lamp whose state advances on each use, and a pair
 * of teleporters whose data fields hold each other's id. A use of the linked teleporter from afar
 * leaves the user in place, while one from beside it moves the user to the other room.
 */
package vallalia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.ObraRix;
import org.obrarix.items.Item;

class SwitchTeleporterTest extends WiredTestSupport {
    @Test
    void lampCyclesThroughItsThreeStates() {
        int lamp = item(5, 3, 3, 0, "");
        Client client = enter(owner);
        Item item = loadedRoom(room).getItem(lamp);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            client.send(392, lamp, 0);
            states.append(item.state);
        }
        // From state 0, four uses give 1, 2, 0 and 1, so the state wraps after three values.
        assertEquals("1201", states.toString());
        // The 88 frame body is the item id and the new state, each ended by char 2.
        assertEquals(lamp + "\0021\002", client.last(88));
    }

    @Test
    void linkedTeleporterTakesTheUserOntoTheOtherOneThenOff() {
        int otherRoom = createRoom(owner, "model_flat");
        int here = item(6, 3, 3, 0, "");
        int there = createItem(6, owner, otherRoom, 5, 5, 0, Integer.toString(here));
        // The second teleporter's id is only known once it exists, so the first one's data is set
        // afterward to point back at it.
        ObraRix.getInstance().getDb().execute("UPDATE items SET data = ? WHERE id = ?", Integer.toString(there), here);
        Client client = enter(owner);
        client.send(392, here, 0);
        assertSame(loadedRoom(room), client.session.getRoom());

        // Standing on (3, 2), next to the teleporter at (3, 3), makes the next use move the user.
        walk(client, 3, 2);
        client.send(392, here, 0);
        assertSame(loadedRoom(otherRoom), client.session.getRoom());
        assertAt(5, 5, client);
        pulse(3);
        // After arriving on the other teleporter at (5, 5), three pulses take the user one tile
        // off it, to (5, 4).
        assertAt(5, 4, client);
    }
}
