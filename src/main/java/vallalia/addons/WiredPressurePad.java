/*
 * Pressure pad whose temporary state is "1" while a user steps on it and "0" once a user steps
 * off; other avatar types leave the state alone.
 */
package vallalia.addons;

import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomAvatar;
import org.obrarix.rooms.instances.RoomUser;

public class WiredPressurePad extends Item {
    @Override
    public void onAvatarStepOn(RoomAvatar avatar) {
        if (avatar instanceof RoomUser) {
            this.setTempState("1");
        }

        // The state is set before the base handler on step-on and after it on step-off.
        super.onAvatarStepOn(avatar);
    }

    @Override
    public void onAvatarStepOff(RoomAvatar avatar) {
        super.onAvatarStepOff(avatar);

        if (avatar instanceof RoomUser) {
            this.setTempState("0");
        }
    }
}
