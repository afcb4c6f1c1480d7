package org.obrarix.rooms;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/**
 * A room's row of the rooms table.
 */
public final class Room {
	public int id, ownerId;
	public String name, model;
	public int usersNow;
	public boolean allowWalkthrough;

	/**
	 * A guest room is one that a user owns; public rooms have owner 0.
	 */
	public boolean isGuestRoom() {
		return this.ownerId > 0;
	}

	public void saveUserCount() {
		ObraRix.getInstance().getDb().execute("UPDATE rooms SET users_now = ? WHERE id = ?", this.usersNow, this.id);
	}

	public static Room parse(DatabaseResult rs) {
		Room room = new Room();
		room.id = rs.getInt("id");
		room.ownerId = rs.getInt("owner_id");
		room.name = rs.getString("name");
		room.model = rs.getString("model");
		room.usersNow = rs.getInt("users_now");
		room.allowWalkthrough = rs.getInt("allow_walkthrough") != 0;
		return room;
	}
}
