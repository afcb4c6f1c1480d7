package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.bots.Bot;
import org.obrarix.rooms.bots.RoomBot;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

class AvatarTest extends ServerTestSupport {
	@Test
	void aCarriedItemIsDroppedAfter240Pulses() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		Client client = login(owner);
		client.send(391, room);
		RoomUser user = client.session.getRoomUser();

		user.carryItem(12);
		assertEquals(ServerMessage.encodeVL64(user.avatarId) + ServerMessage.encodeVL64(12), client.last(482));
		pulse(239);
		assertEquals(12, user.carryItemId);
		pulse(1);
		assertEquals(0, user.carryItemId);
		assertEquals(ServerMessage.encodeVL64(user.avatarId) + ServerMessage.encodeVL64(0), client.last(482));
	}

	@Test
	void aTileEffectWinsOverTheUsersOwn() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		Client client = login(owner);
		client.send(391, room);
		RoomUser user = client.session.getRoomUser();
		user.setEffect(7, true);
		loadedRoom(room).getMap().getTile(2, 3).effectId = 3;

		client.send(75, 2, 3);
		pulse(4);
		assertEquals(3, user.getCurrentEffect());
		client.send(75, 4, 3);
		pulse(4);
		assertEquals(7, user.getCurrentEffect());
		assertTrue(client.last(485).startsWith(ServerMessage.encodeVL64(user.avatarId) + ServerMessage.encodeVL64(7)));
	}

	@Test
	void aBotStandsInTheRoomAndIsListedToUsers() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		RoomInstance instance = loadedRoom(room);
		RoomBot bot = new RoomBot(new Bot(7, "Robo", "beep", "hd-1"));
		instance.spawnAvatar(bot, instance.getMap().getTile(5, 5));
		assertSame(bot, instance.getAvatarByAvatarKey("b7"));

		Client client = login(owner);
		client.send(391, room);
		assertTrue(client.last(28).contains("Robo\u0002beep\u0002"));
		assertTrue(instance.getMap().getTile(5, 5).hasAvatar);
	}
}
