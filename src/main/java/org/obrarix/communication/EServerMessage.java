/*
 * Declares named int constants in two parallel naming schemes: a CamelCase set and an
 * UPPER_SNAKE_CASE set. Many members of the two sets carry the same value under different names;
 * for example, Hello and HELLO are both 0, and FlatAccessDenied and ROOM_DOORBELL_NO_RESPONSE are
 * both 131. Neither set covers all the values of the other, so some numbers exist under only one
 * spelling. The interface has no methods and no state beyond these constants. Code reads them as
 * EServerMessage.Name, or without the prefix by implementing the interface.
 */
package org.obrarix.communication;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers
 * below change nothing. Each initializer is a literal, which makes each field a compile-time
 * constant that javac copies into the classes that read it. Changing a value therefore takes
 * effect there only after those classes are recompiled.
 */
public interface EServerMessage {
    /**
     * The CamelCase set starts here and runs to Signature. Its values are all distinct from one
     * another, so within this set a number maps back to at most one name.
     */
    public final int Hello = 0;
    public final int SecretKey = 1;
    public final int UserRights = 2;
    public final int AuthenticationOK = 3;
    /**
     * The value jumps from 3 to 5, and no constant in either set is 4. Gaps like this occur
     * throughout, so the values do not form a dense range.
     */
    public final int UserObject = 5;
    public final int CreditBalance = 6;
    /**
     * Shares 7 with SUBSCRIPTION_STATUS in the upper-case set, so code that receives 7 cannot tell
     * from the number alone which of the two names the sender used.
     */
    public final int ScrSendUserInfo = 7;
    /**
     * 18 is also ROOM_KICKED, and 19 below is also ROOM_OPEN_FLAT, so the two sets attach
     * different names to the same numbers.
     */
    public final int CloseConnection = 18;
    public final int OpenConnection = 19;
    public final int Chat = 24;
    public final int Whisper = 25;
    public final int Shout = 26;
    public final int Users = 28;
    public final int UserRemove = 29;
    public final int HeightMap = 31;
    public final int FloorItems = 32;
    public final int GenericError = 33;
    public final int UserUpdate = 34;
    public final int UserBanned = 35;
    /**
     * 41 through 43 line up with ROOM_DOORBELL_ACCEPTED, ROOM_RIGHTS and ROOM_RIGHTS_REMOVED,
     * while 44 has no upper-case counterpart.
     */
    public final int FlatAccessible = 41;
    public final int YouAreController = 42;
    public final int YouAreNotController = 43;
    public final int NoSuchFlat = 44;
    public final int WallItems = 45;
    public final int RoomProperty = 46;
    public final int YouAreOwner = 47;
    public final int PostItData = 48;
    public final int Ping = 50;
    public final int FlatCreated = 59;
    public final int DoorOtherEndDeleted = 63;
    public final int DoorNotInstalled = 64;
    /**
     * 65 appears only in this set, as do 63, 64 and 76 nearby, so code written against the
     * upper-case names has no constant for them.
     */
    public final int PurchaseError = 65;
    public final int PurchaseOK = 67;
    public final int NotEnoughBalance = 68;
    public final int RoomReady = 69;
    public final int PurchaseGiftError = 76;
    public final int ItemAdd = 83;
    public final int ItemRemove = 84;
    public final int ItemUpdate = 85;
    public final int ObjectDataUpdate = 88;
    public final int DiceValue = 90;
    public final int Doorbell = 91;
    public final int ObjectAdd = 93;
    public final int ObjectRemove = 94;
    public final int ObjectUpdate = 95;
    public final int InventoryInsert = 98;
    public final int InventoryRemove = 99;
    public final int InventoryUpdate = 101;
    public final int CatalogIndex = 126;
    public final int CatalogPage = 127;
    public final int PresentOpened = 129;
    /**
     * 131 is also ROOM_DOORBELL_NO_RESPONSE in the other set.
     */
    public final int FlatAccessDenied = 131;
    public final int FurniList = 140;
    public final int PostItPlaced = 145;
    /**
     * Declared after PostItPlaced although its value, 139, is lower. Declaration order does not
     * follow value order, so find constants by value, not by position.
     */
    public final int Caution = 139;
    public final int Notif = 161;
    /**
     * 166 is ROOM_URL in the other set.
     */
    public final int RoomStatsTracker = 166;
    public final int HeightMapUpdate = 219;
    public final int UserFlatCats = 221;
    public final int FlatCat = 222;
    public final int RoomEntryError = 224;
    public final int UserBadges = 228;
    public final int Badges = 229;
    public final int SlideObjectBundle = 230;
    public final int SessionParams = 257;
    public final int RoomAdvertisement = 258;
    public final int UserChange = 266;
    public final int InitCrypto = 277;
    /**
     * 286 is also MESSENGER_FOLLOW_RESULT, and the 297 of SpriteIndex below is also
     * ROOM_FURNI_CAMPAIGNS.
     */
    public final int RoomForward = 286;
    public final int DisconnectReason = 287;
    public final int PurchaseNotAllowed = 296;
    public final int SpriteIndex = 297;
    public final int ErrorReport = 299;
    public final int OneWayDoorStatus = 312;
    public final int UserTyping = 361;
    public final int CanCreateRoomEvent = 367;
    public final int RoomEvent = 370;
    public final int IgnoreResult = 419;
    public final int IgnoredUsers = 420;
    public final int Achievements = 436;
    public final int AchievementNotification = 437;
    public final int PixelsReceivedNotification = 438;
    public final int UniqueMachineID = 439;
    public final int RespectNotification = 440;
    public final int CatalogPublished = 441;
    public final int NavigatorFrontPageResult = 450;
    public final int GuestRoomSearchResult = 451;
    public final int PopularRoomTagsResult = 452;
    public final int PublicRoomFiles = 453;
    public final int GuestRoomResult = 454;
    public final int HomeRoom = 455;
    public final int RoomInfoUpdated = 456;
    public final int RoomIconUpdateResult = 457;
    public final int Favourites = 458;
    public final int FavouriteChanged = 459;
    public final int RoomSettingsData = 465;
    public final int RoomSettingsError = 466;
    public final int RoomSettingsSaved = 467;
    public final int RoomSettingsSaveError = 468;
    public final int FloorHeightMap = 470;
    /**
     * 471 is also ROOM_INFO_RIGHTS. 465, 467 and 470 above likewise pair with ROOM_EDIT_INFO,
     * ROOM_UPDATED_NOTIFICATION_1 and ROOM_HEIGHTMAP_RELATIVE, while 466 and 468 exist only in
     * this set.
     */
    public final int RoomEntryInfo = 471;
    public final int Dance = 480;
    public final int Wave = 481;
    public final int CarryObject = 482;
    public final int UserMottoUpdate = 484;
    public final int Sleep = 486;
    public final int UseObject = 488;
    public final int FlatControllerAdded = 510;
    public final int FlatControllerRemoved = 511;
    public final int CanCreateRoom = 512;
    public final int PlaceObjectError = 516;
    public final int InfoFeedEnable = 517;
    /**
     * 1337 is the largest value in either set and has no upper-case counterpart; the next-highest
     * CamelCase value is 517.
     */
    public final int Signature = 1337;

