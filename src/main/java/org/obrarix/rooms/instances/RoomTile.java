/*
 * One cell of the room grid, holding bit-flag state, floor height, occupancy, the top item, a
 * redirect tile and an effect id. clear rebuilds state and height from a model character, and
 * stepOn and stepOff set occupancy and forward to the top item's hooks.
 */
package org.obrarix.rooms.instances;

import org.obrarix.items.Item;
import org.obrarix.util.FlagsUtil;

public final class RoomTile
{
	/**
	 * Single-bit values so a state can combine them, e.g. CLOSED|LASTSTEP is 0x6.
	 */
	public static final byte OPEN		= 0x1;
	public static final byte CLOSED		= 0x2;
	public static final byte LASTSTEP	= 0x4;
	public static final byte WATER		= 0x8;
	
	/**
	 * Shared sentinel that RoomMap.getAffectedTiles returns for off-grid cells.
	 */
	public static final RoomTile OUT_OF_RANGE = new RoomTile(-1, -1);
	
	public final int x;
	public final int y;
	
	public byte state;

	public float height;

	public boolean hasAvatar;
	
	public Item topItem;
	
	public RoomTile redirect;
	
	public int effectId;
	
	public RoomTile(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public boolean is(byte state)
	{
		return FlagsUtil.isSet(this.state, state);
	}

	/**
	 * True within one cell on both axes, diagonals and the tile itself included: (3,3) touches
	 * (4,4) but not (5,3).
	 */
	public boolean touches(RoomTile tile)
	{
		if (Math.abs(this.x - tile.x) <= 1 && Math.abs(this.y - tile.y) <= 1)
		{
			return true;
		}

		return false;
	}

	public boolean isOpen()
	{
		if (this.hasAvatar)
		{
			return false;
		}

		if (!this.is(OPEN))
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Applies the same rules as RoomMap.tileIsPassable to this tile without a grid lookup.
	 */
	public boolean isPassable(byte allowedStates, boolean lastStep)
	{
		if (this.hasAvatar)
		{
			return false;
		}

		if (!this.is(RoomTile.LASTSTEP))
		{
			if (!FlagsUtil.isSet(allowedStates, this.state))
			{
				return false;
			}
		}
		else if (!lastStep)
		{
			return false;
		}

		if (this.state == RoomTile.CLOSED)
		{
			return false;
		}
		else if (!lastStep && this.state == (RoomTile.CLOSED | RoomTile.LASTSTEP))
		{
			return false;
		}

		return true;
	}

	/**
	 * A digit gives an OPEN tile of that height ('3' gives 3.0); any other character gives a
	 * CLOSED tile at height 0.
	 */
	public void clear(char defaultState)
	{
		this.topItem	= null;
		this.redirect	= null;
		this.effectId	= 0;

		if (Character.isDigit(defaultState))
		{
			this.state		= RoomTile.OPEN;
			this.height		= Integer.parseInt(Character.toString(defaultState));
		}
		else
		{
			this.state		= RoomTile.CLOSED;
			this.height		= 0;
		}
	}
	
	/**
	 * With a top item at z 1.0 and definition height 0.5 this returns 1.5; otherwise the floor
	 * height.
	 */
	public float getTopHeight()
	{
		if (this.topItem != null)
		{
			return this.topItem.z + this.topItem.definition.height;
		}

		return this.height;
	}
	
	/**
	 * A RoomUser gets the tile's effect as its room effect only when it differs from the current
	 * one; a tile effect of 0 clears the room effect so the user's own effect shows again.
	 */
	public void stepOn(RoomAvatar avatar)
	{
		this.hasAvatar = true;

		avatar.tile = this;
		
		if (this.topItem != null)
		{
			this.topItem.onAvatarStepOn(avatar);
		}
		
		if (avatar instanceof RoomUser)
		{
			RoomUser user = (RoomUser)avatar;
			
			if (this.effectId != user.getCurrentEffect())
			{
				user.setEffect(this.effectId, false);
			}
		}
	}
	
	public void stepOff(RoomAvatar avatar)
	{
		avatar.removeNonMoveStatuses();
		
		this.hasAvatar = false;
		
		if (this.topItem != null)
		{
			this.topItem.onAvatarStepOff(avatar);
		}
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so only calls with a RoomTile-typed argument
	 * compare coordinates.
	 */
	public boolean equals(RoomTile tile)
	{
		if (tile == null)
		{
			return false;
		}
		
		return (tile.x == this.x && tile.y == this.y);
	}
	
	public String toString()
	{
		return new StringBuilder("[").append(this.x).append(",").append(this.y).append("]").toString();
	}
}
