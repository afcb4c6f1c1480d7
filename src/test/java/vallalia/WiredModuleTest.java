/*
 * Tests the wired module: that definitions 5 to 24 load as the classes named in item_definitions,
 * that using a wired item sends the owner a dialog (650, 651 or 652) and others nothing, that
 * dialog saves (3050, 3051, 3052) are stored as JSON in items.data and still work after the room
 * reloads, and that each kind of trigger runs its stack. Results are read as in the other wired
 * tests, by where the user ends up and by which items flash.
 */
package vallalia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.instances.RoomInstance;

import vallalia.actions.WiredTeleportToItemsAction;

class WiredModuleTest extends WiredTestSupport {
    @Test
    void itemClassesAreRegisteredAndLoadAsThemselves() {
        for (int def = 5; def <= 24; def++) {
            // A definition with no class must have a null class column, and the other way round.
            Class<?> impl = ItemManager.getInstance().getDefinition(def).getImplClass();
            assertEquals(queryString("SELECT class AS v FROM item_definitions WHERE id = ?", def),
                    impl == null ? null : impl.getSimpleName());
        }
        int action = item(7, 5, 1, 0, "");
        enter(owner);
        assertInstanceOf(WiredTeleportToItemsAction.class, loadedRoom(room).getItem(action));
    }

    @Test
    void ownerUsingAWiredItemGetsItsDialogAndOthersNothing() {
        int chair = item(1, 3, 3, 0, "");
        int trigger = item(19, 5, 1, 0, "{\"ids\":[" + chair + "],\"prm\":[4]}");
        int action = item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "],\"del\":2}");
        int condition = item(10, 5, 1, 1, "{\"prm\":[1,2],\"txt\":\"c\",\"sel\":1}");
        // Unparsable data "{" on a definition 16 item still opens a trigger dialog, the first 650
        // frame.
        int broken = item(16, 6, 1, 0, "{");
        Client client = enter(owner), other = enter(createUser(""));
        client.clear();
        other.clear();
        for (int id : new int[] { broken, trigger, action, condition }) {
            other.send(392, id, 0);
            client.send(392, id, 0);
        }

