/*
 * Holds one session's inventory: the items its user owns with room_id 0, keyed by id. reload
 * refills the map from the database. addItem and removeItem change only the map, though addItem
 * can also save the item and removeItem tells the client.
 */
package org.obrarix.items;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

public final class ItemInventory 
{	
	private final Session session;
	/**
	 * LinkedHashMap keeps items in load and insertion order for getItems.
	 */
	private final Map<Integer, Item> items;
	private List<Item> newItems;	
	
	public ItemInventory(Session owner) {
		this.session = owner;
		this.items = new LinkedHashMap<Integer, Item>();
		this.newItems = new ArrayList<Item>(1);
	}
	
	public void clear() {
		this.items.clear();
	}
	
	public void reload() {
		this.clear();
		
		// room_id=0 selects items that are not placed in any room.
		DatabaseResult rs = ObraRix.getInstance().getDb().query("SELECT * FROM items WHERE owner_id="+this.session.getUser().id+" AND room_id=0");
		while(rs.row()) {
			Item i = Item.parse(rs);
			// Rows with an unknown definition parse to null and are skipped.
			if(i != null) 
				this.items.put(i.id, i);
		}		
		rs.release();
	}	
	
	public boolean containsItem(int id) {
		return this.items.containsKey(id);
	}
	
	public Item getItem(int id) {
		return this.items.get(id);
	}
	
	/**
	 * Ownership and roomId are set before storing, so a save with store=true writes the item as
	 * held in this inventory.
	 */
	public void addItem(Item i, boolean store) {
		i.ownerId = this.session.getUser().id;
		i.roomId = 0;
		this.items.put(i.id, i);
		if(store) {
			i.update();
		}
	}
	
	/**
	 * The client is told even when the id was not in the map.
	 */
	public void removeItem(int id) {
		this.items.remove(id);		
		ServerMessage update = new ServerMessage(EServerMessage.InventoryRemove);
		update.appendInt(id);
		this.session.send(update);	
	}
	
	public void refresh() {
		this.session.send(new ServerMessage(EServerMessage.InventoryUpdate));
	}
	
	public final Collection<Item> getItems() {
		// Live view of the map: later adds and removes show through it.
		return this.items.values();
	}
	
	public final List<Item> getNewItems() {
		return this.newItems;
	}
	
}
