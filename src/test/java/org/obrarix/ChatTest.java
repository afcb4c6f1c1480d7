package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomUser;

class ChatTest extends ServerTestSupport {
	@Test
	void chatAndShoutReachTheRoomWithTheGestureAndTurnHeads() {
		int owner = createUser(""), guest = createUser("");
		int room = createRoom(owner, "model_flat");
		Client speaker = login(owner), listener = login(guest);
		speaker.send(391, room);
		speaker.send(75, 3, 1);
		pulse(8);
		listener.send(391, room);
		RoomUser listening = listener.session.getRoomUser();
		listener.clear();

		speaker.send(52, "hello :)");
		int avatarId = speaker.session.getRoomUser().avatarId;
		assertEquals(ServerMessage.encodeVL64(avatarId) + "hello :)\u0002" + ServerMessage.encodeVL64(1),
				listener.last(24));
		assertEquals(2, listening.bodyRotation);
		assertEquals(1, listening.headRotation);

		speaker.send(55, "WHAT >:(");
		assertTrue(listener.last(26).endsWith("WHAT >:(\u0002" + ServerMessage.encodeVL64(3)));
	}
}
