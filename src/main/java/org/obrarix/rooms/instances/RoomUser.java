/*
 * Avatar bound to a session, holding owner and rights flags, a dance id, a carried item with a
 * countdown, and two effect slots. pulse counts the carry timer down and drops the item at zero;
 * carry and effect changes are broadcast to the whole room. serialize writes the user's profile
 * and position in a fixed field order.
 */
package org.obrarix.rooms.instances;

import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

public final class RoomUser extends RoomAvatar
{
	private Session session;

	public boolean hasRoomOwner;
	public boolean hasRoomRights;
	
	public int danceId;
	
	private int roomEffectId;
	private int ownEffectId;
	
	public int carryItemId;
	public int carryItemTimer;
	
	public RoomUser(Session session)
	{
		this.session = session;
		// Pathfinding may route this avatar over OPEN and WATER tiles.
		this.pathfindingAllowedOn = RoomTile.OPEN | RoomTile.WATER;
	}
	
	public Session getSession()
	{
		return this.session;
	}
	
	public User getInfo()
	{
		return this.session.getUser();
	}
	
	/**
	 * Turns to face whoever spoke.
	 */
	protected void onChatFromAvatar(RoomAvatar from, String text, boolean isShout)
	{
		this.lookTo(from.getTile(), true);
	}
	
	public void pulse()
	{
		super.pulse();
		
		// Counts only while carrying: 240 pulses after carryItem the item drops via stopCarryItem.
		if (this.carryItemId > 0)
		{
			this.carryItemTimer--;
			
			if (this.carryItemTimer <= 0)
			{
				this.stopCarryItem();
			}
		}
	}
	
	/**
	 * An id of 0 or less means nothing is carried and zeroes the timer; the message carries
	 * avatarId and the item id.
	 */
	public void carryItem(int itemId)
	{
		this.carryItemId = itemId;
		
		if (itemId > 0)
		{
			this.carryItemTimer = 240;
		}
		else
		{
			this.carryItemTimer = 0;
		}
		
		ServerMessage msg = new ServerMessage(EServerMessage.CarryObject);
		msg.appendInt(this.avatarId);
		msg.appendInt(this.carryItemId);
		
		this.getRoom().broadcast(msg);
	}
	
	public void stopCarryItem()
	{
		this.carryItem(0);
	}
	
	/**
	 * Own effects (isOwn true) and room effects (set from tiles) are kept apart; the broadcast
	 * sends the resolved effect.
	 */
	public void setEffect(int effectId, boolean isOwn)
	{
		if (isOwn)
		{
			this.ownEffectId = effectId;
		}
		else
		{
			this.roomEffectId = effectId;
		}
		
		ServerMessage msg = new ServerMessage(EServerMessage.ROOM_USER_EFFECT);
		msg.appendInt(this.avatarId);
		msg.appendInt(this.getCurrentEffect());
		msg.appendBool(false);
		
		this.getRoom().broadcast(msg);
	}
	
	/**
	 * Room effect wins when set: own 5 and room 0 gives 5, room 3 gives 3.
	 */
	public int getCurrentEffect()
	{
		if (this.roomEffectId > 0)
		{
			return this.roomEffectId;
		}
		
		return this.ownEffectId;
	}
	
	/**
	 * Needs a non-null tile; the field order is fixed for the client.
	 */
	public void serialize(ServerMessage msg)
	{
		User user = this.getInfo();
		
		msg.appendInt(user.id);
		msg.appendStr(user.username);
		msg.appendStr(user.motto);
		msg.appendStr(user.figure);
		msg.appendInt(this.avatarId);
		msg.appendInt(this.tile.x);
		msg.appendInt(this.tile.y);
		msg.appendStr(this.tile.height);
		msg.appendInt(2);
		msg.appendInt(1);
		msg.appendStr(user.gender);
		msg.appendInt(-1);
		msg.appendInt(-1);
		msg.appendInt(-1);
		msg.appendStr("");
		msg.appendInt(0);
	}
	
	/**
	 * A user with id 42 gets the key "u42".
	 */
	public String getAvatarKey()
	{
		return new StringBuilder("u").append(this.session.getUser().id).toString();
	}
}
