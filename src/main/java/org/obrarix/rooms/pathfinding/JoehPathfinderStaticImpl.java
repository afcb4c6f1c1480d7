/*
 * A* search over a RoomMap using four-way moves, with a NodeQueue frontier and a list of expanded
 * nodes. Neighbours are dropped when off the grid, occupied, refused by allowedStates, or beyond
 * the climb and drop limits from the current tile. On reaching the goal, the expanded list is
 * pruned in place to the parent chain, start first and goal last. An empty list comes back when
 * the goal is unreachable or over 2500 nodes were expanded.
 */
package org.obrarix.rooms.pathfinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.util.FlagsUtil;

public final class JoehPathfinderStaticImpl
{
	/**
	 * The heuristic weights Chebyshev distance by this factor; the cycle limit caps expanded
	 * nodes.
	 */
	private static final int HEURISTIC_ESTIMATE = 2;
	private static final int MAX_CYCLE_LIMIT = 2500;
	
	/**
	 * Four orthogonal (dx, dy) offsets, so paths never move diagonally.
	 */
	private static final byte[][] DIRECTION =
	{
		{  0, -1 },
		{  1, 0 },
		{  0, 1 },
		{ -1, 0 }
	};
	
	public static List<PathfinderNode> findPath(int startX, int startY, int endX, int endY, RoomMap map, float maxAscend, float maxDescend, byte allowedStates)
	{
		PathfinderNode parent = new PathfinderNode();
		parent.x = startX;
		parent.y = startY;
		// The start links to itself, ending the parent chain.
		parent.parentX = startX;
		parent.parentY = startY;
		parent.h = HEURISTIC_ESTIMATE;
		parent.f = parent.h;
		parent.g = 0;

		List<PathfinderNode> listClosed = new ArrayList<PathfinderNode>();
		NodeQueue listOpen = new NodeQueue();

		listOpen.push(parent);

		PathfinderNode newNode;

		boolean pathFound = false;

		while (listOpen.size() > 0)
		{
			parent = listOpen.pop();

			if (parent.x == endX && parent.y == endY)
			{
				pathFound = true;
				listClosed.add(parent);
				break;
			}
			
			if (listClosed.size() > MAX_CYCLE_LIMIT)
			{
				break;
			}

			for (int i = 0; i < 4; i++)
			{
				newNode = new PathfinderNode();
				newNode.x = parent.x + JoehPathfinderStaticImpl.DIRECTION[i][0];
				newNode.y = parent.y + JoehPathfinderStaticImpl.DIRECTION[i][1];

				RoomTile tile = map.getTile(newNode.x, newNode.y);

				if (tile == null || tile.hasAvatar)
				{
					continue;
				}

				if (!FlagsUtil.isSet(allowedStates, tile.state))
				{
					continue;
				}
				
				RoomTile parentTile = map.getTile(parent.x, parent.y);
				
				// With maxAscend 1.5 and maxDescend 4 from height 1, a neighbour at 3 is refused
				// (1 + 1.5 < 3) and one at 0 is accepted.
				if (parentTile.height - maxDescend > tile.height)
				{
					continue;
				}

				if (parentTile.height + maxAscend < tile.height)
				{
					continue;
				}

				int newG = parent.g + 1;
				int listIndex = -1;

				for (int j = 0; j < listOpen.size(); j++)
				{
					PathfinderNode curNode = listOpen.get(j);

					if (curNode.x == newNode.x && curNode.y == newNode.y)
					{
						listIndex = j;
						break;
					}
				}

				// Every move costs 1, so an open entry with equal or lower g is kept and this node
				// is dropped.
				if (listIndex != -1 && listOpen.get(listIndex).g <= newG)
				{
					continue;
				}

				listIndex = -1;

				for (int j = 0; j < listClosed.size(); j++)
				{
					PathfinderNode curNode = listClosed.get(j);

					if (curNode.x == newNode.x && curNode.y == newNode.y)
					{
						listIndex = j;
						break;
					}
				}

				// Likewise an expanded node reached at no greater cost is not reopened.
				if (listIndex != -1 && listClosed.get(listIndex).g <= newG)
				{
					continue;
				}

				newNode.parentX = parent.x;
				newNode.parentY = parent.y;
				newNode.g = newG;

				int xD1 = parent.x - endX;
				int xD2 = startX - endX;
				int yD1 = parent.y - endY;
				int yD2 = startY - endY;

				// For newNode (3,5) and goal (10,10), h is 2 times max(7,5), which is 14.
				newNode.h = HEURISTIC_ESTIMATE * Math.max(Math.abs(newNode.x - endX), Math.abs(newNode.y - endY));
				// Tie-breaker from the cross product of parent-to-goal and start-to-goal, scaled
				// by 0.001 and truncated: parent (2,5), start (0,0), goal (10,10) gives 30, adding
				// 0; it adds 1 only once the product reaches 1000.
				newNode.h += (int) (Math.abs(xD1 * yD2 - xD2 * yD1) * 0.001);
				newNode.f = newNode.g + newNode.h;

				listOpen.push(newNode);
			}

			listClosed.add(parent);
		}
		
		if (pathFound)
		{
			PathfinderNode topNode = listClosed.get(listClosed.size() - 1);

			// Walking backwards from the goal, any node that is not the current node's parent is
			// removed and a match becomes the current node, leaving only the path.
			for (int j = listClosed.size() - 1; j >= 0; j--)
			{
				PathfinderNode pNode = listClosed.get(j);

				if (topNode.parentX != pNode.x || topNode.parentY != pNode.y)
				{
					if (j != listClosed.size() - 1)
					{
						listClosed.remove(j);
					}
					else
					{
						topNode = pNode;
					}
				}
				else
				{
					topNode = pNode;
				}
			}
			
			return listClosed;
		}

		return Collections.emptyList();
	}
}
