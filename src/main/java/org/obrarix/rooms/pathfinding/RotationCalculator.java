package org.obrarix.rooms.pathfinding;

public final class RotationCalculator
{
	/**
	 * The direction from (x1, y1) to (x2, y2), to the nearest of eight: 0 is -y, 2 is +x, 4 is +y,
	 * 6 is -x, and the odd numbers the diagonals between them.
	 */
	public static byte calculateDirection(int x1, int y1, int x2, int y2)
	{
		double degrees = Math.toDegrees(Math.atan2(x2 - x1, y1 - y2));
		return (byte) (((int) Math.round(degrees / 45) + 8) % 8);
	}

	/**
	 * The direction of a step to a neighbouring tile.
	 */
	public static byte calcAvatarMoveDirection(int x1, int y1, int x2, int y2)
	{
		return calculateDirection(x1, y1, x2, y2);
	}
}
