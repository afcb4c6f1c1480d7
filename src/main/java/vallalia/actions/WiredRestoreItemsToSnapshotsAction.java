/*
 * Captures and restores the state, rotation and position of selected items. updateSnapshots
 * records the fields enabled by the three flag parameters into an in-memory list and persists it
 * through saveSettings. onWrap serialises that list under "mem" as one array per item, and
 * onUnwrap rebuilds it. execute writes the enabled fields back onto each snapshotted item that is
 * still selected, broadcasts an update and a slide packet for each one, and then rebuilds the
 * floor map. The list is created only in onUnwrap, so settings must be unwrapped before
 * updateSnapshots or execute use it.
 */
package vallalia.actions;

import java.util.ArrayList;
import java.util.List;

import vallalia.WiredAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomUser;

public class WiredRestoreItemsToSnapshotsAction extends WiredAction {
    /**
     * Each PARAM_ constant indexes the params, and a value of 1 enables that field for both
     * capture and restore.
     */
    public static final int PARAM_STATE      = 0;
    public static final int PARAM_ROTATION   = 1;
    public static final int PARAM_POSITION   = 2;

    /**
     * Holds one entry per item selected at the last updateSnapshots call, in selection order; it
     * stays null until onUnwrap runs.
     */
    private List<ItemSnapshot> snapshots;

    @Override
    protected int getInterface() {
        return 3;
    }

    @Override
    protected int getAmountOfParams() {
        return 3;
    }

    @Override
    public boolean requiresUser() {
        return false;
    }

    @Override
    public void execute(RoomUser user) {
        List<Item> selected = this.getSelectedItems();

        // Iterates the snapshots rather than the selection, so items selected after the last
        // capture are left untouched.
        for (ItemSnapshot snapshot : this.snapshots) {
            Item item = this.getRoom().getItem(snapshot.itemId);

            // Snapshots whose item has since been deselected are skipped.
            if (selected.contains(item)) {
                // The old coordinates are kept so the slide packet can animate from the previous
                // spot.
                int    oldX = item.x;
                int    oldY = item.y;
                float  oldZ = item.z;

                // The flags are read again at restore time, separately from the flags in force at
                // capture.
                if (this.getParam(PARAM_STATE) == 1) {
                    item.state = snapshot.state;
                }

                if (this.getParam(PARAM_ROTATION) == 1) {
                    item.rotation = snapshot.rotation;
                }

                if (this.getParam(PARAM_POSITION) == 1) {
                    item.x = snapshot.x;
                    item.y = snapshot.y;
                    item.z = snapshot.z;
                }

                ServerMessage msg = new ServerMessage(EServerMessage.ObjectUpdate);
                msg.appendObject(item);
                this.getRoom().broadcast(msg);

                // reuse the message for the move packet
                msg.init(EServerMessage.SlideObjectBundle);
                {
                    // Slide layout: from x and y, to x and y, a count of 1, the item id, from and
                    // to heights as strings, then -1. Moving from (3,4) to (5,4) sends 3, 4, 5, 4,
                    // 1, and so on. The packet is sent even with the position flag off, with equal
                    // from and to values.
                    msg.appendInt(oldX);
                    msg.appendInt(oldY);
                    msg.appendInt(item.x);
                    msg.appendInt(item.y);
                    msg.appendInt(1);
                    msg.appendInt(item.id);
                    msg.appendStr(oldZ);
                    msg.appendStr(item.z);
                    msg.appendInt(-1);
                }
                // init is called only after the first broadcast, so the update packet goes out
                // before its contents are replaced.
                this.getRoom().broadcast(msg);
            }
        }

        // Runs once after all items change, so heights and walkability reflect the restored
        // positions.
        this.getRoom().rebuildFloorMap();
    }

    public void updateSnapshots() {
        // Clearing first means each capture replaces the previous snapshot set instead of
        // extending it.
        this.snapshots.clear();

        for (Item item : this.getSelectedItems()) {
            ItemSnapshot snapshot = new ItemSnapshot();
            {
                snapshot.itemId = item.id;
                if (this.getParam(PARAM_STATE) == 1) {
                    snapshot.state = item.state;
                }

                if (this.getParam(PARAM_ROTATION) == 1) {
                    snapshot.rotation = item.rotation;
                }

                if (this.getParam(PARAM_POSITION) == 1) {
                    snapshot.x = item.x;
                    snapshot.y = item.y;
                    snapshot.z = item.z;
                }
            }

            this.snapshots.add(snapshot);
        }

        // Persists the new snapshots straight away so they survive a reload through onWrap.
        this.saveSettings();
    }

    @Override
    protected void onWrap(JSONObject data) throws Exception {
        super.onWrap(data);

        List<JSONArray> arrays = new ArrayList<>(5);
        {
            for (ItemSnapshot snapshot : this.snapshots) {
                JSONArray array = new JSONArray();
                {
                    // The order is fixed as id, x, y, z, rotation, state; onUnwrap reads the same
                    // indexes, so both must change together.
                    array.put(snapshot.itemId);
                    array.put(snapshot.x);
                    array.put(snapshot.y);
                    array.put(snapshot.z);
                    array.put(snapshot.rotation);
                    array.put(snapshot.state);
                }

                arrays.add(array);
            }
        }

        data.put("mem", arrays);
    }

    @Override
    protected void onUnwrap(JSONObject data) throws Exception {
        super.onUnwrap(data);

        // The list is always replaced, so a missing "mem" key yields an empty list rather than
        // null.
        this.snapshots = new ArrayList<>(5);

        JSONArray arrays = data.optJSONArray("mem");
        if (arrays != null) {
            for (int x = 0; x < arrays.length(); x++) {
                ItemSnapshot snapshot = new ItemSnapshot();
                {
                    // Entries that are not arrays are skipped; missing fields inside an array fall
                    // back to the JSON library's opt defaults.
                    JSONArray array = arrays.optJSONArray(x);
                    if (array != null) {
                        snapshot.itemId    = array.optInt(0);
                        snapshot.x         = array.optInt(1);
                        snapshot.y         = array.optInt(2);
                        snapshot.z         = (float) array.optDouble(3);
                        // The cast to byte keeps only the low eight bits of the stored rotation.
                        snapshot.rotation  = (byte)  array.optInt(4);
                        snapshot.state     = array.optString(5);

                        this.snapshots.add(snapshot);
                    }
                }
            }
        }
    }

    /**
     * A plain mutable record; fields not enabled at capture stay at Java defaults (0, 0.0f, null).
     */
    private final class ItemSnapshot {
        public int     itemId;
        public int     x;
        public int     y;
        public float   z;
        public byte    rotation;
        public String  state;
    }
}
