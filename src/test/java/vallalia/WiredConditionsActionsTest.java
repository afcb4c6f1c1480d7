/*
 * Tests wired conditions, actions and addons: each test stacks a trigger, actions and conditions
 * on one tile, runs the stack by chat (52), by using an item (392) or by pulses, and reads the
 * result from where the user ends up. A user still at (0, 3) has not been moved, one at (9, 7) was
 * sent to target, and one at (9, 1) to the block made there. Item settings are JSON in the item
 * data: "ids" for selected items, "prm" for numbers, "txt" for text and "del" for a delay.
 */
package vallalia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.items.Item;

class WiredConditionsActionsTest extends WiredTestSupport {
    @Test
    void itemsHaveUserHoldsFromMinToMaxUsers() {
        int a = item(1, 3, 3, 0, ""), b = item(1, 3, 5, 0, "");
        phrase(5, "go", target);
        // prm [1,1] allows from one to one user on the selected items. Trace: nobody on them
        // fails; the client on a plus the other user on b makes two and fails; with the other user
        // moved off b there is one, so the action runs.
        item(10, 5, 1, 1, "{\"ids\":[" + a + "," + b + "],\"prm\":[1,1]}");
        Client client = enter(owner);
        client.send(52, "go");
        assertAt(0, 3, client);
        walk(client, 3, 3);
        Client other = enter(createUser(""));
        walk(other, 3, 5);
        pause();
        client.send(52, "go");
        assertAt(3, 3, client);
        walk(other, 4, 5);
        pause();
        client.send(52, "go");
        assertAt(9, 7, client);
    }

    @Test
    void itemsHaveItemsOnTopNeedsAnyOrAllOfThem() {
        int a = item(3, 2, 6, 0, ""), b = item(3, 4, 6, 0, ""), other = item(3, 9, 1, 0, "");
        // An item stacked on a, so only a has something on top until block is moved.
        item(3, 2, 6, 1, "");
        int block = item(3, 7, 7, 0, "");
        String both = "{\"ids\":[" + a + "," + b + "],\"prm\":[";
        phrase(5, "all", target);
        item(11, 5, 1, 1, both + "1]}");
        phrase(6, "any", other);
        // With prm 1 the condition needs items on every selected item, with 0 on any of them.
        item(11, 6, 1, 1, both + "0]}");
        Client client = enter(owner);
        client.send(52, "all");
        assertAt(0, 3, client);
        client.send(52, "any");
        assertAt(9, 1, client);
        // Moving block onto (4, 6) covers b, so the "all" stack then passes.
        client.send(73, block, 4, 6, 0);
        pause();
        client.send(52, "all");
        assertAt(9, 7, client);
    }

    @Test
    void timerElapsedLessThanAndMoreThan() {
        int other = item(3, 9, 1, 0, "");
        item(19, 5, 1, 1.5f, "{\"prm\":[100]}");
        phrase(5, "less", target);
        item(13, 5, 1, 1, "{\"prm\":[3]}");
        phrase(6, "more", other);
        item(12, 6, 1, 1, "{\"prm\":[3]}");
        phrase(7, "alone", other);
        item(13, 7, 1, 1, "{\"prm\":[3]}");
        Client client = enter(owner);
        // After two pulses the "less than 3" stack beside the timer runs, while the "more than 3"
        // stack and the one at (7, 1) do not.
        pulse(2);
        client.send(52, "alone");
        assertAt(0, 3, client);
        client.send(52, "more");
        assertAt(0, 3, client);
        client.send(52, "less");
        assertAt(9, 7, client);
        // Further pulses reverse it: more passes and less fails.
        pulse(2);
        pause();
        client.send(52, "more");
        assertAt(9, 1, client);
        client.send(52, "less");
        assertAt(9, 1, client);
    }

