/*
 * Single-character item flag codes; a definition's flag string is these characters run together,
 * and ItemDefinition.is matches them one at a time.
 */
package org.obrarix.items;

public interface EItemFlags 
{   
	public static final char
		FLOORITEM            = 'S',
		WALLITEM             = 'I',
		PASSIVEOBJECT        = 'P',
		CAN_SIT_ON_TOP       = 'C',
		CAN_LAY_ON_TOP       = 'B',
		CAN_STAND_ON_TOP     = 'O',
		CAN_STACK_ON_TOP     = '^',
		ALLOW_1X1_STACK_ONLY = 'X',
		SET_TILE_EFFECT      = '*',
		ALLOW_TRADE          = 'T',
		ALLOW_RECYCLE        = 'R',
		ALLOW_INVENTORYSTACK = 'Z',
		ALLOW_MARKETPLACE    = 'M';
}
