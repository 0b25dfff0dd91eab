/*
 * Implements AppDatabase over seven tables: users, offices, units, groups, favorites and two
 * cross-reference tables. createOpenHelper gives Room a delegate that creates, drops and checks
 * those tables. Room calls the delegate at set points: createAllTables for a new file,
 * onPreMigrate and onValidateSchema around migrations, and onOpen once the connection is ready.
 * The seven table names are repeated in createInvalidationTracker, dropAllTables, createAllTables,
 * onValidateSchema and clearAllTables, so renaming or adding a table means editing every list.
 * Each DAO accessor builds its implementation once and then returns that same object.
 */
package kr.co.solvemex.messenger.room_database;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kr.co.solvemex.messenger.room_database.dao.FavoritesDao;
import kr.co.solvemex.messenger.room_database.dao.FavoritesDao_Impl;
import kr.co.solvemex.messenger.room_database.dao.GroupDao;
import kr.co.solvemex.messenger.room_database.dao.GroupDao_Impl;
import kr.co.solvemex.messenger.room_database.dao.OrgDao;
import kr.co.solvemex.messenger.room_database.dao.OrgDao_Impl;
import kr.co.solvemex.messenger.room_database.dao.UserDao;
import kr.co.solvemex.messenger.room_database.dao.UserDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Starts null and is set once by userDao(). volatile lets the unlocked null check there see a
   * fully built object, and the other three DAO fields work the same way.
   */
  private volatile UserDao_Impl userDaoImpl;

  private volatile OrgDao_Impl orgDaoImpl;

  private volatile GroupDao_Impl groupDaoImpl;

  private volatile FavoritesDao_Impl favoritesDaoImpl;

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has a shadow table and no view is declared. The
    // seven names are the tables whose writes notify Room observers.
    final HashMap _shadowTablesMap = new HashMap(0);
    final HashMap _viewTables = new HashMap(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","offices","units","groups","favorites","favorites_and_users_cross_ref","units_and_users_cross_ref");
  }

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Version 1 is the schema version. The two identical strings passed after the delegate are the
    // identity and legacy hashes, and they must equal the hash createAllTables stores in
    // room_master_table, or Room throws when opening the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this for destructive migration. IF EXISTS lets the loop run on a file where
        // some of the tables were never created.
        for (String _table : new String[] {"users", "offices", "units", "groups", "favorites", "favorites_and_users_cross_ref", "units_and_users_cross_ref"}) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // Each statement's column types, NOT NULL flags and primary keys must match the TableInfo
        // built for the same table in onValidateSchema. IF NOT EXISTS leaves an existing table and
        // its rows untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`solvemex_user_no` INTEGER NOT NULL, `office_no` INTEGER NOT NULL, `solvemex_user_id` TEXT, `today_talk` TEXT, `profile_image_url` TEXT, `role` INTEGER, `add_type` TEXT, PRIMARY KEY(`solvemex_user_no`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offices` (`solvemex_basic_info` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`solvemex_basic_info`))");
        // order is an SQL keyword, so it stays backquoted here and must be quoted in any SQL that
        // names it. units, groups, favorites and both cross-reference tables all have this column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `units` (`unique_id` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `solvemex_basic_info` INTEGER NOT NULL, `name` TEXT, `root` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`group_info_no` INTEGER NOT NULL, `group_name` TEXT, `type` TEXT, `main_img` TEXT, `room_type` TEXT, `order` INTEGER NOT NULL, PRIMARY KEY(`group_info_no`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`solvemex_favorites_no` INTEGER NOT NULL, `name` TEXT, `group_type` TEXT, `order` INTEGER NOT NULL, PRIMARY KEY(`solvemex_favorites_no`))");
        // The two-column key allows one row per favorite and user pair, so a user may appear under
        // many favorites but only once in each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites_and_users_cross_ref` (`solvemex_favorites_no` INTEGER NOT NULL, `solvemex_user_no` INTEGER NOT NULL, `id` TEXT, `name` TEXT, `position` TEXT, `role` INTEGER, `order` INTEGER NOT NULL, `type` TEXT, PRIMARY KEY(`solvemex_favorites_no`, `solvemex_user_no`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `units_and_users_cross_ref` (`unit_unique_id` INTEGER NOT NULL, `solvemex_user_no` INTEGER NOT NULL, `id` TEXT, `name` TEXT, `position` TEXT, `role` INTEGER, `order` INTEGER NOT NULL, PRIMARY KEY(`unit_unique_id`, `solvemex_user_no`))");
        // INSERT OR REPLACE on a fixed id keeps exactly one row in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash in this statement must stay identical to the two strings passed to
        // RoomOpenHelper, since Room reads it back on later opens to confirm the schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af129038306599c8081c2c34e8131568')");
      }

      @Override
      protected final void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before internalInitInvalidationTracker, which sets up change
        // tracking on it.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Trigger names are collected first and dropped only after the cursor closes, so the
        // schema does not change while it is being read. Only names with the
        // room_fts_content_sync_ prefix are dropped, and all other triggers are kept.
        ArrayList<String> _dropSql = new ArrayList<>();
        Cursor _foreignKeysCursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while(_foreignKeysCursor.moveToNext()) {
            _dropSql.add(_foreignKeysCursor.getString(0));
          }
        } finally {
          // The cursor is closed in finally so that a failed read does not leak it.
          _foreignKeysCursor.close();
        }
        for (String _drop : _dropSql) {
          if (_drop.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS "+_drop);
          }
        }
      }

      @Override
      protected final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and reads the live shape with TableInfo.read. It
        // returns at the first mismatch, with an Expected and Found message naming the entity
        // class, and checks the tables in the same order as createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, type, not-null, primary-key position, default value and a
        // source flag. Position 1 marks the single key column, while 0, as on office_no, means the
        // column is outside the key.
        _columnsUsers.put("solvemex_user_no", new TableInfo.Column("solvemex_user_no", "INTEGER", true, 1, null, 1));
        _columnsUsers.put("office_no", new TableInfo.Column("office_no", "INTEGER", true, 0, null, 1));
        _columnsUsers.put("solvemex_user_id", new TableInfo.Column("solvemex_user_id", "TEXT", false, 0, null, 1));
        _columnsUsers.put("today_talk", new TableInfo.Column("today_talk", "TEXT", false, 0, null, 1));
        _columnsUsers.put("profile_image_url", new TableInfo.Column("profile_image_url", "TEXT", false, 0, null, 1));
        _columnsUsers.put("role", new TableInfo.Column("role", "INTEGER", false, 0, null, 1));
        _columnsUsers.put("add_type", new TableInfo.Column("add_type", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // If the table is absent from the file, the info read here has no columns and can never
        // equal the expected one.
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // A mismatch, such as a column that became nullable, stops validation, and the open fails
        // with this message instead of reading rows of the wrong shape.
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(kr.co.solvemex.messenger.room_database.entities.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // solvemex_basic_info is the key here but a plain NOT NULL column in units, so the same
        // number can appear on many unit rows.
        final HashMap<String, TableInfo.Column> _columnsOffices = new HashMap<String, TableInfo.Column>(2);
        _columnsOffices.put("solvemex_basic_info", new TableInfo.Column("solvemex_basic_info", "INTEGER", true, 1, null, 1));
        _columnsOffices.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOffices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOffices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOffices = new TableInfo("offices", _columnsOffices, _foreignKeysOffices, _indicesOffices);
        final TableInfo _existingOffices = TableInfo.read(_db, "offices");
        if (! _infoOffices.equals(_existingOffices)) {
          return new RoomOpenHelper.ValidationResult(false, "offices(kr.co.solvemex.messenger.room_database.entities.OfficeEntity).\n"
                  + " Expected:\n" + _infoOffices + "\n"
                  + " Found:\n" + _existingOffices);
        }
        // unique_id is the only key. parent_id, root and order are NOT NULL, so a unit row cannot
        // be stored without them.
        final HashMap<String, TableInfo.Column> _columnsUnits = new HashMap<String, TableInfo.Column>(6);
        _columnsUnits.put("unique_id", new TableInfo.Column("unique_id", "INTEGER", true, 1, null, 1));
        _columnsUnits.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, 1));
        _columnsUnits.put("solvemex_basic_info", new TableInfo.Column("solvemex_basic_info", "INTEGER", true, 0, null, 1));
        _columnsUnits.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsUnits.put("root", new TableInfo.Column("root", "INTEGER", true, 0, null, 1));
        _columnsUnits.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnits = new TableInfo("units", _columnsUnits, _foreignKeysUnits, _indicesUnits);
        final TableInfo _existingUnits = TableInfo.read(_db, "units");
        if (! _infoUnits.equals(_existingUnits)) {
          return new RoomOpenHelper.ValidationResult(false, "units(kr.co.solvemex.messenger.room_database.entities.UnitEntity).\n"
                  + " Expected:\n" + _infoUnits + "\n"
                  + " Found:\n" + _existingUnits);
        }
        // Only group_info_no and order are NOT NULL; the four text columns may be null.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(6);
        _columnsGroups.put("group_info_no", new TableInfo.Column("group_info_no", "INTEGER", true, 1, null, 1));
        _columnsGroups.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, 1));
        _columnsGroups.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsGroups.put("main_img", new TableInfo.Column("main_img", "TEXT", false, 0, null, 1));
        _columnsGroups.put("room_type", new TableInfo.Column("room_type", "TEXT", false, 0, null, 1));
        _columnsGroups.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(_db, "groups");
        if (! _infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(kr.co.solvemex.messenger.room_database.entities.GroupEntity).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        // Only solvemex_favorites_no and order are NOT NULL here.
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(4);
        _columnsFavorites.put("solvemex_favorites_no", new TableInfo.Column("solvemex_favorites_no", "INTEGER", true, 1, null, 1));
        _columnsFavorites.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("group_type", new TableInfo.Column("group_type", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(_db, "favorites");
        if (! _infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(kr.co.solvemex.messenger.room_database.entities.FavoritesEntity).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoritesAndUsersCrossRef = new HashMap<String, TableInfo.Column>(8);
        _columnsFavoritesAndUsersCrossRef.put("solvemex_favorites_no", new TableInfo.Column("solvemex_favorites_no", "INTEGER", true, 1, null, 1));
        // Position 2, after solvemex_favorites_no at 1, matches PRIMARY KEY(solvemex_favorites_no,
        // solvemex_user_no). Swapping the order in only one place fails validation.
        _columnsFavoritesAndUsersCrossRef.put("solvemex_user_no", new TableInfo.Column("solvemex_user_no", "INTEGER", true, 2, null, 1));
        _columnsFavoritesAndUsersCrossRef.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsFavoritesAndUsersCrossRef.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFavoritesAndUsersCrossRef.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, 1));
        _columnsFavoritesAndUsersCrossRef.put("role", new TableInfo.Column("role", "INTEGER", false, 0, null, 1));
        _columnsFavoritesAndUsersCrossRef.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsFavoritesAndUsersCrossRef.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are declared for the cross-reference tables either, so SQLite
        // does not check that the linked favorite or user exists.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoritesAndUsersCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoritesAndUsersCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoritesAndUsersCrossRef = new TableInfo("favorites_and_users_cross_ref", _columnsFavoritesAndUsersCrossRef, _foreignKeysFavoritesAndUsersCrossRef, _indicesFavoritesAndUsersCrossRef);
        final TableInfo _existingFavoritesAndUsersCrossRef = TableInfo.read(_db, "favorites_and_users_cross_ref");
        if (! _infoFavoritesAndUsersCrossRef.equals(_existingFavoritesAndUsersCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites_and_users_cross_ref(kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef).\n"
                  + " Expected:\n" + _infoFavoritesAndUsersCrossRef + "\n"
                  + " Found:\n" + _existingFavoritesAndUsersCrossRef);
        }
        // Unlike the favorites cross-reference table, this one has no type column, so it has seven
        // columns rather than eight.
        final HashMap<String, TableInfo.Column> _columnsUnitsAndUsersCrossRef = new HashMap<String, TableInfo.Column>(7);
        _columnsUnitsAndUsersCrossRef.put("unit_unique_id", new TableInfo.Column("unit_unique_id", "INTEGER", true, 1, null, 1));
        // Same rule as the other cross-reference table: unit_unique_id is key position 1 and
        // solvemex_user_no is position 2.
        _columnsUnitsAndUsersCrossRef.put("solvemex_user_no", new TableInfo.Column("solvemex_user_no", "INTEGER", true, 2, null, 1));
        _columnsUnitsAndUsersCrossRef.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsUnitsAndUsersCrossRef.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsUnitsAndUsersCrossRef.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, 1));
        _columnsUnitsAndUsersCrossRef.put("role", new TableInfo.Column("role", "INTEGER", false, 0, null, 1));
        _columnsUnitsAndUsersCrossRef.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnitsAndUsersCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnitsAndUsersCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnitsAndUsersCrossRef = new TableInfo("units_and_users_cross_ref", _columnsUnitsAndUsersCrossRef, _foreignKeysUnitsAndUsersCrossRef, _indicesUnitsAndUsersCrossRef);
        final TableInfo _existingUnitsAndUsersCrossRef = TableInfo.read(_db, "units_and_users_cross_ref");
        if (! _infoUnitsAndUsersCrossRef.equals(_existingUnitsAndUsersCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "units_and_users_cross_ref(kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef).\n"
                  + " Expected:\n" + _infoUnitsAndUsersCrossRef + "\n"
                  + " Found:\n" + _existingUnitsAndUsersCrossRef);
        }
        // Reached only when all seven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "af129038306599c8081c2c34e8131568", "af129038306599c8081c2c34e8131568");
    // The helper opens the file named in the configuration and routes create, upgrade and open
    // events to the callback above. The factory cast requires the configuration to use
    // FrameworkSQLiteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context);
    _sqliteConfigBuilder.name(_configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return ((FrameworkSQLiteOpenHelperFactory)_configuration.sqliteOpenHelperFactory).create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since deleting every row and vacuuming can take long.
    // Run it on databaseExecutor or another background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven DELETEs share one transaction, so a failure leaves every table as it was. No
      // foreign keys are declared, so the delete order does not matter.
      super.beginTransaction();
      for (String _table : new String[] {"users", "offices", "units", "groups", "favorites", "favorites_and_users_cross_ref", "units_and_users_cross_ref"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Without this call, endTransaction rolls back and every row stays in place.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the deletions into the main file,
      // and VACUUM then rebuilds it smaller. VACUUM fails inside a transaction, so it is skipped
      // when the caller already had one open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final  UserDao userDao() {
    // Double-checked locking: the unlocked read serves every call after the first. The second null
    // check under the lock keeps two threads from each building a UserDao_Impl.
    if (userDaoImpl != null) {
      return userDaoImpl;
    } else {
      synchronized(this) {
        if(userDaoImpl == null) {
          userDaoImpl = new UserDao_Impl(this);
        }
        return userDaoImpl;
      }
    }
  }

  @Override
  public final  OrgDao orgDao() {
    // Same pattern as userDao(), locking on this database. All four accessors share that lock, but
    // only while first building.
    if (orgDaoImpl != null) {
      return orgDaoImpl;
    } else {
      synchronized(this) {
        if(orgDaoImpl == null) {
          orgDaoImpl = new OrgDao_Impl(this);
        }
        return orgDaoImpl;
      }
    }
  }

  @Override
  public final  GroupDao groupDao() {
    // Every call after the first returns the same GroupDao_Impl bound to this database.
    if (groupDaoImpl != null) {
      return groupDaoImpl;
    } else {
      synchronized(this) {
        if(groupDaoImpl == null) {
          groupDaoImpl = new GroupDao_Impl(this);
        }
        return groupDaoImpl;
      }
    }
  }

  @Override
  public final  FavoritesDao favoritesDao() {
    // FavoritesDao_Impl is constructed with this database, as are the other three DAOs.
    if (favoritesDaoImpl != null) {
      return favoritesDaoImpl;
    } else {
      synchronized(this) {
        if(favoritesDaoImpl == null) {
          favoritesDaoImpl = new FavoritesDao_Impl(this);
        }
        return favoritesDaoImpl;
      }
    }
  }
}
