package org.obrarix.rooms;

import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.storage.DatabaseResult;

/**
 * A room layout: the heightmap (one row per line, a digit for the height of an open tile, 'x' for
 * none) and the door.
 */
public final class RoomModel {
	public String name;
	public int doorX, doorY;
	public float doorZ;
	public byte doorRotation;
	private char[][] map;

	/**
	 * @return the tiles as map[x][y]; short rows are filled with 'x'.
	 */
	public char[][] getMap() {
		return this.map;
	}

	public int getMaxX() {
		return this.map.length;
	}

	public int getMaxY() {
		return this.map[0].length;
	}

	public RoomMap createMap() {
		return new RoomMap(this);
	}

	/**
	 * The heightmap as the client reads it: each row followed by char 13.
	 */
	public String getHeightmap() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < getMaxY(); y++) {
			for (int x = 0; x < getMaxX(); x++) {
				sb.append(this.map[x][y]);
			}
			sb.append((char) 13);
		}
		return sb.toString();
	}

	public static RoomModel parse(DatabaseResult rs) {
		RoomModel model = new RoomModel();
		model.name = rs.getString("name");
		model.doorX = rs.getInt("door_x");
		model.doorY = rs.getInt("door_y");
		model.doorZ = rs.getFloat("door_z");
		model.doorRotation = rs.getByte("door_dir");

		String[] rows = rs.getString("heightmap").trim().split("\\s+");
		int maxX = 0;
		for (String row : rows) {
			maxX = Math.max(maxX, row.length());
		}
		model.map = new char[maxX][rows.length];
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < maxX; x++) {
				model.map[x][y] = x < rows[y].length() ? rows[y].charAt(x) : 'x';
			}
		}
		return model;
	}
}
