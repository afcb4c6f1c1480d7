/*
 * Base class for item instances stored in the items table. parse builds an instance through its
 * definition, fills it from a row, then calls onParse. Subclasses override the hook methods (room
 * add and remove, place, pickup, pulse, timeout, toggle, step on and off), while the final methods
 * handle room binding, state changes, client serialization and timers. A state change made while
 * the item is in a room is broadcast and marked for a later database write; outside a room it is
 * written at once. The FLOORITEM and WALLITEM flags choose the packet layout and the columns
 * written.
 */
package org.obrarix.items;

import java.util.List;

import vallalia.triggers.WiredUserStepsOffItemTrigger;
import vallalia.triggers.WiredUserStepsOnItemTrigger;
import vallalia.triggers.WiredUserTogglesItemTrigger;

import org.obrarix.ObraRix;
import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;
import org.obrarix.util.FlagsUtil;

public abstract class Item implements SerializableObject 
{
	public static final String ERROR_DATA = Character.toString((char) 1);

	/**
	 * Only ids above zero are written or deleted by update and delete.
	 */
	public int id;
	public ItemDefinition definition;
	/**
	 * A roomId of 0 marks an item held in an inventory, as ItemInventory loads and assigns it.
	 */
	public int ownerId, roomId;
	public int x, y;
	/**
	 * Base height of the item; floor tiles use z plus the definition height as their stacking
	 * height.
	 */
	public float z;
	/**
	 * getTileInFront and getTileBehind understand only 0, 2, 4 and 6; any other value resolves to
	 * the item's own tile.
	 */
	public byte rotation;
	public String wallPosition;
	public String state, data;

	/**
	 * Set by setState while in a room and cleared by update, so a later save pass can find changed
	 * items.
	 */
	private boolean requiresDbUpdate;

	private RoomInstance room;

	/**
	 * Pulses left before onTimeout runs; 0 means no timeout is pending.
	 */
	private int pulseTimer;

	/*
	 * Helpers/wrappers
	 */

	public final boolean is(char type) {
		// Flags live on the shared definition, so every instance of a definition answers the same.
		return this.definition.is(type);
	}

	/*
	 * Extending events
	 */

	protected void onParse() {
	};

	protected void onRoomAdd(RoomInstance room) {
	};

	protected void onRoomRemove(RoomInstance room) {
	};

	public boolean onPlace(Session actor, RoomInstance room) {
		return true;
	}

	public boolean onPickup(Session actor) {
		return true;
	}

	public void onDelete() {
	}

	protected void onPulse() {
	}

	protected void onTimeout() {
	}

	/**
	 * Marks each tile the item covers on the floor map, in this order of precedence: standable,
	 * sittable, layable, otherwise blocking.
	 */
	public void onGenerateFloorMapTile(RoomMap map, RoomTile t) {
		t.effectId = 0;
		if (is(EItemFlags.CAN_STAND_ON_TOP)) {
			// A standable item only raises an open tile; a tile already CLOSED by another item
			// stays closed.
			if (!FlagsUtil.isSet(t.state, RoomTile.CLOSED)) {
				t.topItem = this;
				t.height = this.z + this.definition.height;
				t.state = RoomTile.OPEN;
			}
		} else if (is(EItemFlags.CAN_SIT_ON_TOP)) {
			// Seat tiles keep the item's base height; the sit status added on step-on supplies the
			// seat height.
			t.height = this.z;
			t.topItem = this;
			t.state = 6;
		} else if (is(EItemFlags.CAN_LAY_ON_TOP)) {
			t.topItem = this;
			t.state = 6;
			// The redirect points into the bed's head row or column: a bed at (3,5) with rotation
			// 2 sends tile (4,6) to (3,6), and with rotation 0 it sends (4,6) to (4,5).
			if (rotation != 0 && rotation != 4)
				t.redirect = map.getTile(this.x, t.y);
			else
				t.redirect = map.getTile(t.x, this.y);
		} else if (!FlagsUtil.isSet(t.state, RoomTile.LASTSTEP)) // ignore CanSetTileEffect
		{
			t.topItem = this;
			t.height = this.z + this.definition.height;
			t.state = RoomTile.CLOSED;
		}
	}

