/*
 * Keeps a grid of RoomTile objects sized from a RoomModel and answers tile lookups, walkability
 * checks and item footprint queries. The constructor only allocates the array, so getTile returns
 * null for every cell until reset creates each tile and loads its state from the model's character
 * map. applyFloorItem builds on getAffectedTiles to raise tile heights under an item and lets the
 * item adjust each covered tile.
 */
package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.rooms.RoomModel;
import org.obrarix.util.FlagsUtil;

public final class RoomMap
{
	private RoomModel model;
	private RoomTile[][] tiles;
	
	public RoomMap(RoomModel model)
	{
		this.model = model;
		this.tiles = new RoomTile[model.getMaxX()][model.getMaxY()];
	}
	
	public RoomTile getTile(int x, int y)
	{
		return tileExists(x, y) ? this.tiles[x][y] : null;
	}
	
	public boolean tileExists(int x, int y)
	{
		// The first column's length stands for every column, which holds because the constructor
		// allocates a rectangular array; it needs at least one column.
		if (x < 0 || x >= this.tiles.length || y < 0 || y >= this.tiles[0].length)
		{
			return false;
		}
		
		return true;
	}

	public boolean tileIsPassable(int x, int y, byte allowedStates)
	{
		return this.tileIsPassable(x, y, allowedStates, false);
	}

	/**
	 * A LASTSTEP tile may be entered only as the final step; any other tile must pass
	 * FlagsUtil.isSet against allowedStates, and plain CLOSED, or CLOSED|LASTSTEP when not the
	 * final step, is always refused.
	 */
	public final boolean tileIsPassable(int x, int y, byte allowedStates, boolean lastStep)
	{
		RoomTile tile = this.getTile(x, y);

		if (tile == null)
		{
			return false;
		}

		if (tile.hasAvatar)
		{
			return false;
		}

		if (!tile.is(RoomTile.LASTSTEP))
		{
			if (!FlagsUtil.isSet(allowedStates, tile.state))
			{
				return false;
			}
		}
		else if (!lastStep)
		{
			return false;
		}

		if (tile.state == RoomTile.CLOSED)
		{
			return false;
		}
		else if (!lastStep && tile.state == (RoomTile.CLOSED | RoomTile.LASTSTEP))
		{
			return false;
		}

		return true;
	}
	
	public List<RoomTile> getAffectedTiles(Item obj)
	{
		return this.getAffectedTiles(obj.x, obj.y, obj.definition.length, obj.definition.width, obj.rotation);
	}
	
	public List<RoomTile> getAffectedTiles(int x, int y, byte length, byte width, byte rotation)
	{
		List<RoomTile> tiles = new ArrayList<RoomTile>();
		
		// Non-square items at rotation 0 or 4 swap axes: length 2, width 1 at rotation 0 covers
		// (x,y),(x+1,y), while at rotation 2 it covers (x,y),(x,y+1).
		if (length != width)
		{
			if (rotation == 0 || rotation == 4)
			{
				byte swap = length;
				length = width;
				width = swap;
			}
		}
		
		for (int iX = x; iX < x + width; iX++)
		{
			for (int iY = y; iY < y + length; iY++)
			{
				RoomTile tile = this.getTile(iX, iY);
				// Off-grid cells become the one shared OUT_OF_RANGE tile, so the list always holds
				// width times length entries.
				tiles.add(tile != null ? tile : RoomTile.OUT_OF_RANGE);
			}
		}
		
		return tiles;
	}
	
	/**
	 * Existing tiles are cleared rather than replaced, so references such as an avatar's tile stay
	 * valid; clear leaves hasAvatar untouched.
	 */
	public void reset()
	{
		char[][] modelMap = this.model.getMap();
		
		for (int y = 0; y < this.model.getMaxY(); y++)
		{
			for (int x = 0; x < this.model.getMaxX(); x++)
			{
				if (this.tiles[x][y] == null)
				{
					this.tiles[x][y] = new RoomTile(x, y);
				}

				// The model map is indexed [x][y], matching the tile array.
				this.tiles[x][y].clear(modelMap[x][y]);
			}
		}
	}
	
	public void applyFloorItem(Item item)
	{
		List<RoomTile> affectedTiles = this.getAffectedTiles(item);
		
		for (RoomTile tile : affectedTiles)
		{
			// Tile height 1 with item z 2 lifts the tile to 2 and passes the tile to the item;
			// with item z 0.5 the height stays 1 and the item is skipped as lying below.
			if (item.z > tile.height)
			{
				tile.height = item.z;
			}
			
			if (item.z >= tile.height)
			{
				item.onGenerateFloorMapTile(this, tile);
			}
		}
	}
	
	public RoomModel getModel()
	{
		return this.model;
	}
	
	/**
	 * Null when the door coordinates fall off the grid or reset has not run.
	 */
	public RoomTile getDoor()
	{
		return this.getTile(this.model.doorX, this.model.doorY);
	}
}
