/*
 * Tests entering and leaving rooms with in-memory clients: message 391 asks to enter a room and 53
 * leaves it, and each test reads the outcome from the frames the client receives, the session's
 * room user, the loaded RoomInstance and the rooms.users_now column. Tests that check entries send
 * 391 after login, and rights and bans are set straight on the loaded instance.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

class RoomEntryTest extends ServerTestSupport {
	@Test
	void ownerEntersOnTheDoorAndGetsTheRoom() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		// The tile under this item is later expected to hold state 6; definition 1 is the item
		// WalkTest sits on.
		createItem(1, owner, room, 4, 4, 0, "");
		Client client = login(owner);
		client.send(391, room);

		// The exact frame order of an entry; ids 28 and 34 each occur twice, so any frame added to
		// or dropped from the entry breaks this list.
		assertEquals(List.of(28, 34, 31, 32, 45, 28, 34), client.ids());
		RoomUser user = client.session.getRoomUser();
		RoomInstance instance = loadedRoom(room);
		assertSame(instance.getMap().getDoor(), user.getTile());
		// Rotation 2 is the direction of a step of (+1, 0), as ProtocolTest's eight directions
		// show.
		assertEquals(2, user.bodyRotation);
		// The owner's flatctrl value is "useradmin"; a holder of rights gets the key with a null
		// value instead.
		assertEquals("useradmin", user.statuses.get("flatctrl"));
		assertEquals("1", queryString("SELECT users_now AS v FROM rooms WHERE id = ?", room));
		assertEquals(6, instance.getMap().getTile(4, 4).state);
	}

	@Test
	void aBannedUserIsRefusedUntilTheBanExpires() {
		int owner = createUser(""), guest = createUser("");
		int room = createRoom(owner, "model_flat");
		Client client = login(guest);
		client.send(391, room);
		// The guest leaves before the ban, so the ban is checked on the next entry.
		client.send(53);
		loadedRoom(room).addUserBan(guest, 60);

		client.clear();
		client.send(391, room);
		assertEquals(List.of(224), client.ids());
		assertNull(client.session.getRoom());

		// With a length of -1 the following entry is let through.
		loadedRoom(room).addUserBan(guest, -1);
		client.send(391, room);
		assertNotNull(client.session.getRoomUser());
	}

	@Test
	void modulesHearAUserEnterAndLeaveButNotARefusedEntry() {
		int owner = createUser(""), guest = createUser("");
		int room = createRoom(owner, "model_flat");
		Client client = login(guest);
		List<Object> seen = new ArrayList<Object>();
		// Listeners return a boolean, so the || lets only events for this client's session reach
		// seen; args[0] is the room instance. Listeners on these static events stay registered for
		// later tests, and the session check keeps them from recording those tests' events.
		RoomInstance.onSessionEnter.addListener(args -> args[1] != client.session || seen.add("enter " + args[0]));
		RoomInstance.onSessionExit.addListener(args -> args[1] != client.session || seen.add("exit " + args[0]));
		client.send(391, room);
		client.send(53);
		loadedRoom(room).addUserBan(guest, 60);
		// This entry is refused by the ban, so neither event fires for it.
		client.send(391, room);

		RoomInstance instance = loadedRoom(room);
		assertEquals(List.of("enter " + instance, "exit " + instance), seen);
	}

	@Test
	void leavingAndWalkingOntoTheDoorRemoveTheAvatar() {
		int owner = createUser(""), guest = createUser("");
		int room = createRoom(owner, "model_flat");
		Client stays = login(owner), leaves = login(guest);
		stays.send(391, room);
		leaves.send(391, room);
		assertEquals("2", queryString("SELECT users_now AS v FROM rooms WHERE id = ?", room));

		stays.clear();
		leaves.send(53);
		// The user still in the room gets a 29 frame when the other one leaves.
		assertNotNull(stays.last(29));
		assertEquals("1", queryString("SELECT users_now AS v FROM rooms WHERE id = ?", room));

		// A walk to (3, 3) and then onto the door at (0, 3), with 5 pulses each to let the walk
		// finish.
		stays.send(75, 3, 3);
		pulse(5);
		stays.send(75, 0, 3);
		pulse(5);
		assertNull(stays.session.getRoom());
		assertEquals(0, loadedRoom(room).getAllAvatars().size());
		assertEquals("0", queryString("SELECT users_now AS v FROM rooms WHERE id = ?", room));
	}

	@Test
	void rightsArePersistedAndOnlyTheirHoldersHearTheDoorbell() {
		int owner = createUser(""), friend = createUser(""), stranger = createUser("");
		int room = createRoom(owner, "model_flat");
		assertTrue(loadedRoom(room).addUserRights(friend, "friend"));
		// Adding rights that are already held returns false.
		assertFalse(loadedRoom(room).addUserRights(friend, "friend"));
		pulse(70); // the idle room unloads; the next entry loads it anew

		Client friendClient = login(friend), strangerClient = login(stranger);
		friendClient.send(391, room);
		strangerClient.send(391, room);
		RoomUser user = friendClient.session.getRoomUser();
		assertTrue(user.hasRoomRights && !user.hasRoomOwner);
		assertTrue(user.statuses.containsKey("flatctrl"));
		assertNull(user.statuses.get("flatctrl"));
		assertFalse(strangerClient.session.getRoomUser().hasRoomRights);

		friendClient.clear();
		strangerClient.clear();
		// A new user's session rings; only the room user that holds rights gets the 91 frame.
		assertTrue(loadedRoom(room).ringDoorbell(login(createUser("")).session));
		assertNotNull(friendClient.last(91));
		assertNull(strangerClient.last(91));

		assertTrue(loadedRoom(room).removeUserRights(friend));
		// Removing rights also deletes the stored room_rights row.
		assertNull(queryString("SELECT user_id AS v FROM room_rights WHERE room_id = ?", room));
	}
}
