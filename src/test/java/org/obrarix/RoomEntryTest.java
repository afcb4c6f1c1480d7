package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

class RoomEntryTest extends ServerTestSupport {
	@Test
	void ownerEntersOnTheDoorAndGetsTheRoom() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		createItem(1, owner, room, 4, 4, 0, "");
		Client client = login(owner);
		client.send(391, room);

		assertEquals(List.of(28, 34, 31, 32, 45, 28, 34), client.ids());
		RoomUser user = client.session.getRoomUser();
		RoomInstance instance = loadedRoom(room);
		assertSame(instance.getMap().getDoor(), user.getTile());
		assertEquals(2, user.bodyRotation);
		assertEquals("useradmin", user.statuses.get("flatctrl"));
		assertEquals("1", queryString("SELECT users_now AS v FROM rooms WHERE id = ?", room));
		assertEquals(6, instance.getMap().getTile(4, 4).state);
	}
}
