/*
 * A bot's id, name, motto and figure, all fixed at construction.
 */
package org.obrarix.rooms.bots;

public final class Bot {
	public final int id;
	public final String name, motto, figure;

	public Bot(int id, String name, String motto, String figure) {
		this.id = id;
		this.name = name;
		this.motto = motto;
		this.figure = figure;
	}
}
