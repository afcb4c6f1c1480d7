/*
 * Base for any avatar in a room, holding its tile, head and body rotation, statuses, goal and
 * path. Most changes only set requiresUpdate for a later status send, while an instant
 * updatePosition broadcasts at once. Chat is broadcast, then passed to each other avatar's
 * onChatFromAvatar. Idle time grows per pulse and resets on unidle, each gated by its event's fire
 * result.
 */
package org.obrarix.rooms.instances;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod_pets.RoomPet;

import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.DynamicObject;
import org.obrarix.events.Event;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.util.ChatUtil;

public abstract class RoomAvatar extends DynamicObject implements SerializableObject {
	
	// Events.
	public static final Event onPulse = new Event("RoomAvatar.OnPulse");
	public static final Event onUnidle = new Event("RoomAvatar.OnUnidle");
	
	// Avatar.
	public int avatarId;
	private RoomInstance room;
	private boolean invalidated;
	public byte headRotation;
	public byte bodyRotation;
	
	// Tile.
	public RoomTile tile;
	
	// Status.
	public final HashMap<String, String> statuses = new HashMap<>();
	/**
	 * Marks that the status line must be resent; an instant updatePosition sends it itself and
	 * clears this.
	 */
	public boolean requiresUpdate;
	public int idleTime;
	
	// Movement.
	public RoomTile goal;
	public RoomTile next;
	public byte movementTries;
	private boolean moveLock;
	public boolean overrideNextTile;
	
	// Pathfinding.
	public List<PathfinderNode> path = Collections.emptyList();
	public boolean executePathfinder;
	public byte pathfindingAllowedOn;
	
	public RoomAvatar() {
		clearMovement();
	}
	
	public RoomInstance getRoom() {
		return room;
	}
	
	public void setRoom(RoomInstance room) {
		this.room = room;
	}
	
	public void invalidate() {
		invalidated = true;
	}
	
	public final boolean invalidated() {
		return invalidated;
	}
	
	/**
	 * idleTime rises only when firing onPulse returns true.
	 */
	public void pulse() {
		if (onPulse.fire(this)) {
			idleTime++;
		}
	}
	
	public void unidle() {
		if (onUnidle.fire(this)) {
			idleTime = 0;
		}
	}
	
	public boolean at(RoomTile tile) {
		if (this.tile == tile) {
			return true;
		}
		return false;
	}
	
	public RoomTile getTile() {
		return tile;
	}
	
	/**
	 * Any old goal and path are dropped first, so a null goal simply stops the avatar.
	 */
	public void setGoal(RoomTile goal) {
		unidle();
		clearMovement();
		if (goal != null) {
			this.goal = goal;
			executePathfinder = true;
			requiresUpdate = true;
		}
	}
	
	public final boolean hasGoal() {
		if (goal != null) {
			return true;
		}
		return false;
	}
	
	public void clearMovement() {
		goal = null;
		movementTries = 0;
		path.clear();
	}
	
	public boolean canMove() {
		return !moveLock;
	}
	
	/**
	 * Locking also discards the current goal and path.
	 */
	public void lockMovement() {
		moveLock = true;
		clearMovement();
	}
	
	public void unlockMovement() {
		moveLock = false;
	}
	
