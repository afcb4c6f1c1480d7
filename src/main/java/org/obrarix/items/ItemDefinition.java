/*
 * Holds the data shared by every item of one type and builds the instances. parse fills the fields
 * from a definitions row and resolves the implementation class by name through ItemImplRegistry.
 * newInstance creates that class, or GenericItem if there is none or creation fails, and links the
 * new item back to this definition.
 */
package org.obrarix.items;

import org.obrarix.core.Logger;
import org.obrarix.storage.DatabaseResult;

public final class ItemDefinition 
{
	
	public int id, displayId, inventoryType;
	public String sprite, color;
	public byte length, width;
	public float height;
	// we also append the T flag, to indicate that the item is tradeable by default.
	// all instances of an item share this definition!
	private char[] flags;
	private Class<? extends Item> implClass;
	public String data, name, description;
	
	public char getType() {
		// The appended trade flag keeps the array non-empty; the first flag is upper-cased and
		// returned lower-case, so 'S' gives 's'.
		return Character.toLowerCase(flags[0]);
	}
	
	public boolean is(char type) {
		for(int i=0; i< flags.length; i++) {
			if(flags[i]==type)
				return true;
		}
		return false;
	}
	
	public final static ItemDefinition parse(DatabaseResult rs) {
		ItemDefinition n = new ItemDefinition();		
		n.id = rs.getInt("id");
		n.sprite = rs.getString("sprite");
		n.displayId = rs.getInt("sprite_id");
		n.inventoryType = rs.getInt("inventorytype");
		n.color = rs.getString("color");
		n.length = rs.getByte("length");
		n.width = rs.getByte("width");
		n.height = rs.getFloat("height");
		// Upper-casing makes lowercase database flags match the EItemFlags letters: "sc" becomes
		// "SCT".
		n.flags =  (rs.getString("flags")+ EItemFlags.ALLOW_TRADE).toUpperCase().toCharArray();
		n.name = rs.getString("name");
		n.description = rs.getString("description");
		n.loadImplClass(rs.getString("class"));
		n.data = rs.getString("data");
		return n;
	}
	
	/**
	 * An empty or missing class name leaves implClass null silently; a name that is not registered
	 * logs a warning first.
	 */
	private void loadImplClass(String from) {
		implClass = null;
		if(from != null && from.length() > 0) {
			implClass = ItemImplRegistry.get().lookup(from);
			if(implClass == null) {
				Logger.getInstance().warning(ItemDefinition.class.getSimpleName(),String.format(
						"Implementation '%s' is not in the registry, any missing modules? Falling back to GenericItem.",
						from));
			}
		}
	}
	
	public Class<? extends Item> getImplClass() {
		return implClass;
	}
	
	public Item newInstance() {
		Item i = null;
		
		if(this.implClass != null) {
			// Creation errors are printed and fall through to the GenericItem fallback.
			try { i = this.implClass.newInstance(); } 
			catch(Exception e) { e.printStackTrace();}
		}
		if(i == null) { i = new GenericItem(); } // /fallback
		i.definition = this;	
		return i;
	}
}
