/*
 * Runs a wired effect either at once or after a delay, and builds its settings dialog for the room
 * owner. The delay joins the base settings in wrap and unwrap under the key "del". A call to
 * execute(user, delay) parks the user in a field and arms the item timeout. onTimeout later
 * flashes the item, runs the effect and drops the user.
 */
package vallalia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

/**
 * <h2>Wired Action</h2>
 * <p/>
 * <p>Wired Actions are executed when they are called upon by various events, such as WiredTriggers.</p>
 */

public abstract class WiredAction extends WiredItem {
    /**
     * Delay handed to setTimeout; when it is zero the trigger calls execute(user) directly instead
     * of going through the timeout.
     */
    private int delay;
    /**
     * User kept between the delayed execute call and onTimeout; it is reset to null after each
     * timeout and on room removal.
     */
    private RoomUser user;

    public abstract void execute(RoomUser user);
    protected abstract boolean requiresUser();

    @Override
    public void onRoomRemove(RoomInstance room) {
        super.onRoomRemove(room);
        user = null;
    }

    @Override
    protected void onWrap(JSONObject data) throws Exception {
        super.onWrap(data);

        // A zero delay is left out of the saved data, since the optional read in onUnwrap gives 0
        // for a missing key anyway.
        if (delay > 0) {
            data.put("del", delay);
        }
    }

    @Override
    protected void onUnwrap(JSONObject data) throws Exception {
        super.onUnwrap(data);
        delay = data.optInt("del");
    }

    protected void execute(RoomUser user, int delay) {
        this.user = user;
        setTimeout(delay);
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    protected void onTimeout() {
        // The effect runs when no user is needed, or when the parked user is still set and not
        // invalidated; otherwise the timeout passes without effect or flash.
        if (!requiresUser() || (user != null && !user.invalidated())) {
            flash();
            execute(user);
        }

        user = null;
    }

    /**
     * The list is empty unless this action requires a user; then it holds every trigger on the
     * same tile that does not supply one.
     */
    public List<WiredItem> getIncompatibleTriggers() {
        final List<WiredItem> incompatible = new ArrayList<WiredItem>(0);

        if (requiresUser()) {
            for (final Item item : this.getStackedItems()) {
                if (!(item instanceof WiredTrigger))
                    continue;

                final WiredTrigger trigger = (WiredTrigger)item;

                if (!trigger.suppliesUser()) {
                    incompatible.add(trigger);
                }
            }

            return incompatible;
        } else {
            return incompatible;
        }
    }

    @Override
    public ServerMessage serializeDialog() {
        final List<Item> selected = getSelectedItems();
        final List<WiredItem> conflicts = getIncompatibleTriggers();

        // The layout matches the condition dialog up to the interface value, followed by the
        // delay, the count and display ids of conflicting triggers, and an empty string.
        final ServerMessage msg = new ServerMessage(EServerMessage.WIRED_FURNI_ACTION);
        msg.appendBool(false);

        msg.appendInt(SELECT_LIMIT);
        msg.appendInt(selected.size());

        for (final Item item : selected) {
            msg.appendInt(item.id);
        }

        msg.appendInt(definition.displayId);

        msg.appendInt(id);
        msg.appendStr(getText());

        msg.appendInt(getParams().length);

        for (final int param : getParams()) {
            msg.appendInt(param);
        }

        msg.appendInt(getSelectionType());

        msg.appendInt(getInterface());
        msg.appendInt(delay);

        msg.appendInt(conflicts.size());

        for (final WiredItem item : conflicts) {
            msg.appendInt(item.definition.displayId);
        }

        msg.appendStr("");

        return msg;
    }
}