	public void onAvatarStepOn(RoomAvatar avatar) {
		if (is(EItemFlags.CAN_SIT_ON_TOP)) {
			// Users sit at the full definition height, other avatars at half, so a height of 1.0
			// gives "1.0" or "0.5".
			avatar.headRotation = avatar.bodyRotation = this.rotation;
			avatar.addStatus("sit",
					Float.toString((avatar instanceof RoomUser) ? this.definition.height
							: this.definition.height / 2));
		} else if (is(EItemFlags.CAN_LAY_ON_TOP)) {
			avatar.headRotation = avatar.bodyRotation = this.rotation;
			avatar.addStatus("lay", Float.toString(this.definition.height) + " null");
		}

		// Wired triggers only take RoomUser actors, so other avatars never fire them.
		if (avatar instanceof RoomUser) {
			this.getRoom().executeTriggers(this.id, (RoomUser) avatar,
					WiredUserStepsOnItemTrigger.class);
		}
	}

	public void onAvatarStepOff(RoomAvatar avatar) {
		if (avatar instanceof RoomUser) {
			this.getRoom().executeTriggers(this.id, (RoomUser) avatar,
					WiredUserStepsOffItemTrigger.class);
		}
	}

	/*
	 * Some useful methods
	 */

	public final void requireDbUpdate() {
		this.requiresDbUpdate = true;
	}

	public final void dbUpdated() {
		this.requiresDbUpdate = false;
	}

	public final boolean requiresDbUpdate() {
		return this.requiresDbUpdate;
	}

	public final boolean inRoom() {
		return (this.room != null);
	}

	public final RoomInstance getRoom() {
		return this.room;
	}

	public final void setRoom(RoomInstance room) {
		// Setting null on an item that has no room does nothing.
		if (this.room != null || room != null) {
			if (room != null) {
				this.room = room;
				this.onRoomAdd(room);
			} else {
				// onRoomRemove runs while the room reference is still set, so overrides can still
				// use it; the triggers are removed before it is cleared.
				this.onRoomRemove(this.room);
				this.room.removeTriggers(this.id);
				this.room = null;
			}
		}
	}

	/**
	 * By default an item needs pulses only while a timeout is pending.
	 */
	public boolean requiresPulse() {
		return this.hasTimeout();
	}

	protected final boolean hasTimeout() {
		return (this.pulseTimer > 0);
	}

	protected final void setTimeout(int p) {
		this.pulseTimer = p;
	}

	protected final void clearTimeout() {
		this.pulseTimer = 0;
	}

	/**
	 * onPulse runs before the countdown. After setTimeout(3), the first two pulses bring the timer
	 * to 2 and 1, and the third brings it to 0 and calls onTimeout.
	 */
	public final void pulse() {
		this.onPulse();

		if (this.pulseTimer > 0) {
			this.pulseTimer--;
		}

		if (this.pulseTimer == 0) {
			this.clearTimeout();
			onTimeout();
		}
	}

	/**
	 * Inside a room the database write is deferred through the dirty flag; outside a room update
	 * writes it immediately.
	 */
	public final void setState(String p) {
		this.state = p;
		if (inRoom()) {
			this.refreshInRoom();
			this.requireDbUpdate();
		} else {
			this.update();
		}
	}

	/**
	 * Shows a state to the room without keeping it: the stored state is restored straight away and
	 * nothing is marked for saving. Outside a room nothing is sent.
	 */
	public final void setTempState(String p) {
		String backup = this.state;
		this.state = p;
		this.refreshInRoom();
		this.state = backup;
	}

	/**
	 * Sends an update packet for this item to the current room, it's
	 * recommended to use setState() as that method performs both an update to
	 * the database and an update to the room.
	 */
	public final void refreshInRoom() {
		if (inRoom()) {
			ServerMessage update = new ServerMessage();
			// Floor updates carry only id and state, while wall updates resend the whole
			// serialized item.
			if (is(EItemFlags.FLOORITEM)) {
				update.init(EServerMessage.ObjectDataUpdate);
				update.appendStr(this.id);
				update.appendStr(this.state);
			} else if (is(EItemFlags.WALLITEM)) {
				update.init(EServerMessage.ItemUpdate);
				update.appendObject(this);
			}
			this.room.broadcast(update);
		}
	}

	/**
	 * Needs the item to be in a room, since it reads the room's map.
	 */
	public final RoomTile getTile() {
		return this.room.getMap().getTile(this.x, this.y);
	}

	public List<RoomTile> getTiles() {
		return this.room.getMap().getAffectedTiles(this);
	}

	/**
	 * Rotation 0 faces -y, 2 faces +x, 4 faces +y and 6 faces -x; an item at (3,5) with rotation 2
	 * has (4,5) in front.
	 */
	public final RoomTile getTileInFront() {
		int tx, ty;

		tx = this.x;
		ty = this.y;

		if (this.rotation == 0)
			ty--;
		else if (this.rotation == 2)
			tx++;
		else if (this.rotation == 4)
			ty++;
		else if (this.rotation == 6)
			tx--;

		return this.room.getMap().getTile(tx, ty);
	}

