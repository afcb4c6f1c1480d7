package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import mod_switchstate.SwitchStateItem;

import org.junit.jupiter.api.Test;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.GenericItem;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemInventory;
import org.obrarix.items.ItemManager;

class ItemTest extends ServerTestSupport {
	private static String stateOf(int itemId) {
		return queryString("SELECT state AS v FROM items WHERE id = ?", itemId);
	}

	@Test
	void theInventoryReloadsAddsRemovesAndRefreshes() {
		int owner = createUser("");
		int block = createItem(3, owner, 0, 0, 0, 0, "");
		createItem(4, owner, 0, 0, 0, 0, "");
		createItem(3, owner, createRoom(owner, "model_flat"), 1, 1, 0, "");
		Client client = login(owner);

		client.send(404);
		assertTrue(client.last(140).startsWith(ServerMessage.encodeVL64(2) + ServerMessage.encodeVL64(block)));

		ItemInventory inventory = client.session.getInventory();
		Item item = inventory.getItem(block);
		client.clear();
		inventory.removeItem(block);
		inventory.refresh();
		assertEquals(List.of(99, 101), client.ids());
		assertFalse(inventory.containsItem(block));

		item.roomId = 5;
		inventory.addItem(item, true);
		assertEquals("0", queryString("SELECT room_id AS v FROM items WHERE id = ?", block));
		inventory.reload();
		assertEquals(2, inventory.getItems().size());
	}

	@Test
	void aStateInARoomIsBroadcastAndWrittenWhenTheIdleRoomUnloads() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		int lamp = createItem(5, owner, room, 2, 2, 0, "");
		Client client = login(owner);
		client.send(391, room);
		client.clear();

		client.send(392, lamp, 0);
		assertEquals(lamp + "\u00021\u0002", client.last(88));
		assertEquals("0", stateOf(lamp));

		client.send(53);
		loadedRoom(room).getInfo().usersNow = 4; // a count left over
		pulse(70);
		assertEquals("1", stateOf(lamp));
		assertEquals("0", queryString("SELECT users_now AS v FROM rooms WHERE id = ?", room));

		Item outside = ItemManager.getInstance().getDefinition(5).newInstance();
		outside.id = lamp;
		outside.setState("2");
		assertEquals("2", stateOf(lamp));
	}

	@Test
	void definitionsGiveFlagsAndClassesAndPurchasesAreStored() {
		ItemDefinition lamp = ItemManager.getInstance().getDefinition(5);
		assertEquals('s', lamp.getType());
		assertTrue(lamp.is('S') && lamp.is('T') && !lamp.is('I'));
		assertTrue(lamp.newInstance() instanceof SwitchStateItem);

		ObraRix.getInstance().getDb().execute("INSERT IGNORE INTO item_definitions (id, sprite, sprite_id, flags, class) VALUES (91, 'odd', 91, 'S', 'NoSuchItem')");
		ItemManager.getInstance().loadDefinitions();
		assertTrue(ItemManager.getInstance().getDefinition(91).newInstance() instanceof GenericItem);
		assertInstanceOf(GenericItem.class, ItemManager.getInstance().getDefinition(1).newInstance());

		Item bought = lamp.newInstance();
		bought.ownerId = createUser("");
		List<Item> delivered = new ArrayList<Item>();
		bought.onPurchase(delivered);
		assertTrue(bought.id > 0);
		assertEquals(List.of(bought), delivered);
		assertEquals(Integer.toString(bought.ownerId), queryString("SELECT owner_id AS v FROM items WHERE id = ?", bought.id));
	}
}
