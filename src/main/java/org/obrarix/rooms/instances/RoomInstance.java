package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mod_teleporter.TeleporterItem;

import vallalia.WiredTrigger;
import vallalia.WiredTriggerEntry;

import org.obrarix.communication.EServerMessage;
import org.obrarix.communication.ServerMessage;
import org.obrarix.core.DynamicObject;
import org.obrarix.events.Event;
import org.obrarix.items.EItemFlags;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomModel;
import org.obrarix.rooms.pathfinding.JoehPathfinderStaticImpl;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.Session;
import org.obrarix.util.SecurityUtil;

/*
 * Class: RoomInstance
 * 
 * Description:
 * A room model that has been loaded into memory.
 * 
 */
public final class RoomInstance extends DynamicObject {
    
    public static final int PULSE_INTERVAL = 470; // ~.47 seconds per pulse
    
    public static final Event onLoad = new Event("RoomInstance.OnLoad"),
                              onUnload = new Event("RoomInstance.OnUnload"),
                              onSessionEnter = new Event("RoomInstance.OnSessionEnter"),
                              onSessionExit = new Event("RoomInstance.OnSessionExit"),
                              onPulseBegin = new Event("RoomInstance.OnPulseBegin"),
                              onPulseEnd = new Event("RoomInstance.OnPulseEnd");
    
    private final Room info;
    private final RoomModel model;
    private final RoomMap map;
    private int workerIndex;
    private int idleTimer;
    private boolean unloading;
    private final ConcurrentHashMap<Integer, Long> bans;
    private final ConcurrentHashMap<Integer, String> rights;
    private final ConcurrentHashMap<Integer, Item> items;
    private final List<WiredTriggerEntry> triggers;
    private int avatarIdCounter;
    private final ConcurrentHashMap<String, RoomAvatar> avatars;
    private final ConcurrentHashMap<Integer, RoomUser> users;
    
    /**
     * Create a new room instance. 
     * 
     * @param info The room's meta information.
     * @param model The room's model, must not be null.
     */
    public RoomInstance(Room info, RoomModel model) {
        this.info = info;
        this.model = model;
        // The map comes from the model, so model must not be null.
        this.map = model.createMap();
        this.workerIndex = -1;
        this.idleTimer = 0;
        this.unloading = false;
        this.bans = new ConcurrentHashMap<Integer, Long>(0);
        this.rights = new ConcurrentHashMap<Integer, String>(0);
        this.items = new ConcurrentHashMap<Integer, Item>();
        this.triggers = new ArrayList<WiredTriggerEntry>(0);
        this.avatarIdCounter = 0;
        this.avatars = new ConcurrentHashMap<String, RoomAvatar>();
        this.users = new ConcurrentHashMap<Integer, RoomUser>();
    }
    
    /**
     * Load all room items, rights, and layout into the instance.
     */
    public void load() throws Exception {
        // Clear existing room information
        this.bans.clear();
        this.rights.clear();
        
        // Load room rights
        this.rights.putAll(RoomManager.getInstance().getRightsForRoom(this.info.id));
        
        // Clear item/LUT related structures
        this.items.clear();
        this.triggers.clear();
        
        // Load from the item database
        for(Item item : ItemManager.getInstance().getItemsForRoom(this.info.id)) {
            item.setRoom(this);
            this.items.put(item.id, item);
        }
        
        // Build the layout and place items
        this.rebuildFloorMap();
        
        // onLoad fires only after rights, items and the floor map are in place.
        RoomInstance.onLoad.fire(this);
    }
    
    /**
     * Unloads the room. This will kick all users out, release resources, and
     * update the database for any items that have changed. 
     */
    public void unload() {
        // Once unloading is set, addSession and removeSession return early for the rest of this
        // instance's life. That includes any removal triggered while users are kicked below.
        if(this.unloading) {
            return;
        }
        this.unloading = true;
        RoomInstance.onUnload.fire(this);
        
         // Remove users
        for(RoomUser user : this.users.values()) {
            user.getSession().kickFromRoom();
        }
        
         // Clear structures
        this.users.clear();
        this.avatars.clear();
        this.rights.clear();
        this.bans.clear();
        
         // Store user count if it needs to be fixed
        if(this.info.usersNow > 0) {
            this.info.usersNow = 0;
            this.info.saveUserCount();
        }
        
         // Store dirty items
        for(Item item : this.items.values()) {
            if(item.requiresDbUpdate()) {
                item.update();
            }
        }
        this.items.clear();
    }
    