	/**
	 * Mirror of getTileInFront: the same item at (3,5) with rotation 2 has (2,5) behind it.
	 */
	public final RoomTile getTileBehind() {
		int tx, ty;

		tx = this.x;
		ty = this.y;

		if (this.rotation == 0)
			ty++;
		else if (this.rotation == 2)
			tx--;
		else if (this.rotation == 4)
			ty--;
		else if (this.rotation == 6)
			tx++;

		return this.room.getMap().getTile(tx, ty);
	}

	/*
	 * Common interface methods
	 */

	public void update() {
		// Floor items save coordinates and rotation, wall items save wallPosition; the dirty flag
		// is cleared afterwards.
		if (this.id > 0) {
			if (is(EItemFlags.FLOORITEM))
				ObraRix
						.getInstance()
						.getDb()
						.execute(
								"UPDATE items SET owner_id=" + this.ownerId + ",room_id="
										+ this.roomId + ",x=" + this.x + ",y=" + this.y + ",z="
										+ this.z + ",rotation=" + this.rotation + ",state='"
										+ SQLHelper.escape(this.state) + "',data='"
										+ SQLHelper.escape(this.data) + "' WHERE id=" + this.id);
			else if (is(EItemFlags.WALLITEM))
				ObraRix
						.getInstance()
						.getDb()
						.execute(
								"UPDATE items SET owner_id=" + this.ownerId + ",room_id="
										+ this.roomId + ",wallposition = '"
										+ SQLHelper.escape(this.wallPosition) + "',state='"
										+ SQLHelper.escape(this.state) + "',data='"
										+ SQLHelper.escape(this.data) + "' WHERE id=" + this.id);
			this.dbUpdated();
		}
	}

	/**
	 * Removes only the database row; room and inventory references are left to the caller.
	 */
	public void delete() {
		if (this.id > 0)
			ObraRix.getInstance().getDb()
					.execute("DELETE FROM items WHERE id=" + Integer.toString(this.id));
	}

	/**
	 * Default state for newly bought items; subclasses can derive it from the purchase data.
	 */
	public String processPurchaseDataToState(User buyer, String purchaseData) {
		return "0";
	}

	/**
	 * Adds this item to the caller's list of delivered items after handing it to the ItemManager.
	 */
	public void onPurchase(List<Item> delivered) {
		ItemManager.getInstance().storeItem(this);
		delivered.add(this);
	}

	/**
	 * Wired toggle triggers fire only when onToggle accepts the change and a user caused it; the
	 * base onToggle refuses, so nothing fires.
	 */
	public final void toggle(RoomUser user, int to) {
		if (this.onToggle(user, to)) {
			if (user != null) {
				this.getRoom().executeTriggers(this.id, user, WiredUserTogglesItemTrigger.class);
			}
		}
	}

	public boolean onToggle(RoomUser user, int to) {
		return false;
	}

	/*
	 * Ability to compose and return information to the client
	 */

	@Override
	public final void serialize(ServerMessage reply) {
		// Field order and the fixed 0, -1 and false placeholders form the client's packet layout.
		// Floor ids are sent as ints and wall ids as strings.
		if (is(EItemFlags.FLOORITEM)) {
			reply.appendInt(this.id);
			reply.appendInt(this.definition.displayId);
			reply.appendInt(this.x);
			reply.appendInt(this.y);
			reply.appendInt(this.rotation);
			reply.appendStr(this.z);
			reply.appendInt(0);
			reply.appendStr(this.state);
			reply.appendInt(-1);
			reply.appendBool(false);
		} else if (is(EItemFlags.WALLITEM)) {
			reply.appendStr(this.id);
			reply.appendInt(this.definition.displayId);
			reply.appendStr(this.wallPosition);
			reply.appendStr(this.state);
			reply.appendBool(false);
		}
	}

	/*
	 * Parsing and instance management
	 */

	public final static Item parse(DatabaseResult rs) {
		// Returns null for an unknown definition_id; onParse runs only after every column is
		// copied.
		ItemDefinition def = ItemManager.getInstance().getDefinition(
				rs.getInt("definition_id"));
		if (def != null) {
			Item n = def.newInstance();
			n.id = rs.getInt("id");
			n.ownerId = rs.getInt("owner_id");
			n.roomId = rs.getInt("room_id");
			n.x = rs.getInt("x");
			n.y = rs.getInt("y");
			n.z = rs.getFloat("z");
			n.rotation = rs.getByte("rotation");
			n.wallPosition = rs.getString("wallposition");
			n.state = rs.getString("state");
			n.data = rs.getString("data");
			n.onParse();
			return n;
		}
		return null;
	}
}