	public void lookTo(RoomTile tile, boolean lockBody) {
		// No turn while walking, when looking at the own tile, or while lying.
		if (hasGoal() || tile.equals(getTile()) || statuses.containsKey("lay")) {
			return;
		}
		byte rotation = RotationCalculator.calculateDirection(this.tile.x, this.tile.y, tile.x, tile.y);
		int diff = bodyRotation - rotation;
		// More than half way round is the shorter turn the other way, e.g. 0 to 7 is one step.
		if (diff > 4) {
			diff -= 8;
		}
		else if (diff < -4) {
			diff += 8;
		}
		// Head starts on the body; it then turns freely or, if the body is locked or sitting,
		// tilts one step.
		headRotation = bodyRotation;
		if (!lockBody && !statuses.containsKey("sit")) {
			// Within one step only the head turns; otherwise the body follows, e.g. body 2 toward
			// direction 5 gives diff -3, so both become 5.
			if (diff > -2 && diff < 2) {
				headRotation = rotation;
			}
			else {
				headRotation = rotation;
				bodyRotation = rotation;
			}
		}
		else if (bodyRotation == 2 || bodyRotation == 4) {
			if (diff > 0) {
				headRotation = (byte)(bodyRotation - 1);
			}
			else if (diff < 0) {
				headRotation = (byte)(bodyRotation + 1);
			}
		}
		else if (bodyRotation == 0 || bodyRotation == 6) {
			if (diff > 0) {
				// Adding 7 modulo 8 steps one back with wraparound, so body 0 gives head 7.
				headRotation = (byte)((bodyRotation + 7) % 8);
			}
			else if (diff < 0) {
				headRotation = (byte)(bodyRotation + 1);
			}
		}
		unidle();
		requiresUpdate = true;
	}
	
	public void chat(String text, boolean isShout) {
		ServerMessage msg = new ServerMessage(isShout ? EServerMessage.Shout : EServerMessage.Chat);
		msg.appendInt(avatarId);
		msg.appendStr(text);
		msg.appendInt(ChatUtil.getChatGesture(text));
		room.broadcast(msg);
		unidle();
		// Others are told by avatarId, so the speaker never hears itself.
		for (RoomAvatar avatar : room.getAllAvatars()) {
			if (avatar.avatarId != this.avatarId) {
				avatar.onChatFromAvatar(this, text, isShout);
			}
		}
	}
	
	protected abstract void onChatFromAvatar(RoomAvatar from, String text, boolean isShout);
	
	public final void addStatus(String key) {
		addStatus(key, null);
	}
	
	/**
	 * A null value writes the key alone in the status string.
	 */
	public final void addStatus(String key, String value) {
		statuses.put(key, value);
		requiresUpdate = true;
	}
	
	public final void removeStatus(String key) {
		statuses.remove(key);
		requiresUpdate = true;
	}
	
	public void removeNonMoveStatuses() {
		removeStatus("sit");
		removeStatus("lay");
	}
	
	public void refresh(boolean instant) {
		updatePosition(tile, instant);
	}
	
	public void updatePosition(RoomTile to, boolean instantStatusUpdate) {
		RoomTile from = tile;
		from.stepOff(this);
		to.stepOn(this);
		// Deferred mode just flags the change; instant mode broadcasts a one-entry UserUpdate and
		// clears the flag since the status is already sent.
		if (!instantStatusUpdate) {
			requiresUpdate = true;
		}
		else {
			ServerMessage msg = new ServerMessage(EServerMessage.UserUpdate);
			msg.appendInt(1);
			appendStatusString(msg);
			room.broadcast(msg);
			requiresUpdate = false;
		}
	}
	
	public final void appendStatusString(ServerMessage msg) {
		msg.appendInt(avatarId);
		msg.appendInt(tile.x);
		msg.appendInt(tile.y);
		msg.appendStr(tile.height);
		msg.appendInt(headRotation);
		msg.appendInt(bodyRotation);
		// Each status becomes key, optional space and value, then a slash, e.g. sit with 1.0 gives
		// sit 1.0/.
		for (Map.Entry<String, String> status : statuses.entrySet()) {
			msg.append(status.getKey());
			if (status.getValue() != null) {
				msg.append(' ');
				msg.append(status.getValue());
			}
			msg.append('/');
		}
		
		// Pets standing on water also report swm.
		if (this instanceof RoomPet && tile.is(RoomTile.WATER)) {
			msg.append("swm");
			msg.append('/');
		}
		msg.appendStr('/');
	}
	
	public abstract String getAvatarKey();
}
