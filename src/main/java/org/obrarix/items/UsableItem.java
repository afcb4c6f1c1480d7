/*
 * An item that one room user occupies at a time. The occupant is dropped once it is invalidated,
 * and cleared when the item leaves its room.
 */
package org.obrarix.items;

import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

public abstract class UsableItem extends Item
{
	private RoomUser user = null;
	
	public final boolean inUse() {
		if(this.user == null) {
			return false;
		} else if(this.user.invalidated()) {
			this.user = null;
			return false;
		}
		return true;
	}
	
	/**
	 * @return the active RoomUser instance if inUse() returns true
	 */
	public final RoomUser getUser() {
		return inUse() ? this.user : null;
	}
	
	/**
	 * Unlocks the previous occupant's movement, then shows "1" or "0" to the room as a temporary
	 * state that is never saved.
	 */
	public final void setUser(RoomUser u) {
		if(this.user != null) {
			this.user.unlockMovement();
		}
		this.user = u;		
		setTempState((this.user != null) ? "1" : "0");
	}
	
	public final void clearUser() {
		setUser(null);
	}
	
	@Override
	public void onRoomRemove(RoomInstance room) {
		super.onRoomRemove(room);
		clearUser();
	}
}
