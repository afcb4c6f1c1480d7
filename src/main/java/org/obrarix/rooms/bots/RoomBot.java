/*
 * Presents a Bot record as a room avatar, serializing its identity, then its avatar id, tile and a
 * type marker, and keying it by the bot's id.
 */
package org.obrarix.rooms.bots;

import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomAvatar;

public class RoomBot extends RoomAvatar {
	
	private Bot bot;
	
	public RoomBot(Bot bot) {
		this.bot = bot;
	}
	
	public Bot getInfo() {
		return bot;
	}
	
	@Override
	protected void onChatFromAvatar(RoomAvatar from, String text, boolean isShout) {
		
	}
	
	@Override
	public void serialize(ServerMessage msg) {
		msg.appendInt(bot.id);
		msg.appendStr(bot.name);
		msg.appendStr(bot.motto);
		msg.appendStr(bot.figure);
		
		msg.appendInt(avatarId);
		msg.appendInt(tile.x);
		msg.appendInt(tile.y);
		msg.appendStr(tile.height);
		msg.appendInt(4); // Bot.
		msg.appendInt(3);
	}
	
	@Override
	public String getAvatarKey() {
		// For example, bot id 12 gives the key b12.
		return "b" + bot.id;
	}
}
