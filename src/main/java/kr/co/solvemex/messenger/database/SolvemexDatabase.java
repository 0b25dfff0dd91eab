/*
 * Holds the file name, schema version and table definitions that the database helper uses.
 * onCreate runs CREATE_TABLES in order, and onUpgrade drops every name in TABLES before
 * rebuilding.
 */
package kr.co.solvemex.messenger.database;

/**
 * Name, version and schema of the SQLite file behind LocalStore: the room list and the emoticon
 * tables. Column names follow what LocalStore reads and writes (joinded_number included).
 */
public final class SolvemexDatabase {
    public static final String NAME = "solvemex_messenger_db";
    /**
     * Raising this makes onUpgrade drop and recreate every listed table, so all stored rows are
     * lost.
     */
    public static final int VERSION = 1;

    /**
     * Any table created below but missing here would survive an upgrade with its old columns.
     */
    static final String[] TABLES = {"room_info", "emoji_category", "emoji_category_image", "emoji_item"};

    static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS room_info (room_seq INTEGER, joined_username TEXT, joinded_number INTEGER, "
                    + "subject TEXT, lastmsg_message TEXT, lastmsg_date TEXT, lastmsg_time TEXT, is_multichat INTEGER, "
                    + "is_new INTEGER, favorites INTEGER, profile_url TEXT, is_system INTEGER, first_msg_uid INTEGER, "
                    + "joined_user_name TEXT, room_type TEXT, office_group_num INTEGER, is_enable_out_buddy INTEGER)",
            "CREATE TABLE IF NOT EXISTS emoji_category (type INTEGER, name TEXT, description TEXT, isDownload INTEGER, "
                    + "emoji_order INTEGER, updateDate TEXT, image_size TEXT)",
            "CREATE TABLE IF NOT EXISTS emoji_category_image (emoji_type INTEGER, image_type INTEGER, code TEXT)",
            "CREATE TABLE IF NOT EXISTS emoji_item (type INTEGER, uid INTEGER, uri TEXT, code TEXT, useDate INTEGER, "
                    + "image_size TEXT)",
    };

    /**
     * Only constants live here, so no instance is ever made.
     */
    private SolvemexDatabase() {
    }
}
