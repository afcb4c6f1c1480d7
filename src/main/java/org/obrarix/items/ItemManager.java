package org.obrarix.items;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

public final class ItemManager 
{
	private static final ItemManager instance = new ItemManager();
	private final Map<Integer, ItemDefinition> definitions = new ConcurrentHashMap<Integer, ItemDefinition>();
	
	public static ItemManager getInstance() {
		return instance;
	}
	
	/**
	 * Reads every definition anew. Modules register their item classes first, so that each
	 * definition finds its class.
	 */
	public void loadDefinitions() {
		this.definitions.clear();
		DatabaseResult rs = ObraRix.getInstance().getDb().query("SELECT * FROM item_definitions");
		while(rs.row()) {
			ItemDefinition def = ItemDefinition.parse(rs);
			this.definitions.put(def.id, def);
		}
		rs.release();
	}
	
	/**
	 * @return the definition, or null for an unknown id.
	 */
	public ItemDefinition getDefinition(int id) {
		return this.definitions.get(id);
	}
	
	public List<Item> getItemsForRoom(int roomId) {
		List<Item> items = new ArrayList<Item>();
		DatabaseResult rs = ObraRix.getInstance().getDb().query("SELECT * FROM items WHERE room_id = ?", roomId);
		while(rs.row()) {
			Item i = Item.parse(rs);
			if(i != null)
				items.add(i);
		}
		rs.release();
		return items;
	}
	
	/**
	 * Inserts the item as a new row and gives it the id that the row got.
	 */
	public void storeItem(Item i) {
		i.id = ObraRix.getInstance().getDb().insert(
				"INSERT INTO items (owner_id, room_id, definition_id, x, y, z, rotation, wallposition, state, data) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				i.ownerId, i.roomId, i.definition.id, i.x, i.y, i.z, i.rotation, i.wallPosition,
				i.state == null ? "" : i.state, i.data == null ? "" : i.data);
	}
}