    @Test
    void restoreSetsTheSelectedItemsBackToTheirSnapshots() {
        int all = item(5, 3, 3, 0, ""), stateOnly = item(5, 3, 5, 0, "");
        item(18, 5, 1, 0, "{\"txt\":\"undo\"}");
        int restoreAll = item(9, 5, 1, 0.5f, "{\"ids\":[" + all + "],\"prm\":[1,1,1]}");
        int restoreState = item(9, 5, 1, 1, "{\"ids\":[" + stateOnly + "],\"prm\":[1,0,0]}");
        Client client = enter(owner);
        // 3054 takes the snapshots before the lamps are changed.
        client.send(3054, restoreAll);
        client.send(3054, restoreState);
        for (int lamp : new int[] { all, stateOnly }) {
            client.send(392, lamp, 0);
            // Each lamp is toggled and moved to row 6 with rotation 2, all to x 6 and stateOnly to
            // x 7.
            client.send(73, lamp, lamp == all ? 6 : 7, 6, 2);
        }
        client.send(52, "undo");

        // The output of describe is state, rotation and x,y; prm [1,1,1] brings back all three,
        // while [1,0,0] brings back the state but keeps rotation 2 and tile (7, 6).
        assertEquals("0 0 3,3", describe(all));
        assertEquals("0 2 7,6", describe(stateOnly));
    }

    @Test
    void delayedActionRunsThatManyPulsesLater() {
        item(18, 5, 1, 0, "{\"txt\":\"later\"}");
        // With del 2 the action runs on the second pulse after the trigger, not the first.
        item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "],\"del\":2}");
        Client client = enter(owner);
        client.send(52, "later");
        pulse(1);
        assertAt(0, 3, client);
        pulse(1);
        assertAt(9, 7, client);
    }

    @Test
    void randomAddonRunsOneActionOfTheStack() {
        int other = item(3, 9, 1, 0, "");
        int first = phrase(5, "pick", target);
        item(21, 5, 1, 1, "");
        int second = item(7, 5, 1, 1.5f, "{\"ids\":[" + other + "]}");
        Client client = enter(owner);
        client.send(52, "pick");
        // Exactly one of the two actions flashes, and the user's position must match the one that
        // did.
        boolean ranFirst = flashed(client, first);
        assertNotEquals(ranFirst, flashed(client, second));
        assertAt(9, ranFirst ? 7 : 1, client);
    }

    @Test
    void unusedAddonRunsEachActionOfTheStackOnceInTurn() {
        int lamp = item(5, 3, 3, 0, ""), other = item(3, 9, 1, 0, "");
        item(16, 5, 1, 0, "{\"ids\":[" + lamp + "]}");
        item(7, 5, 1, 0.5f, "{\"ids\":[" + target + "]}");
        item(22, 5, 1, 1, "");
        item(7, 5, 1, 1.5f, "{\"ids\":[" + other + "]}");
        Client client = enter(owner);
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < 4; i++) {
            client.send(392, lamp, 0);
            rows.add(client.session.getRoomUser().getTile().y);
            pause();
        }
        // The unused addon alternates between the two actions, so the rows go 7, 1, 7, 1 or 1, 7,
        // 1, 7 depending on which comes first.
        assertTrue(rows.equals(List.of(7, 1, 7, 1)) || rows.equals(List.of(1, 7, 1, 7)), rows.toString());
    }

    @Test
    void pressurePadShowsOneWhileAUserStandsOnIt() {
        int pad = item(24, 3, 3, 0, "");
        Client client = enter(owner);
        walk(client, 3, 3);
        // The 88 frame shows state 1 while the user stands on the pad and 0 after stepping off.
        assertEquals(pad + "\0021\002", client.last(88));
        walk(client, 4, 3);
        assertEquals(pad + "\0020\002", client.last(88));
    }

    @Test
    void puzzleBoxIsPushedAwayFromAUserBesideIt() {
        int box = item(20, 3, 3, 0, "");
        Client client = enter(owner);
        // Used from afar the box stays put; from (3, 4), below it, it is pushed one tile away, to
        // (3, 2).
        client.send(392, box, 0);
        assertEquals("0 0 3,3", describe(box));
        walk(client, 3, 4);
        client.send(392, box, 0);
        assertEquals("0 0 3,2", describe(box));
    }

    @Test
    void wiredSwitchWalksADistantUserToItThenSwitches() {
        int button = item(23, 6, 4, 0, "");
        Client client = enter(owner);
        // The first use leaves the switch at 0 and makes the user walk to (6, 3), beside it; a use
        // from there sets it to 1.
        client.send(392, button, 0);
        assertEquals("0 0 6,4", describe(button));
        pulse(10);
        assertAt(6, 3, client);
        client.send(392, button, 0);
        assertEquals("1 0 6,4", describe(button));
    }

    private String describe(int itemId) {
        Item item = loadedRoom(room).getItem(itemId);
        // Formats as "state rotation x,y", for example "0 2 7,6".
        return item.state + " " + item.rotation + " " + item.x + "," + item.y;
    }
}
