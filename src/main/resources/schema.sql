-- ObraRix database: every table the server reads, the room models and the item definitions.

CREATE TABLE users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    username VARCHAR(32) NOT NULL UNIQUE,
    motto VARCHAR(100) NOT NULL DEFAULT '',
    figure VARCHAR(255) NOT NULL DEFAULT '',
    gender CHAR(1) NOT NULL DEFAULT 'M',
    rights VARCHAR(255) NOT NULL DEFAULT '',
    sso_ticket VARCHAR(64) NULL UNIQUE
);

CREATE TABLE room_models (
    name VARCHAR(32) PRIMARY KEY,
    door_x INT NOT NULL,
    door_y INT NOT NULL,
    door_z FLOAT NOT NULL DEFAULT 0,
    door_dir TINYINT NOT NULL DEFAULT 2,
    heightmap TEXT NOT NULL
);

CREATE TABLE rooms (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner_id INT NOT NULL DEFAULT 0,
    name VARCHAR(64) NOT NULL DEFAULT '',
    model VARCHAR(32) NOT NULL,
    users_now INT NOT NULL DEFAULT 0,
    allow_walkthrough TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE room_rights (
    room_id INT NOT NULL,
    user_id INT NOT NULL,
    PRIMARY KEY (room_id, user_id)
);

CREATE TABLE item_definitions (
    id INT PRIMARY KEY,
    sprite VARCHAR(64) NOT NULL,
    sprite_id INT NOT NULL,
    inventorytype INT NOT NULL DEFAULT 0,
    color VARCHAR(32) NOT NULL DEFAULT '0',
    length TINYINT NOT NULL DEFAULT 1,
    width TINYINT NOT NULL DEFAULT 1,
    height FLOAT NOT NULL DEFAULT 0,
    flags VARCHAR(16) NOT NULL DEFAULT '',
    name VARCHAR(64) NOT NULL DEFAULT '',
    description VARCHAR(255) NOT NULL DEFAULT '',
    class VARCHAR(64) NOT NULL DEFAULT '',
    data VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE items (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner_id INT NOT NULL DEFAULT 0,
    room_id INT NOT NULL DEFAULT 0,
    definition_id INT NOT NULL,
    x INT NOT NULL DEFAULT 0,
    y INT NOT NULL DEFAULT 0,
    z FLOAT NOT NULL DEFAULT 0,
    rotation TINYINT NOT NULL DEFAULT 0,
    wallposition VARCHAR(64) NULL,
    state VARCHAR(255) NOT NULL DEFAULT '',
    data TEXT NOT NULL DEFAULT '',
    KEY (room_id),
    KEY (owner_id)
);

-- One row of the heightmap per line: a digit is an open tile of that height, x is no tile.
INSERT INTO room_models (name, door_x, door_y, door_z, door_dir, heightmap) VALUES
('model_flat', 0, 3, 0, 2,
'xxxxxxxxxx
x000000000
x000000000
0000000000
x000000000
x000000000
x000000000
x000000000
xxxxxxxxxx'),
('model_terrace', 0, 3, 0, 2,
'xxxxxxxxxxxx
x00000001233
x00000001233
000000001233
x00000000033
x00000000033
xxxxxxxxxxxx');

-- Flags: S floor item, I wall item, C sit, B lay, O stand on, ^ stack on.
INSERT INTO item_definitions (id, sprite, sprite_id, length, width, height, flags, name, class, data) VALUES
(1, 'chair_plain', 1, 1, 1, 1.0, 'SC', 'Chair', '', ''),
(2, 'bed_plain', 2, 2, 1, 1.5, 'SB', 'Bed', '', ''),
(3, 'block_plain', 3, 1, 1, 1.0, 'S^', 'Block', '', ''),
(4, 'poster_plain', 4, 1, 1, 0, 'I', 'Poster', '', ''),
(5, 'lamp_switch', 5, 1, 1, 1.0, 'S', 'Lamp', 'SwitchStateItem', '3'),
(6, 'teleporter', 6, 1, 1, 0, 'S', 'Teleporter', 'TeleporterItem', ''),
(7, 'wired_act_teleport', 7, 1, 1, 0.5, 'S^', 'Teleport to items', 'WiredTeleportToItemsAction', ''),
(8, 'wired_act_reset_timers', 8, 1, 1, 0.5, 'S^', 'Reset timers', 'WiredResetTimersAction', ''),
(9, 'wired_act_snapshot', 9, 1, 1, 0.5, 'S^', 'Restore to snapshots', 'WiredRestoreItemsToSnapshotsAction', ''),
(10, 'wired_cnd_has_user', 10, 1, 1, 0.5, 'S^', 'Items have a user', 'WiredItemsHaveUserCondition', ''),
(11, 'wired_cnd_has_items', 11, 1, 1, 0.5, 'S^', 'Items have items on top', 'WiredItemsHaveItemsOnTopCondition', ''),
(12, 'wired_cnd_time_more', 12, 1, 1, 0.5, 'S^', 'Timer elapsed more than', 'WiredTimerElapsedMoreThanCondition', ''),
(13, 'wired_cnd_time_less', 13, 1, 1, 0.5, 'S^', 'Timer elapsed less than', 'WiredTimerElapsedLessThanCondition', ''),
(14, 'wired_trg_steps_on', 14, 1, 1, 0.5, 'S^', 'User steps on item', 'WiredUserStepsOnItemTrigger', ''),
(15, 'wired_trg_steps_off', 15, 1, 1, 0.5, 'S^', 'User steps off item', 'WiredUserStepsOffItemTrigger', ''),
(16, 'wired_trg_toggles', 16, 1, 1, 0.5, 'S^', 'User uses item', 'WiredUserTogglesItemTrigger', ''),
(17, 'wired_trg_enters_room', 17, 1, 1, 0.5, 'S^', 'User enters room', 'WiredUserEntersRoomTrigger', ''),
(18, 'wired_trg_says', 18, 1, 1, 0.5, 'S^', 'User says phrase', 'WiredUserSaysPhraseTrigger', ''),
(19, 'wired_trg_timer', 19, 1, 1, 0.5, 'S^', 'Timer', 'WiredTimerTrigger', ''),
(20, 'wired_puzzle_box', 20, 1, 1, 0.5, 'S', 'Puzzle box', 'WiredPuzzleBox', ''),
(21, 'wired_random', 21, 1, 1, 0.5, 'S^', 'Random action', 'WiredRandomActionAddon', ''),
(22, 'wired_unused', 22, 1, 1, 0.5, 'S^', 'Unused action', 'WiredUnusedActionAddon', ''),
(23, 'wired_switch', 23, 1, 1, 1.0, 'S', 'Wired switch', 'WiredSwitch', ''),
(24, 'wired_pressure_pad', 24, 1, 1, 0, 'SO', 'Pressure pad', 'WiredPressurePad', '');
