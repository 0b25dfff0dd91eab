/*
 * Reads and writes favorites, users and the cross-reference rows that link them, through one
 * RoomDatabase handle. Writes go through prepared insert adapters and two shared delete
 * statements, each wrapped in its own transaction. getAll reads every favorite and builds its user
 * list in two further steps: loadUsersForFavorites fetches the cross-reference rows for a batch of
 * favorite numbers, and loadUsersByNo fetches the users those rows point at. Both loaders split
 * oversized key sets into chunks below the bind parameter limit and fill map values in place, so
 * the caller's map holds the results afterwards.
 */
package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.models.responseDto.FavoriteResponseDto;
import kr.co.solvemex.messenger.room_database.RoleConverter;
import kr.co.solvemex.messenger.room_database.entities.FavoritesEntity;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.join.FavoritesUserAndMetaInformation;
import kr.co.solvemex.messenger.room_database.entities.join.FavoritesWithUser;

/**
 * Extends FavoritesDao and supplies the SQL and cursor mapping for its operations; the unchecked
 * warning suppression covers the whole class.
 */
@SuppressWarnings(value = "unchecked")
public final class FavoritesDao_Impl extends FavoritesDao {

    /**
     * Shared by every method: each insert, delete and query begins and ends its transaction on
     * this handle, and the loaders run their queries against it.
     */
    @NonNull
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused for each favorite insert; its statement writes the
     * four favorites columns.
     */
    @NonNull
    private final EntityInsertionAdapter<FavoritesEntity> favoritesInsertionAdapter;

    /**
     * Writes a UserEntity into the users table; used only by insertUser in this class.
     */
    @NonNull
    private final EntityInsertionAdapter<UserEntity> userInsertionAdapter;

    /**
     * Writes one favorites-to-user link row.
     */
    @NonNull
    private final EntityInsertionAdapter<FavoritesAndUsersCrossRef> crossRefInsertionAdapter;

    /**
     * SharedSQLiteStatement lets repeated deleteAll calls reuse one compiled statement, which is
     * acquired and released around each use.
     */
    @NonNull
    private final SharedSQLiteStatement deleteFavoritesStatement;

    /**
     * Counterpart of deleteFavoritesStatement for the cross-reference table, used by clearAll.
     */
    @NonNull
    private final SharedSQLiteStatement deleteCRefStatement;

