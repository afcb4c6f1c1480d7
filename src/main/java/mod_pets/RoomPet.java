/*
 * A room avatar for a pet, built from an id, name and figure. serialize writes those with the
 * inherited avatar id and tile position, and the avatar key is the id prefixed with p.
 */
package mod_pets;

import org.obrarix.communication.ServerMessage;
import org.obrarix.rooms.instances.RoomAvatar;

/**
 * A pet standing in a room. Pets swim on water tiles (RoomAvatar.appendStatusString).
 */
public class RoomPet extends RoomAvatar {
    private final int id;
    private final String name;
    private final String figure;

    public RoomPet(int id, String name, String figure) {
        this.id = id;
        this.name = name;
        this.figure = figure;
    }

    /**
     * Ignores chat from other avatars, so a pet does not react to it.
     */
    @Override
    protected void onChatFromAvatar(RoomAvatar from, String text, boolean isShout) {
    }

    @Override
    public void serialize(ServerMessage msg) {
        msg.appendInt(id);
        msg.appendStr(name);
        msg.appendStr("");
        msg.appendStr(figure);

        msg.appendInt(avatarId);
        msg.appendInt(tile.x);
        msg.appendInt(tile.y);
        msg.appendStr(tile.height);
        msg.appendInt(4);
        msg.appendInt(2); // Pet.
    }

    /**
     * For id 7 the key is "p7".
     */
    @Override
    public String getAvatarKey() {
        return "p" + id;
    }
}
