/*
 * Drives furniture handling through logged-in clients and checks the results in three places:
 * message ids sent to the owner and to a watching guest, item fields and tiles in the loaded room,
 * and rows in the items table.
 */
package org.obrarix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.instances.RoomInstance;

class FurnitureTest extends ServerTestSupport {
	/**
	 * Reads room_id as text, so results are compared with the room id as a string or with "0".
	 */
	private static String roomOf(int itemId) {
		return queryString("SELECT room_id AS v FROM items WHERE id = ?", itemId);
	}

	@Test
	void aFloorItemIsPlacedMovedRotatedAndPickedUp() {
		// The guest joins the room first so that the broadcasts sent to other users can be
		// checked.
		int owner = createUser(""), guest = createUser("");
		int room = createRoom(owner, "model_flat");
		int chair = createItem(1, owner, 0, 0, 0, 0, "");
		Client client = login(owner), watcher = login(guest);
		watcher.send(391, room);
		client.send(391, room);
		// Clearing here means ids() lists only the replies to the sends that follow.
		client.clear();

		client.send(90, chair, 4, 4, 2);
		assertNotNull(watcher.last(93));
		// The owner must receive exactly these two ids, in this order.
		assertEquals(List.of(93, 99), client.ids());
		assertEquals(Integer.toString(room), roomOf(chair));
		RoomInstance instance = loadedRoom(room);
		assertSame(instance.getItem(chair), instance.getMap().getTile(4, 4).topItem);

		client.send(73, chair, 5, 5, 4);
		Item item = instance.getItem(chair);
		assertEquals(5, item.x);
		assertEquals(4, item.rotation);
		assertNotNull(watcher.last(95));
		assertEquals(1, instance.getMap().getTile(4, 4).state);

		client.clear();
		client.send(67, chair);
		assertNotNull(watcher.last(94));
		assertEquals(List.of(94, 101), client.ids());
		assertEquals("0", roomOf(chair));
		assertTrue(client.session.getInventory().containsItem(chair));
		assertEquals(1, instance.getMap().getTile(5, 5).state);

		// A guest's item sent into the owner's room gets no 516 reply, and the tile stays empty.
		watcher.send(90, createItem(1, guest, 0, 0, 0, 0, ""), 2, 2, 2);
		assertNull(watcher.last(516));
		assertNull(instance.getMap().getTile(2, 2).topItem);
	}

	@Test
	void placingFollowsTheStackingRules() {
		// INSERT IGNORE keeps reruns from failing on the existing row, and the reload makes
		// definition 90 usable by createItem.
		ObraRix.getInstance().getDb().execute("INSERT IGNORE INTO item_definitions (id, sprite, sprite_id, flags) VALUES (90, 'stack_tool', 90, 'S^X')");
		ItemManager.getInstance().loadDefinitions();
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		createItem(3, owner, room, 2, 2, 0, "");
		createItem(1, owner, room, 5, 5, 0, "");
		createItem(3, owner, room, 7, 7, 14.5f, "");
		createItem(90, owner, room, 4, 1, 0, "");
		createItem(3, owner, room, 7, 4, 0, "");
		createItem(3, owner, room, 7, 4, 1, "");
		createItem(3, owner, room, 8, 4, 0, "");
		Client client = login(owner);
		client.send(391, room);
		RoomInstance instance = loadedRoom(room);

		int block = createItem(3, owner, 0, 0, 0, 0, "");
		int tool = createItem(90, owner, 0, 0, 0, 0, "");
		int bed = createItem(2, owner, 0, 0, 0, 0, "");
		int chair = createItem(1, owner, 0, 0, 0, 0, "");
		client.send(404);
		// Each of these placements must be answered by 516 alone; the third value in the failure
		// message names the case that broke.
		int[][] refused = { { chair, 5, 5 }, { chair, 0, 0 }, { chair, 20, 20 }, { tool, 2, 2 }, { bed, 4, 1 } };
		for (int[] place : refused) {
			client.clear();
			client.send(90, place[0], place[1], place[2], 0);
			assertEquals(List.of(516), client.ids(), place[0] + " at " + place[1] + "," + place[2]);
		}

		client.send(90, block, 2, 2, 0);
		// The new block rests on the block at (2,2), while the height at (7,7) comes out as 15.0
		// and the height over the tool at (4,1) as 0.0.
		assertEquals(1.0f, instance.getItem(block).z);
		client.send(73, block, 7, 7, 0);
		assertEquals(15.0f, instance.getItem(block).z);
		client.send(73, block, 4, 1, 0);
		assertEquals(0.0f, instance.getItem(block).z);
		// Over stacks of two blocks and of one, the bed lies on the higher.
		client.send(90, bed, 7, 4, 0);
		assertEquals(2.0f, instance.getItem(bed).z);
	}

	@Test
	void aWallItemIsPlacedAndMovedAtCheckedPositions() {
		int owner = createUser("");
		int room = createRoom(owner, "model_flat");
		int poster = createItem(4, owner, 0, 0, 0, 0, "");
		Client client = login(owner);
		client.send(391, room);
		client.clear();

		// Text after the side letter breaks the pattern, so the position is refused with 516 only.
		client.send(90, poster, ":w=3,2 l=9,63 l;x");
		assertEquals(List.of(516), client.ids());
		// checkWallPosition rebuilds the text from parsed ints, so "09" is stored as "9".
		client.send(90, poster, ":w=3,2 l=09,63 r");
		assertNotNull(client.last(83));
		assertEquals(":w=3,2 l=9,63 r", queryString("SELECT wallposition AS v FROM items WHERE id = ?", poster));

		client.send(91, poster, ":w=4,1 l=2,40 l");
		assertNotNull(client.last(85));
		assertEquals(":w=4,1 l=2,40 l", loadedRoom(room).getItem(poster).wallPosition);

		// The call returns null here, and afterwards the row is gone, so roomOf gives null.
		assertNull(loadedRoom(room).pickupAndDeleteItem(poster));
		assertNull(roomOf(poster));
	}
}