    /**
     * The upper-case set starts here and repeats many of the values above under other names.
     * Because aliases share a value, a switch cannot list both HELLO and Hello as case labels,
     * since javac rejects the second as a duplicate case label. The values within this set are
     * also all distinct from one another.
     */
    public final int HELLO = 0;
    public final int SECRET_KEY = 1;
    public final int USER_RIGHTS = 2;
    public final int AUTHENTICATION_OK = 3;
    public final int USER_OBJECT = 5;
    public final int CREDITS_BALANCE = 6;
    public final int SUBSCRIPTION_STATUS = 7;
    public final int ROOM_KICKED = 18;
    public final int ROOM_OPEN_FLAT = 19;
    /**
     * 12 and 13 are declared after 18 and 19, and neither has a CamelCase counterpart.
     */
    public final int MESSENGER_FRIENDS_LIST = 12;
    public final int MESSENGER_UPDATES = 13;
    public final int ROOM_CHAT_SAY = 24;
    public final int ROOM_CHAT_WHISPER = 25;
    public final int ROOM_CHAT_SHOUT = 26;
    public final int ROOM_MUTED = 27;
    public final int ROOM_USER_LIST = 28;
    public final int ROOM_STATIC_OBJECTS = 30;
    public final int ROOM_HEIGHTMAP = 31;
    public final int ROOM_FLOOR_OBJECTS = 32;
    public final int GENERIC_ERROR = 33;
    public final int ROOM_USER_STATUS_LIST = 34;
    public final int CATALOG_VERIFY_PET_NAME_RESULT = 36;
    public final int ROOM_DOORBELL_ACCEPTED = 41;
    public final int ROOM_RIGHTS = 42;
    public final int ROOM_RIGHTS_REMOVED = 43;
    public final int ROOM_WALL_OBJECTS = 45;
    public final int ROOM_DECORATION = 46;
    /**
     * 47 pairs with YouAreOwner in the other set.
     */
    public final int ROOM_RIGHTS_OWNER= 47;
    public final int STICKY_DATA = 48;
    public final int PING = 50;
    public final int ROOM_CREATE_RESULT = 59;
    public final int CATALOG_PURCHASE_RESULT = 67;
    public final int CATALOG_PURCHASE_BALANCE_ERROR = 68;
    public final int ROOM_ENTRY_MODEL = 69;
    /**
     * 79 and 80 exist only in this set.
     */
    public final int INFOBUS_QUESTION_START = 79;
    public final int INFOBUS_QUESTION_RESULT = 80;
    public final int ROOM_WALL_ITEM_PLACED = 83;
    public final int ROOM_WALL_ITEM_REMOVED = 84;
    public final int ROOM_WALL_ITEM_MOVED = 85;
    public final int ROOM_FLOOR_ITEM_UPDATE_FLAGS = 88;
    public final int ROOM_DOORBELL = 91;
    public final int ROOM_ITEM_PLACED = 93;
    public final int ROOM_REMOVE_FLOOR_ITEM = 94;
    public final int ROOM_ITEM_UPDATED = 95;
    public final int INVENTORY_ITEM_ADDED = 98;
    public final int INVENTORY_ITEM_REMOVED = 99;
    public final int INVENTORY_REFRESH = 101;
    /**
     * The trade constants cover 104, 105 and 108 through 112; neither set uses 106 or 107.
     */
    public final int ROOM_TRADE_INITIATED = 104;
    public final int ROOM_TRADE_CANNOT_INITIATE = 105;
    public final int ROOM_TRADE_OFFERS = 108;
    public final int ROOM_TRADE_ACCEPT_STATE = 109;
    public final int ROOM_TRADE_ABORTED = 110;
    public final int ROOM_TRADE_FINALIZING = 111;
    public final int ROOM_TRADE_FINALIZED = 112;
    public final int CATALOG_INDEX = 126;
    public final int CATALOG_PAGE = 127;
    public final int ROOM_DOORBELL_NO_RESPONSE = 131;
    public final int MESSENGER_REQUEST_NOTIFICATION = 132;
    public final int MESSENGER_IM_MESSAGE = 134;
    public final int MESSENGER_IM_INVITE = 135;
    public final int NOTIFICATION_HOTEL_MANAGER = 139;
    public final int INVENTORY = 140;
    public final int NOTIFICATION = 161;
    public final int ROOM_URL = 166;
    public final int CATALOG_REDEEM_OK = 212;
    public final int CATALOG_REDEEM_ERROR = 213;
    public final int NAVIGATOR_FLAT_CATEGORIES = 221;
    public final int ROOM_JOIN_ERROR = 224;
    public final int ROOM_USER_BADGES = 228;
    public final int USER_BADGE_INVENTORY = 229;
    public final int ROLLER_EVENT = 230;
    public final int SESSION_PARAMS = 257;
    public final int MESSENGER_ERROR_EVENT = 260;
    public final int MESSENGER_IM_ERROR = 261;
    public final int USER_INFO_UPDATE = 266;
    public final int USER_WARDROBE = 267;
    public final int INIT_CRYPTO = 277;
    public final int CLUB_GIFT_READY = 280;
    public final int MESSENGER_FOLLOW_RESULT = 286;
    public final int DISCONNECT_REASON = 287;
    public final int ROOM_FURNI_CAMPAIGNS = 297;
    public final int ERROR_NOTIFICATION = 299;
    public final int SONG_DATA = 300;
    public final int CLIENT_CONFIG = 308;
    public final int ROOM_GROUP_BADGES = 309;
    /**
     * 321 is declared before 314 and 320, again showing that declaration order is not numeric.
     */
    public final int HELP_SUBMIT_CFH_RESULT = 321;
    public final int MESSENGER_REQUESTS_LIST = 314;
    public final int HELP_CFH_DELETED_OK = 320;
    public final int MUSIC_PLAYING = 327;
    public final int JUKEBOX_DISKS = 333;
    public final int JUKEBOX_PLAYLIST = 334;
    public final int ROOM_RATING_INFO = 345;
    public final int ROOM_USER_TAGS = 350;
    public final int SESSION_LATENCY_TEST = 354;
    public final int ROOM_USER_TYPING = 361;
    public final int MOODLIGHT_DATA = 365;
    public final int ROOM_EVENT_CAN_CREATE = 367;
    public final int ROOM_EVENT_INFO = 370;
    public final int ROOM_IGNORE_RESULT = 419;
    public final int IGNORED_USERS_LIST = 420;
    public final int MESSENGER_SEARCH_RESULT = 435;
    public final int ACHIEVEMENTS_LIST = 436;
    public final int ACHIEVEMENT_UNLOCKED = 437;
    public final int ACTIVITY_POINTS_BALANCE = 438;
    public final int UNIQUE_MACHINE_ID = 439;
    public final int ROOM_USER_RESPECTED = 440;
    public final int CATALOG_UPDATED_NOTIFICATION = 441;
    public final int ACHIEVEMENT_SCORE_UPDATE = 443;
    public final int NAVIGATOR_OFFICIAL_ROOMS = 450;
    public final int NAVIGATOR_ROOM_LIST = 451;
    public final int NAVIGATOR_POPULAR_TAGS = 452;
    public final int ROOM_PUBLIC_MODELDATA = 453;
    public final int ROOM_INFO = 454;
    public final int USER_HOME_ROOM = 455;
    /**
     * The numeric suffixes do not follow value order: _1 is 467, _2 is 456 and _3 is 457. These
     * match RoomSettingsSaved, RoomInfoUpdated and RoomIconUpdateResult respectively.
     */
    public final int ROOM_UPDATED_NOTIFICATION_2 = 456;
    public final int ROOM_UPDATED_NOTIFICATION_3 = 457;
    public final int NAVIGATOR_FAVORITE_ROOMS = 458;
    public final int NAVIGATOR_FAVORITE_ROOMS_CHANGED = 459;
    /**
     * 460 to 463 have no CamelCase counterpart.
     */
    public final int USER_EFFECT_LIST = 460;
    public final int USER_EFFECT_ADDED = 461;
    public final int USER_EFFECT_ACTIVATED = 462;
    public final int USER_EFFECT_EXPIRED = 463;
    public final int ROOM_EDIT_INFO = 465;
    public final int ROOM_UPDATED_NOTIFICATION_1 = 467;
    public final int ROOM_HEIGHTMAP_RELATIVE = 470;
    public final int ROOM_INFO_RIGHTS = 471;
    public final int ROOM_WALLS_STATUS = 472;
    public final int ROOM_USER_DANCE = 480;
    public final int ROOM_USER_WAVE = 481;
    public final int ROOM_USER_CARRY = 482;
    /**
     * 485 exists only in this set, while 484 and 488 exist only in the CamelCase set.
     */
    public final int ROOM_USER_EFFECT = 485;
    public final int ROOM_USER_SLEEP = 486;
    public final int CATALOG_RECYCLER_REWARDS = 506;
    public final int CATALOG_RECYLCER_CONFIG = 507;
    public final int CATALOG_RECYCLER_RESULT = 508;
    public final int ROOM_RIGHTS_GIVEN_CONFIRMATION = 510;
    public final int ROOM_RIGHTS_REMOVED_CONFIRMATION = 511;
    public final int ROOM_CAN_CREATE_RESULT = 512;
    public final int ROOM_ITEM_PLACEMENT_ERROR = 516;
    public final int INFO_FEED_ENABLE = 517;
    /**
     * From 518 upward, every value here exists only in this set, because the CamelCase set has
     * nothing between 517 and 1337.
     */
    public final int HELP_HOMEPAGE = 518;
    public final int HELP_CATEGORY_LIST = 519;
    public final int HELP_TOPIC = 520;
    public final int HELP_SEARCH_RESULTS = 521;
    public final int HELP_TOPIC_LIST = 522;
    /**
     * The moderation constants occupy the unbroken range 530 through 538.
     */
    public final int MODERATION_TICKET = 530;
    public final int MODERATION_TOOL_INIT = 531;
    public final int MODERATION_PICKING_ERROR = 532;
    public final int MODERATION_USER_INFO = 533;
    public final int MODERATION_CHATLOGS_TICKET = 534;
    public final int MODERATION_CHATLOGS_ROOM = 535;
    public final int MODERATION_CHATLOGS_USER = 536;
    public final int MODERATION_ROOM_VISITS = 537;
    public final int MODERATION_ROOM_INFO = 538;
    public final int HELP_CFH_CLOSED_RESULT = 540;
    public final int INVENTORY_PETS = 600;
    public final int ROOM_PET_INFO = 601;
    public final int INVENTORY_PET_ADDED = 603;
    public final int INVENTORY_PET_REMOVED = 604;
    public final int ROOM_PET_UPDATE = 609;
    public final int CATALOG_CAN_GIFT = 622;
    public final int CATALOG_CLUB_OFFERS = 625;
    public final int ACHIEVEMENT_DATA_LIST = 627;
    public final int FIREWORKS_CHARGE_INFO = 629;
    public final int WIRED_FURNI_TRIGGER = 650;
    public final int WIRED_FURNI_ACTION = 651;
    public final int WIRED_FURNI_CONDITION = 652;
    public final int QUEST_LIST = 800;
    public final int QUEST_COMPLETED = 801;
    public final int QUEST_STARTED = 802;
    public final int QUEST_ABORTED = 803;
    public final int USER_ALERT_MODERN = 808;
    public final int MESSAGE_OF_THE_DAY = 810;
    public final int CATALOG_PET_DATA = 827;
    public final int FRIEND_BAR_RESULT = 831;
    public final int INVENTORY_NEW_ITEM = 832;
    public final int MESSENGER_FRIEND_EVENT = 833;
    public final int ACHIEVEMENTS_PROGRESS_UPDATE = 913;
    /**
     * 950 is the largest value in the upper-case set.
     */
    public final int GET_STREAM_EVENT = 950;

}
