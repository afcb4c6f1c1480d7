/*
 * Tests pathfinding through the walk helper: it enters the room if needed, sends message 75 with
 * the goal tile, then pulses the rooms one at a time and records the user's tile after each pulse.
 * The tests check the last tile, tiles the path must pass, and the frames or statuses the room
 * sends.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.instances.RoomUser;

class WalkTest extends ServerTestSupport {
	/**
	 * Enters the room and walks to (x, y), pulsing until the walk ends; returns the tiles passed.
	 */
	private static List<String> walk(Client client, int room, int x, int y) {
		if (client.session.getRoom() == null) {
			client.send(391, room);
		}
		client.send(75, x, y);
		List<String> steps = new ArrayList<String>();
		RoomUser user = client.session.getRoomUser();
		// The loop also runs while requiresUpdate is set, so the final step's update is sent; the
		// cap of 40 pulses ends a walk that never finishes.
		for (int i = 0; i < 40 && (user.hasGoal() || user.requiresUpdate); i++) {
			pulse(1);
			steps.add(user.getTile().toString());
		}
		return steps;
	}

	@Test
	void aUserWalksAroundBlockedTilesAndTheRoomSeesEachStep() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		// A line of items at x = 3 from y = 1 to 5, so the path to (5, 3) has to pass below it,
		// through (3, 6).
		for (int y = 1; y <= 5; y++) {
			createItem(3, owner, room, 3, y, 0, "");
		}
		Client client = login(owner);
		client.send(391, room);
		client.clear();

		List<String> steps = walk(client, room, 5, 3);
		assertEquals("[5,3]", steps.get(steps.size() - 1));
		assertTrue(steps.contains("[3,6]"), steps.toString());
		// The room sees the step from (3, 6) to (4, 6) as an mv status in a 34 frame.
		assertTrue(client.frames().stream().anyMatch(f -> f[0].equals("34") && f[1].contains("mv 4,6,0.0/")));
	}

	@Test
	void stepsStayWithinTheClimbLimit() {
		int owner = createUser("");
		int room = createRoom(owner, "model_terrace");
		Client client = login(owner);

		List<String> steps = walk(client, room, 10, 4);
		assertEquals("[10,4]", steps.get(steps.size() - 1));
		// On model_terrace the path must pass (8, 3) and (9, 3) to keep within the climb limit.
		assertTrue(steps.containsAll(List.of("[8,3]", "[9,3]")), steps.toString());
	}

	@Test
	void aChairSeatsAndABedLaysTheUser() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		createItem(1, owner, room, 3, 3, 0, "");
		createItem(2, owner, room, 6, 5, 0, "");
		Client client = login(owner);

		walk(client, room, 3, 3);
		RoomUser user = client.session.getRoomUser();
		assertEquals("1.0", user.statuses.get("sit"));
		assertTrue(client.last(34).contains("sit 1.0/"));

		// Walking to (7, 5) lays the user on the definition 2 item at (6, 5) and clears the sit
		// status.
		walk(client, room, 7, 5);
		assertNull(user.statuses.get("sit"));
		assertEquals("1.5 null", user.statuses.get("lay"));
	}
}
