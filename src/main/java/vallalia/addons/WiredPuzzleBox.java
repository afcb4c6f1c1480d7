/*
 * Pushable box: toggling it from one of the four orthogonally adjacent tiles moves it one tile
 * away from the user. It returns false with no user or a user who is not adjacent, and true
 * otherwise. When moveFloorItem accepts the move and the tile really changes, a slide packet is
 * broadcast so clients animate the box from its old tile and height.
 */
package vallalia.addons;

import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;

public class WiredPuzzleBox extends Item {
    @Override
    public boolean onToggle(RoomUser user, int instruction) {
        if (user == null) {
            return false;
        }

        RoomTile           tile              = this.getTile();
        RoomTile           toTile            = null;
        // The names follow the offsets: x+1 is front, x-1 is back, y+1 is left and y-1 is right.
        RoomTile           behindFront       = this.getRoom().getMap().getTile(tile.x + 1, tile.y);
        RoomTile           behindBack        = this.getRoom().getMap().getTile(tile.x - 1, tile.y);
        RoomTile           behindLeft        = this.getRoom().getMap().getTile(tile.x, tile.y + 1);
        RoomTile           behindRight       = this.getRoom().getMap().getTile(tile.x, tile.y - 1);

        if (user.getTile() != behindFront &&
            user.getTile() != behindBack && user.getTile() != behindLeft &&
            user.getTile() != behindRight) {
            return false;
        }

        // push the box to the tile opposite the user
        if (user.getTile() == behindFront) {
            toTile = behindBack;
        } else if (user.getTile() == behindBack) {
            toTile = behindFront;
        } else if (user.getTile() == behindLeft) {
            toTile = behindRight;
        } else if (user.getTile() == behindRight) {
            toTile = behindLeft;
        }

        // Captured before the move because moveFloorItem can give the box a new height at the
        // target.
        float oldZ = this.z;

        if (this.getRoom().moveFloorItem(this, toTile.x, toTile.y, this.rotation, null)) {
            // A successful call can still leave the tile unchanged; then no slide is sent, but the
            // toggle still counts as handled.
            if (this.getTile() == tile) {
                return true;
            } else { // item was moved
                ServerMessage msg = new ServerMessage(EServerMessage.SlideObjectBundle);
                {
                    msg.appendInt(tile.x);
                    msg.appendInt(tile.y);
                    msg.appendInt(toTile.x);
                    msg.appendInt(toTile.y);
                    msg.appendInt(1);
                    msg.appendInt(this.id);
                    msg.appendStr(oldZ);
                    msg.appendStr(this.z);
                    msg.appendInt(-1);
                }

                this.getRoom().broadcast(msg);
            }
        }

        // A move that moveFloorItem refuses also returns true.
        return true;
    }
}