        // The user who is not the owner gets no frames from any of the four uses.
        assertEquals(List.of(), other.ids());
        assertEquals(List.of(650, 650, 651, 652), client.ids());
        // The timer supplies no user, so the teleport that needs one conflicts with it.
        assertEquals(server(0, 5, 1, chair, 19, trigger, "", 1, 4, 0, 3, 1, 7, ""), client.last(650));
        // The helper server builds each expected body the way the server writes it, so the order
        // of these values is the dialog layout.
        assertEquals(server(0, 5, 1, target, 7, action, "", 0, 0, 0, 2, 1, 19, ""), client.last(651));
        assertEquals(server(0, 5, 0, 10, condition, "c", 2, 1, 2, 1, 1), client.last(652));
    }

    @Test
    void savedSettingsAreStoredAsJsonAndBackAfterTheRoomReloads() {
        int chair = item(1, 3, 3, 0, "");
        int trigger = item(14, 5, 1, 0, ""), action = item(7, 5, 1, 0.5f, ""), condition = item(10, 5, 1, 1, "");
        Client client = enter(owner), other = enter(createUser(""));
        client.send(3050, trigger, 0, "hi", 1, chair, 0);
        client.send(3051, action, 0, "", 1, target, 2, 3);
        client.send(3052, condition, 2, 1, 1, "", 1, chair, 0);
        // A save from a user who is not the owner is ignored; the stored prm stays [1,1].
        other.send(3052, condition, 2, 0, 0, "", 0, 0);
        RoomInstance first = loadedRoom(room);
        client.send(53);
        other.send(53);
        // With both users gone, 64 pulses let the idle room unload, so the next entry loads a new
        // instance from the stored JSON.
        pulse(64);

        assertJson("{\"ids\":[" + chair + "],\"txt\":\"hi\"}", trigger);
        // Only the settings that were sent are stored: sel 2 and del 3 with the selected target.
        assertJson("{\"ids\":[" + target + "],\"sel\":2,\"del\":3}", action);
        assertJson("{\"ids\":[" + chair + "],\"prm\":[1,1]}", condition);
        client.send(391, room);
        assertNotSame(first, loadedRoom(room));
        walk(client, 3, 3);
        // After the reload, stepping onto the chair still runs the saved stack.
        assertAt(9, 7, client);
    }

    @Test
    void userSteppingOnASelectedItemRunsTheStack() {
        int pad = item(24, 3, 3, 0, "");
        item(14, 5, 1, 0, "{\"ids\":[" + pad + "]}");
        item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "]}");
        Client client = enter(owner);
        walk(client, 3, 3);
        assertAt(9, 7, client);
        // The room last sees the user standing on the target and the pad released.
        assertTrue(client.last(34).startsWith(server(1, 0, 9, 7)) && !client.last(34).contains("mv"), client.last(34));
        // The pad shows 0 once the user has been teleported off it.
        assertEquals(pad + "\0020\002", client.last(88));
    }

    @Test
    void userSteppingOffASelectedItemRunsTheStack() {
        int chair = item(1, 3, 3, 0, "");
        item(15, 5, 1, 0, "{\"ids\":[" + chair + "]}");
        int action = item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "]}");
        Client client = enter(owner);
        walk(client, 3, 3);
        assertFalse(flashed(client, action));
        // Only stepping off the chair fires the action, not stepping onto it.
        walk(client, 3, 4);
        assertTrue(flashed(client, action));
        assertAt(9, 7, client);
        // Tile (3, 4), where the walk was heading, is left without an avatar once the user is
        // teleported.
        assertFalse(loadedRoom(room).getMap().getTile(3, 4).hasAvatar);
    }

    @Test
    void userTogglingASelectedItemRunsTheStack() {
        int lamp = item(5, 3, 3, 0, "");
        item(16, 5, 1, 0, "{\"ids\":[" + lamp + "]}");
        item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "]}");
        Client client = enter(owner);
        client.send(392, lamp, 0);
        assertAt(9, 7, client);
    }

    @Test
    void enteringTheRoomRunsTheStackForAnyUserOrTheNamedOne() {
        int named = createUser("");
        int other = item(3, 9, 1, 0, "");
        item(17, 5, 1, 0, "");
        item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "]}");
        // The name is stored upper-cased, so the named trigger has to match the user's name
        // without regard to case.
        item(17, 6, 1, 0, "{\"txt\":\"" + queryString("SELECT UPPER(username) AS v FROM users WHERE id = ?", named) + "\"}");
        item(7, 6, 1, 0.5f, "{\"ids\":[" + other + "]}");
        Client client = enter(owner);
        assertAt(9, 7, client);
        pause();
        client = enter(named);
        // The owner was sent to target and the named user to the block at (9, 1).
        assertAt(9, 1, client);
    }

    @Test
    void sayingALineWithThePhraseRunsTheStack() {
        phrase(5, "Open Sesame", target);
        Client client = enter(owner);
        client.send(52, "open");
        // "open" alone does not run the stack, while a line holding the phrase in other case with
        // text around it does.
        assertAt(0, 3, client);
        client.send(52, "please OPEN sesame!");
        assertAt(9, 7, client);
    }

    @Test
    void timerFiresOnceWhenItsTimeHasPassedAndAgainAfterAReset() {
        int timer = item(19, 5, 1, 0, "{\"prm\":[2]}");
        item(18, 6, 1, 0, "{\"txt\":\"reset\"}");
        item(8, 6, 1, 0.5f, "");
        Client client = enter(owner);
        pulse(1);
        // With prm [2] the timer flashes on the second pulse and not again afterward.
        assertFalse(flashed(client, timer));
        pulse(1);
        assertTrue(flashed(client, timer));
        client.clear();
        pause();
        pulse(3);
        assertFalse(flashed(client, timer));

        // The "reset" stack resets the timer, so it fires again two pulses later.
        client.send(52, "reset");
        pause();
        pulse(2);
        assertTrue(flashed(client, timer));
    }

    private static void assertJson(String expected, int itemId) {
        String data = queryString("SELECT data AS v FROM items WHERE id = ?", itemId);
        Map<String, Object> actual = new JSONObject(data).toMap();
        // Compared as maps so key order in the stored JSON does not matter; the raw data is shown
        // on failure.
        assertEquals(new JSONObject(expected).toMap(), actual, data);
    }

    /**
     * A server message body: ints as VL64, strings ended by char 2.
     */
    private static String server(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            // Ints are written as VL64 and strings are ended by char 2, for example ("c", 2) gives
            // "c", char 2, then "J".
            sb.append(value instanceof String ? value + "\2" : ServerMessage.encodeVL64((Integer) value));
        }
        return sb.toString();
    }
}
