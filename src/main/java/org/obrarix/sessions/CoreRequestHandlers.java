/*
 * Maps the core's client message ids to static handlers. Session.handle calls them under the
 * RoomManager lock with an empty response, which is sent only if the handler calls init on it.
 * Each handler pops the request's ints and strings in the order the client wrote them, so the pop
 * calls must stay in that order. Placing, moving and picking up items need a room user whose
 * hasRoomRights is set.
 */
package org.obrarix.sessions;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.items.ItemInventory;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

/**
 * The client messages of the core. A handler that finds the session without a user, room or item
 * does nothing.
 */
public final class CoreRequestHandlers {
	/**
	 * ObraRix.setUp calls this before loading modules, so a module that registers one of these ids
	 * replaces the core handler.
	 */
	public static void register() {
		Session.registerHandler(415, CoreRequestHandlers::login);
		Session.registerHandler(391, CoreRequestHandlers::enterRoom);
		// 53 leaves the current room and sends no response.
		Session.registerHandler(53, (session, request, response) -> session.kickFromRoom());
		Session.registerHandler(75, CoreRequestHandlers::walk);
		Session.registerHandler(52, CoreRequestHandlers::chat);
		Session.registerHandler(55, CoreRequestHandlers::chat);
		Session.registerHandler(392, CoreRequestHandlers::useItem);
		Session.registerHandler(404, CoreRequestHandlers::inventory);
		Session.registerHandler(90, CoreRequestHandlers::placeItem);
		Session.registerHandler(73, CoreRequestHandlers::moveFloorItem);
		Session.registerHandler(91, CoreRequestHandlers::moveWallItem);
		Session.registerHandler(67, CoreRequestHandlers::pickupItem);
	}

	/**
	 * An unknown SSO ticket closes the connection.
	 */
	private static void login(Session session, ClientMessage request, ServerMessage response) {
		if (session.login(request.popStr())) {
			response.init(EServerMessage.AuthenticationOK);
		} else {
			session.close();
		}
	}

	private static void enterRoom(Session session, ClientMessage request, ServerMessage response) {
		// Ignored before login, because Session.enterRoom reads the user's id for its ban check.
		if (session.getUser() != null) {
			session.enterRoom(request.popInt());
		}
	}

	private static void walk(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user != null && user.canMove()) {
			// Java evaluates arguments left to right, so x is popped before y. A null tile leaves
			// the goal unchanged.
			RoomTile tile = user.getRoom().getMap().getTile(request.popInt(), request.popInt());
			if (tile != null) {
				user.setGoal(tile);
			}
		}
	}

	/**
	 * 52 chats, 55 shouts.
	 */
	private static void chat(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user != null) {
			String text = request.popStr();
			// Message id 55 makes it a shout. onChat listeners get the session and text after the
			// room has been told.
			user.chat(text, request.getId() == 55);
			Session.onChat.fire(session, text);
		}
	}

	private static void useItem(Session session, ClientMessage request, ServerMessage response) {
		RoomUser user = session.getRoomUser();
		if (user != null) {
			Item item = user.getRoom().getItem(request.popInt());
			if (item != null) {
				// The second int goes to the item as its instruction.
				item.toggle(user, request.popInt());
			}
		}
	}

	private static void inventory(Session session, ClientMessage request, ServerMessage response) {
		ItemInventory inventory = session.getInventory();
		if (inventory != null) {
			inventory.reload();
			response.init(EServerMessage.FurniList);
			// The count comes first, then each item serializes itself in list order.
			response.appendInt(inventory.getItems().size());
			for (Item item : inventory.getItems()) {
				response.appendObject(item);
			}
		}
	}

	/**
	 * @return the room of a user with rights there, else null.
	 */
	private static RoomInstance roomWithRights(Session session) {
		RoomUser user = session.getRoomUser();
		// With no room user, or without rights, this is null and the calling handler sends
		// nothing.
		return (user != null && user.hasRoomRights) ? user.getRoom() : null;
	}

	/**
	 * The item id, then x, y and rotation for a floor item or the wall position for a wall item.
	 */
	private static void placeItem(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = roomWithRights(session);
		// The item id is popped only once a room was found.
		Item item = (room != null) ? session.getInventory().getItem(request.popInt()) : null;
		if (item == null) {
			return;
		}
		boolean placed;
		// A floor item reads x, y and rotation as ints, and a wall item reads its position as one
		// string.
		if (item.is(EItemFlags.FLOORITEM)) {
			placed = room.placeFloorItem(item, request.popInt(), request.popInt(), (byte) request.popInt(), session);
		} else {
			placed = room.placeWallItem(item, request.popStr(), session);
		}
		if (placed) {
			// Only a placed item leaves the inventory. A refused one stays, and the client gets
			// PlaceObjectError.
			session.getInventory().removeItem(item.id);
		} else {
			response.init(EServerMessage.PlaceObjectError);
		}
	}

	private static void moveFloorItem(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = roomWithRights(session);
		Item item = (room != null) ? room.getItem(request.popInt()) : null;
		// The flag check keeps a wall item from being moved with floor coordinates.
		if (item != null && item.is(EItemFlags.FLOORITEM)) {
			room.moveFloorItem(item, request.popInt(), request.popInt(), (byte) request.popInt(), session);
		}
	}

	private static void moveWallItem(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = roomWithRights(session);
		Item item = (room != null) ? room.getItem(request.popInt()) : null;
		if (item != null && item.is(EItemFlags.WALLITEM)) {
			room.moveWallItem(item, request.popStr(), session);
		}
	}

	private static void pickupItem(Session session, ClientMessage request, ServerMessage response) {
		RoomInstance room = roomWithRights(session);
		Item item = (room != null) ? room.pickupItem(request.popInt(), session) : null;
		// Only an item that pickupItem returned is added back to the inventory, followed by a
		// refresh.
		if (item != null) {
			session.getInventory().addItem(item, true);
			session.getInventory().refresh();
		}
	}
}
