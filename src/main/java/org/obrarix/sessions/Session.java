package org.obrarix.sessions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.communication.ClientMessage;
import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.RequestHandler;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.Logger;
import org.obrarix.events.Event;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.items.ItemInventory;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.users.User;

/**
 * One client connection. A client message is three Base64 characters of length, then two of id,
 * then the body. Every message is handled while holding the RoomManager's lock, the one that the
 * room pulse holds too.
 */
public class Session {
	/**
	 * Fired with the session once it stands in a room.
	 */
	public static final Event onRoomEnter = new Event("Session.OnRoomEnter");
	/**
	 * Fired with the session and the text when its user chats or shouts.
	 */
	public static final Event onChat = new Event("Session.OnChat");

	private static final Map<Integer, RequestHandler> handlers = new ConcurrentHashMap<Integer, RequestHandler>();

	private final InputStream in;
	private final OutputStream out;
	private User user;
	private ItemInventory inventory;
	private RoomInstance room;
	private RoomUser roomUser;
	/**
	 * The teleporter the next room entry starts on, 0 for the door.
	 */
	public int authenticatedTeleporterId;

	public Session(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * The core's handlers and those of the modules share this one map; a later one replaces an
	 * earlier one for the same id.
	 */
	public static void registerHandler(int id, RequestHandler handler) {
		handlers.put(id, handler);
	}

	/**
	 * Reads and handles client messages until the connection ends, then leaves the room.
	 */
	public void run() {
		try {
			while (true) {
				byte[] header = this.in.readNBytes(3);
				if (header.length < 3) {
					break;
				}
				int length = ClientMessage.decodeB64(new String(header, StandardCharsets.ISO_8859_1));
				byte[] data = this.in.readNBytes(length);
				if (data.length < length || length < 2) {
					break;
				}
				String message = new String(data, StandardCharsets.ISO_8859_1);
				this.handle(new ClientMessage(ClientMessage.decodeB64(message.substring(0, 2)), message.substring(2)));
			}
		} catch (IOException e) {
			// the connection is gone
		} finally {
			synchronized (RoomManager.getInstance()) {
				this.kickFromRoom();
			}
			this.close();
		}
	}

	/**
	 * Hands the message to the handler registered for its id, then sends the response where the
	 * handler gave it an id.
	 */
	public void handle(ClientMessage request) {
		RequestHandler handler = handlers.get(request.getId());
		if (handler == null) {
			return;
		}
		synchronized (RoomManager.getInstance()) {
			ServerMessage response = new ServerMessage();
			try {
				handler.handle(this, request, response);
			} catch (RuntimeException e) {
				Logger.getInstance().error(Session.class.getSimpleName(),
						"Message " + request.getId() + " failed: " + e);
				return;
			}
			if (response.getId() >= 0) {
				this.send(response);
			}
		}
	}

	public void send(ServerMessage msg) {
		try {
			synchronized (this.out) {
				this.out.write(msg.getBytes());
				this.out.flush();
			}
		} catch (IOException e) {
			// the reading side notices the closed connection
		}
	}

	public void close() {
		try {
			this.in.close();
			this.out.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/**
	 * Loads the user that the SSO ticket names, and the inventory.
	 *
	 * @return false for an unknown ticket.
	 */
	public boolean login(String ssoTicket) {
		User user = User.loadBySsoTicket(ssoTicket);
		if (user == null) {
			return false;
		}
		this.user = user;
		this.inventory = new ItemInventory(this);
		this.inventory.reload();
		return true;
	}

	/**
	 * Leaves any room, then enters the given one (loading it on first entry) on the door, or on
	 * the teleporter that authenticatedTeleporterId names.
	 */
	public void enterRoom(int roomId) {
		this.kickFromRoom();
		RoomInstance room = RoomManager.getInstance().getRoomInstance(roomId);
		if (room == null) {
			this.authenticatedTeleporterId = 0;
			return;
		}
		RoomUser roomUser = room.userIsBanned(this.user.id) ? null : room.addSession(this);
		this.authenticatedTeleporterId = 0;
		if (roomUser == null) {
			this.send(new ServerMessage(EServerMessage.RoomEntryError));
			return;
		}
		this.room = room;
		this.roomUser = roomUser;

		ServerMessage msg = new ServerMessage(EServerMessage.HeightMap);
		msg.appendStr(room.getModel().getHeightmap());
		this.send(msg);
		this.sendItems(EServerMessage.FloorItems, room.getItems(EItemFlags.FLOORITEM));
		this.sendItems(EServerMessage.WallItems, room.getItems(EItemFlags.WALLITEM));

		Collection<RoomAvatar> avatars = room.getAllAvatars();
		msg = new ServerMessage(EServerMessage.Users);
		msg.appendInt(avatars.size());
		for (RoomAvatar avatar : avatars) {
			msg.appendObject(avatar);
		}
		this.send(msg);
		msg = new ServerMessage(EServerMessage.UserUpdate);
		msg.appendInt(avatars.size());
		for (RoomAvatar avatar : avatars) {
			avatar.appendStatusString(msg);
		}
		this.send(msg);

		onRoomEnter.fire(this);
	}

	private void sendItems(int id, Collection<Item> items) {
		ServerMessage msg = new ServerMessage(id);
		msg.appendInt(items.size());
		for (Item item : items) {
			msg.appendObject(item);
		}
		this.send(msg);
	}

	/**
	 * Removes the session's user from its room, if it is in one.
	 */
	public void kickFromRoom() {
		if (this.room != null) {
			RoomInstance room = this.room;
			this.room = null;
			this.roomUser = null;
			room.removeSession(this);
		}
	}

	public User getUser() {
		return this.user;
	}

	public ItemInventory getInventory() {
		return this.inventory;
	}

	public RoomInstance getRoom() {
		return this.room;
	}

	public RoomUser getRoomUser() {
		return this.roomUser;
	}
}
