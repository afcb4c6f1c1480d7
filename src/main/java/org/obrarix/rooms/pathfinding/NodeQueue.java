package org.obrarix.rooms.pathfinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The open list of a search. pop() takes the node with the lowest f; of equal ones, the first
 * pushed.
 */
public final class NodeQueue
{
	private final List<PathfinderNode> nodes = new ArrayList<PathfinderNode>();

	public void push(PathfinderNode node)
	{
		this.nodes.add(node);
	}

	public PathfinderNode pop()
	{
		int best = 0;
		for (int i = 1; i < this.nodes.size(); i++)
		{
			if (this.nodes.get(i).f < this.nodes.get(best).f)
			{
				best = i;
			}
		}
		return this.nodes.remove(best);
	}

	public int size()
	{
		return this.nodes.size();
	}

	public PathfinderNode get(int index)
	{
		return this.nodes.get(index);
	}
}
