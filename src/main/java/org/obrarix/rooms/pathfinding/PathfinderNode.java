package org.obrarix.rooms.pathfinding;

/**
 * One tile of a search: its position, the tile it was reached from, and its costs (g so far, h
 * estimated to the goal, f their sum).
 */
public final class PathfinderNode
{
	public int x, y;
	public int parentX, parentY;
	public int g, h, f;
}