    /**
     * Spawn an avatar onto the room, starting on a given tile.
     * 
     * @param avatar The avatar.
     * @param tile The avatar's starting tile.
     */
    public void spawnAvatar(RoomAvatar avatar, RoomTile tile) {
        // A null tile makes this a silent no-op, and the avatar is never registered.
        if(tile == null) return;
        avatar.tile = tile;
        // Avatar IDs start at 0 and only count up within this instance, so they repeat between
        // rooms.
        avatar.avatarId = this.avatarIdCounter++;
        avatar.setRoom(this);
        this.avatars.put(avatar.getAvatarKey(), avatar);
        
        ServerMessage msg = new ServerMessage(EServerMessage.Users);
        msg.appendInt(1);
        msg.appendObject(avatar);
        this.broadcast(msg);
        avatar.refresh(true);
    }
    
    /**
     * Remove an avatar.
     * 
     * @param avatar The avatar to remove.
     */
    public void removeAvatar(RoomAvatar avatar) {
        avatar.getTile().stepOff(avatar);
        avatar.invalidate();
        avatar.setRoom(null);
        
        this.avatars.remove(avatar.getAvatarKey());
        
        ServerMessage msg = new ServerMessage(EServerMessage.UserRemove);
        msg.appendStr(avatar.avatarId);
        this.broadcast(msg);
    }
    
    /**
     * Retrieve and avatar by its key or null if not found.
     * 
     * @param avatarKey The key.
     * @return The avatar or null.
     */
    public RoomAvatar getAvatarByAvatarKey(String avatarKey) {
        return this.avatars.get(avatarKey);
    }
    
    /**
     * Retrieve an avatar by its ID or null if not found. Avatar the IDs for this
     * method are NOT unique between rooms.
     * 
     * @param avatarId The avatar ID.
     * @return The avatar or null.
     */
    public RoomAvatar getAvatarByAvatarId(int avatarId) {
        for(RoomAvatar avatar : this.avatars.values()) {
            if(avatar.avatarId == avatarId) {
                return avatar;
            }
        }
        return null;
    }
    
    /**
     * Retrieve a user by his/her ID or null if not found.
     * 
     * @param userId User's ID.
     * @return The avatar corresponding to the given ID or null.
     */
    public RoomUser getUserByUserId(int userId) {
        return this.users.get(userId);
    }
    
