/*
 * Maps GroupEntity objects to and from the SQLite groups table through a RoomDatabase. Writes use
 * either a precompiled INSERT OR REPLACE adapter or a shared DELETE statement, and each write runs
 * inside its own transaction. Reads build a statement, run it through DBUtil, copy each cursor row
 * into a GroupEntity, then close the cursor and release the statement. findByNo and getAll need
 * every column and fail if one is absent. query accepts any select list from the caller and fills
 * absent fields with defaults. All methods share one database handle and first check that they are
 * not inside a suspending transaction.
 */
package kr.co.solvemex.messenger.room_database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl extends GroupDao {
  // Database handle used by every statement and query here; each public method asserts it is not
  // inside a suspending transaction before using it.
  private final RoomDatabase __db;

  // Reused by insert; with OR REPLACE, a row that conflicts on a unique or primary key is replaced
  // instead of aborting the insert.
  private final EntityInsertionAdapter<GroupEntity> __insertionAdapterOfGroupEntity;


  // Shared across deleteAll calls; it is acquired before each use and released afterwards so the
  // same compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order must match bind below and the column mapping in the readers: 1
        // group_info_no from groupId, 2 group_name from groupName, 3 type from groupImage, 4
        // main_img from groupIntroduce, 5 room_type from groupOwner, 6 order from sortOrder.
        return "INSERT OR REPLACE INTO `groups` (`group_info_no`,`group_name`,`type`,`main_img`,`room_type`,`order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        stmt.bindLong(1, value.groupId);
        // Nullable text fields are bound as SQL NULL explicitly; groupId and sortOrder are
        // primitives and are always bound as numbers.
        if (value.groupName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupName);
        }
        if (value.groupImage == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupImage);
        }
        if (value.groupIntroduce == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.groupIntroduce);
        }
        if (value.groupOwner == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupOwner);
        }
        stmt.bindLong(6, value.sortOrder);
      }
    };
    new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `groups` WHERE `group_info_no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        stmt.bindLong(1, value.groupId);
      }
    };
    new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `groups` SET `group_info_no` = ?,`group_name` = ?,`type` = ?,`main_img` = ?,`room_type` = ?,`order` = ? WHERE `group_info_no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        stmt.bindLong(1, value.groupId);
        String[] texts = {value.groupName, value.groupImage, value.groupIntroduce, value.groupOwner};
        for (int i = 0; i < texts.length; i++) {
          if (texts[i] == null) {
            stmt.bindNull(2 + i);
          } else {
            stmt.bindString(2 + i, texts[i]);
          }
        }
        stmt.bindLong(6, value.sortOrder);
        stmt.bindLong(7, value.groupId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups";
        return _query;
      }
    };
  }

  /**
   * Columns missing from a raw query result keep their default values.
   */
  private static GroupEntity __entityCursorConverterOfGroupEntity(Cursor cursor) {
    // getColumnIndex returns -1 instead of throwing, so the caller's select list may leave columns
    // out. For example, a query selecting only group_name yields entities with groupId 0,
    // sortOrder 0 and a null groupIntroduce.
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("group_info_no");
    final int _cursorIndexOfGroupName = cursor.getColumnIndex("group_name");
    final int _cursorIndexOfGroupImage = cursor.getColumnIndex("type");
    final int _cursorIndexOfGroupIntroduce = cursor.getColumnIndex("main_img");
    final int _cursorIndexOfGroupOwner = cursor.getColumnIndex("room_type");
    final int _cursorIndexOfSortOrder = cursor.getColumnIndex("order");
    final long _tmpGroupId = _cursorIndexOfGroupId == -1 ? 0L : cursor.getLong(_cursorIndexOfGroupId);
    final String _tmpGroupName = _cursorIndexOfGroupName == -1 ? null : cursor.getString(_cursorIndexOfGroupName);
    final String _tmpGroupIntroduce = _cursorIndexOfGroupIntroduce == -1 ? null : cursor.getString(_cursorIndexOfGroupIntroduce);
    final int _tmpSortOrder = _cursorIndexOfSortOrder == -1 ? 0 : cursor.getInt(_cursorIndexOfSortOrder);
    final GroupEntity _entity = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupIntroduce,_tmpSortOrder);
    // groupImage and groupOwner are not constructor arguments, so they are set only when their
    // columns, type and room_type, are present; otherwise they keep whatever the constructor
    // leaves.
    if (_cursorIndexOfGroupImage != -1) {
      _entity.groupImage = cursor.getString(_cursorIndexOfGroupImage);
    }
    if (_cursorIndexOfGroupOwner != -1) {
      _entity.groupOwner = cursor.getString(_cursorIndexOfGroupOwner);
    }
    return _entity;
  }

  public void insert(GroupEntity... entities) {
    // The whole array is written in one transaction. setTransactionSuccessful is reached only if
    // every row was inserted, and endTransaction in finally rolls them all back otherwise. An
    // empty array commits an empty transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupEntity.insert((GroupEntity[]) entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released only after it ends, in finally, so the
    // statement goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public GroupEntity findByNo(long no) {
    // Returns the first matching row, or null when none exists; getColumnIndexOrThrow fails before
    // any row is read if a column is missing.
    final String _sql = "SELECT * FROM groups WHERE group_info_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, no);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_info_no");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfGroupIntroduce = CursorUtil.getColumnIndexOrThrow(_cursor, "main_img");
      final int _cursorIndexOfGroupOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final GroupEntity _result;
      if(_cursor.moveToFirst()) {
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpGroupIntroduce;
        _tmpGroupIntroduce = _cursor.getString(_cursorIndexOfGroupIntroduce);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        _result = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupIntroduce,_tmpSortOrder);
        // groupImage comes from the type column and groupOwner from room_type, mirroring the
        // insert binding.
        _result.groupImage = _cursor.getString(_cursorIndexOfGroupImage);
        _result.groupOwner = _cursor.getString(_cursorIndexOfGroupOwner);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the pooled RoomSQLiteQuery is returned so a later acquire
      // can reuse it.
      _cursor.close();
      _statement.release();
    }
  }

    @Override
    public ArrayList<GroupEntity> getAll() {
        // order is backquoted because it is an SQL keyword; rows come back in ascending order
        // value, and ties have no defined order.
        final String _sql = "select * from groups order by `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_info_no");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfGroupIntroduce = CursorUtil.getColumnIndexOrThrow(_cursor, "main_img");
            final int _cursorIndexOfGroupOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "room_type");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            // Sized to the row count; an empty table yields an empty list, never null.
            final ArrayList<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupEntity _item;
                final long _tmpGroupId;
                _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                final String _tmpGroupIntroduce;
                _tmpGroupIntroduce = _cursor.getString(_cursorIndexOfGroupIntroduce);
                final int _tmpSortOrder;
                _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item = new GroupEntity(_tmpGroupId,_tmpGroupName,_tmpGroupIntroduce,_tmpSortOrder);
                _item.groupImage = _cursor.getString(_cursorIndexOfGroupImage);
                _item.groupOwner = _cursor.getString(_cursorIndexOfGroupOwner);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ArrayList<GroupEntity> query(SimpleSQLiteQuery query) {
        // Runs caller-built SQL, such as the result of SearchQuery.buildGroupsQuery, as is. Rows
        // go through the lenient converter because the select list is not fixed. The query object
        // is not pooled, so only the cursor is closed.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            final ArrayList<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                _result.add(__entityCursorConverterOfGroupEntity(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
