package org.obrarix.rooms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.storage.Database;
import org.obrarix.storage.DatabaseResult;

/**
 * Loads rooms into memory on first entry, pulses the loaded ones and unloads those left idle.
 * The pulse holds this object's lock, and so does every client message (Session), so the room
 * engine is used by one thread at a time.
 */
public final class RoomManager {
	private static final RoomManager instance = new RoomManager();
	private final Map<Integer, RoomInstance> instances = new ConcurrentHashMap<Integer, RoomInstance>();

	public static RoomManager getInstance() {
		return instance;
	}

	/**
	 * @return the loaded instance of the room, loading it if it is not; null where the room or
	 *         its model does not exist.
	 */
	public synchronized RoomInstance getRoomInstance(int roomId) {
		RoomInstance room = this.instances.get(roomId);
		if (room != null) {
			return room;
		}

		Database db = ObraRix.getInstance().getDb();
		Room info = null;
		RoomModel model = null;
		DatabaseResult rs = db.query("SELECT * FROM rooms WHERE id = ?", roomId);
		if (rs.row()) {
			info = Room.parse(rs);
		}
		rs.release();
		if (info == null) {
			return null;
		}
		rs = db.query("SELECT * FROM room_models WHERE name = ?", info.model);
		if (rs.row()) {
			model = RoomModel.parse(rs);
		}
		rs.release();
		if (model == null) {
			Logger.getInstance().warning(RoomManager.class.getSimpleName(),
					String.format("Room %d has an unknown model '%s'.", roomId, info.model));
			return null;
		}

		room = new RoomInstance(info, model);
		try {
			room.load();
		} catch (Exception e) {
			Logger.getInstance().error(RoomManager.class.getSimpleName(), "Cannot load " + room + ": " + e);
			return null;
		}
		this.instances.put(roomId, room);
		return room;
	}

	/**
	 * Pulses every loaded room once; a room that requires it is unloaded and forgotten.
	 */
	public synchronized void pulse() {
		Iterator<RoomInstance> iterator = this.instances.values().iterator();
		while (iterator.hasNext()) {
			RoomInstance room = iterator.next();
			try {
				room.pulse();
			} catch (RuntimeException e) {
				Logger.getInstance().error(RoomManager.class.getSimpleName(), "Pulse of " + room + " failed: " + e);
			}
			if (room.requiresUnload()) {
				room.unload();
				iterator.remove();
			}
		}
	}

	/**
	 * Starts pulsing the loaded rooms every RoomInstance.PULSE_INTERVAL ms.
	 */
	public void start() {
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::pulse, RoomInstance.PULSE_INTERVAL,
				RoomInstance.PULSE_INTERVAL, TimeUnit.MILLISECONDS);
	}

	/**
	 * @return the users with rights in the room, user id to username.
	 */
	public Map<Integer, String> getRightsForRoom(int roomId) {
		Map<Integer, String> rights = new HashMap<Integer, String>();
		DatabaseResult rs = ObraRix.getInstance().getDb().query(
				"SELECT r.user_id, u.username FROM room_rights r JOIN users u ON u.id = r.user_id WHERE r.room_id = ?",
				roomId);
		while (rs.row()) {
			rights.put(rs.getInt("user_id"), rs.getString("username"));
		}
		rs.release();
		return rights;
	}

	public void addRoomRights(int roomId, int userId) {
		ObraRix.getInstance().getDb().execute("INSERT INTO room_rights (room_id, user_id) VALUES (?, ?)", roomId,
				userId);
	}

	public void removeRoomRights(int roomId, int userId) {
		ObraRix.getInstance().getDb().execute("DELETE FROM room_rights WHERE room_id = ? AND user_id = ?", roomId,
				userId);
	}
}