    /**
     * Only builds the adapters and statements; no SQL runs until a method uses them.
     */
    public FavoritesDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        favoritesInsertionAdapter = new EntityInsertionAdapter<FavoritesEntity>(database) {
            @Override
            @NonNull
            public final String createQuery() {
                // OR REPLACE makes a row that conflicts on a key or unique constraint overwrite
                // the stored row instead of failing the insert.
                return "INSERT OR REPLACE INTO `favorites` (`solvemex_favorites_no`,`name`,`group_type`,`order`) VALUES (?,?,?,?)";
            }

            @Override
            public final void bind(@NonNull SupportSQLiteStatement database, @NonNull FavoritesEntity entity) {
                // Placeholder positions 1 to 4 follow the column list in createQuery, so adding or
                // reordering a column means shifting every index after it.
                database.bindLong(1, entity.favoritesId);
                // A null string is bound as SQL NULL, because bindString takes no null value.
                if (entity.favoritesName == null) {
                    database.bindNull(2);
                } else {
                    database.bindString(2, entity.favoritesName);
                }
                if (entity.favoritesType == null) {
                    database.bindNull(3);
                } else {
                    database.bindString(3, entity.favoritesType);
                }
                // sortOrder fills the `order` column; the name is quoted with backticks because
                // ORDER is an SQL keyword.
                database.bindLong(4, entity.sortOrder);
            }
        };
        userInsertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
            @Override
            @NonNull
            public final String createQuery() {
                // Seven placeholders, bound in the same order as the column list.
                return "INSERT OR REPLACE INTO `users` (`solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(@NonNull SupportSQLiteStatement database, @NonNull UserEntity entity) {
                // userId fills solvemex_user_no and unitId fills office_no; loadUsersByNo reads
                // them back into the same fields.
                database.bindLong(1, entity.userId);
                database.bindLong(2, entity.unitId);
                if (entity.loginId == null) {
                    database.bindNull(3);
                } else {
                    database.bindString(3, entity.loginId);
                }
                if (entity.introduce == null) {
                    database.bindNull(4);
                } else {
                    database.bindString(4, entity.introduce);
                }
                if (entity.profileImage == null) {
                    database.bindNull(5);
                } else {
                    database.bindString(5, entity.profileImage);
                }
                // The role is stored as its enum ordinal, so reordering the enum constants changes
                // what stored rows mean; role must be non-null here, otherwise ordinal() throws a
                // NullPointerException.
                database.bindLong(6, entity.role.ordinal());
                if (entity.addType == null) {
                    database.bindNull(7);
                } else {
                    database.bindString(7, entity.addType);
                }
            }
        };
        crossRefInsertionAdapter = new EntityInsertionAdapter<FavoritesAndUsersCrossRef>(database) {
            @Override
            @NonNull
            public final String createQuery() {
                // Eight columns: the two numbers that link a favorite to a user, plus per-link
                // fields.
                return "INSERT OR REPLACE INTO `favorites_and_users_cross_ref` (`solvemex_favorites_no`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order`,`type`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(@NonNull SupportSQLiteStatement database, @NonNull FavoritesAndUsersCrossRef entity) {
                database.bindLong(1, entity.favoritesId);
                database.bindLong(2, entity.userId);
                // favoritesKey goes to `id`, favoritesMemo to `name`, favoritesName to `position`;
                // every reader in this class maps the columns back the same way.
                if (entity.favoritesKey == null) {
                    database.bindNull(3);
                } else {
                    database.bindString(3, entity.favoritesKey);
                }
                if (entity.favoritesMemo == null) {
                    database.bindNull(4);
                } else {
                    database.bindString(4, entity.favoritesMemo);
                }
                if (entity.favoritesName == null) {
                    database.bindNull(5);
                } else {
                    database.bindString(5, entity.favoritesName);
                }
                // Same ordinal encoding as the users table; readers decode it with
                // RoleConverter.fromOrdinal.
                database.bindLong(6, entity.role.ordinal());
                database.bindLong(7, entity.sortOrder);
                if (entity.favoritesType == null) {
                    database.bindNull(8);
                } else {
                    database.bindString(8, entity.favoritesType);
                }
            }
        };
        deleteFavoritesStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public final String createQuery() {
                // No WHERE clause, so every favorites row is removed; cross-reference and users
                // rows stay.
                return "DELETE FROM favorites";
            }
        };
        deleteCRefStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public final String createQuery() {
                // Empties the cross-reference table and leaves favorites and users alone, so
                // clearing everything takes both deleteAll and clearAll.
                return "DELETE FROM favorites_and_users_cross_ref";
            }
        };
    }

    @Override
    public void insertFavorite(@NonNull final FavoritesEntity favorite) {
        // Room's check that this blocking call isn't made inside a coroutine-suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // setTransactionSuccessful is reached only when insert returns normally.
            // endTransaction runs in every case.
            favoritesInsertionAdapter.insert(favorite);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertWithUsers(final FavoritesEntity favorite, final List<FavoriteResponseDto.UserDto> users) {
        database.beginTransaction();
        try {
            // The superclass's work runs between beginTransaction and endTransaction.
            // setTransactionSuccessful is reached only if it returns without throwing.
            super.insertWithUsers(favorite, users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertUser(@NonNull final UserEntity user) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            userInsertionAdapter.insert(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertCrossRef(@NonNull final FavoritesAndUsersCrossRef crossRef) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            crossRefInsertionAdapter.insert(crossRef);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // stmt is taken before the try and handed back in finally after endTransaction, so it is
        // returned whether executeUpdateDelete succeeds or throws.
        final SupportSQLiteStatement stmt = deleteFavoritesStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteFavoritesStatement.release(stmt);
        }
    }

    @Override
    public void clearAll() {
        database.assertNotSuspendingTransaction();
        // As in deleteAll, stmt is handed back in finally even when executeUpdateDelete throws.
        final SupportSQLiteStatement stmt = deleteCRefStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCRefStatement.release(stmt);
        }
    }

    @Override
    @NonNull
    public ArrayList<FavoritesWithUser> getAll() {
        final String sql = "SELECT * FROM favorites order by `order`";
        // The query has no arguments, so zero bind slots are reserved.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        // The favorites read and the nested cross-reference and user reads share one transaction,
        // so they all see the same data.
        database.beginTransaction();
        try {
            final Cursor cursor = DBUtil.query(database, query, true, null);
            try {
                // getColumnIndexOrThrow throws if a column is missing, unlike the -1 returned by
                // the getColumnIndex calls in the loaders.
                final int colSolvemexFavoritesNo = CursorUtil.getColumnIndexOrThrow(cursor, "solvemex_favorites_no");
                final int colName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final int colGroupType = CursorUtil.getColumnIndexOrThrow(cursor, "group_type");
                final int colOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                // Maps each favorite number to the list that will receive its users;
                // loadUsersForFavorites fills these same list objects.
                final LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>> usersCollectionMap = new LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>>();
                // First pass: collect distinct favorite numbers; a number seen twice keeps its
                // first list.
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(colSolvemexFavoritesNo)) {
                        final long key = cursor.getLong(colSolvemexFavoritesNo);
                        if (usersCollectionMap.get(key, null) == null) {
                            usersCollectionMap.put(key, new ArrayList<FavoritesUserAndMetaInformation>());
                        }
                    }
                }
                // Rewinds to just before the first row so the second pass's moveToNext starts at
                // row 0.
                cursor.moveToPosition(-1);
                // After this call, each list in the map holds the cross-reference and user pairs
                // for its favorite.
                loadUsersForFavorites(usersCollectionMap);
                final ArrayList<FavoritesWithUser> _result = new ArrayList<FavoritesWithUser>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final FavoritesWithUser _item;
                    final FavoritesEntity _tmpFavorites;
                    // The favorite entity is null only when all four columns are NULL; any
                    // non-null column produces an entity.
                    if (!(cursor.isNull(colSolvemexFavoritesNo) && cursor.isNull(colName) && cursor.isNull(colGroupType) && cursor.isNull(colOrder))) {
                        final long _tmpSolvemexFavoritesNo;
                        _tmpSolvemexFavoritesNo = cursor.getLong(colSolvemexFavoritesNo);
                        final String _tmpName;
                        _tmpName = cursor.getString(colName);
                        final String _tmpGroupType;
                        _tmpGroupType = cursor.getString(colGroupType);
                        final int _tmpOrder;
                        _tmpOrder = cursor.getInt(colOrder);
                        _tmpFavorites = new FavoritesEntity(_tmpSolvemexFavoritesNo, _tmpName, _tmpGroupType, _tmpOrder);
                    } else {
                        _tmpFavorites = null;
                    }
                    // Looks up the list filled earlier for this row's number; a NULL number or
                    // missing entry leaves it null.
                    ArrayList<FavoritesUserAndMetaInformation> _tmpUsersCollection = null;
                    if (!cursor.isNull(colSolvemexFavoritesNo)) {
                        final long _tmpKey = cursor.getLong(colSolvemexFavoritesNo);
                        _tmpUsersCollection = usersCollectionMap.get(_tmpKey, null);
                    }
                    // Guarantees a non-null users list, so a favorite with no links gets an empty
                    // list.
                    if (_tmpUsersCollection == null) {
                        _tmpUsersCollection = new ArrayList<FavoritesUserAndMetaInformation>();
                    }
                    _item = new FavoritesWithUser();
                    _item.favorites = _tmpFavorites;
                    _item.users = _tmpUsersCollection;
                    _result.add(_item);
                }
                // Marked successful before returning; the inner finally closes the cursor and
                // releases the query, then the outer finally ends the transaction.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public FavoritesAndUsersCrossRef findById(final Long userId) {
        final String sql = "SELECT * FROM favorites_and_users_cross_ref WHERE solvemex_user_no = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null argument is bound as NULL, and `= NULL` matches no row in SQL, so the method then
        // returns null.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, userId);
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                final int colSolvemexFavoritesNo = CursorUtil.getColumnIndexOrThrow(cursor, "solvemex_favorites_no");
                final int colSolvemexUserNo = CursorUtil.getColumnIndexOrThrow(cursor, "solvemex_user_no");
                final int colId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int colName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final int colPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                final int colRole = CursorUtil.getColumnIndexOrThrow(cursor, "role");
                final int colOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
                final int colType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                final FavoritesAndUsersCrossRef _result;
                // Only the first row is read; when a user appears in several favorites, the other
                // rows are ignored, and the SQL sets no order.
                if (cursor.moveToFirst()) {
                    final long _tmpSolvemexFavoritesNo;
                    _tmpSolvemexFavoritesNo = cursor.getLong(colSolvemexFavoritesNo);
                    final long _tmpSolvemexUserNo;
                    _tmpSolvemexUserNo = cursor.getLong(colSolvemexUserNo);
                    // The constructor takes the two linking numbers; the remaining fields are
                    // assigned afterwards.
                    _result = new FavoritesAndUsersCrossRef(_tmpSolvemexFavoritesNo, _tmpSolvemexUserNo);
                    // Column-to-field mapping mirrors the cross-reference adapter's binding: id,
                    // name and position go to favoritesKey, favoritesMemo and favoritesName.
                    _result.favoritesKey = cursor.getString(colId);
                    _result.favoritesMemo = cursor.getString(colName);
                    _result.favoritesName = cursor.getString(colPosition);
                    _result.role = RoleConverter.fromOrdinal(cursor.getInt(colRole));
                    _result.sortOrder = cursor.getInt(colOrder);
                    _result.favoritesType = cursor.getString(colType);
                } else {
                    _result = null;
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ArrayList<FavoritesAndUsersCrossRef> findByIds(final ArrayList<Long> userIds) {
        final StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM favorites_and_users_cross_ref WHERE solvemex_user_no IN (");
        final int _inputSize = userIds.size();
        // Appends one placeholder per id; for three ids the SQL ends with "IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One bind argument per list element, and there are no other parameters.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : userIds) {
            // A null element is bound as NULL and matches no row; the later elements keep their
            // positions.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfSolvemexFavoritesNo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_favorites_no");
                final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "solvemex_user_no");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                // Presized to the row count; rows appear in the order the cursor returns them.
                final ArrayList<FavoritesAndUsersCrossRef> _result = new ArrayList<FavoritesAndUsersCrossRef>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final FavoritesAndUsersCrossRef _item_1;
                    final long _tmpSolvemexFavoritesNo;
                    _tmpSolvemexFavoritesNo = _cursor.getLong(_cursorIndexOfSolvemexFavoritesNo);
                    final long _tmpSolvemexUserNo;
                    _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                    _item_1 = new FavoritesAndUsersCrossRef(_tmpSolvemexFavoritesNo, _tmpSolvemexUserNo);
                    _item_1.favoritesKey = _cursor.getString(_cursorIndexOfId);
                    _item_1.favoritesMemo = _cursor.getString(_cursorIndexOfName);
                    _item_1.favoritesName = _cursor.getString(_cursorIndexOfPosition);
                    _item_1.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
                    _item_1.sortOrder = _cursor.getInt(_cursorIndexOfOrder);
                    _item_1.favoritesType = _cursor.getString(_cursorIndexOfType);
                    _result.add(_item_1);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    @NonNull
    public ArrayList<FavoritesAndUsersCrossRef> rawQuery(@NonNull final SupportSQLiteQuery sql) {
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, sql, false, null);
        try {
            // Each row becomes one element; an empty result gives an empty list.
            final ArrayList<FavoritesAndUsersCrossRef> list = new ArrayList<FavoritesAndUsersCrossRef>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(readCrossRef(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    @NonNull
    private static FavoritesAndUsersCrossRef readCrossRef(@NonNull final Cursor cursor) {
        final int _cursorIndexOfSolvemexFavoritesNo = cursor.getColumnIndex("solvemex_favorites_no");
        final int _cursorIndexOfSolvemexUserNo = cursor.getColumnIndex("solvemex_user_no");
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfPosition = cursor.getColumnIndex("position");
        final int _cursorIndexOfRole = cursor.getColumnIndex("role");
        final int _cursorIndexOfOrder = cursor.getColumnIndex("order");
        final int _cursorIndexOfType = cursor.getColumnIndex("type");
        final FavoritesAndUsersCrossRef _result;
        final long _tmpSolvemexFavoritesNo;
        if (_cursorIndexOfSolvemexFavoritesNo == -1) {
            _tmpSolvemexFavoritesNo = 0L;
        } else {
            _tmpSolvemexFavoritesNo = cursor.getLong(_cursorIndexOfSolvemexFavoritesNo);
        }
        final long _tmpSolvemexUserNo;
        if (_cursorIndexOfSolvemexUserNo == -1) {
            _tmpSolvemexUserNo = 0L;
        } else {
            _tmpSolvemexUserNo = cursor.getLong(_cursorIndexOfSolvemexUserNo);
        }
        _result = new FavoritesAndUsersCrossRef(_tmpSolvemexFavoritesNo, _tmpSolvemexUserNo);
        if (_cursorIndexOfId != -1) {
            _result.favoritesKey = cursor.getString(_cursorIndexOfId);
        }
        if (_cursorIndexOfName != -1) {
            _result.favoritesMemo = cursor.getString(_cursorIndexOfName);
        }
        if (_cursorIndexOfPosition != -1) {
            _result.favoritesName = cursor.getString(_cursorIndexOfPosition);
        }
        if (_cursorIndexOfRole != -1) {
            _result.role = RoleConverter.fromOrdinal(cursor.getInt(_cursorIndexOfRole));
        }
        if (_cursorIndexOfOrder != -1) {
            _result.sortOrder = cursor.getInt(_cursorIndexOfOrder);
        }
        if (_cursorIndexOfType != -1) {
            _result.favoritesType = cursor.getString(_cursorIndexOfType);
        }
        return _result;
    }

    /**
     * Appends a FavoritesUserAndMetaInformation to each map value for every link row of that
     * favorite, so results land in the lists the caller already holds; an empty map returns at
     * once.
     */
    private void loadUsersForFavorites(@NonNull final LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>> arr) {
        if (arr.size() == 0) {
            return;
        }
        // Too many keys for one query: load them in chunks that fit the bind parameter limit.
        if (arr.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // The chunk map receives the same list objects as arr, so filling a chunk fills the
            // caller's lists and nothing needs merging back.
            LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>> tmpInnerArr = new LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = arr.size();
            while (_mapIndex < _limit) {
                tmpInnerArr.put(arr.keyAt(_mapIndex), arr.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // When a chunk reaches the limit it is loaded and replaced with a fresh map; for a
                // limit of N and 2N+2 keys, the calls load N, N, then 2.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadUsersForFavorites(tmpInnerArr);
                    tmpInnerArr = new LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Loads the final partial chunk; when the key count is an exact multiple of the limit,
            // nothing is left over.
            if (_tmpIndex > 0) {
                loadUsersForFavorites(tmpInnerArr);
            }
            return;
        }
        // Fetches every link row whose favorite number is among the keys; all eight columns are
        // listed, so the column lookups below normally succeed.
        final StringBuilder _stringBuilder = new StringBuilder("SELECT `solvemex_favorites_no`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order`,`type` FROM `favorites_and_users_cross_ref` WHERE `solvemex_favorites_no` IN (");
        final int _inputSize = arr.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // keyAt walks the keys in ascending order, and each key is bound to the next placeholder.
        for (int i = 0; i < arr.size(); i++) {
            final long _item = arr.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
        try {
            // If the key column is absent, no rows can be matched, so the method returns; the
            // finally block still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "solvemex_favorites_no");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfSolvemexFavoritesNo = CursorUtil.getColumnIndex(_cursor, "solvemex_favorites_no");
            final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndex(_cursor, "solvemex_user_no");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "position");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndex(_cursor, "role");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            // Set of user numbers to load, with null values that loadUsersByNo replaces with
            // entities.
            final LongSparseArray<UserEntity> _tmpInnerArr = new LongSparseArray<UserEntity>();
            // First pass: collect the distinct user numbers referenced by the link rows.
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfSolvemexUserNo)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                    _tmpInnerArr.put(_tmpKey, null);
                }
            }
            // Rewinds so the second pass sees every row again.
            _cursor.moveToPosition(-1);
            // Fills _tmpInnerArr with users; numbers that have no users row keep a null value.
            loadUsersByNo(_tmpInnerArr);
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey_1;
                    _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
                    // Skips rows whose favorite number has no list in arr.
                    final ArrayList<FavoritesUserAndMetaInformation> _tmpRelation = arr.get(_tmpKey_1, null);
                    if (_tmpRelation != null) {
                        final FavoritesAndUsersCrossRef _tmpCrossRef;
                        // Builds a cross-reference unless every one of the eight columns is absent
                        // or NULL; only in that all-empty case does crossRef stay null.
                        if (!(_cursorIndexOfSolvemexFavoritesNo == -1 || _cursor.isNull(_cursorIndexOfSolvemexFavoritesNo)) || !(_cursorIndexOfSolvemexUserNo == -1 || _cursor.isNull(_cursorIndexOfSolvemexUserNo)) || !(_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) || !(_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) || !(_cursorIndexOfPosition == -1 || _cursor.isNull(_cursorIndexOfPosition)) || !(_cursorIndexOfRole == -1 || _cursor.isNull(_cursorIndexOfRole)) || !((_cursorIndexOfOrder == -1 || _cursor.isNull(_cursorIndexOfOrder)) && (_cursorIndexOfType == -1 || _cursor.isNull(_cursorIndexOfType)))) {
                            final long _tmpSolvemexFavoritesNo;
                            // An absent column gives the number 0 instead of throwing.
                            if (_cursorIndexOfSolvemexFavoritesNo == -1) {
                                _tmpSolvemexFavoritesNo = 0L;
                            } else {
                                _tmpSolvemexFavoritesNo = _cursor.getLong(_cursorIndexOfSolvemexFavoritesNo);
                            }
                            final long _tmpSolvemexUserNo;
                            if (_cursorIndexOfSolvemexUserNo == -1) {
                                _tmpSolvemexUserNo = 0L;
                            } else {
                                _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                            }
                            _tmpCrossRef = new FavoritesAndUsersCrossRef(_tmpSolvemexFavoritesNo, _tmpSolvemexUserNo);
                            if (_cursorIndexOfId != -1) {
                                _tmpCrossRef.favoritesKey = _cursor.getString(_cursorIndexOfId);
                            }
                            if (_cursorIndexOfName != -1) {
                                _tmpCrossRef.favoritesMemo = _cursor.getString(_cursorIndexOfName);
                            }
                            if (_cursorIndexOfPosition != -1) {
                                _tmpCrossRef.favoritesName = _cursor.getString(_cursorIndexOfPosition);
                            }
                            if (_cursorIndexOfRole != -1) {
                                _tmpCrossRef.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
                            }
                            if (_cursorIndexOfOrder != -1) {
                                _tmpCrossRef.sortOrder = _cursor.getInt(_cursorIndexOfOrder);
                            }
                            if (_cursorIndexOfType != -1) {
                                _tmpCrossRef.favoritesType = _cursor.getString(_cursorIndexOfType);
                            }
                        } else {
                            _tmpCrossRef = null;
                        }
                        // The user stays null when the row has no user number or no users row was
                        // found for it.
                        UserEntity _tmpUser = null;
                        if (!_cursor.isNull(_cursorIndexOfSolvemexUserNo)) {
                            final long _tmpKey_2;
                            _tmpKey_2 = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                            _tmpUser = _tmpInnerArr.get(_tmpKey_2, null);
                        }
                        final FavoritesUserAndMetaInformation _item_1 = new FavoritesUserAndMetaInformation();
                        _item_1.crossRef = _tmpCrossRef;
                        _item_1.user = _tmpUser;
                        // Pairs are appended in cursor order, so a favorite's users follow the
                        // order the query returns its link rows.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Replaces each key's null value with the matching UserEntity; a key with no users row keeps
     * its null.
     */
    private void loadUsersByNo(@NonNull final LongSparseArray<UserEntity> arr) {
        if (arr.size() == 0) {
            return;
        }
        // Too many keys for one query: load them in chunks and merge the results back.
        if (arr.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Unlike loadUsersForFavorites, chunks here hold their own values, so each loaded
            // chunk is copied back into arr with putAll.
            LongSparseArray<UserEntity> tmpInnerArr = new LongSparseArray<UserEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = arr.size();
            while (_mapIndex < _limit) {
                // Only the key is copied; the recursive call sets the value.
                tmpInnerArr.put(arr.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadUsersByNo(tmpInnerArr);
                    // Moves the loaded users from the chunk into the caller's map before the chunk
                    // is replaced.
                    arr.putAll(tmpInnerArr);
                    tmpInnerArr = new LongSparseArray<UserEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Loads and merges the last partial chunk.
            if (_tmpIndex > 0) {
                loadUsersByNo(tmpInnerArr);
                arr.putAll(tmpInnerArr);
            }
            return;
        }
        // One placeholder per user number, bound in ascending key order below.
        final StringBuilder _stringBuilder = new StringBuilder("SELECT `solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type` FROM `users` WHERE `solvemex_user_no` IN (");
        final int _inputSize = arr.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < arr.size(); i++) {
            final long _item = arr.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Without the key column no result can be matched to a key, so the method returns
            // early.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "solvemex_user_no");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfSolvemexUserNo = CursorUtil.getColumnIndex(_cursor, "solvemex_user_no");
            final int _cursorIndexOfOfficeNo = CursorUtil.getColumnIndex(_cursor, "office_no");
            final int _cursorIndexOfSolvemexUserId = CursorUtil.getColumnIndex(_cursor, "solvemex_user_id");
            final int _cursorIndexOfTodayTalk = CursorUtil.getColumnIndex(_cursor, "today_talk");
            final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndex(_cursor, "profile_image_url");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndex(_cursor, "role");
            final int _cursorIndexOfAddType = CursorUtil.getColumnIndex(_cursor, "add_type");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Only keys that were requested are filled in; any other row is ignored.
                    if (arr.indexOfKey(_tmpKey) >= 0) {
                        final UserEntity _item_1;
                        final long _tmpSolvemexUserNo;
                        if (_cursorIndexOfSolvemexUserNo == -1) {
                            _tmpSolvemexUserNo = 0L;
                        } else {
                            _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                        }
                        // The constructor receives the user number; the other fields are set only
                        // for columns present in the cursor.
                        _item_1 = new UserEntity(_tmpSolvemexUserNo);
                        if (_cursorIndexOfOfficeNo != -1) {
                            _item_1.unitId = _cursor.getLong(_cursorIndexOfOfficeNo);
                        }
                        if (_cursorIndexOfSolvemexUserId != -1) {
                            _item_1.loginId = _cursor.getString(_cursorIndexOfSolvemexUserId);
                        }
                        if (_cursorIndexOfTodayTalk != -1) {
                            _item_1.introduce = _cursor.getString(_cursorIndexOfTodayTalk);
                        }
                        if (_cursorIndexOfProfileImageUrl != -1) {
                            _item_1.profileImage = _cursor.getString(_cursorIndexOfProfileImageUrl);
                        }
                        if (_cursorIndexOfRole != -1) {
                            // Decodes the stored ordinal back to a role, the reverse of the users
                            // adapter's binding.
                            _item_1.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
                        }
                        if (_cursorIndexOfAddType != -1) {
                            _item_1.addType = _cursor.getString(_cursorIndexOfAddType);
                        }
                        // Replaces the null placeholder, so after the call a non-null value means
                        // the user was found.
                        arr.put(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
