/*
 * Holds one process-wide Room database built on first request, a shared pool of four threads for
 * database work, and abstract accessors for the four DAOs.
 */
package kr.co.solvemex.messenger.room_database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.solvemex.messenger.room_database.dao.FavoritesDao;
import kr.co.solvemex.messenger.room_database.dao.GroupDao;
import kr.co.solvemex.messenger.room_database.dao.OrgDao;
import kr.co.solvemex.messenger.room_database.dao.UserDao;

public abstract class AppDatabase extends RoomDatabase {
    public final static ExecutorService databaseExecutor = Executors.newFixedThreadPool(4);
    private final static Object lock = new Object();
    private static volatile AppDatabase instance;

    /**
     * The lock ensures that concurrent first calls build only one instance, and every later call
     * returns that instance. Passing the application context keeps the database from holding an
     * Activity or other short-lived context.
     */
    public static AppDatabase getInstance(final Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = (AppDatabase)
                    Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "solvemex_room_database")
                        .build();
            }
            return instance;
        }
    }

    public abstract UserDao userDao();
    public abstract OrgDao orgDao();
    public abstract GroupDao groupDao();
    public abstract FavoritesDao favoritesDao();
}
