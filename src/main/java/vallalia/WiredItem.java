/*
 * Base for all wired pieces, holding the settings they share: a selection type, up to five
 * selected item ids, a text and a fixed-length parameter array. Settings are stored as JSON in the
 * item's data string. onRoomAdd parses that string through onUnwrap, saveSettings writes it back
 * through onWrap, and subclasses extend both hooks with their own keys. A trigger's selected ids
 * are also registered with the room, so selecting and clearing keep those registrations in step. A
 * room owner who toggles the item receives the dialog built by the subclass.
 */
package vallalia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.items.Item;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;

/**
 * <h2>Wired Item</h2>
 * <p/>
 * <p>A Wired Item is a juncture of the 'wiring' surrounding your room, classified as either a Trigger, Action or
 * Condition. These items are activated by any number of events, and their execution may or may not be dependant on
 * conditions.</p>
 */

public abstract class WiredItem extends Item {
    /**
     * Upper bound on selected items; selectItem ignores ids past it, and every dialog sends it to
     * the client.
     */
    public static final int SELECT_LIMIT = 5;

    private int selectionType;
    private List<Integer> selectedIds;
    private String text;
    private int[] params;
    /**
     * Alternates the temporary state written by flash, so successive flashes switch between "1"
     * and "0".
     */
    private boolean flashToggle;

    @Override
    public final void onRoomAdd(RoomInstance room) {
        flashToggle = false;
        parseData();
    }

    @Override
    public void onRoomRemove(RoomInstance room) {
        // Resets the stored settings to an empty JSON object and clears the selection, which drops
        // any trigger registrations before the id list is discarded.
        data = "{}";

        selectionType = 0;
        clearSelectedItems();
        selectedIds = null;

        text = null;
        params = null;
    }

    private void parseData() {
        selectedIds = new ArrayList<Integer>(0);

        if (data == null || data.isEmpty()) {
            data = "{}";
        }

        try {
            // Defaults first, so that data that fails to unwrap leaves no setting null.
            onUnwrap(new JSONObject());
            final JSONObject data = new JSONObject(this.data);
            onUnwrap(data);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSettings() {
        try {
            final JSONObject data = new JSONObject();
            onWrap(data);
            this.data = data.toString();
            System.out.println(this.data);
            requireDbUpdate();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    protected void onWrap(JSONObject data) throws Exception {
        // Selection type, ids and text are written only when set; for absent keys the optional
        // reads in onUnwrap return 0 or an empty string.
        if (this.selectionType != 0) {
            data.put("sel", selectionType);
        }

        if (selectedIds.size() > 0) {
            data.put("ids", selectedIds);
        }

        if (text.length() > 0) {
            data.put("txt", text);
        }

        if (params.length > 0) {
            data.put("prm", params);
        }
    }

    protected void onUnwrap(JSONObject data) throws Exception {
        selectionType = data.optInt("sel");

        JSONArray array = data.optJSONArray("ids");

        if (array != null) {
            for (int x = 0; x < array.length(); x++) {
                // Loaded ids go through selectItem, so the five-item limit and trigger
                // registration apply to them too.
                selectItem(array.getInt(x));
            }
        }

        text = data.optString("txt");
        // The length comes from the subclass, not from the stored array: with two params and "prm"
        // [3, 7, 9] the result is {3, 7}, because setParam ignores index 2.
        params = new int[this.getAmountOfParams()];

        array = data.optJSONArray("prm");

        if (array != null) {
            for (int x = 0; x < array.length(); x++) {
                setParam(x, array.getInt(x));
            }
        }
    }

    protected abstract int getInterface();

    protected abstract int getAmountOfParams();

    // Parameter data

    public final int[] getParams() {
        return params;
    }

    public final int getParam(int param) {
        // An index out of range reads as 0 instead of throwing.
        if (param < 0 || param >= params.length) {
            return 0;
        }

        return params[param];
    }

    public final void setParam(int param, int value) {
        if (param < 0 || param >= params.length) {
            return;
        }

        params[param] = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    // Selection data

    public final int getSelectionType() {
        return selectionType;
    }

    public final void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public final void clearSelectedItems() {
        // Registrations are removed only for ids that still resolve to an item, because
        // getSelectedItems skips those that do not.
        if (this instanceof WiredTrigger) {
            for (final Item item : getSelectedItems()) {
                getRoom().removeTrigger(item.id, (WiredTrigger) this);
            }
        }

        selectedIds.clear();
    }

    public final void selectItem(int itemId) {
        // Only the count is checked, so the same id can be selected more than once.
        if (selectedIds.size() >= SELECT_LIMIT)
            return;

        selectedIds.add(itemId);

        if (this instanceof WiredTrigger) {
            getRoom().addTrigger(itemId, (WiredTrigger) this);
        }
    }

    public final List<Item> getSelectedItems() {
        final List<Item> items = new ArrayList<Item>(1);

        // Ids that no longer resolve to an item in the room are skipped, so the result can be
        // shorter than the stored list.
        for (int itemId : selectedIds) {
            final Item item = getRoom().getItem(itemId);

            if (item == null)
                continue;

            items.add(item);
        }

        return items;
    }

    public final List<Item> getStackedItems() {
        return getRoom().getFloorItemsOnTileSimple(x, y);
    }

    @Override
    public final boolean onToggle(RoomUser user, int instruction) {
        // Only a user with room-owner rights is sent the settings dialog; the method returns false
        // in every case.
        if (user != null && user.hasRoomOwner) {
            user.getSession().send(serializeDialog());
        }

        return false;
    }

    public final void flash() {
        setTempState(flashToggle ? "0" : "1");
        flashToggle = !flashToggle;
    }

    protected abstract ServerMessage serializeDialog();
}
