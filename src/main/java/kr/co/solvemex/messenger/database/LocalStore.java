/*
 * Keeps emoticon categories, their images, their items and chat rooms in the local SQLite
 * database, turning cursor rows into Emoticon, EmoticonItem and Room objects and turning those
 * objects back into ContentValues. Every query and write goes through static DatabaseHelper
 * methods. The instance itself only holds the helper and the Context that is used for file
 * deletion and for dropping the database. Multi-row writes run in one transaction on
 * DatabaseHelper.getDatabase(). Category images sit in their own table, keyed by emoji_type and
 * image_type 0 to 3, and are merged back into Emoticon objects through
 * EmoticonUtility.setImageCode. Read methods catch SQLException and return whatever they had
 * gathered up to that point.
 */
package kr.co.solvemex.messenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.solvemex.messenger.models.Emoticon;
import kr.co.solvemex.messenger.models.EmoticonItem;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.utils.EmoticonUtility;

/**
 * Single process-wide access point for the local tables, created by getInstance and discarded by
 * destroy.
 */
public class LocalStore {
    /**
     * Shared instance. It stays set until destroy resets it to null.
     */
    private static LocalStore instance;
    /**
     * Context of the first getInstance call. It is used to build EmoticonUtility for file deletion
     * and to delete the database file.
     */
    private Context context = null;
    /**
     * Helper that is closed in destroy. The reads and writes themselves call DatabaseHelper
     * statically rather than through this reference.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private LocalStore(Context context) {
        this.databaseHelper = DatabaseHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Lazily creates the instance on first use. A Context passed on later calls is ignored until
     * destroy clears the instance, so the first caller's context is kept for the instance's whole
     * life.
     */
    public static LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore(context);
        }

        return instance;
    }

    /**
     * Stamps useDate on the emoji_item rows whose code matches. getRecentItems later picks up only
     * rows with useDate above 0, newest first, so the caller's value decides the recent order.
     */
    public final void updateUseDate(long j, String str) {
        // Quotes in the code are doubled so the value stays inside the SQL literal
        String format = String.format("%s='%s'", "code", String.valueOf(str).replace("'", "''"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("useDate", Long.valueOf(j));
        this.databaseHelper.getClass();
        // Every row sharing the code is updated, not just one item.
        DatabaseHelper.update("emoji_item", contentValues, format);
    }

    /**
     * Marks each given category as not downloaded and removes all of its items, while keeping the
     * category row and its image rows. All categories commit together when endTransaction follows
     * setTransactionSuccessful.
     */
    public final void clearEmoticons(ArrayList arrayList) {
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // The type is an int, so the clause reads like "type = 7". The same clause serves both
            // the category update and the item delete.
            String where = "type = " + ((Emoticon) it.next()).getType();
            ContentValues contentValues = new ContentValues();
            // The flag is written as the string "0". The readers compare the column's integer
            // value with 1, so this row reads as not downloaded.
            contentValues.put("isDownload", "0");
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category", contentValues, where);
            this.databaseHelper.getClass();
            DatabaseHelper.delete("emoji_item", where);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Closes the helper, deletes the database file by name and clears the singleton. The next
     * getInstance call therefore builds a new LocalStore and helper.
     */
    public final void destroy() {
        if (this.databaseHelper != null) {
            this.databaseHelper.close();
            Context context = this.context;
            int i = SolvemexDatabase.VERSION;
            // The name must match the database file the helper opens, or the data would survive
            // this call.
            context.deleteDatabase("solvemex_messenger_db");
            // Reset only inside the null check, so a store without a helper keeps its instance.
            instance = null;
        }
    }

    /**
     * Same database effect as clearEmoticons for a single category. It first removes the
     * category's files through EmoticonUtility, and those files are deleted before the transaction
     * begins.
     */
    public final void deleteEmoticon(Emoticon emoticon) {
        new EmoticonUtility(this.context).deleteFiles(emoticon);
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        String where = "type = " + emoticon.getType();
        ContentValues contentValues = new ContentValues();
        contentValues.put("isDownload", "0");
        this.databaseHelper.getClass();
        DatabaseHelper.update("emoji_category", contentValues, where);
        this.databaseHelper.getClass();
        DatabaseHelper.delete("emoji_item", where);
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Removes the room whose room_seq matches. If none matches, nothing is deleted.
     */
    public final void deleteRoom(long j) {
        String str = "room_seq = " + String.valueOf(j);
        this.databaseHelper.getClass();
        DatabaseHelper.delete("room_info", str);
    }

    /**
     * Builds Emoticon objects in two passes. The first pass reads the category rows from the given
     * SQL and closes that cursor. The second pass runs one image query per category and feeds each
     * code with its image_type into EmoticonUtility.setImageCode. An SQLException in the first
     * pass keeps the emoticons read so far and still runs the second pass. One in the second pass
     * stops the image lookup for the rest of the list, and the list is still returned.
     */
    private ArrayList queryEmoticons(String str) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            this.databaseHelper.getClass();
            cursor = DatabaseHelper.rawQuery(str);
            while (cursor.moveToNext()) {
                Emoticon emoticon = new Emoticon();
                emoticon.setType(cursor.getInt(cursor.getColumnIndex("type")));
                emoticon.setName(cursor.getString(cursor.getColumnIndex("name")));
                emoticon.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                // Only a stored value of 1 counts as downloaded. Any other value gives false.
                emoticon.setIsDownload(cursor.getInt(cursor.getColumnIndex("isDownload")) == 1);
                emoticon.setOrder(cursor.getInt(cursor.getColumnIndex("emoji_order")));
                emoticon.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
                emoticon.setImageSize(cursor.getString(cursor.getColumnIndex("image_size")));
                arrayList.add(emoticon);
            }
        } catch (SQLException exception) {
            exception.getMessage();
        } finally {
            // The cursor variable is reused by the second pass, so each finally block closes
            // whichever cursor is still open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        try {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Emoticon emoticon2 = (Emoticon) it.next();
                DatabaseHelper databaseHelper = this.databaseHelper;
                // Image rows come back ordered by image_type, so a category saved by saveEmoticons
                // yields base, select, color and preview codes in that order, types 0 to 3.
                String imageSql = String.format("SELECT * FROM emoji_category_image WHERE emoji_type = %d ORDER BY image_type", Integer.valueOf(emoticon2.getType()));
                databaseHelper.getClass();
                cursor = DatabaseHelper.rawQuery(imageSql);
                while (cursor.moveToNext()) {
                    String string = cursor.getString(cursor.getColumnIndex("code"));
                    EmoticonUtility.setImageCode(emoticon2, cursor.getInt(cursor.getColumnIndex("image_type")), string);
                }
                // Closed on every pass before the variable is pointed at the next category's
                // cursor.
                cursor.close();
            }
        } catch (SQLException exception2) {
            exception2.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Downloaded categories come first, then the order within each group follows emoji_order. For
     * example, downloaded orders 2 and 0 and a non-downloaded order 1 come back as downloaded 0,
     * downloaded 2, then the other one.
     */
    public final ArrayList getEmoticonCategories() {
        return queryEmoticons("SELECT * FROM emoji_category ORDER BY isDownload DESC, emoji_order");
    }

    /**
     * Counts all category rows, downloaded or not, by opening a full cursor and reading its count.
     * Returns 0 when the query throws SQLException.
     */
    public final int getEmoticonCount() {
        Cursor cursor = null;
        try {
            this.databaseHelper.getClass();
            cursor = DatabaseHelper.rawQuery("SELECT * FROM emoji_category");
            int count = cursor.getCount();
            return count;
        } catch (SQLException exception) {
            exception.getMessage();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Groups the items of downloaded categories by type. The LinkedHashMap keeps the order of
     * first appearance, which follows the SQL ordering. For example, rows (type 5, uid 1), (5, 2),
     * (3, 1) become {5: [1, 2], 3: [1]}, with key 5 first because its category has the lower
     * emoji_order.
     */
    public final LinkedHashMap<Integer, List<EmoticonItem>> getEmoticonItemsByType() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Cursor cursor = null;
        try {
            this.databaseHelper.getClass();
            // image_size is taken from the category row c, not from the item row. Categories not
            // marked isDownload = 1 are filtered out by the join condition.
            cursor = DatabaseHelper.rawQuery("SELECT i.type, i.uid, i.uri, i.code, i.useDate, c.image_size FROM emoji_category c JOIN emoji_item i ON c.type = i.type WHERE c.isDownload == 1 ORDER BY c.emoji_order, i.uid");
            while (cursor.moveToNext()) {
                EmoticonItem emoticonItem = new EmoticonItem();
                int i = cursor.getInt(cursor.getColumnIndex("type"));
                int i2 = cursor.getInt(cursor.getColumnIndex("uid"));
                emoticonItem.setType(i);
                emoticonItem.setId(i2);
                emoticonItem.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                emoticonItem.setCode(cursor.getString(cursor.getColumnIndex("code")));
                emoticonItem.setUseDate(cursor.getLong(cursor.getColumnIndex("useDate")));
                emoticonItem.setImageSize(cursor.getString(cursor.getColumnIndex("image_size")));
                // A type seen for the first time gets a new list. Its key is placed in the map at
                // that moment, and that fixes its position in the iteration order.
                List list = (List) linkedHashMap.get(Integer.valueOf(i));
                if (list == null) {
                    list = new ArrayList();
                    linkedHashMap.put(Integer.valueOf(i), list);
                }
                list.add(emoticonItem);
            }
        } catch (SQLException exception) {
            exception.getMessage();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return linkedHashMap;
    }

    /**
     * Same mapping as getEmoticonCategories, limited to categories with isDownload equal to 1 and
     * sorted only by emoji_order.
     */
    public final ArrayList getDownloadedEmoticons() {
        return queryEmoticons("SELECT * FROM emoji_category WHERE isDownload = " + "1" + " ORDER BY emoji_order");
    }

    /**
     * Indexes the downloaded categories, with their image codes, by type. The HashMap does not
     * keep the emoji_order sequence of the list. If two categories shared a type, the later one
     * would replace the earlier one.
     */
    public final HashMap getEmoticonMap() {
        HashMap hashMap = new HashMap();
        Iterator it = getDownloadedEmoticons().iterator();
        while (it.hasNext()) {
            Emoticon emoticon = (Emoticon) it.next();
            hashMap.put(Integer.valueOf(emoticon.getType()), emoticon);
        }
        return hashMap;
    }

    /**
     * Builds one Emoticon per emoji_type found in the image table, with only its image codes
     * filled in. Fields such as name, order or isDownload keep whatever defaults Emoticon has. The
     * result is a ConcurrentHashMap keyed by type.
     */
    public final ConcurrentHashMap<Integer, Emoticon> getEmoticonsWithImages() {
        ConcurrentHashMap<Integer, Emoticon> concurrentHashMap = new ConcurrentHashMap();
        Cursor cursor = null;
        try {
            this.databaseHelper.getClass();
            cursor = DatabaseHelper.rawQuery("SELECT * FROM emoji_category_image ORDER BY emoji_type");
            while (cursor.moveToNext()) {
                int i = cursor.getInt(cursor.getColumnIndex("emoji_type"));
                // Rows are sorted by emoji_type, but the map lookup would also merge rows of the
                // same type if they came out of order.
                Emoticon emoticon = (Emoticon) concurrentHashMap.get(Integer.valueOf(i));
                if (emoticon == null) {
                    emoticon = new Emoticon();
                    concurrentHashMap.put(Integer.valueOf(i), emoticon);
                }
                String string = cursor.getString(cursor.getColumnIndex("code"));
                EmoticonUtility.setImageCode(emoticon, cursor.getInt(cursor.getColumnIndex("image_type")), string);
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return concurrentHashMap;
    }

    /**
     * Loads every item of one category in database order. The type is taken from the argument
     * rather than the row. image_size is not read here, unlike in getRecentItems and
     * getEmoticonItemsByType.
     */
    public final ArrayList getEmoticonItems(int i) {
        String sql = "SELECT * FROM emoji_item WHERE type = " + i;
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            this.databaseHelper.getClass();
            cursor = DatabaseHelper.rawQuery(sql);
            while (cursor.moveToNext()) {
                EmoticonItem emoticonItem = new EmoticonItem();
                int i2 = cursor.getInt(cursor.getColumnIndex("uid"));
                emoticonItem.setType(i);
                emoticonItem.setId(i2);
                emoticonItem.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                emoticonItem.setCode(cursor.getString(cursor.getColumnIndex("code")));
                emoticonItem.setUseDate(cursor.getLong(cursor.getColumnIndex("useDate")));
                arrayList.add(emoticonItem);
            }
        } catch (SQLException exception) {
            exception.getMessage();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns at most 16 items of any category, most recently used first. Items whose useDate is 0
     * or less are left out, so an item shows up only after updateUseDate has stamped a positive
     * value on it.
     */
    public final ArrayList getRecentItems() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            this.databaseHelper.getClass();
            cursor = DatabaseHelper.rawQuery("SELECT * FROM emoji_item WHERE useDate > 0 ORDER BY useDate DESC LIMIT 16");
            while (cursor.moveToNext()) {
                EmoticonItem emoticonItem = new EmoticonItem();
                emoticonItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
                emoticonItem.setId(cursor.getInt(cursor.getColumnIndex("uid")));
                emoticonItem.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                emoticonItem.setCode(cursor.getString(cursor.getColumnIndex("code")));
                emoticonItem.setUseDate(cursor.getLong(cursor.getColumnIndex("useDate")));
                emoticonItem.setImageSize(cursor.getString(cursor.getColumnIndex("image_size")));
                arrayList.add(emoticonItem);
            }
        } catch (SQLException exception) {
            exception.getMessage();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Finds the room with room_type 'M' in office group 0. Only the first matching row is mapped.
     * Returns null when nothing matches or the query throws SQLException.
     */
    public final Room getMemoRoom() {
        Cursor cursor = null;
        // The office group is fixed at 0. String.valueOf(0L) gives "0", so the clause ends in
        // "office_group_num=0".
        String sql = "SELECT * FROM room_info WHERE room_type='M' AND office_group_num=" + String.valueOf(0L);
        Room room = null;
        try {
            this.databaseHelper.getClass();
            cursor = DatabaseHelper.rawQuery(sql);
            // moveToFirst maps only the first row, even if several rows match.
            if (cursor.moveToFirst()) {
                room = new Room();
                room.setRoomSeq(cursor.getLong(cursor.getColumnIndex("room_seq")));
                room.setNames(cursor.getString(cursor.getColumnIndex("joined_username")));
                // The column name "joinded_number" is spelled this way in every read and write in
                // this class. Changing it in one place alone would break the mapping between them.
                room.setUserNum(cursor.getInt(cursor.getColumnIndex("joinded_number")));
                room.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                room.setMessage(cursor.getString(cursor.getColumnIndex("lastmsg_message")));
                room.setDate(cursor.getString(cursor.getColumnIndex("lastmsg_date")));
                room.setTime(cursor.getString(cursor.getColumnIndex("lastmsg_time")));
                room.setMultiChat(cursor.getInt(cursor.getColumnIndex("is_multichat")) == 1);
                room.setNewMessage(cursor.getInt(cursor.getColumnIndex("is_new")) == 1);
                room.setFavorite(cursor.getInt(cursor.getColumnIndex("favorites")) == 1);
                room.setPhotoUrl(cursor.getString(cursor.getColumnIndex("profile_url")));
                room.setSystem(cursor.getInt(cursor.getColumnIndex("is_system")) == 1);
                room.setFirstMsgUid(cursor.getLong(cursor.getColumnIndex("first_msg_uid")));
                room.setJoinedUserName(cursor.getString(cursor.getColumnIndex("joined_user_name")));
                room.setRoomType(cursor.getString(cursor.getColumnIndex("room_type")));
                room.setGroupInfoNum(cursor.getInt(cursor.getColumnIndex("office_group_num")));
                room.setEnableOutBuddy(cursor.getInt(cursor.getColumnIndex("is_enable_out_buddy")) == 1);
            }
        } catch (SQLException exception) {
            exception.toString();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return room;
    }

    /**
     * Looks up a room by room_seq. Every matching row is mapped in turn, so the last one wins.
     * Returns null when no row matches or the query throws SQLException.
     */
    public final Room getRoom(long j) {
        Cursor cursor = null;
        String sql = "SELECT * FROM room_info WHERE room_seq=" + String.valueOf(j);
        Room room = null;
        try {
            try {
                this.databaseHelper.getClass();
                cursor = DatabaseHelper.rawQuery(sql);
                while (cursor.moveToNext()) {
                    room = new Room();
                    room.setRoomSeq(cursor.getLong(cursor.getColumnIndex("room_seq")));
                    room.setNames(cursor.getString(cursor.getColumnIndex("joined_username")));
                    room.setUserNum(cursor.getInt(cursor.getColumnIndex("joinded_number")));
                    room.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                    room.setMessage(cursor.getString(cursor.getColumnIndex("lastmsg_message")));
                    room.setDate(cursor.getString(cursor.getColumnIndex("lastmsg_date")));
                    room.setTime(cursor.getString(cursor.getColumnIndex("lastmsg_time")));
                    room.setMultiChat(cursor.getInt(cursor.getColumnIndex("is_multichat")) == 1);
                    room.setNewMessage(cursor.getInt(cursor.getColumnIndex("is_new")) == 1);
                    room.setFavorite(cursor.getInt(cursor.getColumnIndex("favorites")) == 1);
                    room.setPhotoUrl(cursor.getString(cursor.getColumnIndex("profile_url")));
                    room.setSystem(cursor.getInt(cursor.getColumnIndex("is_system")) == 1);
                    room.setFirstMsgUid(cursor.getLong(cursor.getColumnIndex("first_msg_uid")));
                    room.setJoinedUserName(cursor.getString(cursor.getColumnIndex("joined_user_name")));
                    room.setRoomType(cursor.getString(cursor.getColumnIndex("room_type")));
                    room.setGroupInfoNum(cursor.getInt(cursor.getColumnIndex("office_group_num")));
                    room.setEnableOutBuddy(cursor.getInt(cursor.getColumnIndex("is_enable_out_buddy")) == 1);
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
            // The return sits inside the outer try, so the finally block still closes the cursor
            // after the room has been picked.
            return room;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Maps every room_info row into an array in cursor order. The result is empty when the table
     * has no rows, or it holds the rooms read before an SQLException.
     */
    public final Room[] getAllRooms() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                this.databaseHelper.getClass();
                cursor = DatabaseHelper.rawQuery("SELECT * FROM room_info");
                while (cursor.moveToNext()) {
                    Room room = new Room();
                    room.setRoomSeq(cursor.getLong(cursor.getColumnIndex("room_seq")));
                    room.setNames(cursor.getString(cursor.getColumnIndex("joined_username")));
                    room.setUserNum(cursor.getInt(cursor.getColumnIndex("joinded_number")));
                    room.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                    room.setMessage(cursor.getString(cursor.getColumnIndex("lastmsg_message")));
                    room.setDate(cursor.getString(cursor.getColumnIndex("lastmsg_date")));
                    room.setTime(cursor.getString(cursor.getColumnIndex("lastmsg_time")));
                    room.setMultiChat(cursor.getInt(cursor.getColumnIndex("is_multichat")) == 1);
                    room.setNewMessage(cursor.getInt(cursor.getColumnIndex("is_new")) == 1);
                    room.setFavorite(cursor.getInt(cursor.getColumnIndex("favorites")) == 1);
                    room.setPhotoUrl(cursor.getString(cursor.getColumnIndex("profile_url")));
                    room.setSystem(cursor.getInt(cursor.getColumnIndex("is_system")) == 1);
                    room.setFirstMsgUid(cursor.getLong(cursor.getColumnIndex("first_msg_uid")));
                    room.setJoinedUserName(cursor.getString(cursor.getColumnIndex("joined_user_name")));
                    room.setRoomType(cursor.getString(cursor.getColumnIndex("room_type")));
                    room.setGroupInfoNum(cursor.getInt(cursor.getColumnIndex("office_group_num")));
                    room.setEnableOutBuddy(cursor.getInt(cursor.getColumnIndex("is_enable_out_buddy")) == 1);
                    arrayList.add(room);
                }
            } catch (SQLException exception) {
                exception.getMessage();
            }
            return (Room[]) arrayList.toArray(new Room[arrayList.size()]);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts each category plus four image rows in one transaction. The single ContentValues is
     * reused, which works because all seven keys are overwritten for every emoticon, so no value
     * carries over from the previous one.
     */
    public final void saveEmoticons(ArrayList arrayList) {
        ContentValues contentValues = new ContentValues();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Emoticon emoticon = (Emoticon) it.next();
            contentValues.put("type", Integer.valueOf(emoticon.getType()));
            contentValues.put("name", emoticon.getName());
            contentValues.put("description", emoticon.getDescription());
            contentValues.put("emoji_order", Integer.valueOf(emoticon.getOrder()));
            contentValues.put("isDownload", Integer.valueOf(emoticon.isDownload() ? 1 : 0));
            contentValues.put("updateDate", emoticon.getUpdateDate());
            contentValues.put("image_size", emoticon.getImageSize());
            this.databaseHelper.getClass();
            DatabaseHelper.insert("emoji_category", contentValues);
            // One image holder is reused for all four image inserts. emoji_type stays the same,
            // while code and image_type are replaced before each insert.
            ContentValues imageValues = new ContentValues();
            imageValues.put("emoji_type", Integer.valueOf(emoticon.getType()));
            imageValues.put("code", emoticon.getBaseImgCode());
            // Image type 0 holds the base code, 1 the select code, 2 the color code and 3 the
            // preview code. queryEmoticons reads them back in that order, and updateEmoticons
            // targets them by the same numbers.
            imageValues.put("image_type", Integer.valueOf(0));
            this.databaseHelper.getClass();
            DatabaseHelper.insert("emoji_category_image", imageValues);
            imageValues.put("code", emoticon.getSelectImgCode());
            imageValues.put("image_type", Integer.valueOf(1));
            this.databaseHelper.getClass();
            DatabaseHelper.insert("emoji_category_image", imageValues);
            imageValues.put("code", emoticon.getColorImgCode());
            imageValues.put("image_type", Integer.valueOf(2));
            this.databaseHelper.getClass();
            DatabaseHelper.insert("emoji_category_image", imageValues);
            imageValues.put("code", emoticon.getPreviewImgCode());
            imageValues.put("image_type", Integer.valueOf(3));
            this.databaseHelper.getClass();
            DatabaseHelper.insert("emoji_category_image", imageValues);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Inserts all items in one transaction, reusing one ContentValues. Each of the six keys is
     * replaced for every item. The stored useDate and image_size come from the item as given.
     */
    public final void saveEmoticonItems(ArrayList arrayList) {
        ContentValues contentValues = new ContentValues();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            EmoticonItem emoticonItem = (EmoticonItem) it.next();
            contentValues.put("type", Integer.valueOf(emoticonItem.getType()));
            contentValues.put("uid", Integer.valueOf(emoticonItem.getId()));
            contentValues.put("code", emoticonItem.getCode());
            contentValues.put("uri", emoticonItem.getUri());
            contentValues.put("useDate", Long.valueOf(emoticonItem.getUseDate()));
            contentValues.put("image_size", emoticonItem.getImageSize());
            this.databaseHelper.getClass();
            DatabaseHelper.insert("emoji_item", contentValues);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Inserts every room of the set in one transaction. A HashSet gives no fixed order, so the
     * insert order is arbitrary. The reused ContentValues has all seventeen columns rewritten for
     * each room.
     */
    public final void saveRooms(HashSet hashSet) {
        ContentValues contentValues = new ContentValues();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            Room room = (Room) it.next();
            contentValues.put("room_seq", Long.valueOf(room.getRoomSeq()));
            contentValues.put("joined_username", room.getNames());
            contentValues.put("joinded_number", Integer.valueOf(room.getUserNum()));
            contentValues.put("subject", room.getSubject());
            contentValues.put("lastmsg_message", room.getMessage());
            contentValues.put("lastmsg_date", room.getDate());
            contentValues.put("lastmsg_time", room.getTime());
            contentValues.put("is_multichat", Integer.valueOf(room.isMultiChat() ? 1 : 0));
            contentValues.put("is_new", Integer.valueOf(room.isNewMessage() ? 1 : 0));
            contentValues.put("favorites", Integer.valueOf(room.isFavorite() ? 1 : 0));
            contentValues.put("profile_url", room.getPhotoUrl());
            contentValues.put("is_system", Integer.valueOf(room.isSystem() ? 1 : 0));
            contentValues.put("first_msg_uid", Long.valueOf(room.getFirstMsgUid()));
            contentValues.put("joined_user_name", room.getJoinedUserName());
            contentValues.put("room_type", room.getRoomType());
            // The group number is written as a long, while the readers fetch it with getInt.
            contentValues.put("office_group_num", Long.valueOf(room.getGroupInfoNum()));
            contentValues.put("is_enable_out_buddy", Integer.valueOf(room.isEnableOutBuddy() ? 1 : 0));
            this.databaseHelper.getClass();
            DatabaseHelper.insert("room_info", contentValues);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Fully removes each category in the map. Its files are deleted through EmoticonUtility, then
     * its category row and its items are deleted, while its image rows in emoji_category_image are
     * kept. clearEmoticons and deleteEmoticon keep the category row instead. Keys must be Integer,
     * and each must map to a non-null Emoticon, because emoticon.getType() is called on the value.
     */
    public final void removeEmoticons(HashMap hashMap) {
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            Emoticon emoticon = (Emoticon) hashMap.get(Integer.valueOf(((Integer) it.next()).intValue()));
            new EmoticonUtility(this.context).deleteFiles(emoticon);
            String where = "type = " + emoticon.getType();
            this.databaseHelper.getClass();
            DatabaseHelper.delete("emoji_category", where);
            this.databaseHelper.getClass();
            DatabaseHelper.delete("emoji_item", where);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Maps one room into the same seventeen columns that saveRooms uses and passes them to
     * DatabaseHelper.updateRoom, keyed by the room's room_seq. It runs without a surrounding
     * transaction.
     */
    public final void saveRoom(Room room) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("room_seq", Long.valueOf(room.getRoomSeq()));
        contentValues.put("joined_username", room.getNames());
        contentValues.put("joinded_number", Integer.valueOf(room.getUserNum()));
        contentValues.put("subject", room.getSubject());
        contentValues.put("lastmsg_message", room.getMessage());
        contentValues.put("lastmsg_date", room.getDate());
        contentValues.put("lastmsg_time", room.getTime());
        contentValues.put("is_multichat", Integer.valueOf(room.isMultiChat() ? 1 : 0));
        contentValues.put("is_new", Integer.valueOf(room.isNewMessage() ? 1 : 0));
        contentValues.put("favorites", Integer.valueOf(room.isFavorite() ? 1 : 0));
        contentValues.put("profile_url", room.getPhotoUrl());
        contentValues.put("is_system", Integer.valueOf(room.isSystem() ? 1 : 0));
        contentValues.put("first_msg_uid", Long.valueOf(room.getFirstMsgUid()));
        contentValues.put("joined_user_name", room.getJoinedUserName());
        contentValues.put("room_type", room.getRoomType());
        contentValues.put("office_group_num", Long.valueOf(room.getGroupInfoNum()));
        contentValues.put("is_enable_out_buddy", Integer.valueOf(room.isEnableOutBuddy() ? 1 : 0));
        this.databaseHelper.getClass();
        DatabaseHelper.updateRoom(contentValues, room.getRoomSeq());
    }

    /**
     * Rewrites the stored fields of each category, its four image codes and the image_size of its
     * items, all matched by type in one transaction. The category key type itself is never
     * changed. The image codes reach only rows already stored for that emoji_type and image_type.
     */
    public final void updateEmoticons(ArrayList arrayList) {
        ContentValues contentValues = new ContentValues();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Emoticon emoticon = (Emoticon) it.next();
            contentValues.put("name", emoticon.getName());
            contentValues.put("description", emoticon.getDescription());
            contentValues.put("emoji_order", Integer.valueOf(emoticon.getOrder()));
            contentValues.put("isDownload", Integer.valueOf(emoticon.isDownload() ? 1 : 0));
            contentValues.put("updateDate", emoticon.getUpdateDate());
            contentValues.put("image_size", emoticon.getImageSize());
            String str = "type = " + emoticon.getType();
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category", contentValues, str);
            // The base clause is extended with image_type 0 to 3 so that each update touches a
            // single image slot. For example, type 4 with image_type 2 gives "emoji_type = 4 AND
            // image_type = 2".
            String str2 = "emoji_type = " + emoticon.getType();
            ContentValues imageValues = new ContentValues();
            imageValues.put("code", emoticon.getBaseImgCode());
            String str3 = str2 + " AND image_type = 0";
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category_image", imageValues, str3);
            imageValues.put("code", emoticon.getSelectImgCode());
            str3 = str2 + " AND image_type = 1";
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category_image", imageValues, str3);
            imageValues.put("code", emoticon.getColorImgCode());
            str3 = str2 + " AND image_type = 2";
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category_image", imageValues, str3);
            imageValues.put("code", emoticon.getPreviewImgCode());
            str3 = str2 + " AND image_type = 3";
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category_image", imageValues, str3);
            // image_size is copied onto the category's items so that readers of emoji_item see the
            // same size as the category.
            String itemWhere = "type = " + emoticon.getType();
            ContentValues itemValues = new ContentValues();
            itemValues.put("image_size", emoticon.getImageSize());
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_item", itemValues, itemWhere);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * For each category, deletes all of its items and sets only updateDate on the category row.
     * isDownload, emoji_order and the image rows stay as they are. The reused ContentValues
     * carries only the updateDate key.
     */
    public final void updateEmoticonDates(ArrayList arrayList) {
        ContentValues contentValues = new ContentValues();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Emoticon emoticon = (Emoticon) it.next();
            contentValues.put("updateDate", emoticon.getUpdateDate());
            String where = "type = " + emoticon.getType();
            this.databaseHelper.getClass();
            DatabaseHelper.delete("emoji_item", where);
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category", contentValues, where);
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Calls DatabaseHelper.updateRoom once per room inside one transaction, so all rooms commit
     * together. The reused ContentValues is fully rewritten for each room.
     */
    public final void updateRooms(HashSet hashSet) {
        ContentValues contentValues = new ContentValues();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            Room room = (Room) it.next();
            contentValues.put("room_seq", Long.valueOf(room.getRoomSeq()));
            contentValues.put("joined_username", room.getNames());
            contentValues.put("joinded_number", Integer.valueOf(room.getUserNum()));
            contentValues.put("subject", room.getSubject());
            contentValues.put("lastmsg_message", room.getMessage());
            contentValues.put("lastmsg_date", room.getDate());
            contentValues.put("lastmsg_time", room.getTime());
            contentValues.put("is_multichat", Integer.valueOf(room.isMultiChat() ? 1 : 0));
            contentValues.put("is_new", Integer.valueOf(room.isNewMessage() ? 1 : 0));
            contentValues.put("favorites", Integer.valueOf(room.isFavorite() ? 1 : 0));
            contentValues.put("profile_url", room.getPhotoUrl());
            contentValues.put("is_system", Integer.valueOf(room.isSystem() ? 1 : 0));
            contentValues.put("first_msg_uid", Long.valueOf(room.getFirstMsgUid()));
            contentValues.put("joined_user_name", room.getJoinedUserName());
            contentValues.put("room_type", room.getRoomType());
            contentValues.put("office_group_num", Long.valueOf(room.getGroupInfoNum()));
            contentValues.put("is_enable_out_buddy", Integer.valueOf(room.isEnableOutBuddy() ? 1 : 0));
            this.databaseHelper.getClass();
            DatabaseHelper.updateRoom(contentValues, room.getRoomSeq());
        }
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }

    /**
     * Puts the given category at the front of the downloaded order. Every downloaded category is
     * first shifted back by one, then the target is set to order 0 and marked downloaded. For
     * example, downloaded orders 0, 1, 2 become 1, 2, 3, and the target takes 0. If the target was
     * already downloaded, it is shifted along with the others and then reset to 0.
     */
    public final void activateEmoticon(int i) {
        String where;
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().beginTransaction();
        // The map is read through queryEmoticons after the transaction has begun, so its queries
        // run on the same database within that transaction.
        HashMap emoticonMap = getEmoticonMap();
        Iterator it = emoticonMap.keySet().iterator();
        while (it.hasNext()) {
            Emoticon emoticon = (Emoticon) emoticonMap.get(it.next());
            ContentValues contentValues = new ContentValues();
            // Each category's new order comes from the value read before the loop, so the shifts
            // do not build on each other.
            contentValues.put("emoji_order", Integer.valueOf(emoticon.getOrder() + 1));
            where = "type = " + emoticon.getType();
            this.databaseHelper.getClass();
            DatabaseHelper.update("emoji_category", contentValues, where);
        }
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("isDownload", Integer.valueOf(1));
        contentValues2.put("emoji_order", Integer.valueOf(0));
        where = "type = " + i;
        this.databaseHelper.getClass();
        DatabaseHelper.update("emoji_category", contentValues2, where);
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().setTransactionSuccessful();
        this.databaseHelper.getClass();
        DatabaseHelper.getDatabase().endTransaction();
    }
}
