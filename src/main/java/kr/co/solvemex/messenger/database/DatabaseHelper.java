package kr.co.solvemex.messenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the LocalStore database and offers its statements as static calls on the one shared
 * helper. close() forgets the helper, so the next getInstance opens the file again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private static SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, SolvemexDatabase.NAME, null, SolvemexDatabase.VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SolvemexDatabase.CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * The tables hold only cached data, so an older file is dropped and built again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : SolvemexDatabase.TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public static long insert(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    public static int update(String table, ContentValues values, String where) {
        return getDatabase().update(table, values, where, null);
    }

    public static int delete(String table, String where) {
        return getDatabase().delete(table, where, null);
    }

    public static Cursor rawQuery(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    /**
     * Updates the room_info row of this room, or inserts one when none exists yet.
     */
    public static void updateRoom(ContentValues values, long roomSeq) {
        int updated = getDatabase().update("room_info", values, "room_seq = ?", new String[]{String.valueOf(roomSeq)});
        if (updated == 0) {
            insert("room_info", values);
        }
    }

    @Override
    public void close() {
        synchronized (DatabaseHelper.class) {
            super.close();
            database = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
