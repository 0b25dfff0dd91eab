package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;
import android.support.v4.media.a_2;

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

@SuppressWarnings(value = "unchecked")
public final class FavoritesDao_Impl extends FavoritesDao {

    @NonNull
    private final RoomDatabase database;

    @NonNull
    private final EntityInsertionAdapter<FavoritesEntity> favoritesInsertionAdapter;

    @NonNull
    private final EntityInsertionAdapter<UserEntity> userInsertionAdapter;

    @NonNull
    private final EntityInsertionAdapter<FavoritesAndUsersCrossRef> crossRefInsertionAdapter;

    @NonNull
    private final SharedSQLiteStatement deleteFavoritesStatement;

    @NonNull
    private final SharedSQLiteStatement deleteCRefStatement;

    public FavoritesDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        favoritesInsertionAdapter = new EntityInsertionAdapter<FavoritesEntity>(database) {
            @Override
            @NonNull
            public final String b() {
                // INSERT OR REPLACE makes a row that conflicts on a uniqueness constraint replace
                // the existing one. Inserting the same favorite twice keeps only the latest
                // values.
                return "INSERT OR REPLACE INTO `favorites` (`solvemex_favorites_no`,`name`,`group_type`,`order`) VALUES (?,?,?,?)";
            }

            @Override
            public final void d(@NonNull SupportSQLiteStatement database, @NonNull FavoritesEntity entity) {
                // Positions 1 to 4 follow the column order in the SQL above. Changing that column
                // list means renumbering here as well.
                database.B(entity.solvemexFavoritesNo, 1);
                if (entity.name == null) {
                    database.x(2);
                } else {
                    database.m(2, entity.name);
                }
                if (entity.groupType == null) {
                    database.x(3);
                } else {
                    database.m(3, entity.groupType);
                }
                database.B(entity.order, 4);
            }
        };
        userInsertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
            @Override
            @NonNull
            public final String b() {
                return "INSERT OR REPLACE INTO `users` (`solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public final void d(@NonNull SupportSQLiteStatement database, @NonNull UserEntity entity) {
                // Positions 1 to 7 follow the column order in the SQL above. They must change
                // together.
                database.B(entity.solvemexUserNo, 1);
                database.B(entity.officeNo, 2);
                if (entity.solvemexUserId == null) {
                    database.x(3);
                } else {
                    database.m(3, entity.solvemexUserId);
                }
                if (entity.todayTalk == null) {
                    database.x(4);
                } else {
                    database.m(4, entity.todayTalk);
                }
                if (entity.profileImageUrl == null) {
                    database.x(5);
                } else {
                    database.m(5, entity.profileImageUrl);
                }
                // The enum's ordinal is stored, so reordering or inserting constants in the role
                // enum changes how existing rows read back through RoleConverter.fromOrdinal. role
                // must be non-null here because ordinal() is called on it.
                database.B(entity.role.ordinal(), 6);
                if (entity.addType == null) {
                    database.x(7);
                } else {
                    database.m(7, entity.addType);
                }
            }
        };
        crossRefInsertionAdapter = new EntityInsertionAdapter<FavoritesAndUsersCrossRef>(database) {
            @Override
            @NonNull
            public final String b() {
                return "INSERT OR REPLACE INTO `favorites_and_users_cross_ref` (`solvemex_favorites_no`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order`,`type`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void d(@NonNull SupportSQLiteStatement database, @NonNull FavoritesAndUsersCrossRef entity) {
                // Positions 1 to 8 follow the column order in the SQL above. They must change
                // together.
                database.B(entity.solvemexFavoritesNo, 1);
                database.B(entity.solvemexUserNo, 2);
                if (entity.id == null) {
                    database.x(3);
                } else {
                    database.m(3, entity.id);
                }
                if (entity.name == null) {
                    database.x(4);
                } else {
                    database.m(4, entity.name);
                }
                if (entity.position == null) {
                    database.x(5);
                } else {
                    database.m(5, entity.position);
                }
                // Same ordinal rule as for users: the enum's constant order has to stay stable for
                // stored rows to read back correctly.
                database.B(entity.role.ordinal(), 6);
                database.B(entity.order, 7);
                if (entity.type == null) {
                    database.x(8);
                } else {
                    database.m(8, entity.type);
                }
            }
        };
        deleteFavoritesStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public final String b() {
                // This removes only favorites rows. Cross-ref rows are left in place, and clearAll
                // removes those separately.
                return "DELETE FROM favorites";
            }
        };
        deleteCRefStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public final String b() {
                return "DELETE FROM favorites_and_users_cross_ref";
            }
        };
    }

    @Override
    public void insertFavorite(@NonNull final FavoritesEntity favorite) {
        database.b();
        database.c();
        try {
            // o() is reached only when e() returns normally. g() runs in every case.
            favoritesInsertionAdapter.e(favorite);
            database.o();
        } finally {
            database.g();
        }
    }

    @Override
    public void insertWithUsers(final FavoritesEntity favorite, final List<FavoriteResponseDto.UserDto> users) {
        database.c();
        try {
            // The superclass's work runs between c() and g(). o() is reached only if it returns
            // without throwing.
            super.insertWithUsers(favorite, users);
            database.o();
        } finally {
            database.g();
        }
    }

    @Override
    public void insertUser(@NonNull final UserEntity user) {
        database.b();
        database.c();
        try {
            userInsertionAdapter.e(user);
            database.o();
        } finally {
            database.g();
        }
    }

    @Override
    public void insertCrossRef(@NonNull final FavoritesAndUsersCrossRef crossRef) {
        database.b();
        database.c();
        try {
            crossRefInsertionAdapter.e(crossRef);
            database.o();
        } finally {
            database.g();
        }
    }

    @Override
    public void deleteAll() {
        database.b();
        // stmt is taken before the try and handed back in finally after g(), so it is returned
        // whether s() succeeds or throws.
        final SupportSQLiteStatement stmt = deleteFavoritesStatement.a();
        database.c();
        try {
            stmt.s();
            database.o();
        } finally {
            database.g();
            deleteFavoritesStatement.c(stmt);
        }
    }

    @Override
    public void clearAll() {
        database.b();
        // As in deleteAll, stmt is handed back in finally even when s() throws.
        final SupportSQLiteStatement stmt = deleteCRefStatement.a();
        database.c();
        try {
            stmt.s();
            database.o();
        } finally {
            database.g();
            deleteCRefStatement.c(stmt);
        }
    }

    @Override
    @NonNull
    public ArrayList<FavoritesWithUser> getAll() {
        // Results follow the `order` column. Rows with equal `order` come back in whatever order
        // SQLite picks.
        final String sql = "SELECT * FROM favorites order by `order`";
        final RoomSQLiteQuery query = RoomSQLiteQuery.e(0, sql);
        database.b();
        database.c();
        try {
            final Cursor cursor = DBUtil.a(database, query, true);
            try {
                final int colSolvemexFavoritesNo = CursorUtil.b(cursor, "solvemex_favorites_no");
                final int colName = CursorUtil.b(cursor, "name");
                final int colGroupType = CursorUtil.b(cursor, "group_type");
                final int colOrder = CursorUtil.b(cursor, "order");
                // The keys are favorites numbers. Each distinct non-null number gets exactly one
                // list, so rows repeating a number share it and rows with a null number get none.
                final LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>> usersCollectionMap = new LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>>();
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(colSolvemexFavoritesNo)) {
                        final long key = cursor.getLong(colSolvemexFavoritesNo);
                        if (usersCollectionMap.f(key, null) == null) {
                            usersCollectionMap.i(key, new ArrayList<FavoritesUserAndMetaInformation>());
                        }
                    }
                }
                // Rewinds to before the first row so the second pass sees every row again. Without
                // it the second loop ends at once and an empty list is returned.
                cursor.moveToPosition(-1);
                loadUsersForFavorites(usersCollectionMap);
                final ArrayList<FavoritesWithUser> _result = new ArrayList<FavoritesWithUser>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final FavoritesWithUser _item;
                    final FavoritesEntity _tmpFavorites;
                    // favorites is null only when all four columns of the row are null.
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
                    ArrayList<FavoritesUserAndMetaInformation> _tmpUsersCollection = null;
                    if (!cursor.isNull(colSolvemexFavoritesNo)) {
                        final long _tmpKey = cursor.getLong(colSolvemexFavoritesNo);
                        _tmpUsersCollection = usersCollectionMap.f(_tmpKey, null);
                    }
                    // users is never null: a row with a null number, or without a map entry, gets
                    // a fresh empty list.
                    if (_tmpUsersCollection == null) {
                        _tmpUsersCollection = new ArrayList<FavoritesUserAndMetaInformation>();
                    }
                    _item = new FavoritesWithUser();
                    _item.favorites = _tmpFavorites;
                    _item.users = _tmpUsersCollection;
                    _result.add(_item);
                }
                database.o();
                return _result;
            } finally {
                cursor.close();
                query.f();
            }
        } finally {
            database.g();
        }
    }

    @Override
    public FavoritesAndUsersCrossRef findById(final Long userId) {
        final String sql = "SELECT * FROM favorites_and_users_cross_ref WHERE solvemex_user_no = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.e(1, sql);
        if (userId == null) {
            query.x(1);
        } else {
            query.B(userId, 1);
        }
        database.b();
        database.c();
        try {
            final Cursor cursor = DBUtil.a(database, query, false);
            try {
                final int colSolvemexFavoritesNo = CursorUtil.b(cursor, "solvemex_favorites_no");
                final int colSolvemexUserNo = CursorUtil.b(cursor, "solvemex_user_no");
                final int colId = CursorUtil.b(cursor, "id");
                final int colName = CursorUtil.b(cursor, "name");
                final int colPosition = CursorUtil.b(cursor, "position");
                final int colRole = CursorUtil.b(cursor, "role");
                final int colOrder = CursorUtil.b(cursor, "order");
                final int colType = CursorUtil.b(cursor, "type");
                final FavoritesAndUsersCrossRef _result;
                // Only the first matching row is read, and the result is null when none match.
                // Further rows for the same user are ignored.
                if (cursor.moveToFirst()) {
                    final long _tmpSolvemexFavoritesNo;
                    _tmpSolvemexFavoritesNo = cursor.getLong(colSolvemexFavoritesNo);
                    final long _tmpSolvemexUserNo;
                    _tmpSolvemexUserNo = cursor.getLong(colSolvemexUserNo);
                    _result = new FavoritesAndUsersCrossRef(_tmpSolvemexFavoritesNo, _tmpSolvemexUserNo);
                    _result.id = cursor.getString(colId);
                    _result.name = cursor.getString(colName);
                    _result.position = cursor.getString(colPosition);
                    _result.role = RoleConverter.fromOrdinal(cursor.getInt(colRole));
                    _result.order = cursor.getInt(colOrder);
                    _result.type = cursor.getString(colType);
                } else {
                    _result = null;
                }
                database.o();
                return _result;
            } finally {
                cursor.close();
                query.f();
            }
        } finally {
            database.g();
        }
    }

    @Override
    public ArrayList<FavoritesAndUsersCrossRef> findByIds(final ArrayList<Long> userIds) {
        final StringBuilder _stringBuilder = a_2.m("SELECT * FROM favorites_and_users_cross_ref WHERE solvemex_user_no IN (");
        final int _inputSize = userIds.size();
        StringUtil.a(_inputSize, _stringBuilder);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.e(_argCount, _sql);
        int _argIndex = 1;
        for (Long _item : userIds) {
            if (_item == null) {
                _statement.x(_argIndex);
            } else {
                _statement.B(_item, _argIndex);
            }
            _argIndex++;
        }
        database.b();
        database.c();
        try {
            final Cursor _cursor = DBUtil.a(database, _statement, false);
            try {
                final int _cursorIndexOfSolvemexFavoritesNo = CursorUtil.b(_cursor, "solvemex_favorites_no");
                final int _cursorIndexOfSolvemexUserNo = CursorUtil.b(_cursor, "solvemex_user_no");
                final int _cursorIndexOfId = CursorUtil.b(_cursor, "id");
                final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
                final int _cursorIndexOfPosition = CursorUtil.b(_cursor, "position");
                final int _cursorIndexOfRole = CursorUtil.b(_cursor, "role");
                final int _cursorIndexOfOrder = CursorUtil.b(_cursor, "order");
                final int _cursorIndexOfType = CursorUtil.b(_cursor, "type");
                final ArrayList<FavoritesAndUsersCrossRef> _result = new ArrayList<FavoritesAndUsersCrossRef>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final FavoritesAndUsersCrossRef _item_1;
                    final long _tmpSolvemexFavoritesNo;
                    _tmpSolvemexFavoritesNo = _cursor.getLong(_cursorIndexOfSolvemexFavoritesNo);
                    final long _tmpSolvemexUserNo;
                    _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                    _item_1 = new FavoritesAndUsersCrossRef(_tmpSolvemexFavoritesNo, _tmpSolvemexUserNo);
                    _item_1.id = _cursor.getString(_cursorIndexOfId);
                    _item_1.name = _cursor.getString(_cursorIndexOfName);
                    _item_1.position = _cursor.getString(_cursorIndexOfPosition);
                    _item_1.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
                    _item_1.order = _cursor.getInt(_cursorIndexOfOrder);
                    _item_1.type = _cursor.getString(_cursorIndexOfType);
                    _result.add(_item_1);
                }
                database.o();
                return _result;
            } finally {
                _cursor.close();
                _statement.f();
            }
        } finally {
            database.g();
        }
    }

    @Override
    @NonNull
    public ArrayList<FavoritesAndUsersCrossRef> rawQuery(@NonNull final SupportSQLiteQuery sql) {
        database.b();
        final Cursor cursor = DBUtil.a(database, sql, false);
        try {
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
            _result.id = cursor.getString(_cursorIndexOfId);
        }
        if (_cursorIndexOfName != -1) {
            _result.name = cursor.getString(_cursorIndexOfName);
        }
        if (_cursorIndexOfPosition != -1) {
            _result.position = cursor.getString(_cursorIndexOfPosition);
        }
        if (_cursorIndexOfRole != -1) {
            _result.role = RoleConverter.fromOrdinal(cursor.getInt(_cursorIndexOfRole));
        }
        if (_cursorIndexOfOrder != -1) {
            _result.order = cursor.getInt(_cursorIndexOfOrder);
        }
        if (_cursorIndexOfType != -1) {
            _result.type = cursor.getString(_cursorIndexOfType);
        }
        return _result;
    }

    /**
     * Fills each list in arr with the cross-ref rows for that favorites number, each paired with
     * its user. An empty arr issues no query.
     */
    private void loadUsersForFavorites(@NonNull final LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>> arr) {
        if (arr.l() == 0) {
            return;
        }
        // Too many keys for one query: load them in chunks that fit the bind parameter limit.
        if (arr.l() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // With Room's limit of 999, 2,100 keys run as chunks of 999, 999 and 102. The last,
            // partial chunk is flushed after the loop.
            LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>> tmpInnerArr = new LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = arr.l();
            while (_mapIndex < _limit) {
                // Nothing after the recursive calls copies results back into arr. Each chunk must
                // therefore carry the same list objects that arr holds, so rows appended during a
                // chunk call are the ones getAll later reads.
                tmpInnerArr.i(arr.h(_mapIndex), arr.m(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadUsersForFavorites(tmpInnerArr);
                    tmpInnerArr = new LongSparseArray<ArrayList<FavoritesUserAndMetaInformation>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadUsersForFavorites(tmpInnerArr);
            }
            return;
        }
        final StringBuilder _stringBuilder = a_2.m("SELECT `solvemex_favorites_no`,`solvemex_user_no`,`id`,`name`,`position`,`role`,`order`,`type` FROM `favorites_and_users_cross_ref` WHERE `solvemex_favorites_no` IN (");
        final int _inputSize = arr.l();
        StringUtil.a(_inputSize, _stringBuilder);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.e(_argCount, _sql);
        int _argIndex = 1;
        for (int i = 0; i < arr.l(); i++) {
            final long _item = arr.h(i);
            _stmt.B(_item, _argIndex);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.a(database, _stmt, true);
        try {
            final int _itemKeyIndex = CursorUtil.a(_cursor, "solvemex_favorites_no");
            // When the key column is missing the lists are left as they are. The finally block
            // still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfSolvemexFavoritesNo = CursorUtil.a(_cursor, "solvemex_favorites_no");
            final int _cursorIndexOfSolvemexUserNo = CursorUtil.a(_cursor, "solvemex_user_no");
            final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.a(_cursor, "name");
            final int _cursorIndexOfPosition = CursorUtil.a(_cursor, "position");
            final int _cursorIndexOfRole = CursorUtil.a(_cursor, "role");
            final int _cursorIndexOfOrder = CursorUtil.a(_cursor, "order");
            final int _cursorIndexOfType = CursorUtil.a(_cursor, "type");
            // User numbers from this batch, stored with null values for loadUsersByNo to fill. A
            // number appearing on several rows is kept once.
            final LongSparseArray<UserEntity> _tmpInnerArr = new LongSparseArray<UserEntity>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfSolvemexUserNo)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                    _tmpInnerArr.i(_tmpKey, null);
                }
            }
            // Rewinds for the second pass, as in getAll.
            _cursor.moveToPosition(-1);
            loadUsersByNo(_tmpInnerArr);
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey_1;
                    _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
                    final ArrayList<FavoritesUserAndMetaInformation> _tmpRelation = arr.f(_tmpKey_1, null);
                    // Rows whose favorites number is not among arr's keys are skipped.
                    if (_tmpRelation != null) {
                        final FavoritesAndUsersCrossRef _tmpCrossRef;
                        // A cross-ref object is built when at least one of its eight columns is
                        // present and non-null. Only a row where every one of them is absent or
                        // null leaves crossRef null, and user can still be set for that row.
                        if (!(_cursorIndexOfSolvemexFavoritesNo == -1 || _cursor.isNull(_cursorIndexOfSolvemexFavoritesNo)) || !(_cursorIndexOfSolvemexUserNo == -1 || _cursor.isNull(_cursorIndexOfSolvemexUserNo)) || !(_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) || !(_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) || !(_cursorIndexOfPosition == -1 || _cursor.isNull(_cursorIndexOfPosition)) || !(_cursorIndexOfRole == -1 || _cursor.isNull(_cursorIndexOfRole)) || !((_cursorIndexOfOrder == -1 || _cursor.isNull(_cursorIndexOfOrder)) && (_cursorIndexOfType == -1 || _cursor.isNull(_cursorIndexOfType)))) {
                            final long _tmpSolvemexFavoritesNo;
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
                                _tmpCrossRef.id = _cursor.getString(_cursorIndexOfId);
                            }
                            if (_cursorIndexOfName != -1) {
                                _tmpCrossRef.name = _cursor.getString(_cursorIndexOfName);
                            }
                            if (_cursorIndexOfPosition != -1) {
                                _tmpCrossRef.position = _cursor.getString(_cursorIndexOfPosition);
                            }
                            if (_cursorIndexOfRole != -1) {
                                _tmpCrossRef.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
                            }
                            if (_cursorIndexOfOrder != -1) {
                                _tmpCrossRef.order = _cursor.getInt(_cursorIndexOfOrder);
                            }
                            if (_cursorIndexOfType != -1) {
                                _tmpCrossRef.type = _cursor.getString(_cursorIndexOfType);
                            }
                        } else {
                            _tmpCrossRef = null;
                        }
                        // user stays null when the row's user number is null or no users row was
                        // loaded for it.
                        UserEntity _tmpUser = null;
                        if (!_cursor.isNull(_cursorIndexOfSolvemexUserNo)) {
                            final long _tmpKey_2;
                            _tmpKey_2 = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                            _tmpUser = _tmpInnerArr.f(_tmpKey_2, null);
                        }
                        final FavoritesUserAndMetaInformation _item_1 = new FavoritesUserAndMetaInformation();
                        _item_1.crossRef = _tmpCrossRef;
                        _item_1.user = _tmpUser;
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Replaces each key's null value with the UserEntity read for that number. Keys with no users
     * row keep null, and an empty arr issues no query.
     */
    private void loadUsersByNo(@NonNull final LongSparseArray<UserEntity> arr) {
        if (arr.l() == 0) {
            return;
        }
        // Too many keys for one query: load them in chunks and merge the results back.
        if (arr.l() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // With a limit of 999, 1,500 user numbers run as chunks of 999 and 501.
            LongSparseArray<UserEntity> tmpInnerArr = new LongSparseArray<UserEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = arr.l();
            while (_mapIndex < _limit) {
                tmpInnerArr.i(arr.h(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadUsersByNo(tmpInnerArr);
                    // This must run before tmpInnerArr is replaced on the next line, or that
                    // chunk's loaded users never reach arr.
                    arr.j(tmpInnerArr);
                    tmpInnerArr = new LongSparseArray<UserEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadUsersByNo(tmpInnerArr);
                arr.j(tmpInnerArr);
            }
            return;
        }
        final StringBuilder _stringBuilder = a_2.m("SELECT `solvemex_user_no`,`office_no`,`solvemex_user_id`,`today_talk`,`profile_image_url`,`role`,`add_type` FROM `users` WHERE `solvemex_user_no` IN (");
        final int _inputSize = arr.l();
        StringUtil.a(_inputSize, _stringBuilder);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.e(_argCount, _sql);
        int _argIndex = 1;
        for (int i = 0; i < arr.l(); i++) {
            final long _item = arr.h(i);
            _stmt.B(_item, _argIndex);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.a(database, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.a(_cursor, "solvemex_user_no");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfSolvemexUserNo = CursorUtil.a(_cursor, "solvemex_user_no");
            final int _cursorIndexOfOfficeNo = CursorUtil.a(_cursor, "office_no");
            final int _cursorIndexOfSolvemexUserId = CursorUtil.a(_cursor, "solvemex_user_id");
            final int _cursorIndexOfTodayTalk = CursorUtil.a(_cursor, "today_talk");
            final int _cursorIndexOfProfileImageUrl = CursorUtil.a(_cursor, "profile_image_url");
            final int _cursorIndexOfRole = CursorUtil.a(_cursor, "role");
            final int _cursorIndexOfAddType = CursorUtil.a(_cursor, "add_type");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Only rows whose number is among the requested keys are stored.
                    if (arr.g(_tmpKey) >= 0) {
                        final UserEntity _item_1;
                        final long _tmpSolvemexUserNo;
                        // A missing column leaves the user number at 0 and the other fields as the
                        // constructor set them.
                        if (_cursorIndexOfSolvemexUserNo == -1) {
                            _tmpSolvemexUserNo = 0L;
                        } else {
                            _tmpSolvemexUserNo = _cursor.getLong(_cursorIndexOfSolvemexUserNo);
                        }
                        _item_1 = new UserEntity(_tmpSolvemexUserNo);
                        if (_cursorIndexOfOfficeNo != -1) {
                            _item_1.officeNo = _cursor.getLong(_cursorIndexOfOfficeNo);
                        }
                        if (_cursorIndexOfSolvemexUserId != -1) {
                            _item_1.solvemexUserId = _cursor.getString(_cursorIndexOfSolvemexUserId);
                        }
                        if (_cursorIndexOfTodayTalk != -1) {
                            _item_1.todayTalk = _cursor.getString(_cursorIndexOfTodayTalk);
                        }
                        if (_cursorIndexOfProfileImageUrl != -1) {
                            _item_1.profileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
                        }
                        if (_cursorIndexOfRole != -1) {
                            _item_1.role = RoleConverter.fromOrdinal(_cursor.getInt(_cursorIndexOfRole));
                        }
                        if (_cursorIndexOfAddType != -1) {
                            _item_1.addType = _cursor.getString(_cursorIndexOfAddType);
                        }
                        arr.i(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