    /**
     * Retrieve a user by username or null if not found.
     * 
     * @param username The username.
     * @return The corresponding avatar or null.
     */
    public RoomUser getUserByUsername(String username) {
        // Usernames are compared without case, by a linear scan of all users.
        for(RoomUser user : this.users.values()) {
            if(user.getInfo().username.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }
    
    /**
     * Get the first avatar what is or could be standing on the given tile. If
     * there are multiple avatars on a tile, there is no guarantee as to which
     * one is actually returned.
     * 
     * @param tile The tile.
     * @return An avatar or null if nobody was standing/moving on the tile.
     */
    public RoomAvatar getAvatarOnTile(RoomTile tile) {
        for(RoomAvatar avatar : this.avatars.values()) {
            if(avatar.tile == tile) {
                return avatar;
            }
        }
        return null;
    }
    
    /**
     * Creates a new RoomUser for this room instance and the given session.
     * 
     * @param session The session.
     * @return The new RoomUser or null if one could not be created.
     */
    public RoomUser addSession(Session session) {
        if(this.unloading) {
            return null; 
        }
        
        // A user ID already present in the room is refused, so one account cannot enter twice.
        if(this.users.containsKey(session.getUser().id)) {
            return null;
        }
        
         // Create user
        RoomUser user = new RoomUser(session);
        
         // Authenticated teleporter?
        RoomTile spawn = null;
        if(session.authenticatedTeleporterId == 0) { // door
            spawn = this.map.getDoor();
            user.headRotation = user.bodyRotation = this.model.doorRotation;
        }
        else { // warp
            // A non-zero teleporter ID must name an item in this room, otherwise entry is refused.
            // That item is cast to TeleporterItem.
            Item tele = this.getItem(session.authenticatedTeleporterId);
            if(tele == null) {
                return null;
            }
            spawn = tele.getTile();
            user.headRotation = user.bodyRotation = tele.rotation;
            ((TeleporterItem)tele).arriveUser(user);
        }
        
         // Check to see if the user should have room rights
        if(this.info.isGuestRoom()) {
            boolean isAnyRoomOwner = user.getInfo().rights.contains("fuse_is_any_room_owner");
            user.hasRoomOwner = isAnyRoomOwner || user.getInfo().id == this.info.ownerId;
            user.hasRoomRights = user.hasRoomOwner || this.rights.containsKey(user.getInfo().id);
            if(user.hasRoomRights) {
                user.addStatus("flatctrl", user.hasRoomOwner ? "useradmin" : null);
            }
        }
        
         // Set user and spawn
        this.users.put(user.getInfo().id, user);
        this.spawnAvatar(user, spawn);
        RoomInstance.onSessionEnter.fire(this, session);
        
         // Update the room's user count
        synchronized(this.info) {
            this.info.usersNow = this.users.size();
            this.info.saveUserCount();
        }
        return user;
    }
    
    /**
     * Remove user associated with the given session.
     * 
     * @param session The session.
     */
    public void removeSession(Session session) {
        if(this.unloading) {
            return;
        }
        
        RoomUser user = this.users.remove(session.getUser().id);
        if(user != null) {
            this.removeAvatar(user);
            RoomInstance.onSessionExit.fire(this, session);
            
             // Update the room's user count
            synchronized(this.info) {
                this.info.usersNow = this.users.size();
                this.info.saveUserCount();
            }
        }
    }
    
    /**
     * Sends a message to all users in the room with room rights that somebody
     * is at the door, asking for entry.
     * 
     * @param ringing The user ringing the doorbell.
     * @return If anyone answered or not.
     */
    public boolean ringDoorbell(Session ringing) {
        boolean heard = false;
        ServerMessage msg = null;
        for(RoomUser user : this.users.values()) {
            if(user.hasRoomRights) {
                // The message is built once, on the first rights holder, and the same instance is
                // sent to each. If nobody present has rights, false is returned and nothing is
                // sent.
                if(msg == null) {
                    msg = new ServerMessage(EServerMessage.Doorbell);
                    msg.appendStr(ringing.getUser().username);
                }
                user.getSession().send(msg);
                heard = true;
            }
        }
        return heard;
    }
    
    /**
     * Broadcasts a ServerMessage to all users currently in the room.
     * 
     * @param msg The message to broadcast.
     */
    public void broadcast(ServerMessage msg) {
        if(!this.users.isEmpty()) {
            for(RoomUser user : this.users.values()) {
                user.getSession().send(msg);
            }
        }
    }
    
    /**
     * Bans a userID for a given amount of seconds. If the userID is already
     * banned, the old ban is overwritten. 
     * 
     * @param userId The user ID to ban.
     * @param seconds The length of time in seconds.
     */
    public void addUserBan(int userId, int seconds) {
        // The long multiplier keeps large durations from overflowing int. For example, 3600
        // seconds adds 3,600,000 ms to the current time.
        long expireTime = System.currentTimeMillis() + (seconds * 1000L);
        this.bans.put(userId, expireTime);
    }
    
    /**
     * Removes a ban if one exists against the given user ID.
     * 
     * @param userId The user ID.
     */
    public void removeUserBan(int userId) {
        this.bans.remove(userId);
    }
    
    /**
     * Checks to see if a user is banned. Banned users are automatically cleared
     * from the list of bans if they have expired. 
     * 
     * @param userId The user ID to check.
     * @return If the user is banned or not.
     */
    public boolean userIsBanned(int userId) {
        // Expired bans are removed lazily, only when they are checked here.
        Long expireTime = this.bans.get(userId);
        if(expireTime != null) {
            if(System.currentTimeMillis() < expireTime) {
                return true;
            }
            else {
                this.removeUserBan(userId);
            }
        }
        return false;
    }
    
    /**
     * Add room rights to a user, specified by the userId. The rights will be
     * persisted to the database. 
     * 
     * @param userId The user ID to give rights.
     * @param username The username to associate the ID with, saved to the
     * database for display purposes.
     * @return If the user was given rights successfully.
     */
    public boolean addUserRights(int userId, String username) {
        // Granting rights that already exist returns false without touching the database.
        if(this.rights.containsKey(userId)) {
            return false;
        }
        this.rights.put(userId, username);
        
        RoomManager.getInstance().addRoomRights(
            this.info.id,
            userId
        );
        
        return true;
    }
    
    /**
     * Removes room rights from a user, specified by user ID. The removal of 
     * rights will be persisted to the database. 
     * 
     * @param userId The user ID to take rights.
     * @return If the user had rights or not.
     */
    public boolean removeUserRights(int userId) {
        if(!this.rights.containsKey(userId)) {
            return false;
        }
        this.rights.remove(userId);
        
        RoomManager.getInstance().removeRoomRights(
            this.info.id,
            userId
        );
        
        return true;
    }
    
    /**
     * Check to see if the given userId has room rights.
     * 
     * @param userId The user ID to check.
     * @return If the userId has room rights.
     */
    public boolean userHasRights(int userId) {
        return this.rights.containsKey(userId);
    }
    
    /**
     * Rebuilds the map structure. 
     */
    public void rebuildFloorMap() {
        this.map.reset();
        for(Item item : this.items.values()) {
            if(item.is(EItemFlags.FLOORITEM)) {
                this.map.applyFloorItem(item);
            }
        }
        
        // The door tile is forced to state 1 and the model's door height after all floor items are
        // applied, so furniture on the door tile cannot change it.
        RoomTile door = this.map.getDoor();
        door.state = RoomTile.OPEN;
        door.height = this.map.getModel().doorZ;
    }
    
    /**
     * Retrieve an item by its ID. 
     * 
     * @param itemId The item ID.
     * @return The Item or null if not found.
     */
    public Item getItem(int itemId) {
        return this.items.get(itemId);
    }
    
    /** 
     * Retrieve a list of items within the room that have the 
     * given behavior flag.
     * @param behaviorFlag The behavior flag.
     * @return A list of items with the given behavior flag.
     */
    public List<Item> getItems(char behaviorFlag) {
        List<Item> items = new ArrayList<Item>();
        for(Item item : this.items.values()) {
            if(item.is(behaviorFlag)) {
                items.add(item);
            }
        }
        return items;
    }
    
    /**
     * Retrieves all floor items on the tile at the given coordinates.
     * 
     * @param x The x.
     * @param y The y.
     * @return A list of items.
     */
    public List<Item> getFloorItemsOnTile(int x, int y) {
        List<Item> items = new ArrayList<Item>(0);
        for(Item item : this.items.values()) {
            if(item.is(EItemFlags.FLOORITEM)) {
                for(RoomTile tile : this.map.getAffectedTiles(item)) {
                    if(tile.x == x && tile.y == y) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }
    
    /**
     * Virtually identical to getFloorItemsOnTile except that it does not account for items
     * that might be stretched over other tiles. It is faster but not as accurate.
     * 
     * @param x The x.
     * @param y The y.
     * @return A list of items.
     */
    public List<Item> getFloorItemsOnTileSimple(int x, int y) {
        List<Item> items = new ArrayList<Item>(0);
        for(Item item : this.items.values()) {
            if(item.is(EItemFlags.FLOORITEM)) {
                if(item.x == x && item.y == y) {
                    items.add(item);
                }
            }
        }
        return items;
    }
    
    /**
     * Attempts to place a new floor item into the room. 
     * 
     * @param item
     * @param x
     * @param y
     * @param rotation
     * @return True or false, depending on if the item was able to be placed.
     */
    public boolean placeFloorItem(Item item, int x, int y, byte rotation, Session session) {
        return this.moveFloorItem(item, x, y, rotation, true, session);
    }
    
    /**
     * Attempts to move a floor item. 
     * 
     * @param item The item to move.
     * @param x The new x coordinate.
     * @param y The new y coordinate.
     * @param rotation The rotation direction (2,4,6,0, etc).
     * @return If the item was moved or not.
     */
    public boolean moveFloorItem(Item item, int x, int y, byte rotation, Session session) {
        return this.moveFloorItem(item, x, y, rotation, false, session);
    }
    
    /**
     * Common code for movement and placement of a floor item. 
     */
    private final boolean moveFloorItem(Item item, int newX, int newY, byte newRotation, boolean isNew, Session session) {
        // A new item must not already be in the room, and a moved item must already be in it.
        // Either mismatch is rejected before anything changes.
        if(item == null 
                || (isNew && this.items.containsKey(item.id)) 
                || (!isNew && !this.items.containsKey(item.id))) {
            return false;
        }
        
         // Is this rotation valid?
        if(newRotation != 0 && newRotation != 2 && newRotation != 4 && newRotation != 6) {
            return false;
        }
        
         // Do all affected tiles exist?
        List<RoomTile> newTiles = this.map.getAffectedTiles(
            newX,
            newY,
            item.definition.length,
            item.definition.width,
            newRotation
        );
        
        for(RoomTile tile : newTiles) {
            if(tile == RoomTile.OUT_OF_RANGE // out of regular room range
            || this.map.getModel().getMap()[tile.x][tile.y] == 'x') { // explicitly blocked in the original room draft
                return false;
            }
            
             // An avatar on the tile blocks the move, unless the item is being
             // rotated or the tile is the item's current root tile.
            if(tile.hasAvatar && newRotation == item.rotation) {
                if(!(tile.x == item.x && tile.y == item.y)) {
                    return false;
                }
            }
        }
        
         // Simulate a placement of the item to calculate height/if the spot is
         // clear. Assume the height is simply the height of the tile first. 
        float newZ = this.getMap().getTile(newX, newY).height;
        
         // If the tile is under the item's root tile and the move is an existing 
         // item, set the Z to the current item's Z since it would be placed 
         // "overlapping" itself by stacking. 
        if(!isNew && item.x == newX && item.y == newY && item.z != newZ) {
            newZ = item.z;
        }
        
         // This loop implements the stacking mechanics: first check for blockers
         // then re-adjust the Z on stack tiles
        for(RoomTile tile : newTiles) {
            Item top = tile.topItem;
            if(top != null && top != item) {
                // stackTool blocks everything except 1x1 items
                if(item.is(EItemFlags.ALLOW_1X1_STACK_ONLY)) {
                    return false;
                }
                else if(top.is(EItemFlags.ALLOW_1X1_STACK_ONLY)) {
                    if(item.definition.length != 1 || item.definition.width != 1) {
                        return false;
                    }
                }
                
                // Any other item under the new footprint must be stackable ('^'), otherwise the
                // move fails. newZ then becomes the highest top of those items.
                if(top.is(EItemFlags.CAN_STACK_ON_TOP)) {
                    newZ = Math.max(newZ, top.z + top.definition.height);
                }
                else {
                    return false;
                }
            }
        }
        
         // Max Z is 15 
        final int maxItemZ = 15;
        // Heights are capped, for example a stack top of 14 plus a height of 2 gives 16, which is
        // stored as 15.
        if(newZ > maxItemZ) {
            newZ = maxItemZ;
        }
        
         // Item logic can step in and prevent placement
        if(!item.onPlace(session, this)) {
            return false;
        }
        
         // Move the item
        int oldX = item.x;
        int oldY = item.y;
        byte oldRotation = item.rotation;
        item.x = newX;
        item.y = newY;
        item.z = newZ;
        item.rotation = newRotation;
        
         // We're handling one of these separately since this requires a DB op
        if(isNew) {
            item.setRoom(this);
            this.items.put(item.id, item);
            item.roomId = this.info.id;
            item.ownerId = this.info.ownerId;
            item.update();
        }
        else {
            item.requireDbUpdate();
        }
        
         // Broadcast to room with different packet depending on if this was new
        ServerMessage msg = new ServerMessage(isNew ? EServerMessage.ObjectAdd : EServerMessage.ObjectUpdate);
        msg.appendObject(item);
        this.broadcast(msg);
        
         // Rebuild map
        this.rebuildFloorMap();
        
         // Update tile stands
        List<RoomTile> refreshTiles;
        if(!isNew) {
            refreshTiles = this.map.getAffectedTiles(oldX, oldY, item.definition.length, item.definition.width, oldRotation);
            for(RoomTile tile : refreshTiles) {
                this.refreshAvatarsOnTile(tile);
            }
        }
        
        refreshTiles = this.map.getAffectedTiles(newX, newY, item.definition.length, item.definition.width, newRotation);
        for(RoomTile tile : refreshTiles) {
            this.refreshAvatarsOnTile(tile);
        }
        
        return true;
    }
    
    /**
     * Place a wall item into the room.
     * 
     * @param item The item.
     * @param position The item's position.
     * @param session The session placing the item.
     * @return If the item was able to be placed or not.
     */
    public boolean placeWallItem(Item item, String position, Session session) {
        return this.moveWallItem(item, position, session, true);
    }
    
    /**
     * Move an existing wall item.
     * 
     * @param item The item.
     * @param newPosition The item's new position.
     * @param session The session moving the item.
     * @return If the item was able to be moved or not.
     */
    public boolean moveWallItem(Item item, String newPosition, Session session) {
        return this.moveWallItem(item, newPosition, session, false);
    }
    
    /**
     * Move an existing wall item.
     * 
     * @param item The item.
     * @param newPosition The item's new position.
     * @param session The session moving the item.
     * @param isNew If this is not a "move" but a new placement.
     * @return If the item was able to be moved or not.
     */
    private boolean moveWallItem(Item item, String newPosition, Session session, boolean isNew) {
        if(item == null || (isNew && this.items.containsKey(item.id))) {
            return false;
        }
        
         // Validate new position
        newPosition = SecurityUtil.checkWallPosition(newPosition);
        if(newPosition == null) {
            return false;
        }
        
         // Perform callback
        if(!item.onPlace(session, this)) {
            return false;
        }
        
         // Move in virtual room
        item.setRoom(this);
        item.roomId = this.info.id;
        item.ownerId = this.info.ownerId;
        item.wallPosition = newPosition;
        item.update();
        this.items.put(item.id, item);
        
         // Notify room users about item change 
        ServerMessage msg = new ServerMessage(isNew ? EServerMessage.ItemAdd : EServerMessage.ItemUpdate);
        msg.appendObject(item);
        this.broadcast(msg);
        
        return true;
    }
    
    /**
     * Pick up an item. The item will be removed from the virtual room.
     * 
     * @param itemId The ID of the item to pick up.
     * @param session The session attempting to pick up the item.
     * @return The item that was picked up.
     */
    public final Item pickupItem(int itemId, Session session) {
        return this.pickupItem(itemId, session, true, false);
    }
    
    public final Item pickupAndDeleteItem(int itemId) {
        return this.pickupItem(itemId, null, false, true);
    }
    
    private Item pickupItem(int itemId, Session session, boolean execPickupLogic, boolean delete) {
        Item item = this.getItem(itemId);
        if(item == null || (execPickupLogic && !item.onPickup(session))) {
            return null;
        }
        
         // Remove item from room structures
        this.items.remove(item.id);
        ServerMessage msg = new ServerMessage();
        if(item.is(EItemFlags.FLOORITEM)) {
            msg.init(EServerMessage.ObjectRemove);
            msg.appendStr(item.id);
            msg.appendStr("");
            msg.appendBool(false);
        }
        else if(item.is(EItemFlags.WALLITEM)) {
            msg.init(EServerMessage.ItemRemove);
            msg.appendStr(item.id);
            msg.appendBool(false);
        }
        this.broadcast(msg);
        
        // The refresh tiles are computed while the item still holds its old coordinates. The reset
        // to 0 further down must stay after this block.
        if(item.is(EItemFlags.FLOORITEM)) {
            this.rebuildFloorMap();
            List<RoomTile> refreshTiles = this.map.getAffectedTiles(item);
            for(RoomTile tile : refreshTiles) {
                this.refreshAvatarsOnTile(tile);
            }
        }
        
        item.setRoom(null);
        
        // A deleted item is returned as null, and its fields are not reset.
        if(delete) {
            item.delete();
            return null;
        }
        
         // Update item and return
        item.roomId = 0;
        item.ownerId = 0;
        item.x = 0;
        item.y = 0;
        item.z = 0;
        item.rotation = 0;
        item.wallPosition = null;
        return item;
    }
    
    /**
     * Refresh statuses on all avatars that are currently occupying the given
     * tile.
     * 
     * @param tile The tile.
     */
    public void refreshAvatarsOnTile(RoomTile tile) {
        for(RoomAvatar avatar : this.avatars.values()) {
            if(avatar.tile == tile) {
                avatar.refresh(true);
            }
        }
    }
    
    /**
     * Causes an update to all item and avatar logic within the room. 
     */
    public void pulse() {
        // If a handler of onPulseBegin makes fire return false, the whole pulse is skipped,
        // including onPulseEnd.
        if(!RoomInstance.onPulseBegin.fire(this))
            return;
        
        // Items are pulsed before avatars, so avatar movement in this pulse sees the item state of
        // the same pulse.
        this.pulseItems();
        this.pulseAvatars();
        
        RoomInstance.onPulseEnd.fire(this);
    }
    
    /**
     * Causes an update to all items with logic within the room.
     * 
     * NOTE: the results of the item logic are not broadcasted by this method.
     */
    private void pulseItems() {
        for(Item item : this.items.values()) {
            if(item.requiresPulse()) {
                item.pulse();
            }
        }
    }
    
    /**
     * Step all avatars in the room. This method will update the status of all
     * avatars that are dirty or are walking to a goal tile. 
     */
    private void pulseAvatars() {
        int updates = 0;
        boolean hasUsers = false;
        RoomUser userInDoor = null;
        for(RoomAvatar avatar : this.avatars.values()) {
            if(!hasUsers && avatar instanceof RoomUser) {
                hasUsers = true;
            }
            
            avatar.pulse();
            if(avatar.requiresUpdate) {
                updates++;
                
                if(avatar.hasGoal()) {
                    if(avatar.getTile().equals(avatar.goal)) {
                        avatar.clearMovement();
                        
                         // Avatar reached it's destination, check if it's a user
                        if(hasUsers && avatar instanceof RoomUser && avatar.at(this.map.getDoor())) {
                            userInDoor = (RoomUser)avatar;
                        }
                    }
                    else {
                        // This tile will be used to find
                        RoomTile next = null;
                        
                        
                        if(avatar.overrideNextTile && avatar.goal != null) {
                            avatar.overrideNextTile = false;
                            next = avatar.goal;
                        }
                        else {
                            if(avatar.executePathfinder) { // calculate path (a*)
                                RoomTile goal = avatar.goal;
                                
                                 // Follow redirect
                                if(goal.redirect != null) {
                                    goal = avatar.goal = goal.redirect;
                                }
                                
                                 // Check if we should allow the goal to be calculated even if it has
                                 // an avatar on it or not
                                byte backup = -1;
                                // A goal tile in state 4 with no avatar on it is made passable
                                // (state 1) only for this pathfinder call. A backup of -1 means
                                // nothing was changed.
                                if(goal.is(RoomTile.LASTSTEP) && !goal.hasAvatar) {
                                    backup = goal.state;
                                    goal.state = RoomTile.OPEN;
                                }
                                
                                 // Guest rooms have no practical descent limit
                                boolean noDescLimit = info.isGuestRoom();
                                // The avatar may climb at most 1.5 per step. It may drop at most
                                // 2.0, except in guest rooms, where the limit of 100 makes descent
                                // effectively unlimited.
                                final List<PathfinderNode> path = JoehPathfinderStaticImpl.findPath(
                                    avatar.tile.x,
                                    avatar.tile.y,
                                    goal.x,
                                    goal.y,
                                    this.map,
                                    1.5F,
                                    noDescLimit ? 100.0F : 2.0F,
                                    avatar.pathfindingAllowedOn);
                                
                                 // Restore original state (removes redirection)
                                if(backup != -1) {
                                    goal.state = backup;
                                }
                                
                                 // discard current node since we want to move to the next
                                 // this doesn't throw an OutOfIndexException because if 
                                 // the path is size of zero, this code will not be run
                                avatar.executePathfinder = false;
                                // The first node is removed before the path is stored. If the
                                // pathfinder returns an empty path, avatar.path keeps its previous
                                // contents.
                                if(!path.isEmpty()) {
                                    path.remove(0);
                                    avatar.path = path;
                                }
                            }
                            
                            if(!avatar.path.isEmpty()) {
                                PathfinderNode tmpNode = avatar.path.remove(0);
                                next = this.map.getTile(tmpNode.x, tmpNode.y);    
                                
                                 // Is the next tile the result of an improper pathfind?
                                 // Below is a quick hack to try and override
                                if(!next.isPassable(avatar.pathfindingAllowedOn, true)) {
                                    next = null;
                                }
                                else {
                                     // check for last diagonal move which might cause a colide
                                    final boolean ALLOW_DIAGONAL = true;
                                    // This looks one node ahead. If that node touches the current
                                    // tile and both tiles horizontally beside it are passable, the
                                    // avatar goes straight to it and the intermediate node is
                                    // dropped from the path.
                                    if(ALLOW_DIAGONAL && !avatar.path.isEmpty()) {
                                        tmpNode = avatar.path.get(0);
                                        RoomTile peek = this.map.getTile(tmpNode.x,
                                                tmpNode.y);
                                        if (peek.isPassable(avatar.pathfindingAllowedOn, false)
                                                && avatar.tile.touches(peek)) {
                                            byte xAdd1 = 0, xAdd2 = 0;
         
                                            if (peek.x > avatar.tile.x) {
                                                xAdd1 = -1;
                                                xAdd2 = 1;
                                            } else {
                                                xAdd1 = 1;
                                                xAdd2 = -1;
                                            }
         
                                            final RoomTile left = this.map.getTile(peek.x + xAdd1,
                                                    peek.y);
                                            final RoomTile right = this.map.getTile(peek.x
                                                    + xAdd2, peek.y);
         
                                            if (left != null && right != null) {
                                                if (left.isPassable(avatar.pathfindingAllowedOn, false) &&
                                                        right.isPassable(avatar.pathfindingAllowedOn, false)) {
                                                    next = peek;
                                                    avatar.path.remove(0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        if (next == null) {
                        	// A blocked step is retried by re-setting the same goal. On the third
                        	// blocked step in a row the movement is cleared; any successful step
                        	// resets the count to 0.
                        	if(++avatar.movementTries < 3) {
                        		avatar.setGoal(avatar.goal);
                        	}
                        	else {
	                            avatar.clearMovement();
                        	}
                        }
                        else {
                        	avatar.movementTries = 0;
                            if(next.redirect != null) {
                                next = next.redirect;
                            }
                            
                             // Reserve this spot while we walk
                            next.hasAvatar = !info.allowWalkthrough;
                            avatar.next = next;
                            avatar.requiresUpdate = true;
                        }
                    }
                }
            }
        }
        
        // The count written first must equal the number of status strings appended below. Both
        // loops test requiresUpdate on the same avatars for that reason.
        if(updates > 0) {
            final ServerMessage msg = new ServerMessage(EServerMessage.UserUpdate);
            msg.appendInt(updates);
            
            for(RoomAvatar avatar : this.avatars.values()) {
                if(avatar.requiresUpdate) {
                     // Walking is done (and destination reached)
                    if(avatar.next == null) {
                        avatar.appendStatusString(msg);
                        avatar.requiresUpdate = false;
                        continue;
                    }
                    // Walking
                    else {
                        // Determine facing
                        byte rotation = RotationCalculator.calcAvatarMoveDirection(
                            avatar.tile.x,
                            avatar.tile.y,
                            avatar.next.x,
                            avatar.next.y);
                        avatar.headRotation = rotation;
                        avatar.bodyRotation = rotation;
                        
                         // Temporary move status for this update only
                        avatar.statuses.put("mv", avatar.next.x + "," + avatar.next.y + "," + avatar.next.height);
                        avatar.appendStatusString(msg);
                        avatar.statuses.remove("mv");
                        
                         // Preform a 'step'
                        RoomTile from = avatar.getTile();
                        from.stepOff(avatar);
                        // What stepping off set off (a wired teleport) may have moved the
                        // avatar already; then the reserved tile is given up.
                        if(avatar.getTile() == from) {
                            avatar.tile = avatar.next;
                            avatar.getTile().stepOn(avatar);
                        }
                        else {
                            avatar.next.hasAvatar = false;
                        }
                        avatar.next = null;
                        // A status on the next pulse shows where the step left the avatar.
                        avatar.requiresUpdate = true;
                    }
                }
            }
            this.broadcast(msg);
        }
        
        if(hasUsers) {
        	this.idleTimer = 0;
            if(userInDoor != null) {
                userInDoor.getSession().kickFromRoom();
            }
        }
        else {
            // This counter only grows while no avatar in the room is a RoomUser. Bots or other
            // non-user avatars do not keep the room alive.
            this.idleTimer++;
        }
    }

    public void addTrigger(int itemId, WiredTrigger trigger) {
        this.triggers.add(new WiredTriggerEntry(itemId, trigger));
    }
    
    public void removeTriggers(int itemId) {
        this.removeTrigger(itemId, null);
    }
    
    public void removeTrigger(int itemId, WiredTrigger trigger) {
        Iterator<WiredTriggerEntry> iterator = this.triggers.iterator();
        while(iterator.hasNext()) {
            WiredTriggerEntry entry = iterator.next();
            if(entry.itemId == itemId) {
                // A null trigger removes every trigger registered for the item.
                if(trigger == null || entry.trigger == trigger) {
                    iterator.remove();
                }
            }
        }
    }
    
    public void executeTriggers(int itemId, RoomUser user, Class<? extends WiredTrigger> type) {
        for(WiredTriggerEntry entry : this.triggers) {
            // The class must match exactly; triggers of a subclass of type do not run.
            if(entry.itemId == itemId && entry.trigger.getClass() == type) {
                entry.trigger.execute(user);
            }
        }
    }
    
    public final Room getInfo() {
        return info;
    }
    public final RoomModel getModel() {
        return this.model;
    }
    public final RoomMap getMap() {
        return map;
    }
    
    public final int getWorkerIndex() {
        return this.workerIndex;
    }
    public void setWorkerIndex(int index) {
        this.workerIndex = index;
    }
    
    /**
     * Check to see if this room should be unloaded.
     * @return True if the room must be unloaded.  
     */
    public boolean requiresUnload() {
        int maxIdleSeconds = 30;
        // The idle limit is counted in pulses, not seconds. With integer division, 30000 / 470 is
        // 63, so the room asks to be unloaded once 64 pulses in a row (about 30 seconds) pass with
        // no user avatar.
        if(this.idleTimer > (1000*maxIdleSeconds) / PULSE_INTERVAL) {
        	return true;
        }
        return false;
    }
    
    public Collection<RoomAvatar> getAllAvatars() {
        // These getters return live views of the concurrent maps, so later changes to the room
        // show through.
        return this.avatars.values();
    }
    
    public Collection<RoomUser> getAllUsers() {
        return this.users.values();
    }
    
    public Set<Map.Entry<Integer, String>> getUsersWithRights() {
        return this.rights.entrySet();
    }
    
    public Collection<Item> getAllItems() {
        return this.items.values();
    }
    
    @Override
    public final String toString() {
        return new StringBuilder("RoomInstance #")
            .append(this.info.id)
            .toString();
    }
}
